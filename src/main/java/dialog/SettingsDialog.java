/*
 * Settings panel with three log switches and a clickable status view for the camera's log state.
 * The switches load from and save to PreferenceStore, and two of them also change Logcat settings
 * directly. The status view shows the TripodConfig at index 1 from the host activity's
 * CameraSessionManager, and a click sends the inverse of the shown state. While its view exists
 * the dialog is registered as a config listener, so onConfigChanged keeps the status view in step
 * with the camera. It unregisters in onDestroyView.
 */
package dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.callback.CameraSessionManager;
import app.callback.ConfigListener;
import app.camera.settings.CameraCommandsKt;
import camera.control.TripodConfig;
import com.selrevio.imagetransmission.MainActivity;
import com.selrevio.imagetransmission.R;
import com.selrevio.imagetransmission.log.Logcat;
import logging.LogUtil;
import app.util.PreferenceStore;

import java.lang.ref.WeakReference;

public class SettingsDialog extends BaseDialogFragment implements CompoundButton.OnCheckedChangeListener, ConfigListener {

	public PreferenceStore preferences;
	public TextView statusView;
	/**
	 * Taken from the host MainActivity in onDialogViewCreated; it stays null when there is no host
	 * activity.
	 */
	public CameraSessionManager tripodController;

	public static SettingsDialog newInstance(Builder builder) {
		return create(builder);
	}

	public static SettingsDialog create(Builder builder) {
		SettingsDialog dialog = new SettingsDialog();
		dialog.setupArguments(builder);
		return dialog;
	}

	private void onToggleClicked(View v) {
		// Sends the opposite of what is shown; the status view itself changes only when
		// onConfigChanged reports the new config.
		boolean active = !v.isSelected();
		CameraCommandsKt.setCameraOptionT(tripodController, 1, active);
	}

	@Override
	public void onDialogViewCreated(View contentView) {
		super.onDialogViewCreated(contentView);

		SwitchCompat saveLog = contentView.findViewById(R.id.switch_save_log);
		saveLog.setChecked(preferences.getBoolean("save_log_to_file"));
		// The listener is attached after setChecked, so loading the stored value does not fire
		// onCheckedChanged and write it back.
		saveLog.setOnCheckedChangeListener(this);

		SwitchCompat showCameraLog = contentView.findViewById(R.id.switch_camera_log);
		showCameraLog.setChecked(preferences.getBoolean("show_camera_log"));
		showCameraLog.setOnCheckedChangeListener(this);

		SwitchCompat printAppLog = contentView.findViewById(R.id.switch_print_log);
		printAppLog.setChecked(preferences.getBoolean("print_app_log"));
		printAppLog.setOnCheckedChangeListener(this);

		statusView = contentView.findViewById(R.id.log_status);
		// The host must be a MainActivity; any other activity type fails this cast.
		MainActivity activity = (MainActivity) getActivity();
		if (activity!=null) {
			tripodController = activity.getCameraParams();
			tripodController.addTripodConfigListener(this);

			/*---初始化UI信息--*/
			TripodConfig tripodConfig = tripodController.getLensConfig(1);
			// Without a config for index 1 the status view keeps its default unselected state.
			if(tripodConfig != null){
				//测试日志
				statusView.setSelected(tripodConfig.getLogStatus());
			}
			/*---初始化END--*/

			statusView.setOnClickListener((v) -> onToggleClicked(v));
		}
	}

	@Override
	public void onConfigChanged(TripodConfig tripodConfig) {
		// Sets the same selected state that onToggleClicked reads and inverts.
		statusView.setSelected(tripodConfig.getLogStatus());
		LogUtil.d(tripodConfig.getLogStatus());
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.switch_save_log://save log to file
				Logcat.setWriteLogEnabled("2.5.16.104.10375c2", isChecked);
				preferences.putBoolean2("save_log_to_file", isChecked);
				break;
			case R.id.switch_camera_log://show camera protocol log
				preferences.putBoolean2("show_camera_log", isChecked);
				break;
			case R.id.switch_print_log://print app log to logcat
				// Takes effect on Logcat at once and is also saved for later sessions.
				Logcat.setLogEnable(isChecked);
				preferences.putBoolean2("print_app_log", isChecked);
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = new PreferenceStore(getContext());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onDialogViewCreated, so the manager no longer calls into
		// a dialog that has no view.
		tripodController.removeTripodConfigListener(this);
	}


	public static class Builder extends BaseDialogFragment.Builder {
		public final Context context;

		public Builder(WeakReference<Context> context) {
			this.context = context.get();
		}


		@Override
		public SettingsDialog build() {
			int width;
			int height;
			if(context != null){
				DisplayMetrics dm = context.getResources().getDisplayMetrics();
				// 60% of the screen width, with height in the screen's proportion: on 1920x1080
				// pixels, width = 1152 and height = 1080 * 1152 / 1920 = 648.
				width = (int) (dm.widthPixels * 0.6);
				height = dm.heightPixels * width / dm.widthPixels;
			}else {
				width = 800;
				height = 600;
			}

			setWidth(width);
			setHeight(height);
			setLayoutRes(R.layout.dialog_camera_settings);
			setCancelable(true);
			// Back closes it but an outside touch does not.
			setCancelableOutside(false);
			super.build();

			return newInstance(this);
		}
	}
}
