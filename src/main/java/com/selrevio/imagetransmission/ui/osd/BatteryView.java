/*
 * Draws a battery outline with a centred cap on top and fills it from the bottom in proportion to
 * a level from 0 to 100. Colour and stroke width come from the BatteryView styleable at
 * construction. onMeasure caches the measured size that onDraw uses for every coordinate. setColor
 * and setLevel store the new value and invalidate only when it differs from the current one.
 */
package com.selrevio.imagetransmission.ui.osd;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.selrevio.imagetransmission.R;
import com.selrevio.imagetransmission.log.Logcat;

public class BatteryView extends View {

    public final Paint mStrokePaint;
    public final Paint mFillPaint;
    public final Path mPath;
    public int mLevel = 0; // level from 0 to 100
    public float mCapHeightRatio = 0.05f; // cap height as a fraction of the view height
    /**
     * Cap width is a fraction of the view width, and the cap is centred horizontally.
     */
    public float mCapWidthRatio = 0.5f;
    public int mStrokeWidth = 1;
    public int mColor;
    public int mWidth;
    public int mHeight;

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.BatteryView);
        mColor = styledAttributes.getColor(1, Color.BLUE);
        mStrokeWidth = styledAttributes.getDimensionPixelSize(0, 2);
        styledAttributes.recycle();

        mStrokePaint = new Paint();
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setDither(true);
        mStrokePaint.setColor(mColor);
        mStrokePaint.setStrokeWidth(mStrokeWidth);
        mStrokePaint.setAntiAlias(true);

        mPath = new Path();

        mFillPaint = new Paint(mStrokePaint);
        mFillPaint.setStyle(Paint.Style.FILL);
    }

    public void setColor(int color) {
        Logcat.d("BatteryView", "color: " + color + ", mColor: " + mColor);
        if (color != mColor) {
            mColor = color;
            mStrokePaint.setColor(color);
            invalidate();
        }
    }

    public void setLevel(int level) {
        if (mLevel != level) {
            mLevel = level;
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPath.reset();
        // Cap geometry example: with width 40 and height 100, the cap is 20 wide and 5 tall,
        // starting at x 10.
        float capWidth = mWidth * mCapWidthRatio;
        float capHeight = mHeight * mCapHeightRatio;
        float capStart = (mWidth - capWidth) / 2;
        mStrokePaint.setStyle(Paint.Style.STROKE);
        //draw cap
        mPath.moveTo(capStart, capHeight);
        mPath.lineTo(capStart, 0);
        mPath.lineTo(capStart + capWidth, 0);
        mPath.lineTo(capStart + capWidth, capHeight);
        canvas.drawPath(mPath, mStrokePaint);
        // draw body
        mPath.moveTo(mStrokeWidth, capHeight);
        mPath.lineTo(mWidth - mStrokeWidth, capHeight);
        mPath.lineTo(mWidth - mStrokeWidth, mHeight - mStrokeWidth);
        mPath.lineTo(mStrokeWidth, mHeight - mStrokeWidth);
        mPath.close();
        canvas.drawPath(mPath, mStrokePaint);

        mPath.reset();

        // The level is drawn with the stroke paint switched to fill, so a colour set through
        // setColor applies to both outline and fill. The style is set back to stroke at the start
        // of each draw.
        mStrokePaint.setStyle(Paint.Style.FILL);
        // Fill height scales the body height below the cap by the level. With height 100, cap 5
        // and level 50 it is 47.5 px, rising from the bottom edge inset by the stroke width.
        float fillHeight = ((mHeight - capHeight) * mLevel) / 100;
        mPath.moveTo(0, mHeight - mStrokeWidth);
        mPath.lineTo(0, mHeight - mStrokeWidth - fillHeight);
        mPath.lineTo(mWidth - mStrokeWidth, mHeight - mStrokeWidth - fillHeight);
        mPath.lineTo(mWidth - mStrokeWidth, mHeight - mStrokeWidth);
        canvas.drawPath(mPath, mStrokePaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached for onDraw. Until the first measure both are 0, so nothing visible is drawn.
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
    }
}
