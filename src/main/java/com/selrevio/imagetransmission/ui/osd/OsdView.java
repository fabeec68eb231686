/*
 * Lays out the flight overlay: battery figures and gauge, attitude horizon, heading dial, GPS
 * position and satellite data, speeds, wind, mode and armed state. The constructor inflates the
 * binding, copies views into fields, reads the pitch scale and colour, and loads the speed unit
 * from the stored speed_unit preference. Speed setters keep the latest raw values in fields, so
 * setSpeedUnit can re-render them in m/s or km/h without new data. Attitude and heading animate
 * from the previously stored angle or offset to the new one, so those fields must track the last
 * value shown.
 */
package com.selrevio.imagetransmission.ui.osd;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selrevio.imagetransmission.R;
import com.selrevio.imagetransmission.log.Logcat;

import app.util.PreferenceStore;

import app.ui.binding.OsdViewBinding;

import telemetry.TelemetryData;

public class OsdView extends ConstraintLayout {

    public OsdViewBinding binding;
    public TextView throttleText;
    public TextView currentText;
    public BatteryView batteryView;
    public TextView batteryPercentText;
    public TextView voltageText;
    public TextView powerText;
    public TextView statusText;
    public TextView pitchText;
    public TextView rollText;
    public TextView flightTimeText;
    public TextView latitudeText;
    public TextView longitudeText;
    public TextView satelliteCountText;
    public TextView hdopText;
    public TextView windText;
    public TextView groundSpeedText;
    public TextView modeText;
    public float groundSpeed;
    public float verticalSpeed;
    public float airSpeed;
    public TextView verticalSpeedText;
    public TextView airSpeedText;
    public TextView climbRateText;
    public TextView altitudeText;
    public int lastHeading;
    public ImageView directionIcon;
    public TextView airspeedText;
    public float airspeed;
    public ImageView courseIcon;
    public View headingView;
    public View horizonView;
    public int pitchScale;
    public float lastPitchOffset;
    public float lastRoll;
    public int speedUnit;
    public int mColor;

