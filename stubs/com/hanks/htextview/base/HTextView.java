/*
 * Stand-in for the HTextView library (com.hanks.htextview), written for this project.
 * It is not the real library: it only has what this app uses, a TextView whose animateText
 * types the text in one character at a time.
 */
package com.hanks.htextview.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class HTextView extends TextView {

    private static final long CHAR_DELAY = 60;

    private CharSequence target = "";
    private int shown;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            shown++;
            setText(target.subSequence(0, shown));
            if (shown < target.length()) {
                postDelayed(this, CHAR_DELAY);
            }
        }
    };

    public HTextView(Context context) {
        super(context);
    }

    public HTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Clears the view and then shows the text one more character every CHAR_DELAY ms, ending
     * with the full text. A new call stops the typing still running from an earlier one.
     */
    public void animateText(CharSequence text) {
        removeCallbacks(step);
        target = text == null ? "" : text;
        shown = 0;
        setText("");
        if (target.length() > 0) {
            postDelayed(step, CHAR_DELAY);
        }
    }
}
