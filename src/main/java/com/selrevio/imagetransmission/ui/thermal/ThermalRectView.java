/*
 * ConstraintLayout subclass with no behaviour of its own; it only forwards the context and XML
 * attributes.
 */
package com.selrevio.imagetransmission.ui.thermal;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

class ThermalRectView extends ConstraintLayout {
    public ThermalRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
