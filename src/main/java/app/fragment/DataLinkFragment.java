/*
 * Shows live link, stream, decode and connection readings from the hosting MainActivity, and edits
 * three OSD switches and a speed unit. onCreate builds the preference store. onCreateView then
 * inflates the binding and calls observeViewModels, which registers LiveData observers tied to the
 * view lifecycle; these rewrite text labels on each update. Switch and unit changes are written to
 * the store and posted on the default EventBus. onDestroyView drops the binding and resets the two
 * remembered frame sizes, so a recreated view starts without them.
 */
package app.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import app.usb.ConnectionAttribute;
import app.ui.binding.SwitchSettingsBinding;
import app.util.PreferenceStore;

import com.selrevio.imagetransmission.MainActivity;
import com.selrevio.imagetransmission.R;
import com.selrevio.imagetransmission.contract.protocol.Param58G;
import com.selrevio.imagetransmission.decoder.DecodeFormat;
import com.selrevio.imagetransmission.log.Logcat;

import event.OSDEnableChangeEvent;
import event.OSDTypeChangeEvent;
import event.SpeedUnitChangeEvent;

import org.greenrobot.eventbus.EventBus;

import state.ConnectionState;

import java.util.List;

/**
 * 数据/数据链设置页。
 * 职责：展示观测信息与链路数据，并保存 OSD 相关开关和显示单位设置。
 */
