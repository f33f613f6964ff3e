package bf.medical.vclient.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Builds styled text for one TextView: append pieces, style the piece just appended, then
 * create() puts the text on the view.
 */
public class SpanUtils {

    private final TextView mTextView;
    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
    /**
     * Range of the last appended piece; the setters apply to it.
     */
    private int mStart;
    /**
     * mStart and mEnd start at 0, so they only mark a real piece after the first append.
     */
    private int mEnd;
    private boolean hasClickSpan = false;

    private SpanUtils(TextView textView) {
        this.mTextView = textView;
    }

    public static SpanUtils with(TextView textView) {
        return new SpanUtils(textView);
    }

    /**
     * Appends the text followed by a line break; the break is not part of the styled piece.
     */
    public SpanUtils appendLine(CharSequence text) {
        mStart = mBuilder.length();
        mBuilder.append(text);
        // mEnd is taken before the separator, so colours and click areas stop at the end of the
        // text, not the line.
        mEnd = mBuilder.length();
        mBuilder.append(System.getProperty("line.separator", "\n"));
        return this;
    }

    public SpanUtils setForegroundColor(int color) {
        // EXCLUSIVE_EXCLUSIVE: text appended later at either edge of the piece does not take on
        // its style.
        mBuilder.setSpan(new ForegroundColorSpan(color), mStart, mEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpanUtils setClickSpan(ClickableSpan clickSpan) {
        mBuilder.setSpan(clickSpan, mStart, mEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        hasClickSpan = true;
        return this;
    }

    /**
     * Sets the built text on the TextView; with a click span the view also gets
     * LinkMovementMethod, so the spans receive taps.
     */
    public SpannableStringBuilder create() {
        // With no view the text is only built and returned.
        if (mTextView != null) {
            if (hasClickSpan) {
                mTextView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            mTextView.setText(mBuilder);
        }
        return mBuilder;
    }
}
