/*
 * Message box that cannot be cancelled, sized to a fraction of the screen. The Builder computes
 * the size from its context's display metrics, setupArguments adds the optional title, and
 * onDialogViewCreated writes the title into the text view only when that key was stored.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selrevio.imagetransmission.R;

import java.lang.ref.WeakReference;

public class MessageDialog extends BaseDialogFragment {

    public TextView titleView;
    public static MessageDialog newInstance(Builder builder) {
        return create(builder);
    }

    public static MessageDialog create(Builder builder) {
        MessageDialog dialog = new MessageDialog();
        dialog.setupArguments(builder);
        return dialog;
    }

    @Override
    public void setupArguments(BaseDialogFragment.Builder builder) {
        super.setupArguments(builder);
        Builder open = (Builder) builder;
        Bundle args = getArguments();
        if(args != null){
            // A null title leaves the key absent, so the text already in the layout is kept.
            if(open.title != null){
                args.putString("title", open.title);
            }
        }

    }


    @Override
    public void onDialogViewCreated(View contentView) {
        super.onDialogViewCreated(contentView);
        Bundle args = getArguments();
        titleView = contentView.findViewById(R.id.txt);
        if(args != null){
            if(args.containsKey("title")){
                String title = args.getString("title");
                //noinspection ConstantConditions
                titleView.setText(title);
            }
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

    }

    public static class Builder extends BaseDialogFragment.Builder {

        public String title;
        public final Context context;

        /**
         * Only the referent is kept, as a strong reference; a cleared reference gives null, and
         * build() then falls back to fixed sizes.
         */
        public Builder(WeakReference<Context> context) {
            this.context = context.get();
        }

        public Builder setTitle(String titleString) {
            title = titleString;
            return this;
        }


        @Override
        public MessageDialog build() {
            int width;
            int height;
            if(context != null){
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                // Width is 40% of the screen width and height keeps the screen's aspect ratio: on
                // 1920x1080 pixels, width = 768 and height = 1080 * 768 / 1920 = 432.
                width = (int) (dm.widthPixels * 0.4);
                height = dm.heightPixels * width / dm.widthPixels;
            }else {
                // Pixel sizes used when no context is available.
                width = 800;
                height = 600;
            }

            setWidth(width);
            setHeight(height);
            setLayoutRes(R.layout.custom_alert);
            // Neither back nor outside touches close it, so the caller must dismiss it.
            setCancelable(false);
            setCancelableOutside(false);
            super.build();

            return newInstance(this);
        }
    }

}
