/*
 * Adds spans to every occurrence of given words in a text. apply takes a TextView's current text,
 * mark finds each non-overlapping occurrence, and copy gives each one its own span object; the
 * public setters pick the span. highlight does the same on a plain string and returns it, while
 * setSpanText builds a new text from pieces. Calls on the same view stack, since each one starts
 * from the already styled text.
 */
package com.lordenor.wxrd.util;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.SpanBean;

/**
 * Styles words inside a text: every occurrence of each word gets the colour, typeface style,
 * relative size or click action. The TextView's current text is restyled in place.
 */
public class TextFontUtils {

    /**
     * The spannable is built from the view's current text, keeping its spans, so styles from
     * earlier calls survive.
     */
    private static void apply(TextView view, Object span, Object... words) {
        if (view == null || words == null) {
            return;
        }
        CharSequence text = view.getText();
        SpannableString spannable = new SpannableString(text);
        for (Object word : words) {
            // Words may be any objects; their String.valueOf text is searched, so a null word
            // looks for "null".
            mark(spannable, text.toString(), String.valueOf(word), span);
        }
        view.setText(spannable);
    }

    private static void mark(SpannableString spannable, String text, String word, Object span) {
        // An empty word is skipped, since it would match at every position.
        if (TextUtils.isEmpty(word)) {
            return;
        }
        // Matches never overlap: the next search starts after the previous match. Example: "aa" in
        // "aaaa" is marked at 0 and 2, not at 1.
        for (int i = text.indexOf(word); i >= 0; i = text.indexOf(word, i + word.length())) {
            spannable.setSpan(copy(span), i, i + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** A span object can mark one range only, so each occurrence gets its own copy. */
    private static Object copy(Object span) {
        if (span instanceof ForegroundColorSpan) {
            return new ForegroundColorSpan(((ForegroundColorSpan) span).getForegroundColor());
        }
        if (span instanceof RelativeSizeSpan) {
            return new RelativeSizeSpan(((RelativeSizeSpan) span).getSizeChange());
        }
        if (span instanceof StyleSpan) {
            return new StyleSpan(((StyleSpan) span).getStyle());
        }
        // A clickable span is wrapped in a new one that passes click and drawing to the source.
        if (span instanceof ClickableSpan) {
            final ClickableSpan source = (ClickableSpan) span;
            return new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    source.onClick(widget);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    source.updateDrawState(ds);
                }
            };
        }
        return span;
    }

    public static void setWordColor(TextView view, int color, Object... words) {
        apply(view, new ForegroundColorSpan(color), words);
    }

    /** Colour and typeface style (Typeface.BOLD...). */
    public static void setHighlightStyle(TextView view, int color, int style, Object... words) {
        // Colour and style are two passes, each with its own span; Typeface.NORMAL skips the style
        // pass.
        setWordColor(view, color, words);
        if (style != Typeface.NORMAL) {
            apply(view, new StyleSpan(style), words);
        }
    }

    /** Size relative to the rest of the text. */
    public static void setWordSize(TextView view, float proportion, Object... words) {
        apply(view, new RelativeSizeSpan(proportion), words);
    }

    /** Makes the word a link in the given colour that runs the listener. */
    public static void setClickSpan(TextView view, final View.OnClickListener listener, final int color, String word) {
        // The span sets its own colour and removes the underline that links get by default.
        apply(view, new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                listener.onClick(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, word);
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpans.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** The text with the words in the colour resource, bold if asked. */
    public static CharSequence highlight(String text, int colorRes, boolean bold, Object... words) {
        // Works on the given string and returns it styled, touching no view; the colour resource
        // is resolved again for each word.
        SpannableString spannable = new SpannableString(text);
        for (Object word : words) {
            mark(spannable, text, String.valueOf(word), new ForegroundColorSpan(App.getColorRes(colorRes)));
            if (bold) {
                mark(spannable, text, String.valueOf(word), new StyleSpan(Typeface.BOLD));
            }
        }
        return spannable;
    }

    /** Sets the text made of the pieces, each with its own size and colour. */
    public static void setSpanText(TextView view, SpanBean... pieces) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (SpanBean piece : pieces) {
            // start and end bracket only this piece inside the growing builder, so its spans cover
            // just it.
            int start = builder.length();
            builder.append(piece.text);
            int end = builder.length();
            // A size of 0 or less keeps the view's size; the true flag makes the size dip.
            if (piece.size > 0) {
                builder.setSpan(new AbsoluteSizeSpan(piece.size, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Colour 0 leaves the view's text colour; any other value is a colour resource.
            if (piece.color != 0) {
                builder.setSpan(new ForegroundColorSpan(App.getColorRes(piece.color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        view.setText(builder);
    }
}
