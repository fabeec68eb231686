/*
 * Shows the link and device status strip: a state label, elapsed time, distance and frame rate, an
 * error line coloured by severity, a battery value with cell count, and two busy indicators for
 * the photo and record slots. The constructor inflates the binding and copies its views into
 * public fields through bindViews, and every setter relies on that having run first. A selector
 * value of 2 picks the photo slot and any other value picks the record slot, in isPanelVisible,
 * setBusy and setLabel alike. Clicks on the settings image go to the single ClickListener
 * registered through setStatusBarListener.
 */
package com.selrevio.imagetransmission.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selrevio.imagetransmission.R;

import app.ui.binding.SettingsItemBinding;

public class StatusBar extends ConstraintLayout {

    public SettingsItemBinding binding;
    public TextView valueText;
    public TextView labelText;
    public TextView stateText;
    public TextView distanceText;
    public TextView frameRateText;
    public TextView errorText;
    public TextView infoText;
    public TextView timeText;
    public ImageView statusIcon;
    public ImageView wifiIcon;
    public ImageView settingsButton;
    public TextView photoLabel;
    public ImageView photoIcon;
    public TextView recordLabel;
    public ImageView recordIcon;
    public boolean connected = false;
    public int mColor;

    public StatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        // Context.getColor exists from API 23, and older releases fall back to the Resources
        // lookup. mColor is the tint that setBattery reapplies and that setTextColor replaces.
        if (Build.VERSION.SDK_INT >= 23) {
            mColor = context.getColor(R.color.colorOsd);
        } else {
            mColor = context.getResources().getColor(R.color.colorOsd);
        }
    }

    public final void inflateLayout() {
        binding = SettingsItemBinding.inflate(LayoutInflater.from(getContext()), this, true);
        bindViews();
    }

    public final void bindViews() {
        wifiIcon = binding.imageFive;
        valueText = binding.textTen;
        labelText = binding.textFive;
        timeText = binding.textNine;
        statusIcon = binding.imageFour;
        stateText = binding.textEight;
        infoText = binding.textFour;
        errorText = binding.textTwo;
        frameRateText = binding.textThree;
        distanceText = binding.textOne;
        recordIcon = binding.imageTwo;
        recordLabel = binding.textSeven;
        photoIcon = binding.imageOne;
        photoLabel = binding.textSix;
        settingsButton = binding.imageThree;
        // Only the settings image gets a click handler. It forwards to notifyListener, which does
        // nothing while no listener is set.
        binding.imageThree.setOnClickListener(this::notifyListener);
    }

    public ClickListener mClickListener;

    public static interface ClickListener {
        void onClick();
    }

    public boolean getConnected() {
        return connected;
    }

    /**
     * The label's visibility, not the icon's, marks a slot as active, and setBusy is what toggles
     * it.
     */
    public boolean isPanelVisible(int what) {
        if (what == 2) {
            return photoLabel.getVisibility() == View.VISIBLE;
        } else {
            return recordLabel.getVisibility() == View.VISIBLE;
        }
    }

    public void setConnected(boolean connected) {
        stateText.setText(connected ? R.string.status_connected : R.string.status_disconnected);
        this.connected = connected;
    }

    public void setElapsedSeconds(int seconds) {
        // The argument is divided by 1000 in integer arithmetic before formatting, so 5999 is
        // shown as 5.
        timeText.setText(getResources().getString(R.string.elapsed_seconds, seconds / 1000));
    }

    public void setLinkStats(float distance, int frameRate) {

        // On the two listed Build.MODEL values the distance field is removed from the layout. On
        // any other model it is shown, formatted through the distance_km string.
        if(Build.MODEL.equals("MK15") || Build.MODEL.equals("MK32")) {
            distanceText.setVisibility(GONE);
        } else {
            distanceText.setVisibility(VISIBLE);
            distanceText.setText(getResources().getString(R.string.distance_km, distance));
        }

        frameRateText.setText(getResources().getString(R.string.fps, frameRate));

    }

    public void setErrorCode(int code, String text) {
        String errorStr = "[" + code + "]: " + text;
        // Severity bands are 0 to 3 red, 4 and 5 yellow, and anything else, including negatives,
        // white. For example, code 2 with text "lost" becomes "[2]: lost" in red.
        if (code >= 0 && code <= 3) {
            errorText.setTextColor(Color.RED);
        } else if (code >= 4 && code <= 5) {
            errorText.setTextColor(Color.YELLOW);
        } else {
            errorText.setTextColor(Color.WHITE);
        }
        errorText.setText(errorStr);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public void setBusy(boolean busy, int what) {
        // Visibility is read before it is changed below. An already visible slot therefore keeps
        // its running animation when busy is reported again.
        boolean visible = isPanelVisible(what);
        if (what == 2) {
            if (!visible && busy) {
                // The cast on the next line requires the recording drawable to load as an
                // AnimationDrawable.
                photoIcon.setImageDrawable(getResources().getDrawable(R.drawable.recording));
                ((AnimationDrawable) photoIcon.getDrawable()).start();
            } else if (!busy) {
                // Turning busy off stops the animation, drops the drawable and clears the label
                // text. The null check covers a slot whose animation was never started.
                AnimationDrawable ad = (AnimationDrawable) photoIcon.getDrawable();
                if (null != ad) {
                    ad.stop();
                }
                photoIcon.setImageDrawable(null);
                photoLabel.setText("");
            }
            photoLabel.setVisibility(busy ? VISIBLE : GONE);
        } else {
            if (!visible && busy) {
                recordIcon.setImageDrawable(getResources().getDrawable(R.drawable.recording));
                ((AnimationDrawable) recordIcon.getDrawable()).start();
            } else if (!busy) {
                AnimationDrawable ad = (AnimationDrawable) recordIcon.getDrawable();
                if (null != ad) {
                    ad.stop();
                }
                recordIcon.setImageDrawable(null);
                recordLabel.setText("");
            }
            recordLabel.setVisibility(busy ? VISIBLE : GONE);
        }
    }

    public void setLabel(String text, int what) {
        if (what == 2) {
            photoLabel.setText(text);
        } else {
            recordLabel.setText(text);
        }
    }

    public void setBattery(int battery, int cellcount) {
        int iconId, percent = 0;
        // Any positive reading selects the charging icon and shows the number itself. Zero or a
        // negative reading shows the standard icon and 0.
        if (battery > 0) {
            iconId = R.drawable.ic_battery_charging_20_24px;
            percent = battery;
        } else {
            iconId = R.drawable.ic_battery_std_24px;
        }
        statusIcon.setImageResource(iconId);
        // setImageResource supplies a fresh drawable, so the tint has to be reapplied on each
        // call.
        statusIcon.getDrawable().setTint(mColor);
        valueText.setText(String.valueOf(percent));
        labelText.setText(getResources().getString(R.string.cell_count, cellcount));
    }

    /**
     * Each side of the compound drawables may be null, hence the check inside the loop.
     */
    public final void tintView(TextView view) {
        view.setTextColor(mColor);
        for (Drawable drawable : view.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setTint(mColor);
            }
        }
    }

    public void setInfo(long num, String text) {
        // The text comes first, then the number, separated by one space: (7, "frames") gives
        // "frames 7".
        String info = text + " " + num;
        infoText.setText(info);
    }

    public void setStatusBarListener(ClickListener listener) {
        mClickListener = listener;
    }

    private void notifyListener(View view) {
        if (null != mClickListener) {
            mClickListener.onClick();
        }
    }

    /**
     * Stores the colour for later setBattery calls and tints the text fields and three icons now.
     * timeText is tinted 200 ms later through postDelayed on this view.
     */
    public void setTextColor(int color) {
        mColor = color;
        tintView(valueText);
        tintView(labelText);
        tintView(stateText);
        tintView(distanceText);
        tintView(frameRateText);
        tintView(errorText);
        tintView(infoText);
        statusIcon.getDrawable().setTint(mColor);
        wifiIcon.getDrawable().setTint(mColor);
        settingsButton.getDrawable().setTint(mColor);
        postDelayed(() -> {
            refreshTint();
        }, 200);
    }

    private void refreshTint() {
        tintView(timeText);
    }
}
