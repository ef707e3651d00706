/*
 * Builds a SpannableString whose single ClickableSpan covers the whole text, painted in the stored
 * colour without an underline.
 */
package com.cyrorel.domestic.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/** A clickable piece of text in one colour, for a TextView with LinkMovementMethod. */
public class TextViewSpan {

    public interface OnClick {
        void onTextViewSpanClick();
    }

    private final String text;
    private int color;
    private OnClick onClick;

    public TextViewSpan(String text) {
        this.text = text;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    /**
     * Each call makes a new span. onClick and color are read when the span is clicked or drawn, so
     * setting them later still affects spans already handed out.
     */
    public CharSequence getSpan() {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (onClick != null) {
                    onClick.onTextViewSpanClick();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // color defaults to 0, fully transparent, until setColor is called.
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
