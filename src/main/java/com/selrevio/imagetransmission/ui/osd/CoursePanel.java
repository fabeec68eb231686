/*
 * An empty View subclass that draws nothing beyond plain View behaviour.
 */
package com.selrevio.imagetransmission.ui.osd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CoursePanel extends View {

    public CoursePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
