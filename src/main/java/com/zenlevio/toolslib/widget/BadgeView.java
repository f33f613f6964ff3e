/*
 * Shows a pill-shaped count badge over a target view. build() wraps the target and the badge in a
 * new FrameLayout and puts that frame in the target's old place. Sizes passed to the setters are
 * kept in dp and converted to pixels each time they are applied. The colour and border setters
 * share one GradientDrawable background. The badge starts hidden, and showBadge() shows it or
 * hides it depending on whether the text is empty.
 */
package com.zenlevio.toolslib.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A count badge on the corner of another view. build() puts the target and the badge into one
 * FrameLayout in the target's place; the setters chain.
 */
public class BadgeView extends AppCompatTextView {

    /**
     * Anchor positions: 0 top left, 1 top centre, 2 top right, 3 bottom left, 4 bottom right.
     */
    private static final int[] GRAVITY = {
            Gravity.TOP | Gravity.START, Gravity.TOP | Gravity.CENTER_HORIZONTAL, Gravity.TOP | Gravity.END,
            Gravity.BOTTOM | Gravity.START, Gravity.BOTTOM | Gravity.END};

    /**
     * The drawable is changed in place by applyBackground(), so colour and border updates need no
     * new drawable.
     */
    private final GradientDrawable background = new GradientDrawable();
    private int bgColor = Color.RED;
    private int borderColor = Color.TRANSPARENT;
    private int borderWidth;
    private int marginH;
    private int marginV;
    private int paddingH;
    private int paddingV;

    public BadgeView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        background.setCornerRadius(dp(20));
        background.setColor(bgColor);
        setBackground(background);
        // FrameLayout params are set here, so the setters that cast getLayoutParams() work even
        // for a badge that build() could not attach.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, GRAVITY[2]));
        // Hidden until showBadge() gets a non-empty text.
        setVisibility(GONE);
    }

    public static BadgeView build(View target) {
        BadgeView badge = new BadgeView(target.getContext());
        // A target with no parent is left alone, and the badge is returned without being attached
        // anywhere.
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(target);
            // The frame takes the target's index and layout params, so the parent lays it out
            // where the target was. The target itself is centred in the frame, wrapping its
            // content.
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout frame = new FrameLayout(target.getContext());
            frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // Added after the target, so the badge is drawn on top of it.
            frame.addView(badge);
            parent.addView(frame, index, params);
        }
        return badge;
    }

    /**
     * position indexes GRAVITY, so only 0 to 4 are valid; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public BadgeView setBadgeAnchorPosition(int position) {
        ((FrameLayout.LayoutParams) getLayoutParams()).gravity = GRAVITY[position];
        requestLayout();
        return this;
    }

    public BadgeView setBadgeBgcolor(int color) {
        bgColor = color;
        return applyBackground();
    }

    public BadgeView setBadgeBordercolor(int color) {
        borderColor = color;
        return applyBackground();
    }

    /**
     * The width is in dp and becomes the stroke width in pixels, drawn in borderColor.
     */
    public BadgeView setBorderWidth(int dp) {
        borderWidth = dp;
        return applyBackground();
    }

    /**
     * The same margin goes on the left and right, measured inward from the anchored corner of the
     * frame.
     */
    public BadgeView setMarginHorizon(int dp) {
        marginH = dp;
        return applyMargins();
    }

    public BadgeView setMarginVertical(int dp) {
        marginV = dp;
        return applyMargins();
    }

    public BadgeView setBadgeTextcolor(int color) {
        setTextColor(color);
        return this;
    }

    public BadgeView setBadgeTextSize(int sp) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return this;
    }

    public BadgeView setPaddingH(int dp) {
        paddingH = dp;
        return applyPadding();
    }

    public BadgeView setPaddingV(int dp) {
        paddingV = dp;
        return applyPadding();
    }

    /**
     * A count of 0 still shows "0"; only an empty string hides the badge.
     */
    public void showBadge(int count) {
        showBadge(String.valueOf(count));
    }

    /**
     * An empty text hides the badge.
     */
    public void showBadge(String text) {
        setText(text);
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    private BadgeView applyBackground() {
        background.setColor(bgColor);
        background.setStroke(dp(borderWidth), borderColor);
        invalidate();
        return this;
    }

    private BadgeView applyMargins() {
        ((FrameLayout.LayoutParams) getLayoutParams()).setMargins(dp(marginH), dp(marginV), dp(marginH), dp(marginV));
        requestLayout();
        return this;
    }

    private BadgeView applyPadding() {
        // Two dp are always added on the left and right, so setPaddingH(3) gives 5dp on each side
        // and 0 still leaves 2dp.
        setPadding(dp(paddingH + 2), dp(paddingV), dp(paddingH + 2), dp(paddingV));
        return this;
    }

    private int dp(float value) {
        // Rounds to the nearest pixel, as DensityUtils.dp2px does.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
