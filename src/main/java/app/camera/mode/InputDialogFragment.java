/*
 * A cancelable text-input dialog. The Builder fixes its layout and cancel behavior, then creates
 * the fragment. onDialogViewCreated wires the two buttons, onResume fills the field from
 * initialText, and onDismiss clears both the field and initialText. So the initial text must be
 * set on the instance before it resumes, and the listener before confirm is pressed. Confirm hands
 * the typed text to the listener and then dismisses, while cancel only dismisses.
 */
package app.camera.mode;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selrevio.imagetransmission.R;
import com.selrevio.imagetransmission.log.Logcat;

import dialog.BaseDialogFragment;

public class InputDialogFragment extends BaseDialogFragment implements View.OnClickListener {
   public EditText inputField;
   public Button cancelButton;
   public Button confirmButton;

   public String initialText;
   public InputDialogFragment.OnInputListener listener;

   public static InputDialogFragment create(InputDialogFragment.Builder builder) {
      return newInstance(builder);
   }

   /**
    * Applies the builder's settings through setupArguments before the fragment is handed back.
    */
   public static InputDialogFragment newInstance(InputDialogFragment.Builder builder) {
      InputDialogFragment fragment = new InputDialogFragment();
      fragment.setupArguments(builder);
      return fragment;
   }

   @Override
   public void onDialogViewCreated(View view) {
      super.onDialogViewCreated(view);
      this.inputField = (EditText)view.findViewById(R.id.et_input);
      this.cancelButton = (Button)view.findViewById(R.id.btnCancel);
      this.confirmButton = (Button)view.findViewById(R.id.btnConfirm);
      this.cancelButton.setOnClickListener(this);
      this.confirmButton.setOnClickListener(this);
   }

   public void setInitialText(String initialText) {
      this.initialText = initialText;
   }

   public void setListener(InputDialogFragment.OnInputListener listener) {
      this.listener = listener;
   }

   public void onClick(View view) {
      int id = view.getId();
      // A click from any other view id does nothing, and a null listener still lets confirm close
      // the dialog.
      if(id != R.id.btnCancel) {
         if(id == R.id.btnConfirm) {
            if(this.listener != null) {
               this.listener.onInputConfirmed(this.inputField.getText().toString());
            }

            this.dismiss();
         }
      } else {
         this.dismiss();
      }

   }

   public void onDestroyView() {
      super.onDestroyView();
   }

   public void onDismiss(DialogInterface dialog) {
      super.onDismiss(dialog);
      // These resets mean a reused instance opens empty unless setInitialText is called again
      // before the next onResume.
      this.inputField.setText(null);
      this.initialText = null;
   }

   public void onResume() {
      super.onResume();
      Logcat.d("InputFragment", "onResume");
      this.inputField.setText(this.initialText);
   }

   public interface OnInputListener {
      void onInputConfirmed(String text);
   }

   public static class Builder extends BaseDialogFragment.Builder {
      @Override
      public InputDialogFragment build() {
         this.setLayoutRes(R.layout.dialog_input);
         this.setCancelable(true);
         this.setCancelableOutside(true);
         super.build();
         return InputDialogFragment.create(this);
      }
   }
}
