/*
 * Makes part of a text clickable: the first occurrence of highlight in content is drawn in the
 * given colour without underline and runs the action when tapped. createClickableSpan builds a new
 * SpannableString, and addClickableSpan adds another such span to an existing one, so several
 * parts can be linked.
 */
package com.gardetro.fcamera.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.ColorInt;

import java.text.DecimalFormat;

public final class TextSpanUtils {

    /**
     * The pattern prints at most two decimals with no padding, e.g. 3.14159 as 3.14 and 2.0 as 2.
     */
    public static DecimalFormat decimalFormat = new DecimalFormat("###.##");

    public static SpannableString createClickableSpan(String content, String highlight,
                                                      @ColorInt int highlightColor, Runnable action) {
        SpannableString span = new SpannableString(content);
        // Only the first match is linked; if highlight is absent, start is -1 and setSpan throws.
        int start = content.indexOf(highlight);
        int end = start + highlight.length();
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                action.run();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The base draw state is applied first, so the colour and no-underline settings
                // override it.
                super.updateDrawState(ds);

                ds.setColor(highlightColor);
                ds.setUnderlineText(false);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static SpannableString addClickableSpan(SpannableString span, String content, String highlight,
                                                   @ColorInt int highlightColor, Runnable action) {
        // Indexes are found in content, not in span, so content must match the span's text for the
        // range to land on the right characters.
        int start = content.indexOf(highlight);
        int end = start + highlight.length();
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                action.run();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);

                ds.setColor(highlightColor);
                ds.setUnderlineText(false);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
