/*
 * A TextView that swaps in the bold font from the app's assets when it is built from layout
 * attributes. Each attribute-taking constructor lets the superclass finish its setup and then
 * calls setTypFace. Inside the layout editor the font step is skipped.
 */
package com.qualatra.shopassist.main.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public class CenturyBoldTextView extends TextView {

    /**
     * A view built in code with this constructor keeps the platform default typeface, because only
     * the attribute-taking constructors call setTypFace.
     */
    public CenturyBoldTextView(Context context) {
        super(context);

        if (isInEditMode()){
            return;
        }

    }

    public CenturyBoldTextView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);

        if (!isInEditMode())
            setTypFace(context, attrs);

    }

    public CenturyBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode())
            setTypFace(context, attrs);

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CenturyBoldTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        if (!isInEditMode())
            setTypFace(context, attrs);

    }

    /**
     * Each call reads a new Typeface from assets. Typeface.createFromAsset throws a
     * RuntimeException if the asset path cannot be found, so a renamed font file fails at
     * construction.
     */
    public void setTypFace(Context context, AttributeSet attrs) {

        if (!isInEditMode()) {
            Typeface tf = Typeface.createFromAsset(context.getAssets(),
                    "fonts/pbold.ttf");
            setTypeface(tf);

        }
    }



}
