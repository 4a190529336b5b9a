/*
 * Describes a text element as an immutable spec that a host binds onto a TextView through update,
 * plus a helper that turns [em]...[/em] markup into underlined text. Instances come only from the
 * static create overloads, which pass null for identifier, line limit and url when they are not
 * given. On each update, the previous spec (or null on first bind) decides whether the text and
 * line limit are reapplied. A non-null identifier together with a url makes the view emit an
 * OnOpenExternalLink event when tapped. Equality and hash use the text alone.
 */
package com.solletix.core.library.components.specs;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solletix.core.library.components.ComponentEvent;
import com.solletix.core.library.components.ComponentLayout;
import com.solletix.core.library.components.ComponentViewClass;
import com.solletix.core.library.theming.selectors.SimpleSelector;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Pair;

public class TextComponent extends Component<TextComponent, TextView> {
    public final CharSequence text;
    /**
     * Maximum visible line count; null leaves the TextView's line settings untouched.
     */
    private final Integer lines;
    /**
     * Link sent in an event on tap; it takes effect only together with a non-null identifier.
     */
    public final String url;

    private TextComponent(String identifier, CharSequence text, Integer lines, ComponentLayout layout, Function<Context, SimpleSelector<? extends View>> styleElement, String url) {
        super(identifier, new ViewConfiguration(ComponentViewClass.TEXT_VIEW), layout, styleElement);
        this.text = text;
        this.lines = lines;
        this.url = url;
    }

    public static TextComponent create(CharSequence text) {
        return create(text, ComponentLayout.WRAP_CONTENT, null);
    }

    public static TextComponent create(CharSequence text, Function<Context, SimpleSelector<? extends View>> styleElementFactory) {
        return create(text, ComponentLayout.WRAP_CONTENT, styleElementFactory);
    }

    public static TextComponent create(CharSequence text, ComponentLayout layout, Function<Context, SimpleSelector<? extends View>> styleElementFactory) {
        return new TextComponent(null, text, null, layout, styleElementFactory, null);
    }

    public static TextComponent create(String identifier, CharSequence text, ComponentLayout layout, Function<Context, SimpleSelector<? extends View>> styleElementFactory) {
        return new TextComponent(identifier, text, null, layout, styleElementFactory, null);
    }

    public static TextComponent create(String identifier, CharSequence text, Integer lines, ComponentLayout layout, Function<Context, SimpleSelector<? extends View>> styleElementFactory) {
        return new TextComponent(identifier, text, lines, layout, styleElementFactory, null);
    }

    public static TextComponent create(CharSequence text, ComponentLayout layout, Function<Context, SimpleSelector<? extends View>> styleElementFactory, String url) {
        return new TextComponent(null, text, null, layout, styleElementFactory, url);
    }

    public static TextComponent create(String identifier, CharSequence text, ComponentLayout layout, Function<Context, SimpleSelector<? extends View>> styleElementFactory, String url) {
        return new TextComponent(identifier, text, null, layout, styleElementFactory, url);
    }

    @Override
    public Component<?, ?>[] getChildren() {
        return null;
    }

    @Override
    public Disposable update(TextView textView, TextComponent previous) {
        // Text and line limit are written only on first bind or when the text differs, so an
        // update that changes only lines while keeping the same text leaves the old line setting
        // on the view.
        if (previous == null || !Objects.equals(this.text, previous.text)) {
            textView.setText(this.text);
            if (this.lines != null) {
                textView.setLines(this.lines);
                textView.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
        // Both values are needed because the event is keyed by identifier; otherwise any listener
        // left by an earlier spec on a reused view is removed and the view made non-clickable.
        if (this.identifier != null && this.url != null) {
            textView.setOnClickListener(v -> {
                onReceivedEvent(new Pair<>(this.identifier, new ComponentEvent.OnOpenExternalLink(this.url)));
            });
        } else {
            textView.setOnClickListener(null);
            textView.setClickable(false);
        }
        // No subscriptions are held, so there is nothing to dispose.
        return null;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        TextComponent that = (TextComponent) obj;
        // Only text is compared, so two specs with the same text but a different identifier, lines
        // or url are equal.
        return text != null ? text.equals(that.text) : that.text == null;
    }

    @Override
    public int hashCode() {
        return text != null ? text.hashCode() : 0;
    }

    // Removes the [em]...[/em] markers and underlines the text between them.
    public static CharSequence underLineEmphasis(String text) {
        // The lazy .*? stops at the first closing marker, so "[em]a[/em]x[em]b[/em]" gives two
        // matches rather than one spanning both; . does not match line breaks, so a marker pair
        // split across lines stays plain text.
        String regexp = "\\[em](.*?)\\[/em]";
        Pattern pattern = Pattern.compile(regexp);
        Matcher matcher = pattern.matcher(text);

        Spannable textSpannable = SpannableString.valueOf(text);

        ArrayList<HighlightedText> highlightedTexts = new ArrayList();
        while (matcher.find()) {
            highlightedTexts.add(new HighlightedText(
                    matcher.start(), matcher.end(),
                    matcher.start(1), matcher.end(1)
            ));
        }
        if (highlightedTexts.isEmpty()) {
            return textSpannable;
        }

        // For "a[em]bc[/em]d" the single match has flagStart 1, textStart 5, textEnd 7 and flagEnd
        // 12, so result starts as "a", then gains "bc" and "d" to give "abcd" with "bc"
        // underlined.
        CharSequence result = textSpannable.subSequence(0, highlightedTexts.get(0).flagStart);
        for (int i = 0; i < highlightedTexts.size(); i++) {
            HighlightedText e = highlightedTexts.get(i);
            // The span must be set before the inner text is copied out, because subSequence copies
            // only the spans present at that moment.
            textSpannable.setSpan(new UnderlineSpan(), e.textStart, e.textEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            CharSequence between;
            if (i < highlightedTexts.size() - 1) {
                // Plain text between this match's closing marker and the next match's opening
                // marker.
                between = textSpannable.subSequence(e.flagEnd, highlightedTexts.get(i + 1).flagStart);
            } else {
                between = textSpannable.subSequence(e.flagEnd, textSpannable.length());
            }
            result = TextUtils.concat(result,
                    textSpannable.subSequence(e.textStart, e.textEnd),
                    between);
        }

        return result;
    }

    /**
     * Positions of one match: flagStart and flagEnd bound the whole marked run including both
     * markers, while textStart and textEnd bound only the text inside them.
     */
    static class HighlightedText {
        int flagStart;
        int flagEnd;
        int textStart;
        int textEnd;

        HighlightedText(int flagStart, int flagEnd, int textStart, int textEnd) {
            this.flagStart = flagStart;
            this.flagEnd = flagEnd;
            this.textStart = textStart;
            this.textEnd = textEnd;
        }
    }
}
