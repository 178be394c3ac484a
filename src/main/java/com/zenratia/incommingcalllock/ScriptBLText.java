/*
 * A TextView whose three constructors each call init(), so the script asset typeface is applied
 * whether the view is inflated from layout XML or created in code.
 */
package com.zenratia.incommingcalllock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that loads "SCRIPTBL_0.TTF" from assets on every construction, in bold.
 */
@SuppressLint("AppCompatCustomView")
public class ScriptBLText extends TextView {
    public ScriptBLText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ScriptBLText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScriptBLText(Context context) {
        super(context);
        init();
    }

    public void init() {
        // The asset name must match the file under assets exactly, upper-case extension included,
        // or createFromAsset throws.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "SCRIPTBL_0.TTF");

        setTypeface(tf, Typeface.BOLD);

    }
}
