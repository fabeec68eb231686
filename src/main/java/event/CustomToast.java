/*
 * Keeps one shared Toast that shows a string resource in a custom inflated layout, placed
 * bottom-center by default. The toast field is built from the application instance when the object
 * is created, before the constructor body attaches the inflated view. Because of that order,
 * showMessage only has to set the text and duration before showing.
 */
package event;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selrevio.imagetransmission.MainApplication;
import com.selrevio.imagetransmission.R;

/**
 * 使用单例模式统一使用属性
 *
 */
public class CustomToast {
    public Toast toast = new Toast(MainApplication.getInstance());
    public TextView textView;

    public static CustomToast getInstance() {
        return CustomToast.InstanceHolder.getInstance();
    }

    /**
     * 可以在全局使用该方法
     *
     * @param gravity {@link android.view.Gravity}
     */
    public void setGravity(int gravity) {
        toast.setGravity(gravity, 0, 0);
    }

    /**
     * @param resId    需要弹出的信息
     * @param duration 时长
     */
    public void showMessage(int resId, int duration) {
        textView.setText(resId);
        toast.setDuration(duration);
        toast.show();
    }

    public CustomToast() {
        LayoutInflater inflater = LayoutInflater.from(MainApplication.getInstance());
        View mainView = inflater.inflate(R.layout.layout_custom_toast, null, false);
        textView = mainView.findViewById(R.id.tv_info);
        toast.setView(mainView);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
    }

    /**
     * 保证单例即可
     */
    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first initialized, which happens on the first getInstance
         * call; class initialization runs only once.
         */
        public static final CustomToast INSTANCE = new CustomToast();

        public static CustomToast getInstance() {
            return INSTANCE;
        }
    }

}
