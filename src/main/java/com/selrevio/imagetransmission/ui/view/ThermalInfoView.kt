/*
 * Compound view that inflates a status item layout into itself and uses its parts as a thermal
 * overlay: a rectangle image, two labels for maximum and minimum temperature, and a close icon.
 * Labels are placed through ConstraintLayout margins, so callers pass pixel coordinates relative
 * to this view. Clicks on the close icon reach onClick, which forwards them to the listener given
 * to setListener; until one is set, clicks do nothing.
 */
package com.selrevio.imagetransmission.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.StatusItemBinding
import com.selrevio.imagetransmission.R

class ThermalInfoView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs), View.OnClickListener
{
    constructor(context: Context) : this(context, null)

    lateinit var binding: StatusItemBinding

    lateinit var thermalRect: ImageView
    lateinit var close: AppCompatImageView
    private lateinit var maxTemp: TextView
    private lateinit var minTemp: TextView

    private var blueColor: Int
    private var redColor: Int

    private var listener: CloseListener? = null

    init
    {
        // Attaching to this view makes the inflated items its children, which the fields below
        // then point at.
        binding = StatusItemBinding.inflate(LayoutInflater.from(context), this, true)
        thermalRect = binding.badgeImage
        close = binding.statusIcon
        maxTemp = binding.titleText
        minTemp = binding.subtitleText

        blueColor = Color.BLUE
        redColor = Color.RED

        close.setOnClickListener(this)
    }

    fun showMaxTemp(x: Int, y: Int, temp: String)
    {
        maxTemp.visibility = View.VISIBLE
        // Offsets by half the width of the label's start drawable so its center lands on (x, y):
        // with a 20 px drawable, x = 100 and y = 50 give margins 90 and 40. Without a drawable the
        // offset is 0.
        val width = maxTemp.compoundDrawables[0]?.intrinsicWidth ?: 0
        val params = maxTemp.layoutParams as LayoutParams
        params.marginStart = x - width / 2
        params.topMargin = y - width / 2

        maxTemp.text = temp
        maxTemp.layoutParams = params
    }

    fun showMinTemp(x: Int, y: Int, temp: String)
    {
        minTemp.visibility = View.VISIBLE
        // Same centering as in showMaxTemp.
        val width = minTemp.compoundDrawables[0]?.intrinsicWidth ?: 0
        val params = minTemp.layoutParams as LayoutParams
        params.marginStart = x - width / 2
        params.topMargin = y - width / 2

        minTemp.text = temp
        minTemp.layoutParams = params
    }

    fun setThermalRectSize(width: Int, height: Int)
    {
        val params = thermalRect.layoutParams
        params.width = width
        params.height = height
        thermalRect.layoutParams = params
    }

    fun setListener(listener: CloseListener)
    {
        this.listener = listener
    }

    override fun onClick(v: View?)
    {
        when(v?.id)
        {
            // Only this id reaches the listener, and nothing happens while no listener is set.
            R.id.close -> listener?.onClose()
        }
    }

    interface CloseListener
    {
        fun onClose()
    }
}