    public OsdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = OsdViewBinding.inflate(LayoutInflater.from(context), this, true);
        bindViews();
        Resources resources = context.getResources();
        // This is the pixel distance that a full 360 degrees of pitch would shift the horizon.
        // setAttitude scales pitch against it.
        pitchScale = resources.getDimensionPixelOffset(R.dimen.pitch_scale);
        if (Build.VERSION.SDK_INT >= 23) {
            mColor = context.getColor(R.color.colorOsd);
        } else {
            mColor = context.getResources().getColor(R.color.colorOsd);
        }
        // Unit 1 means km/h in updateSpeedTexts and updateAirspeedText. Any other stored value,
        // including the default 0, means m/s.
        speedUnit = new PreferenceStore(getContext()).getInt("speed_unit", 0);
    }

    public void setGpsVisible(boolean visible) {
        // INVISIBLE, unlike GONE, keeps the space reserved, so hiding the GPS fields does not
        // shift the rest of the layout.
        int vis = visible ? VISIBLE : INVISIBLE;
        longitudeText.setVisibility(vis);
        latitudeText.setVisibility(vis);
        climbRateText.setVisibility(vis);
    }

    public final String formatDuration(long elapsed) {
        // Zero or negative input is returned as its plain number, without formatting.
        if(elapsed <= 0) {
            return String.valueOf(elapsed);
        }

        long seconds = elapsed / 1000;
        long minutes = 0, hours = 0;
        String info;

        // For example, 3725000 ms is 3725 s and gives 1:02:05, while 125000 ms gives 02:05.
        // Exactly 3600 s does not pass this check and shows as 60:00.
        if(seconds > 3600) {
            hours = seconds / 3600;
            minutes = (seconds % 3600) / 60;
            seconds = seconds % 60;
        } else {
            minutes = (seconds / 60) ;
            seconds = seconds % 60;
        }

        String m = (minutes < 10) ? ("0" + minutes) : ("" + minutes);
        String s = (seconds < 10) ? ("0" + seconds) : ("" + seconds);

        if(hours != 0) {
            info = "" + hours + ":" + m + ":" + s;
        } else {
            info = m + ":" + s;
        }

        return info;
    }

    public final void bindViews() {
        batteryView = binding.batteryView;
        currentText = binding.currentText;
        batteryPercentText = binding.batteryPercentText;
        voltageText = binding.voltageText;
        powerText = binding.powerText;
        statusText = binding.statusText;
        pitchText = binding.pitchText;
        rollText = binding.rollText;
        flightTimeText = binding.flightTimeText;
        latitudeText = binding.latitudeText;
        longitudeText = binding.longitudeText;
        satelliteCountText = binding.satelliteCountText;
        hdopText = binding.hdopText;
        groundSpeedText = binding.groundSpeedText;
        modeText = binding.modeText;
        headingView = binding.headingView;
        horizonView = binding.horizonView;
        directionIcon = binding.directionIcon;
        verticalSpeedText = binding.verticalSpeedText;
        airSpeedText = binding.airSpeedText;
        altitudeText = binding.altitudeText;
        climbRateText = binding.climbRateText;
        windText = binding.windText;
        throttleText = binding.throttleText;
        // course panel
        airspeedText = binding.airspeedText;
        courseIcon = binding.courseIcon;
    }

    public void setAttitude(float pitch, float roll) {
        Logcat.d("OsdView", "pitch: " + pitch + ", roll: " + roll);
        roll = -roll; // rotate reverse
        // Both animations start from the stored lastRoll and lastPitchOffset. Those fields are
        // updated after start, so the next call continues from this call's target.
        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(horizonView, ROTATION, lastRoll, roll);
        // Pitch maps linearly to a vertical offset: pitch 90 with a pitch scale of 200 px gives 50
        // px.
        float newOffset = (pitch / 360) * pitchScale;
        ObjectAnimator pitchAnimator = ObjectAnimator.ofFloat(horizonView, TRANSLATION_Y, lastPitchOffset, newOffset);
        AnimatorSet animatorSet = new AnimatorSet();
        // A 10 ms duration makes each update nearly immediate while still interpolating from the
        // previous pose.
        animatorSet.setDuration(10);
        animatorSet.playTogether(rotateAnimator, pitchAnimator);
        animatorSet.start();
        lastPitchOffset = newOffset;
        lastRoll = roll;
    }

    public void setBatteryInfo(float voltage, float current, int percent, float power) {
        Resources resources = getResources();
        voltageText.setText(resources.getString(R.string.voltage, voltage));
        currentText.setText(resources.getString(R.string.current, current));
        batteryPercentText.setText(resources.getString(R.string.battery_percent, percent));
        powerText.setText(resources.getString(R.string.power, power));
        // The same percent drives both the text and the BatteryView fill height.
        batteryView.setLevel(percent);
    }

    /**
     * Both displayed values are printed with String.valueOf rather than through a string resource.
     */
    public void setSatelliteInfo(int satelliteUsed, float hdop, int satelliteCount) {
        String usedStr = String.valueOf(satelliteUsed);
        satelliteCountText.setText(usedStr);

        String hdopStr = String.valueOf(hdop);
        hdopText.setText(hdopStr);
    }

    public void updateTelemetry(TelemetryData data) {
        // A null sample leaves every field as it was.
        if(data == null)
            return;
        Resources resources = getResources();
        String str = resources.getString(R.string.gps_location, data.getLatitude());
        latitudeText.setText(str);

        str = resources.getString(R.string.gps_location, data.getLongitude());
        longitudeText.setText(str);

        throttleText.setText(resources.getString(R.string.throttle, data.getThrottle()));
        flightTimeText.setText(formatDuration(data.getFlightTime()));

        // Pitch and roll arrive in tenths of a degree, so 125 is shown as 12.5.
        str = resources.getString(R.string.decimal_value, data.getPitch()/10f);
        pitchText.setText(str);

        str = resources.getString(R.string.decimal_value, data.getRoll()/10f);
        rollText.setText(str);

        // Heading updates the dial through an animation, not through a text field.
        animateHeading(data.getHeading());

        str = resources.getString(R.string.decimal_value, data.getClimbRate());
        climbRateText.setText(str);
        altitudeText.setText(resources.getString(R.string.decimal_value, data.getAltitude()));
    }

    public void setDirection(float x, float y, int heading) {
        directionIcon.setRotation(heading);
    }

    public void setSpeeds(int gpsState, float vSpeed, float gpsSpeed, float airSpeed) {
        Resources resources = getResources();
        modeText.setText(resources.getString(R.string.gps_mode_info, gpsState));

        // Raw speeds are stored so that a later setSpeedUnit can redraw them in the other unit.
        verticalSpeed = vSpeed;
        groundSpeed = gpsSpeed;
        this.airSpeed = airSpeed;
        updateSpeedTexts(speedUnit);

    }

    public void setWind(float speed) {
        Resources resources = getResources();
        windText.setText(resources.getString(R.string.wind_info, speed));
    }

    public void setCourse(float course, float airspeed) {
        this.airspeed = airspeed;
        courseIcon.setRotation(course);
        updateAirspeedText(speedUnit);
    }

    public final void animateHeading(int heading) {
        // Rotation animates from lastHeading, which is then updated so that consecutive calls
        // chain from each other's targets.
        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(headingView, ROTATION, lastHeading, heading);
        rotateAnimator.setDuration(10);
        rotateAnimator.start();
        lastHeading = heading;
    }

    public void setStatus(boolean isArmed, String mode) {
        String statusInfo = isArmed ? getResources().getString(R.string.status_armed) : getResources().getString(R.string.status_disarmed);
        statusText.setText(statusInfo + "\n" + mode);
    }

    public final void updateSpeedTexts(int which) {
        Resources resources = getResources();
        // Conversion multiplies metres per second by 3.6, so 10 m/s shows as 36 km/h.
        if(which == 1) {
            groundSpeedText.setText(resources.getString(R.string.gps_kmh_info, groundSpeed*3.6f));
            verticalSpeedText.setText(resources.getString(R.string.vertical_speed_kmh, verticalSpeed*3.6f));
            airSpeedText.setText(resources.getString(R.string.air_kmh_info, airSpeed*3.6f));
        } else {
            groundSpeedText.setText(resources.getString(R.string.gps_ms_info, groundSpeed));
            verticalSpeedText.setText(resources.getString(R.string.vertical_speed_ms, verticalSpeed));
            airSpeedText.setText(resources.getString(R.string.air_ms_info, airSpeed));
        }
    }

    public void setSpeedUnit(int unit) {
        // Changing the unit re-renders both speed groups at once from the stored values.
        speedUnit = unit;
        updateSpeedTexts(speedUnit);
        updateAirspeedText(speedUnit);
    }

    public final void tintText(TextView textView) {
        textView.setTextColor(mColor);
        for(Drawable dr : textView.getCompoundDrawables()) {
            if(dr != null) {
                dr.setTint(mColor);
            }
        }
    }

    public final void updateAirspeedText(int which) {
        Resources resources = getResources();
        if(which == 1) {
            airspeedText.setText(resources.getString(R.string.air_kmh_simple_info, airspeed*3.6f));
        } else {
            airspeedText.setText(resources.getString(R.string.air_ms_simple_info, airspeed));
        }
    }

    @Override
    public void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
        // The pivot is placed at headingView's centre using its current laid-out size, so
        // animateHeading turns it about its middle.
        int width = headingView.getWidth();
        int height = headingView.getHeight();
        headingView.setPivotX(width / 2f);
        headingView.setPivotY(height / 2f);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Tints every text field except powerText now, sets the horizon background and battery colour,
     * and tints the direction icon. powerText is tinted 200 ms later through postDelayed on this
     * view.
     */
    public void setTextColor(int color) {
        mColor = color;
        tintText(pitchText);
        tintText(rollText);
        tintText(verticalSpeedText);
        tintText(altitudeText);
        tintText(climbRateText);
        tintText(batteryPercentText);
        tintText(voltageText);
        tintText(flightTimeText);
        tintText(statusText);
        tintText(satelliteCountText);
        tintText(hdopText);
        tintText(windText);
        tintText(latitudeText);
        tintText(longitudeText);
        tintText(groundSpeedText);
        tintText(modeText);
        tintText(currentText);
        tintText(throttleText);
        tintText(airSpeedText);
        tintText(airspeedText);
        horizonView.setBackgroundColor(mColor);
        batteryView.setColor(mColor);
        directionIcon.getDrawable().setTint(mColor);
        postDelayed(() -> {
            applyTextTint();
        }, 200);
    }

    private void applyTextTint() {
        tintText(powerText);
    }
}
