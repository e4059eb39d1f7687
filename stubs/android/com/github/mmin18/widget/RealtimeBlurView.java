/*
 * Stand-in for com.github.mmin18:realtimeblurview's RealtimeBlurView, which no registry serves here.
 * Blurring what lies behind is rendering, so this is a plain view that keeps its background.
 */
package com.github.mmin18.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RealtimeBlurView extends View {

    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
