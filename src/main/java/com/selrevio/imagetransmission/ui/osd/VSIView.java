/*
 * Draws a round vertical-speed dial with twelve ticks, seven labels on its left half and a needle
 * for the current value between minValue and maxValue. Colours, stroke width and text size come
 * from the VSIView styleable. onMeasure stores the centre that every drawing method uses. onDraw
 * draws the ring, then ticks, labels and needle in that order on one shared Paint, resetting its
 * style, colour and width as each step needs.
 */
package com.selrevio.imagetransmission.ui.osd;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.selrevio.imagetransmission.R;

public class VSIView extends View {

    public final Paint paint;
    public int maxValue = 18;
    public int minValue = -18;
    public int labelOffset = 10;
    public final int strokeWidth;
    public final int textSize;
    public int mColor;
    public final int needleColor;
    public float currentValue = 0;
    public float centerX;
    public float centerY;

    public VSIView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.VSIView);
        mColor = styledAttributes.getColor(R.styleable.VSIView_vsiTickColor, Color.BLUE);
        needleColor = styledAttributes.getColor(R.styleable.VSIView_vsiNeedleColor, Color.RED);
        strokeWidth = styledAttributes.getDimensionPixelSize(R.styleable.VSIView_vsiStrokeWidth, 2);
        textSize = styledAttributes.getDimensionPixelSize(R.styleable.VSIView_vsiScaleTextSize, 12);
        styledAttributes.recycle();

        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setDither(true);
        paint.setColor(mColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public final void drawNeedle(Canvas canvas, float radius) {
        // The value's place in the range sets the angle, measured clockwise from the top: -18
        // gives 180 degrees (pointing down), 0 gives 270 (left) and 18 gives 360 (up). Values
        // outside the range carry the needle past those ends.
        float percent = (currentValue - minValue) * 1.0f / (maxValue - minValue);
        float theta = (float) (percent * Math.PI + Math.PI);
        int len = (int) (radius - labelOffset);
        float endX = (float) (centerX + len * Math.sin(theta));
        float endY = (float) (centerY - len * Math.cos(theta));
        paint.setColor(needleColor);
        paint.setStyle(Paint.Style.FILL);
        // Draws a fixed 10 px hub circle, then a 2 px needle line.
        canvas.drawCircle(centerX, centerY, 10, paint);
        paint.setStrokeWidth(2);
        canvas.drawLine(centerX, centerY, endX, endY, paint);
    }

    public final void drawTicks(Canvas canvas, float radius) {
        paint.setColor(mColor);
        paint.setStrokeWidth(strokeWidth);
        // Twelve 30 degree rotations total 360, which leaves the canvas at its starting
        // orientation for the labels and needle drawn afterwards.
        for(int i = 1; i <= 12; i += 1) {
            canvas.rotate(30, centerX, centerY);
            // Each tick runs labelOffset pixels inward from the top of the ring, and the preceding
            // rotation places it around the dial.
            canvas.drawLine(centerX, centerY - radius, centerX, centerY - radius + labelOffset, paint);
        }
    }

    public final void drawLabels(Canvas canvas, float radius) {
        paint.setColor(mColor);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.FILL);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float h = metrics.bottom - metrics.top;

        // Labels sit inside the ticks by one text size.
        int r = (int) (radius - labelOffset - textSize);
        // The label step is (18 - -18) / 6 = 6, so i from 6 to 12 gives -18, -12, -6, 0, 6, 12, 18
        // at 180 through 360 degrees, matching the needle's angles.
        int mid = (maxValue - minValue) / 6;
        for(int i = 6; i <= 12; i += 1) {
            String label = String.valueOf(minValue + (i-6)*mid);
            double theta = i*30*Math.PI/180;
            float x = (float) (centerX + r * Math.sin(theta));
            float y = (float) (centerY - r * Math.cos(theta));
            // Adding a third of the font height moves the centred text down so it sits on its
            // point rather than above it.
            canvas.drawText(label, x, y + h/3f, paint);
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring is inset four stroke widths from the smaller half-dimension so that the ring
        // and ticks stay inside the view.
        float radius = Math.min(centerX, centerY) - strokeWidth*4;

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(mColor);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawCircle(centerX, centerY, radius, paint);
        drawTicks(canvas, radius);

        drawLabels(canvas, radius);
        drawNeedle(canvas, radius);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        centerX = getMeasuredWidth()/2f;
        centerY = getMeasuredHeight()/2f;
    }

    public void setCurrent(float value) {
        // Redraws only when the value actually changes.
        if (currentValue != value) {
            currentValue = value;
            invalidate();
        }
    }
}
