/*
 * Draws the spanned text with an underline in the span's colour, and falls back to a plain
 * underline when that colour can't be applied.
 */
package com.kizitonwose.grammarchecker.view;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

import java.lang.reflect.Method;

public class ColoredUnderlineSpan extends CharacterStyle implements UpdateAppearance {
    private final int color;

    public ColoredUnderlineSpan(int color) {
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // Colored underline through the non-public setUnderlineText(int, float); plain underline otherwise.
        try {
            Method setUnderlineText = TextPaint.class.getMethod("setUnderlineText", int.class, float.class);
            // The float argument is fixed at 6.0 for every span, so only the colour differs
            // between instances.
            setUnderlineText.invoke(textPaint, color, 6.0f);
        } catch (Exception e) {
            // Any failure ends up here, whether the method is missing or the call throws.
            textPaint.setUnderlineText(true);
        }
    }
}
