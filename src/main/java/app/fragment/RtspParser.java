/*
 * Fragment for the stream settings tab. onCreateView fills both URL views from saved config and
 * feeds them the URL history from the shared SettingViewModel. It restores four switches before
 * attaching itself as their listener. A URL reaches applyUrl from a history pick, a confirmed
 * entry or the input dialog; applyUrl resolves it through the view model, saves it for stream 1 or
 * 2 and posts an RtspUrlChangeEvent. A switch change is saved under its preference key and posted
 * as a rotation, centre-star or map event.
 */
package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.camera.mode.InputDialogFragment;
import app.ui.binding.UrlSettingsBinding;
import app.util.PreferenceStore;

import bean.CameraInfo2;

import com.selrevio.imagetransmission.config.SettingsConfig;
import com.selrevio.imagetransmission.ui.fragment.UrlSettingView;
import com.selrevio.imagetransmission.viewmodel.SettingViewModel;

import event.CenterStarChangeEvent;
import event.MapChangeEvent;
import event.RotationChangeEvent;
import event.RtspUrlChangeEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The stream settings tab: the URL of each of the two streams, picked from the URL history or
 * typed in, and the rotation, centre star and map switches. Each change is saved and posted.
 */
public class RtspParser extends Fragment implements CompoundButton.OnCheckedChangeListener {
    /**
     * Nulled in onDestroyView; the dialog listener and onCheckedChanged read it, so they rely on
     * the view still existing.
     */
    public UrlSettingsBinding binding;
    public SettingViewModel viewModel;
    public PreferenceStore settings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = UrlSettingsBinding.inflate(inflater, container, false);
        // Scoped to the activity, so this tab shares the URL history with that activity's other
        // users of the view model.
        viewModel = new ViewModelProvider(requireActivity()).get(SettingViewModel.class);
        settings = new PreferenceStore(requireContext());
        Context context = requireContext();

        // String.valueOf turns a null first URL into the text null, while a null second URL falls
        // back to an empty string.
        binding.urlSettingOne.setUrl(String.valueOf(SettingsConfig.getRtspUrlOne(context)));
        String urlTwo = SettingsConfig.getRtspUrlTwo(context);
        binding.urlSettingTwo.setUrl(urlTwo == null ? "" : urlTwo);
        bindUrlView(binding.urlSettingOne, 1);
        bindUrlView(binding.urlSettingTwo, 2);
        binding.buttonOne.setOnClickListener(v -> showInput(1, binding.urlSettingOne.getUrl()));
        binding.buttonTwo.setOnClickListener(v -> showInput(2, binding.urlSettingTwo.getUrl()));
        // Each history update gives both views the same list; observing with the view lifecycle
        // owner ends the updates when the view is destroyed.
        viewModel.getUrlInfoLiveData().observe(getViewLifecycleOwner(), list -> {
            binding.urlSettingOne.setUrls(list);
            binding.urlSettingTwo.setUrls(list);
        });

        // Restored before the listeners are attached, so nothing is saved or posted here.
        binding.switchOne.setChecked(settings.getBoolean("surface_rotation"));
        binding.switchTwo.setChecked(settings.getBoolean("surface_second_rotation"));
        binding.switchThree.setChecked(settings.getBoolean("center_star"));
        binding.switchFour.setChecked(settings.getBoolean("config_map_visible"));
        binding.switchOne.setOnCheckedChangeListener(this);
        binding.switchTwo.setOnCheckedChangeListener(this);
        binding.switchThree.setOnCheckedChangeListener(this);
        binding.switchFour.setOnCheckedChangeListener(this);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    private void bindUrlView(UrlSettingView view, int index) {
        // onToggle does nothing; only a confirmed or a picked URL changes the stream.
        view.setUrlListener(new UrlSettingView.UrlListener() {
            @Override
            public void onToggle() {
            }

            @Override
            public void onUrlConfirm(String url) {
                applyUrl(index, url);
            }

            @Override
            public void onUrlSelected(CameraInfo2 item) {
                // The view shows the item's name, while the URL passed on is the item's URL.
                view.setUrl(item.getName());
                applyUrl(index, item.getUrl());
            }
        });
    }

    private void showInput(int index, String current) {
        InputDialogFragment dialog = new InputDialogFragment.Builder().build();
        dialog.setInitialText(current);
        dialog.setListener(text -> {
            // Spaces around the typed text are dropped before it goes into the history, the view
            // and the saved setting.
            String url = text.trim();
            // A typed URL joins the history and becomes the stream's URL.
            viewModel.addCameraUrl(url);
            (index == 1 ? binding.urlSettingOne : binding.urlSettingTwo).setUrl(url);
            applyUrl(index, url);
        });
        // The tag carries the stream index; for example, input_url_2 is the tag for the second
        // stream.
        dialog.show(getChildFragmentManager(), "input_url_" + index);
    }

    /** Saves the stream's URL (a remark name stands for its URL) and posts it to reconnect. */
    public void applyUrl(int index, String url) {
        String realUrl = viewModel.getUrl(url);
        // Any index other than 1 saves to stream two.
        if (index == 1) {
            SettingsConfig.setRtspUrlOne(requireContext(), realUrl);
        } else {
            SettingsConfig.setRtspUrlTwo(requireContext(), realUrl);
        }
        // The event carries the resolved URL, not the text the view shows.
        RtspUrlChangeEvent event = new RtspUrlChangeEvent(index);
        event.setRtspUrl(realUrl);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both rotation switches share one path, and urlType 1 or 2 picks the key and the event's
        // stream; switchTwo saves surface_second_rotation and posts RotationChangeEvent(2).
        if (buttonView == binding.switchOne || buttonView == binding.switchTwo) {
            int urlType = buttonView == binding.switchOne ? 1 : 2;
            settings.putBoolean(urlType == 1 ? "surface_rotation" : "surface_second_rotation", isChecked);
            RotationChangeEvent event = new RotationChangeEvent(urlType);
            event.setRotated(isChecked);
            EventBus.getDefault().post(event);
        } else if (buttonView == binding.switchThree) {
            // Each switch writes the same key it was restored from in onCreateView, so the
            // restored state matches the last change.
            settings.putBoolean("center_star", isChecked);
            EventBus.getDefault().post(new CenterStarChangeEvent(isChecked));
        } else if (buttonView == binding.switchFour) {
            settings.putBoolean("config_map_visible", isChecked);
            EventBus.getDefault().post(new MapChangeEvent(isChecked));
        }
    }
}
