/*
 * View that draws an outlined rectangle filling its measured bounds, with color and stroke width
 * read from its XML attributes (green and 1 when absent). onMeasure can swap the measured size for
 * fixed dimensions, and onDraw uses whatever size was measured.
 */
package com.selrevio.imagetransmission.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.selrevio.imagetransmission.R
import com.selrevio.imagetransmission.log.Logcat

class ThermalRect(context: Context?, attrs: AttributeSet?) : View(context, attrs)
{
    private val tag = "ThermalRect"

    private val paint = Paint()
    // Fixed size applied in onMeasure; -1 keeps the measured size
    private var fixedWidth = -1
    private var fixedHeight = -1
    private var strokeWidth: Float

    init
    {
        // The typed array is recycled at the end of init, after both values are read.
        val ta = context?.obtainStyledAttributes(attrs, R.styleable.ThermalRect);
        val color = ta?.getColor(R.styleable.ThermalRect_rectColor, Color.GREEN);
        strokeWidth = ta?.getDimension(R.styleable.ThermalRect_rectStrokeWidth, 1f)!!

        if (color != null)
        {
            paint.color = color
        }
        else
        {
            paint.color = Color.GREEN
        }

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth

        ta?.recycle()
    }

    override fun onDraw(canvas: Canvas)
    {
        super.onDraw(canvas)
        Logcat.d(tag, "measureWidth: $measuredWidth, measureHeight: $measuredHeight")
        // Insetting by half the stroke keeps the whole line inside the view: a 4 px stroke on a
        // 100 px wide view gives a rect from 2 to 98, and the stroke covers 0 to 100.
        canvas.drawRect(strokeWidth / 2, strokeWidth / 2,
            measuredWidth - strokeWidth / 2, measuredHeight - strokeWidth / 2, paint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        Logcat.d(tag, "onMeasure, measureWidth: $fixedWidth, measureHeight: $fixedHeight")
        // Both must be set; this replaces the measurement the super call just recorded.
        if (fixedWidth != -1 && fixedHeight != -1)
        {
            setMeasuredDimension(fixedWidth, fixedHeight)
        }
    }
}
