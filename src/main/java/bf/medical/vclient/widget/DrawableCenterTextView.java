/*
 * When gravity is centred, moves the compound drawables so that each one sits beside the text as a
 * centred group instead of at the view's edge. It does this by changing drawable bounds before
 * TextView draws. Left and right drawables move only under horizontal centring; top and bottom
 * ones move whenever isCenterGravity passes. Offsets use the measured size minus padding and the
 * width or glyph height of the current text.
 */
package bf.medical.vclient.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class DrawableCenterTextView extends AppCompatTextView {
    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bounds are set before super.onDraw so the drawables are drawn at the centred bounds.
        if(!isCenterGravity()){
            super.onDraw(canvas);
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        if(!hasDrawable(drawables)){
            super.onDraw(canvas);
            return;
        }

        //Left Or Right
        int drawablePadding = getCompoundDrawablePadding();
        Drawable left = drawables[0];
        Drawable right = drawables[2];
        float textWidth = getPaint().measureText(getText().toString());
        int contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();

        // Each offset is half the space left after the text, padding and drawable. With content
        // 200, text 80, padding 8 and a 24 px icon, leftG is (200 - 80 - 8 - 24) / 2 = 44.
        if(left != null && (getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL){
            int leftW = left.getIntrinsicWidth();
            int leftG = (int)((contentWidth - textWidth - drawablePadding - leftW ) / 2.0f);
            left.setBounds(leftG, 0, leftG + leftW, left.getIntrinsicHeight());
        }
        if(right != null && (getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL){
            int rightW = right.getIntrinsicWidth();
            // The right drawable takes the same gap negated, so those numbers give -44 and pull it
            // leftwards toward the text.
            int rightG = -(int)((contentWidth - textWidth - drawablePadding - rightW ) / 2.0f);
            right.setBounds(rightG, 0, rightG + rightW, right.getIntrinsicHeight());
        }


        Drawable top = drawables[1];
        Drawable bottom = drawables[3];
        float textHeight = getTextHeight();
        int contentHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // Top and bottom use the text's glyph height instead of its width: content height 100,
        // text 20, padding 8 and icon 24 give an offset of 24.
        if(top != null){
            int topH = top.getIntrinsicHeight();
            int topG = (int)((contentHeight - textHeight - drawablePadding - topH ) / 2.0f);
            top.setBounds(0, topG, top.getIntrinsicWidth(), topH + topG);
        }
        if(bottom != null){
            int bottomH = bottom.getIntrinsicHeight();
            int bottomG = (int)((contentHeight - textHeight - drawablePadding - bottomH ) / 2.0f);
            bottom.setBounds(0, bottomG, bottom.getIntrinsicWidth(), bottomH + bottomG);
        }
        super.onDraw(canvas);
    }

    /**
     * Passes when either axis is centred, so CENTER_VERTICAL with START gravity still shifts top
     * and bottom drawables but leaves left and right ones in place.
     */
    private boolean isCenterGravity(){
        int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        int gravity = getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
        return verticalGravity == Gravity.CENTER_VERTICAL || gravity == Gravity.CENTER_HORIZONTAL;
    }

    /**
     * Indexes follow getCompoundDrawables order: left, top, right, bottom.
     */
    private boolean hasDrawable(Drawable[] drawables){
        return drawables[0] != null || drawables[1] != null || drawables[2] != null || drawables[3] != null;
    }

    /**
     * Ascent is negative, so descent minus ascent is the full font line height, rounded up to
     * whole pixels.
     */
    private int getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int)Math.ceil(fm.descent - fm.ascent);
    }

    /**
     * Returns the tight glyph-bounds height of the current text drawn with the view's paint, not
     * the font line height.
     */
    private int getTextHeight(){
        Rect bounds = new Rect();
        getPaint().getTextBounds(getText().toString(), 0, getText().toString().length(), bounds);
        return bounds.height();
    }
}
