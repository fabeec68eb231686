/*
 * Fills an info overlay with the app version text and a download image chosen by locale. It opens
 * a settings dialog when the version text is tapped five times within two seconds. onCreateView
 * inflates the binding and calls bindContent. onVersionTapped keeps a tap count and the first tap
 * time across calls, and showResearchDialog builds the dialog once and shows it through the child
 * fragment manager.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.binding.PreviewOverlayBinding;

import com.selrevio.imagetransmission.R;
import com.selrevio.imagetransmission.log.Logcat;

import dialog.SettingsDialog;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class InfoFragment extends Fragment {
    public PreviewOverlayBinding binding;
    public SettingsDialog researchDialog;
    /**
     * Time of the first tap in the current window; 0 means no window is open.
     */
    public long firstTapTime = 0;
    public int tapCount = 0;
    public long lastUpdateTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = PreviewOverlayBinding.inflate(inflater, container, false);
        bindContent();
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tap state survives view recreation and is cleared only when the fragment itself is
        // destroyed.
        firstTapTime = 0;
        tapCount = 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        lastUpdateTime = 0;
        binding = null;
    }

    public final void bindContent() {
        // 绑定 App 版本信息
        binding.textNine.setText(getResources().getString(R.string.label_app_version, "2.5.16.104.10375c2"));

        // 根据当前系统语言和地区，选择对应的图片
        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage();
        String country = locale.getCountry();
        Logcat.d("InfoFragment", "locale country: " + country + ", lang: " + lang
                + ", china country: " + Locale.CHINA.getCountry() + ", china language: " + Locale.CHINA.getLanguage());

        // Only an exact match of both zh language and CN country gets the Chinese image; zh_TW or
        // en_CN gets the English one.
        if (Locale.CHINA.getCountry().equals(country) && Locale.CHINA.getLanguage().equals(lang)) {
            binding.imageFive.setImageResource(R.drawable.preview_download_cn);
        } else {
            binding.imageFive.setImageResource(R.drawable.preview_download_en);
        }

        // 连续点击版本号可打开隐藏对话框
        binding.textNine.setOnClickListener(this::onVersionTapped);
    }

    public final void onVersionTapped(View view) {
        int viewId = view.getId();
        if (viewId == R.id.text_nine) {
            if (firstTapTime == 0) {
                firstTapTime = System.currentTimeMillis();
            }

            // 记录点击次数
            tapCount++;
            long currentTime = System.currentTimeMillis();

            // 检查是否在 2 秒内点击满 5 次
            if (tapCount >= 5 && (currentTime - firstTapTime) < 2000) {
                showResearchDialog();
                // 重置计数器
                firstTapTime = 0;
                tapCount = 0;
            } else if ((currentTime - firstTapTime) > 2000) {
                // 超过 2 秒未满足条件则重置
                firstTapTime = 0;
                tapCount = 0;
            }
        }
    }

    public final void showResearchDialog() {
        // Built once; the same instance is reused for later openings.
        if (researchDialog == null) {
            SettingsDialog.Builder builder = new SettingsDialog.Builder(new WeakReference<>(getActivity()));
            researchDialog = builder.build();
        }

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Any fragment already under this tag is removed in the same transaction that shows the
        // dialog.
        Fragment prev = fragmentManager.findFragmentByTag("research_dialog");
        if (prev != null) {
            transaction.remove(prev);
        }
        researchDialog.show(transaction, "research_dialog");
    }
}