public class DataLinkFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
    /**
     * View binding, valid only between onCreateView and onDestroyView; every observer below writes
     * to it.
     */
    public SwitchSettingsBinding binding;
    /**
     * Last frame size of at least 20480 seen for the first and second stream attribute. -1 means
     * nothing is recorded yet, and only positions 0 and 1 are remembered.
     */
    public int firstItemValue = -1;
    public int secondItemValue = -1;
    /**
     * Speed unit index: 1 shows km/h and any other value shows m/s. It mirrors the speed_unit
     * preference.
     */
    public int speedUnit;
    public PreferenceStore settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because observeViewModels, called from onCreateView after onCreate, reads
        // the switches and the unit from it.
        settings = new PreferenceStore(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 通过 ViewBinding 填充页面布局。
        binding = SwitchSettingsBinding.inflate(inflater, container, false);
        // Must follow the inflate, since it writes to the binding at once and ties observers to
        // the view lifecycle owner.
        observeViewModels();
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Forgets the remembered frame sizes so a recreated view starts from plain sizes again.
        firstItemValue = -1;
        secondItemValue = -1;
        // LiveData drops observers whose owner is destroyed, so the view-bound observers stop with
        // the view and none writes to the cleared binding.
        binding = null;
    }

    public final void observeViewModels() {
        FragmentActivity activity = getActivity();
        // Observers are registered only when the host is MainActivity; the switch and unit setup
        // after this block runs for any host.
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            final MainActivity finalMainActivity = mainActivity;
            // Bound to the view lifecycle owner, so updates arrive only while the view exists, and
            // registration is repeated for each new view.
            mainActivity.getParamLive().observe(getViewLifecycleOwner(), new Observer<Param58G>() {
                @Override
                public void onChanged(Param58G param58G) {
                    if (param58G != null) {
                        // 次路参数有值时使用另一种格式
                        boolean isDualLightMode = finalMainActivity.getParamSecondaryLive().getValue() != null;
                        // Counters are cast to float before dividing by 1000 so fractions survive;
                        // for example, 2500 becomes 2.5 rather than 2.
                        String content = getResources().getString(
                                isDualLightMode ? R.string.label_five_format_dual_light : R.string.label_five_format,
                                param58G.getChannel(),
                                param58G.getSignal(),
                                param58G.getSignalStrength(),
                                param58G.getDelayTime(),
                                (float) param58G.getUpstreamAmount() / 1000,
                                (float) param58G.getDownStreamAmount() / 1000,
                                (float) param58G.getUpstreamBandWidth() / 1000,
                                (float) param58G.getDownstreamBandWidth() / 1000
                        );
                        binding.labelFive.setText(content);
                    } else {
                        binding.labelFive.setText("");
                    }
                }
            });

            // 初始化时，若次路参数为空，先清空其显示
            if (mainActivity.getParamSecondaryLive().getValue() == null) {
                // LiveData calls an observer only after a value has been set, so without this a
                // never-set secondary source would leave label six holding whatever text it had.
                binding.labelSix.setText("");
            }

            mainActivity.getParamSecondaryLive().observe(getViewLifecycleOwner(), new Observer<Param58G>() {
                @Override
                public void onChanged(Param58G param58G) {
                    if (param58G != null) {
                        // Same fields and scaling as the primary line, in the secondary format.
                        String content = getResources().getString(
                                R.string.label_five_format_secondary,
                                param58G.getChannel(),
                                param58G.getSignal(),
                                param58G.getSignalStrength(),
                                param58G.getDelayTime(),
                                (float) param58G.getUpstreamAmount() / 1000,
                                (float) param58G.getDownStreamAmount() / 1000,
                                (float) param58G.getUpstreamBandWidth() / 1000,
                                (float) param58G.getDownstreamBandWidth() / 1000
                        );
                        binding.labelSix.setText(content);
                    } else {
                        binding.labelSix.setText("");
                    }
                }
            });

            // 连接属性列表
            mainActivity.getStreamInfoLive().observe(
                    getViewLifecycleOwner(),
                    new Observer<List<ConnectionAttribute>>() {
                        @Override
                        public void onChanged(List<ConnectionAttribute> attributeList) {
                            if (attributeList != null) {
                                // One line per attribute, rebuilt on every update.
                                StringBuilder sb = new StringBuilder();
                                int size = attributeList.size();
                                for (int index = 0; index < size; index++) {
                                    ConnectionAttribute attr = attributeList.get(index);
                                    int value = attr.getFrameSize();
                                    // Frames of at least 20 * 1024 = 20480 use the k format.
                                    // Example: the first attribute reports 30000, so it shows
                                    // 30000 and 30000 and that value is remembered. A later 5000
                                    // for it then shows 30000 with 5000, while a 5000 at the third
                                    // position is shown alone.
                                    if (value >= 20 * 1024) {
                                        // When the current frame is large, the same size fills
                                        // both size slots of the k format.
                                        sb.append(getResources().getString(R.string.label_two_format_k,
                                                attr.getName(),
                                                attr.getSeq(),
                                                attr.getLossCount(),
                                                value,
                                                value));
                                        // 记录前两项的数值
                                        if (index == 0) {
                                            // Any large value overwrites the record, even a
                                            // smaller one such as 25000 after 30000.
                                            firstItemValue = value;
                                        } else if (index == 1) {
                                            secondItemValue = value;
                                        }
                                    } else if ((index == 0 ? firstItemValue : index == 1 ? secondItemValue : -1) == -1) {
                                        // Reached for a small frame with nothing recorded.
                                        // Positions 2 and later always map to -1, so their small
                                        // frames always take this plain format.
                                        sb.append(getResources().getString(R.string.label_two_format,
                                                attr.getName(),
                                                attr.getSeq(),
                                                attr.getLossCount(),
                                                value));
                                    } else {
                                        // 沿用此前记录的数值
                                        sb.append(getResources().getString(R.string.label_two_format_k,
                                                attr.getName(),
                                                attr.getSeq(),
                                                attr.getLossCount(),
                                                index == 0 ? firstItemValue : secondItemValue,
                                                value));
                                    }

                                    // Newlines go only between entries, not after the last one.
                                    if (index != size - 1) {
                                        sb.append("\n");
                                    }
                                }

                                binding.labelTwo.setText(sb.toString());
                            } else {
                                binding.labelTwo.setText("");
                            }
                        }
                    }
            );

            // 解码信息
            mainActivity.getDecodeInfoLive().observe(
                    getViewLifecycleOwner(),
                    new Observer<DecodeFormat[]>() {
                        @Override
                        public void onChanged(DecodeFormat[] decodeFormats) {
                            if (decodeFormats != null) {
                                int length = decodeFormats.length;
                                StringBuilder sb = new StringBuilder();
                                for (int index = 0; index < length; index++) {
                                    DecodeFormat decodeFormat = decodeFormats[index];
                                    // Null slots are skipped and produce no line.
                                    if (decodeFormat == null) {
                                        continue;
                                    }
                                    String codec;
                                    // Media type 2 is labelled h265; every other value, 0
                                    // included, is labelled h264.
                                    if (decodeFormat.getMediaMime() == 2) {
                                        codec = "h265";
                                    } else {
                                        codec = "h264";
                                    }
                                    sb.append(getResources().getString(R.string.label_three_format,decodeFormat.getName(),codec));
                                    if (index != length - 1) {
                                        sb.append("\n");
                                    }
                                }

                                binding.labelThree.setText(sb.toString());
                            } else {
                                binding.labelThree.setText("");
                            }
                        }
                    }
            );

            // 连接状态变化时刷新 OSD 信息
            mainActivity.getConnectionLive().observe(
                    getViewLifecycleOwner(), state -> showOsdInfo(state)
            );
        }

        // Read without an explicit default, unlike the two keys below, which default to false and
        // true.
        boolean enabled = settings.getBoolean("osd_status");
        // The state is restored before the listener is attached, so this setChecked does not reach
        // onCheckedChanged and neither rewrites the store nor posts an event.
        binding.switchThree.setChecked(enabled);
        binding.switchThree.setOnCheckedChangeListener(this);

        boolean osdStatus = settings.getBooleanOrDefault("mavlink_osd_status", false);
        binding.switchOne.setChecked(osdStatus);
        binding.switchOne.setOnCheckedChangeListener(this);

        boolean llhEnabled = settings.getBooleanOrDefault("mavlink_llh_display", true);
        binding.switchTwo.setChecked(llhEnabled);
        binding.switchTwo.setOnCheckedChangeListener(this);

        // A missing speed_unit falls back to 0, the m/s label.
        speedUnit = settings.getInt("speed_unit", 0);
        Resources resources = getResources();
        String content =
                speedUnit == 1 ?
                        resources.getString(R.string.label_seven_format, resources.getString(R.string.label_unit_km_h))
                        :
                        resources.getString(R.string.label_seven_format, resources.getString(R.string.label_unit_m_s));
        binding.labelSeven.setText(content);
        binding.labelSeven.setOnClickListener(view -> onSpeedUnitClick(view));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The three switches share this listener and are told apart by view id; any other id is
        // ignored.
        int viewId = buttonView.getId();
        if (viewId == R.id.switch_three) {
            // Each branch stores the new state under the key it was read from in
            // observeViewModels, then posts the matching event on the default EventBus.
            settings.putBoolean("osd_status", isChecked);
            EventBus.getDefault().post(new OSDEnableChangeEvent(isChecked));
        } else if (viewId == R.id.switch_one) {
            settings.putBoolean("mavlink_osd_status", isChecked);
            // The mavlink_osd_status switch posts type 0 and the mavlink_llh_display switch posts
            // type 1, both through OSDTypeChangeEvent.
            EventBus.getDefault()
                    .post(new OSDTypeChangeEvent(0, isChecked));
        } else if (viewId == R.id.switch_two) {
            settings.putBoolean("mavlink_llh_display", isChecked);
            EventBus.getDefault()
                    .post(new OSDTypeChangeEvent(1, isChecked));
        }
    }

    public final void onSpeedUnitClick(View view) {
        Resources resources = getResources();
        String content;
        // Toggles between 0 and 1. Any other stored value, such as 2, is not 0 and so becomes 0,
        // the m/s label.
        if (speedUnit == 0) {
            speedUnit = 1;
            content = resources.getString(R.string.label_seven_format, resources.getString(R.string.label_unit_km_h));
            binding.labelSeven.setText(content);
        } else {
            speedUnit = 0;
            content = resources.getString(R.string.label_seven_format, resources.getString(R.string.label_unit_m_s));
            binding.labelSeven.setText(content);
        }
        // Persisted and posted after the label changes, so the store, the label and the event
        // carry the same unit.
        settings.putInt("speed_unit", speedUnit);
        EventBus.getDefault().post(new SpeedUnitChangeEvent(speedUnit));
    }

    private void showOsdInfo(ConnectionState state) {
        // Logs every update, null included.
        Logcat.d("DataLinkFragment", "osdInfo: " + state);

        if (state != null) {
            Resources resources = getResources();
            String content;
            // Thirteen arguments in this order fill the placeholders of label_four_format; the
            // array is passed as varargs, so they are used by position.
            Object[] formatArgs = new Object[13];
            // The connected flag becomes a localized connected or disconnected label rather than a
            // raw boolean.
            formatArgs[0] = state.isConnected() ? resources.getString(R.string.label_connected) : resources.getString(R.string.label_disconnected);
            formatArgs[1] = state.getDeviceName();
            formatArgs[2] = state.getRoll();
            formatArgs[3] = state.getPitch();
            formatArgs[4] = state.getLimit();
            formatArgs[5] = state.getRate();
            formatArgs[6] = state.getMode();
            formatArgs[7] = state.getAxisRoll();
            formatArgs[8] = state.getAxisPitch();
            formatArgs[9] = state.getDuration();
            formatArgs[10] = state.getHeight();
            formatArgs[11] = state.getSpeed();
            formatArgs[12] = state.getStateValue();
            content = resources.getString(R.string.label_four_format, formatArgs);
            binding.labelFour.setText(content);
        } else {
            // A null state clears the OSD label.
            binding.labelFour.setText("");
        }
    }
}
