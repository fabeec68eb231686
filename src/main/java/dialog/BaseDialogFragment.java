/*
 * Shows a layout resource as a dialog whose cancel rules, size and position come from a Builder.
 * The Builder collects the settings, and create() or setupArguments() copies them into the
 * fragment's argument Bundle under fixed string keys. The lifecycle then reads them back:
 * onCreateView inflates the layout and passes it to onDialogViewCreated, the hook that subclasses
 * override to bind views, and onStart applies the cancel flags and window geometry. Because the
 * settings live in arguments rather than fields, they are restored with the fragment when the
 * system recreates it.
 */
package dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.selrevio.imagetransmission.R;

/**
 * 自定义弹框，基类
 */
@SuppressWarnings("unchecked")
public class BaseDialogFragment extends DialogFragment {

	/**
	 * Root view inflated in onCreateView and null until then; subclasses test it to decide whether
	 * a view can be bound now or must wait for onDialogViewCreated.
	 */
	public View contentView;

	public static BaseDialogFragment newInstance(Builder builder) {
		return create(builder);
	}

	/**
	 * Writes the same keys as setupArguments; they must match the keys read in onCreateView and
	 * onStart, or the reads fall back to the Bundle defaults of 0 and false.
	 */
	public static BaseDialogFragment create(Builder builder) {
		BaseDialogFragment dialog = new BaseDialogFragment();
		Bundle args = new Bundle();
		args.putBoolean("cancelable_outside", Builder.isCancelableOutside(builder));
		args.putBoolean("cancelable", Builder.isCancelable(builder));
		args.putInt("layout_res", Builder.getLayoutRes(builder));
		args.putInt("width", Builder.getWidth(builder));
		args.putInt("height", Builder.getHeight(builder));
		args.putInt("x", Builder.getPosX(builder));
		args.putInt("y", Builder.getPosY(builder));
		dialog.setArguments(args);

		return dialog;
	}

	/**
	 * Replaces any existing arguments with a fresh Bundle, so an override must call this first and
	 * only then add its own keys through getArguments().
	 */
	public void setupArguments(Builder builder) {
		Bundle args = new Bundle();
		args.putBoolean("cancelable_outside", Builder.isCancelableOutside(builder));
		args.putBoolean("cancelable", Builder.isCancelable(builder));
		args.putInt("layout_res", Builder.getLayoutRes(builder));
		args.putInt("width", Builder.getWidth(builder));
		args.putInt("height", Builder.getHeight(builder));
		args.putInt("x", Builder.getPosX(builder));
		args.putInt("y", Builder.getPosY(builder));
		this.setArguments(args);
	}

	/**
	 * Hook run right after inflation and before the view is returned to the fragment; the base
	 * does nothing.
	 */
	public void onDialogViewCreated(View contentView) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The title feature has to be requested before content is attached to the dialog's window.
		this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		final Bundle args = getArguments();
		// Arguments are only set through create() or setupArguments(), so a fragment constructed
		// directly fails here instead of reading a layout id of 0.
		if (args == null) {
			throw new IllegalArgumentException("arguments is null, have you called BaseDialogFragment.Builder.build() to initialize this object?");
		}

		// Inflated without attaching to the container; the fragment attaches the returned view
		// itself.
		contentView = inflater.inflate(args.getInt("layout_res"), container, false);
		onDialogViewCreated(contentView);
		return contentView;
	}

	@Override
	public void onStart() {
		super.onStart();

		// 设置宽度
		Dialog mDialog = getDialog();
		Bundle arguments = getArguments();
		// Without a dialog or arguments nothing is applied and the window keeps its defaults.
		if (mDialog == null || arguments == null) {
			return;
		}

		mDialog.setCancelable(arguments.getBoolean("cancelable"));
		mDialog.setCanceledOnTouchOutside(arguments.getBoolean("cancelable_outside"));
		Window mWindow = mDialog.getWindow();

		mWindow.setBackgroundDrawableResource(R.drawable.bg_dialog_rounded);
		WindowManager.LayoutParams params = mWindow.getAttributes();
		// Allows the window to extend outside the screen, so x/y offsets are applied as given.
		params.flags|=WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

		int posX = arguments.getInt("x");
		int posY = arguments.getInt("y");
		// 0,0 means no position was given and the dialog is centered; any other pair, e.g. x=0,
		// y=120, anchors the window's top-left corner at 0,120 pixels.
		if (posX == 0 && posY == 0) {
			params.gravity = Gravity.CENTER;
		} else {
			params.gravity = Gravity.START | Gravity.TOP;
			params.x = posX;
			params.y = posY;
		}

		int width = arguments.getInt("width");
		int height = arguments.getInt("height");
		// Only when both are 0 does the window wrap its content; width=600 with height=0 takes the
		// else branch and gives a window 600 wide and 0 high.
		if (width == 0 && height == 0) {
			params.width = WindowManager.LayoutParams.WRAP_CONTENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		}else{
			params.width = width;
			params.height = height;
		}

		mWindow.setAttributes(params);
	}


	/**
	 * Mutable settings holder whose defaults give a centered, content-sized dialog that both back
	 * and outside touches can close; layoutRes of -1 marks a layout not yet set.
	 */
	public static class Builder {
		public int height = 0;
		public int width = 0;
		public int layoutRes = -1;
		public boolean cancelableOutside = true;
		public boolean cancelable = true;
		public int posX = 0;
		public int posY = 0;

		public Builder() {

		}

		/**
		 * Static readers of a given builder's fields, used when its values are copied into the
		 * Bundle.
		 */
		public static boolean isCancelableOutside(Builder builder) {
			return builder.cancelableOutside;
		}

		public static boolean isCancelable(Builder builder) {
			return builder.cancelable;
		}

		public static int getLayoutRes(Builder builder) {
			return builder.layoutRes;
		}

		public static int getWidth(Builder builder) {
			return builder.width;
		}

		public static int getHeight(Builder builder) {
			return builder.height;
		}

		public static int getPosX(Builder builder) {
			return builder.posX;
		}

		public static int getPosY(Builder builder) {
			return builder.posY;
		}

		/**
		 * Subclass builders return their own type; through this type callers cast to the dialog
		 * they built.
		 */
		public BaseDialogFragment build() {
			// Rejects a builder with no layout; a subclass builder that sets its layout before
			// calling super.build() passes this check.
			if (layoutRes == -1) {
				throw new IllegalArgumentException("should call Builder.layoutRes() to set the dialog content layout resource!!!");
			}
			return newInstance(this);
		}

		public Builder setCancelableOutside(boolean cancelableOutside) {
			this.cancelableOutside = cancelableOutside;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setHeight(int height) {
			this.height = height;
			return this;
		}

		public Builder setLayoutRes(int layoutRes) {
			this.layoutRes = layoutRes;
			return this;
		}

		public Builder setWidth(int width) {
			this.width = width;
			return this;
		}

	}

}
