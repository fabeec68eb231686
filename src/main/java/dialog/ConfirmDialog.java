/*
 * Confirmation prompt with a title and confirm and cancel buttons. The Builder holds the title and
 * optional button label resources, and setupArguments adds them to the base Bundle.
 * onDialogViewCreated fills in the title, relabels each button whose resource is not -1, and
 * routes clicks through onConfirmClicked and onCancelClicked, which run the caller's listener if
 * one is set and then dismiss. The listeners are plain fields set on the instance after build(),
 * and are not stored in the arguments.
 */
package dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.baidu.location.R;
import com.selrevio.imagetransmission.MainApplication;
import com.selrevio.imagetransmission.log.Logcat;

public class ConfirmDialog extends BaseDialogFragment {

    public View.OnClickListener confirmListener;
    public View.OnClickListener cancelListener;

    public TextView titleView;

    public static ConfirmDialog newInstance(Builder builder) {
        return create(builder);
    }

    public static ConfirmDialog create(Builder builder) {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setupArguments(builder);
        return dialog;
    }
    
    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * The listener runs before dismiss(), so it sees the dialog still in place.
     */
    private void onConfirmClicked(View v) {
        if (confirmListener != null) {
            confirmListener.onClick(v);
        }
        dismiss();
    }

    private void onCancelClicked(View v) {
        if (cancelListener != null) {
            cancelListener.onClick(v);
        }
        dismiss();
    }

    /**
     * The builder must be a ConfirmDialog.Builder; any other type fails this cast with a
     * ClassCastException.
     */
    @Override
    public void setupArguments(BaseDialogFragment.Builder builder) {
        super.setupArguments(builder);
        Builder open = (Builder) builder;
        Bundle args = getArguments();
        if(args != null){
            args.putString("title", open.title);
            // A value of -1 means the button keeps the label from the layout.
            args.putInt("confirm_res", open.confirmRes);
            args.putInt("cancel_res", open.cancelRes);
        }

    }

    @Override
    public void onDialogViewCreated(View contentView) {
        super.onDialogViewCreated(contentView);
        Bundle args = getArguments();
        if(args != null){
            String title = args.getString("title");
            titleView = contentView.findViewById(R.id.title);
            //noinspection ConstantConditions
            titleView.setText(title);

            Button confirm = contentView.findViewById(com.selrevio.imagetransmission.R.id.btnConfirm);
            int confirmRes = args.getInt("confirm_res");
            if (confirmRes != -1) {
                confirm.setText(confirmRes);
            }
            confirm.setOnClickListener(v -> onConfirmClicked(v));

            Button cancel = contentView.findViewById(com.selrevio.imagetransmission.R.id.btnCancel);
            int cancelRes = args.getInt("cancel_res");
            if (cancelRes != -1) {
                cancel.setText(cancelRes);
            }
            cancel.setOnClickListener(v -> onCancelClicked(v));
        }
    }

    /**
     * Updates the visible title when the view exists, and also rewrites the title argument so a
     * later onDialogViewCreated shows the new text. The string is resolved with the application
     * context, which does not depend on the fragment being attached.
     */
    public void setTitle(@StringRes int resId) {
        if(titleView != null){
            titleView.setText(resId);
        } else {
            Logcat.w("current title view is null");
        }
        Bundle args = getArguments();
        if(args != null){
            Context context = MainApplication.getInstance().getApplicationContext();
            args.putString("title", context.getString(resId));
        }
    }

    public static class Builder extends BaseDialogFragment.Builder {

        public String title;
        /**
         * -1 marks a label that was not set; it is copied into the arguments as is and checked
         * again in onDialogViewCreated.
         */
        public int confirmRes = -1;
        public int cancelRes = -1;


        public Builder setTitle(String titleString) {
            title = titleString;
            return this;
        }


        @Override
        public ConfirmDialog build() {
            // Only the layout is fixed here; the cancel flags and size keep what the builder
            // holds, which by default is cancelable, centered and wrap-content.
            setLayoutRes(com.selrevio.imagetransmission.R.layout.custom_confirm);
            Logcat.d("AlertDialog", "build......");
            return newInstance(this);
        }
    }
}
