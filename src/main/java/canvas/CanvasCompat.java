package canvas;

import android.graphics.Canvas;
import android.os.Build;

public class CanvasCompat {

    public interface CanvasAction {

        void draw(Canvas canvas);
    }

    /**
     * Saves an alpha layer; on API 21 and below the overload with save flags is used.
     */
    public static int saveLayerAlphaCompat(Canvas canvas, float left, float top, float right,
        float bottom, int alpha) {
        // Uses a strict greater-than, so API 21 itself takes the overload with ALL_SAVE_FLAG. The
        // returned save count is meant for restoreToCount.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            return canvas.saveLayerAlpha(left, top, right, bottom, alpha);
        } else {
            return canvas.saveLayerAlpha(left, top, right, bottom, alpha, Canvas.ALL_SAVE_FLAG);
        }
    }

}
