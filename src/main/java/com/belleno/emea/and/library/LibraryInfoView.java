/*
 * A LinearLayout that, once inflated, fills two optional child TextViews with HTML string
 * resources and turns each link in them into a clickable span that reports the link's URL to a
 * listener instead of following it. onFinishInflate looks up the children, setTextViewHTML parses
 * the HTML and walks its URL spans, and makeLinkClickable swaps each URLSpan for a ClickableSpan
 * over the same range. Each click reads the listener field at that moment, so a listener set after
 * inflation still gets clicks, and a click with no listener does nothing.
 */
package com.belleno.emea.and.library;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belleno.emea.and.R;

public class LibraryInfoView extends LinearLayout
{
    private TextView _signInTextView;
    private TextView _learnMoreTextView;
    /**
     * Read on every link click rather than captured at setup; null means clicks are ignored.
     */
    private OnLinkClickListener _onLinkClickListener;

    public LibraryInfoView(Context context)
    {
        super(context);
    }

    public LibraryInfoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public LibraryInfoView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }


    public void setOnLinkClickListener(OnLinkClickListener listener)
    {
        this._onLinkClickListener = listener;
    }

    @Override
    protected void onFinishInflate()
    {
        this._signInTextView = (TextView) this.findViewById(R.id.sign_in_textview);
        // Each text view is optional in the layout; a missing one is skipped instead of failing.
        if (this._signInTextView != null)
        {
            // The movement method routes touches to the clickable spans; without it the links
            // would show but not respond.
            this._signInTextView.setMovementMethod(LinkMovementMethod.getInstance());
            String html = getResources().getString(R.string.sign_in_informative_text);
            setTextViewHTML(_signInTextView, html);
        }
        
        this._learnMoreTextView = (TextView) this.findViewById(R.id.learn_more_textview);
        if (this._learnMoreTextView != null)
        {
            this._learnMoreTextView.setMovementMethod(LinkMovementMethod.getInstance());
            String html = getResources().getString(R.string.learn_more_informative_text);
            setTextViewHTML(_learnMoreTextView, html);
        }
    }

    protected void setTextViewHTML(TextView text, String html) {
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        // Copying into a SpannableStringBuilder lets the spans be replaced; URL spans are
        // collected across the whole text.
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (final URLSpan span : urls)
        {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
    }

    /**
     * Puts a ClickableSpan over exactly the start, end and flags of the URLSpan, so the link area
     * and span behaviour stay the same while the click goes to the listener with the span's URL.
     */
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan()
        {
            public void onClick(View view)
            {
                if (_onLinkClickListener != null)
                    _onLinkClickListener.onClick(span.getURL());
            }

            @Override
            public void updateDrawState(TextPaint ds)
            {
                super.updateDrawState(ds);
                // Keeps the link colour from the base style but draws no underline.
                ds.setUnderlineText(false);
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        // Removing the original URLSpan leaves the new span as the only one handling a tap on this
        // range.
        strBuilder.removeSpan(span);
    }


    /**
     * Receives the URL of a tapped link.
     */
    public interface OnLinkClickListener
    {
        public void onClick(String url);
    }
}
