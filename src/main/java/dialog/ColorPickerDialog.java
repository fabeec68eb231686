/*
 * Lets the user pick the text color stored under osd_text_color. The picker starts at the stored
 * color, or white when none is stored. OK saves the chosen color and posts it on the default
 * EventBus, then both buttons dismiss. The PreferenceStore is created in onCreate, which the
 * fragment lifecycle runs before onCreateView, so it already exists when onDialogViewCreated reads
 * it.
 */
package dialog;

import android.os.Bundle;
import android.view.View;

import com.selrevio.imagetransmission.R;
import com.skydoves.colorpickerview.ColorPickerView;
import org.greenrobot.eventbus.EventBus;
import event.OSDColorChangeEvent;
import app.util.PreferenceStore;

public class ColorPickerDialog extends BaseDialogFragment implements View.OnClickListener {

	public PreferenceStore preferences;
	public ColorPickerView colorPickerView;

	public static ColorPickerDialog newInstance(Builder builder) {
		return create(builder);
	}

	public static ColorPickerDialog create(Builder builder) {
		ColorPickerDialog dialog = new ColorPickerDialog();
		dialog.setupArguments(builder);
		return dialog;
	}

	@Override
	public void onDialogViewCreated(View contentView) {
		super.onDialogViewCreated(contentView);
		// White is the fallback when nothing has been saved yet.
		int color = preferences.getInt("osd_text_color", getResources().getColor(R.color.color_white));
		colorPickerView = contentView.findViewById(R.id.colorPickerView);
		colorPickerView.setInitialColor(color);
		contentView.findViewById(R.id.btnOk).setOnClickListener(this);
		contentView.findViewById(R.id.btnCancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// There is no break on purpose: after saving and posting, OK falls through so both
			// buttons end at the same dismiss() call.
			case R.id.btnOk:
				int color = colorPickerView.getColor();
				// Saved before posting, so a subscriber that reads the preference on the event
				// already sees the new color.
				preferences.putInt2("osd_text_color", color);
				EventBus.getDefault().post(new OSDColorChangeEvent(color));
			case R.id.btnCancel:
				dismiss();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = new PreferenceStore(getContext());
	}

	/**
	 * Fixes the layout and both cancel flags to true, overriding whatever was set on the builder
	 * before build().
	 */
	public static class Builder extends BaseDialogFragment.Builder {

		@Override
		public ColorPickerDialog build() {

			setLayoutRes(R.layout.dialog_toast_color_picker);
			setCancelable(true);
			setCancelableOutside(true);
			return newInstance(this);
		}
	}
}
