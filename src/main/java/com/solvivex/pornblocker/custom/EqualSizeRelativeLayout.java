/*
 * Lays out a RelativeLayout as a square sized by its height. onMeasure passes the height measure
 * spec to the parent measure for both dimensions, so an exact height of 200 px also gives a width
 * of 200 px, whatever width the parent offered. The constructors only pass their arguments through
 * to RelativeLayout.
 */
package com.solvivex.pornblocker.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class EqualSizeRelativeLayout extends RelativeLayout {
    public EqualSizeRelativeLayout(Context context) {
        super(context);
    }

    public EqualSizeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EqualSizeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EqualSizeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }
}
