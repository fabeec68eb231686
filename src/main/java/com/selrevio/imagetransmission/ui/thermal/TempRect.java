/*
 * Empty custom View that only passes the context and XML attributes on to View.
 */
package com.selrevio.imagetransmission.ui.thermal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

class TempRect extends View {
    public TempRect(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
