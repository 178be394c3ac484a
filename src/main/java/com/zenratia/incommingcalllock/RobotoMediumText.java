/*
 * A TextView whose three constructors each end in init(), so the asset typeface is applied however
 * the view is built, including layout inflation through the attrs constructors.
 */
package com.zenratia.incommingcalllock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that loads "Roboto-Medium.ttf" from assets on every construction, in bold.
 */
@SuppressLint("AppCompatCustomView")
public class RobotoMediumText extends TextView {
    public RobotoMediumText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    public RobotoMediumText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public RobotoMediumText(Context context) {
        super(context);
        init();
    }
    public void init() {
        // The asset name must match the file under assets exactly, case included, or
        // createFromAsset throws.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(),  "Roboto-Medium.ttf");
        setTypeface(tf, Typeface.BOLD);
    }
}
