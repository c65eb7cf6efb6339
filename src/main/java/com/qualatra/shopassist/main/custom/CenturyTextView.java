/*
 * A TextView that applies the regular font from the app's assets once the superclass has been
 * built. The font is set only by the constructors that take layout attributes, and never in the
 * layout editor.
 */
package com.qualatra.shopassist.main.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public class CenturyTextView extends TextView {

    /**
     * This code-only path returns without applying a font, so such views show the default
     * typeface.
     */
    public CenturyTextView(Context context) {
        super(context);

        if (isInEditMode()){
            return;
        }

    }

    public CenturyTextView(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);

        if (!isInEditMode())
            setTypFace(context, attrs);

    }

    public CenturyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode())
            setTypFace(context, attrs);

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CenturyTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        if (!isInEditMode())
            setTypFace(context, attrs);

    }

    /**
     * The call reads fonts/pregular.otf, the same asset CenturyEditView and CheckBoxTextView use,
     * and sets it on every call outside the editor.
     */
    public void setTypFace(Context context, AttributeSet attrs) {

        if (!isInEditMode()) {
            Typeface tf = Typeface.createFromAsset(context.getAssets(),
                    "fonts/pregular.otf");
            setTypeface(tf);

        }
    }



}
