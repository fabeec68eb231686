/*
 * Dialog that cannot be cancelled, showing a message and a linear progress indicator with a range
 * of 0 to 100. The Builder sizes it from the screen and stores an optional title and the
 * indeterminate flag. onDialogViewCreated applies them, and the setProgress methods update the
 * views afterwards. Calls made before the views are found change nothing. Dismissal resets the bar
 * to 0.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.selrevio.imagetransmission.R;

import java.lang.ref.WeakReference;

public class ProgressDialog extends BaseDialogFragment {

	public LinearProgressIndicator progressBar;
	public TextView messageView;

	public static ProgressDialog newInstance(Builder builder) {
		return create(builder);
	}

	public static ProgressDialog create(Builder builder) {
		ProgressDialog dialog = new ProgressDialog();
		dialog.setupArguments(builder);
		return dialog;
	}

	@Override
	public void setupArguments(BaseDialogFragment.Builder builder) {
		super.setupArguments(builder);
		Builder open = (Builder) builder;
		final Bundle args = getArguments();

		if(args != null){
			if(open.title != null){
				args.putString("title", open.title);
			}
		}
		if (args != null) {
			// Stored in every case, so the bar's mode is always taken from the builder, false by
			// default.
			args.putBoolean("indeterminate", open.indeterminate);
		}

	}


	@Override
	public void onDialogViewCreated(View contentView) {
		super.onDialogViewCreated(contentView);
		final Bundle args = getArguments();
		messageView = contentView.findViewById(R.id.txt);
		if(args != null){
			if(args.containsKey("title")){
				String title = args.getString("title");
				//noinspection ConstantConditions
				messageView.setText(title);
			}
		}

		progressBar = contentView.findViewById(R.id.progress_bar);
		// A max of 100 matches the @IntRange bounds on the setters below.
		progressBar.setMax(100);
		if (args != null && args.containsKey("indeterminate")) {
			boolean indeterminate = args.getBoolean("indeterminate");
			progressBar.setIndeterminate(indeterminate);
		}
	}

	/**
	 * Calls made before the view exists are dropped, not queued.
	 */
	public void setProgress(int progress) {
		if (progressBar != null) {
			progressBar.setProgress(progress);
		}
	}

	public void setProgressAndMessage(@IntRange(from = 0, to = 100) int progress, String message) {
		if (messageView != null) {
			messageView.setText(message);
		}
		if (progressBar != null) {
			progressBar.setProgress(progress);
		}
	}

	public void setProgressAndMessageIndeterminate(@IntRange(from = 0, to = 100) int progress, String message, boolean indeterminate) {
		if (messageView != null) {
			messageView.setText(message);
		}
		if (progressBar != null) {
			// The mode is switched before the value is set, so the value is applied in the new
			// mode.
			progressBar.setIndeterminate(indeterminate);
			progressBar.setProgress(progress);
		}
	}

	@Override
	public void onDismiss(@NonNull DialogInterface dialog) {
		super.onDismiss(dialog);
		if (progressBar != null) {
			// The field outlives dismissal, so the bar is cleared to 0 here.
			progressBar.setProgress(0);
		}
	}

	public static class Builder extends BaseDialogFragment.Builder {

		public boolean indeterminate = false;
		public String title;
		public final Context context;

		public Builder(WeakReference<Context> context) {
			this.context = context.get();
		}


		public Builder setTitle(String titleString) {
			title = titleString;
			return this;
		}

		public Builder setIndeterminate(boolean indeterminate) {
			this.indeterminate = indeterminate;
			return this;
		}


		@Override
		public ProgressDialog build() {
			int width;
			int height;
			if(context != null){
				DisplayMetrics dm = context.getResources().getDisplayMetrics();
				// 60% of the screen width, with height in the screen's proportion: on 1920x1080
				// pixels this gives 1152 by 1080 * 1152 / 1920 = 648.
				width = (int) (dm.widthPixels * 0.6);
				height = dm.heightPixels * width / dm.widthPixels;
			}else {
				width = 800;
				height = 600;
			}

			setWidth(width);
			setHeight(height);
			setLayoutRes(R.layout.custom_progress_indicator);
			setCancelable(false);
			setCancelableOutside(false);

			// Runs the base layout check after the layout has been set, then a fresh instance is
			// built from the same builder.
			super.build();

			return newInstance(this);
		}
	}

}
