/*
 * Draws a checked text view whose compound drawables are shifted next to the centred text. When a
 * top drawable exists, it also draws a red rounded badge showing a count from 1 to 99 near that
 * drawable. setDrawableTopBadge clamps and stores the count and requests a redraw. onDraw sets
 * drawable bounds, calls the superclass draw once, then paints the badge over the result. Badge
 * paints are created on first use and kept.
 */
package bf.medical.vclient.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatCheckedTextView;

public class MiddleCheckText extends AppCompatCheckedTextView {

    private int badgeNum = 0;
    private Paint mBadgeBgPaint, mBadgeTextPaint;

    public MiddleCheckText(Context context) {
        super(context);
    }

    public MiddleCheckText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MiddleCheckText(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);

    }

    /**
     * Created lazily and reused, so onDraw does not allocate a paint on every frame.
     */
    private Paint getBadgeBgPaint(){
        if(mBadgeBgPaint == null){
            mBadgeBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mBadgeBgPaint.setColor(0xFFFF0000);
            mBadgeBgPaint.setStyle(Paint.Style.FILL);
        }
        return mBadgeBgPaint;
    }

    private Paint getBadgeTextPaint(){
        if(mBadgeTextPaint == null){
            mBadgeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mBadgeTextPaint.setTextSize(sp2Px(10));
            mBadgeTextPaint.setColor(0xFFFFFFFF);
        }
        return mBadgeTextPaint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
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

        // Horizontal shifts apply only under horizontal centring. Content 200, text 80, padding 8
        // and icon 24 give leftG 44 and rightG -44, pulling both drawables toward the text.
        if(left != null && (getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL){
            int leftW = left.getIntrinsicWidth();
            int leftG = (int)((contentWidth - textWidth - drawablePadding - leftW ) / 2.0f);
            left.setBounds(leftG, 0, leftG + leftW, left.getIntrinsicHeight());
        }
        if(right != null && (getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL){
            int rightW = right.getIntrinsicWidth();
            int rightG = -(int)((contentWidth - textWidth - drawablePadding - rightW ) / 2.0f);
            right.setBounds(rightG, 0, rightG + rightW, right.getIntrinsicHeight());
        }


        Drawable top = drawables[1];
        Drawable bottom = drawables[3];
        // Vertical offsets use the label's glyph height: content 100, label 20, padding 8 and icon
        // 24 give (100 - 20 - 8 - 24) / 2 = 24.
        float textHeight = getTextHeight(getPaint());
        int contentHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if(bottom != null){
            int bottomH = bottom.getIntrinsicHeight();
            int bottomG = (int)((contentHeight - textHeight - drawablePadding - bottomH ) / 2.0f);
            bottom.setBounds(0, bottomG, bottom.getIntrinsicWidth(), bottomH + bottomG);
        }
        // The superclass draw runs exactly once on either branch, after every bounds change, so
        // the drawables appear at their shifted positions.
        if(top == null){
            super.onDraw(canvas);
        }
        if(top != null){
            int topH = top.getIntrinsicHeight();
            int topG = (int)((contentHeight - textHeight - drawablePadding - topH ) / 2.0f);
            top.setBounds(0, topG, top.getIntrinsicWidth(), topH + topG);
            super.onDraw(canvas);

            // The badge is painted after the superclass draw so that it lies over the top
            // drawable; a count of 0 draws nothing.
            if(badgeNum > 0){
                Paint.FontMetrics fontMetrics = getBadgeTextPaint().getFontMetrics();
                String num = String.valueOf(badgeNum);
                float numWidth =  getBadgeTextPaint().measureText(num);
                // This measures the view's own label with the badge paint, so the badge size
                // follows the label text.
                float numHeight = getTextHeight(getBadgeTextPaint());
                float diaWidth = numHeight, diaHeight = numHeight, radius = 0;

                // The badge is a square whose side is the larger of that height and the digit
                // width, plus 8 px; height 10 and width 12 give a side of 20. A corner radius
                // equal to the side rounds it fully.
                diaWidth = Math.max(diaHeight, numWidth) + 8.0f;
                diaHeight = diaWidth;
                radius = diaHeight;

                // The left edge sits a quarter of the wider of the label and top drawable to the
                // right of the content centre. Content 200, label 80 and icon 48 give (200 + 40) /
                // 2 = 120.
                float badgeLeft = (int)((contentWidth + Math.max(textWidth, top.getIntrinsicWidth()) / 2.0f) / 2.0f);
                float badgeRight = badgeLeft + diaWidth;
                float top1 = topG;
                float bottom1 = top1 + diaHeight;
                RectF rectF = new RectF(badgeLeft, top1, (int)badgeRight, bottom1);
                canvas.drawRoundRect(rectF, radius, radius, getBadgeBgPaint());
                // Half the digit width centres the digits horizontally. Subtracting the midpoint
                // of the font's top and bottom from the rect's centre puts the baseline where the
                // digits sit vertically centred.
                canvas.drawText(num, rectF.centerX() - numWidth / 2, rectF.centerY() - (fontMetrics.top + fontMetrics.bottom) / 2f, getBadgeTextPaint());
            }
        }
    }

    /**
     * Clamps to 0..99, so 150 shows 99 and -3 hides the badge. postInvalidate, which may be called
     * off the UI thread, runs only when the value changes.
     */
    public void setDrawableTopBadge(int number){
        if(number > 99){
            number = 99;
        }
        if(number < 0){
            number = 0;
        }
        if(badgeNum != number){
            badgeNum = number;
            postInvalidate();
        }
    }

    private boolean isCenterGravity(){
        int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        int gravity = getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
        return verticalGravity == Gravity.CENTER_VERTICAL || gravity == Gravity.CENTER_HORIZONTAL;
    }

    private boolean hasDrawable(Drawable[] drawables){
        return drawables[0] != null || drawables[1] != null || drawables[2] != null || drawables[3] != null;
    }

    private int getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int)Math.ceil(fm.descent - fm.ascent);
    }

    /**
     * Scales by the display metrics and truncates to int; dp2Px does the same with density.
     */
    private int sp2Px(int sp){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getContext().getResources().getDisplayMetrics());
    }

    private int dp2Px(int dp){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    /**
     * Returns the glyph-bounds height of the current label drawn with the given paint.
     */
    private int getTextHeight(Paint paint){
        Rect bounds = new Rect();
        paint.getTextBounds(getText().toString(), 0, getText().toString().length(), bounds);
        return bounds.height();
    }
}
