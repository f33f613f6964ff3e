/*
 * Draws a radio button whose compound drawables are moved so that the icon and the label sit
 * together in the middle of the view instead of at its edges, and paints a red numeric badge
 * beside the top icon. On every pass, onDraw recomputes each drawable's bounds, hands off to the
 * AppCompat drawing, and then overlays the badge. The badge count comes from setDrawableTopBadge,
 * which triggers a redraw when the count changes. The badge paints are built on first use and
 * reused by every later draw.
 */
package bf.medical.vclient.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatRadioButton;

public class MiddleRadioButton extends AppCompatRadioButton {

    private Paint mBadgeBgPaint;

    private Paint mBadgeTextPaint;


    private int badgeNum = 0;

    public MiddleRadioButton(Context context) {
        super(context);
    }

    public MiddleRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MiddleRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Creates the fill paint on the first call and returns the same instance afterwards, so
     * drawing allocates no paint per frame.
     */
    private Paint getBadgeBgPaint(){
        if (mBadgeBgPaint == null) {
            mBadgeBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mBadgeBgPaint.setColor(Color.RED);
            mBadgeBgPaint.setStyle(Paint.Style.FILL);
        }
        return mBadgeBgPaint;
    }

    /**
     * Converts 10sp to pixels using the current display metrics, so the badge digits follow the
     * user's font scale.
     */
    private Paint getBadgeTextPaint(){
        if (mBadgeTextPaint == null) {
            mBadgeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mBadgeTextPaint.setTextSize(sp2Px(10));
            mBadgeTextPaint.setColor(Color.WHITE);
        }
        return mBadgeTextPaint;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The drawable bounds are set before super.onDraw, so the drawables are drawn at them.
        if (isCenterGravity()) {
            Drawable[] drawables = getCompoundDrawables();

            if (!hasDrawable(drawables)) {
                super.onDraw(canvas);
                return;
            }

            int drawablePadding = getCompoundDrawablePadding();


            //获取图片和文字的宽度
            Drawable drawableLeft = drawables[0];
            Drawable drawableRight = drawables[2];
            float textWidth = getPaint().measureText(getText().toString());
            int drawableWidth;
            int totalWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            //设置左图片
            if (drawableLeft != null && (getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
                drawableWidth = drawableLeft.getIntrinsicWidth();
                // Uses half of the width left after the text, gap and icon, which centers the icon
                // and label as one block. For example, a width of 200, text of 60, a gap of 10 and
                // an icon of 30 give an offset of 50.
                int left = (int) ((totalWidth - textWidth - drawablePadding - drawableWidth) / 2.0f);
                drawableLeft.setBounds(left, 0, left + drawableWidth,
                        drawableLeft.getIntrinsicHeight());
            }
            if (drawableRight != null && (getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
                drawableWidth = drawableRight.getIntrinsicWidth();
                // Applies the same offset with the sign reversed, which pulls the right drawable
                // in from the right edge toward the center.
                int left = (int) -((totalWidth - textWidth - drawablePadding - drawableWidth) / 2.0f);
                drawableRight.setBounds(left, 0, left + drawableWidth,
                        drawableRight.getIntrinsicHeight());
            }

            Drawable topDrawable = drawables[1];
            Drawable bottomDrawable = drawables[3];
            int textHeight = getTextHeight(getPaint());
            int totalHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
            if (bottomDrawable != null) {
                drawableWidth = bottomDrawable.getIntrinsicHeight();
                int top = (int) ((totalHeight - textHeight - drawablePadding - drawableWidth) / 2.0f);

                bottomDrawable.setBounds(0, top, bottomDrawable.getIntrinsicWidth(), top + drawableWidth);
            }
            // Without a top drawable, the view is drawn here and no badge is painted, because the
            // badge is anchored to the top icon.
            if (topDrawable == null) {
                super.onDraw(canvas);
            }
            if (topDrawable != null) {
                drawableWidth = topDrawable.getIntrinsicHeight();
                // For example, a content height of 120, text of 20, a gap of 10 and an icon of 50
                // give top = 20, which the badge also uses as its top edge.
                int top = (int) ((totalHeight - textHeight - drawablePadding - drawableWidth) / 2.0f);

                topDrawable.setBounds(0, top, topDrawable.getIntrinsicWidth(), top + drawableWidth);
                super.onDraw(canvas);

                //画红点badge
                if (badgeNum > 0) {
                    Paint.FontMetrics fontMetrics = getBadgeTextPaint().getFontMetrics();
                    float badgeTextWidth = getBadgeTextPaint().measureText(String.valueOf(badgeNum));
                    // The badge side is the larger of two values, the button label's height
                    // measured with the badge paint and the number's width, plus 8 pixels.
                    float badgeSize = Math.max(getTextHeight(getBadgeTextPaint()), badgeTextWidth) + 8;

                    // The badge starts at half the content width plus a quarter of the wider of
                    // the label and icon. For example, a width of 200 and an icon 60 wide give
                    // 115, just right of the icon's center.
                    int left = (int) ((totalWidth + Math.max(textWidth, topDrawable.getIntrinsicWidth()) / 2.0f) / 2.0f);
                    RectF rectF = new RectF(left, top, (int) (left + badgeSize), top + badgeSize);
                    // Corner radii equal to the full side make the square render as a circle.
                    canvas.drawRoundRect(rectF, badgeSize, badgeSize, getBadgeBgPaint());
                    // Subtracting the midpoint of the font's top and bottom metrics from the rect
                    // center centers the digits vertically.
                    canvas.drawText(String.valueOf(badgeNum), rectF.centerX() - badgeTextWidth / 2, rectF.centerY() - (fontMetrics.top + fontMetrics.bottom) / 2, getBadgeTextPaint());

                }

            }
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * 顶部图标角标提示
     *
     * @param num 角标数字，限制在0到99之间
     */
    public void setDrawableTopBadge(int num) {
        if (num > 99) {
            num = 99;
        }
        if (num < 0) {
            num = 0;
        }
        // Redraws only when the clamped count changes, and postInvalidate allows calls from off
        // the UI thread.
        if (this.badgeNum != num) {
            this.badgeNum = num;
            postInvalidate();
        }
    }


    /**
     * Returns true when either vertical gravity is exactly centered or horizontal gravity is
     * centered, and either one enables the repositioning in onDraw.
     */
    private boolean isCenterGravity() {
        final int verticalGravityMask = Gravity.FILL_VERTICAL | Gravity.CENTER_VERTICAL | Gravity.BOTTOM | Gravity.TOP;

        int vGrav = getGravity() & verticalGravityMask;

        int gHorizontal = getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;

        return vGrav == Gravity.CENTER_VERTICAL || gHorizontal == Gravity.CENTER_HORIZONTAL;
    }

    private boolean hasDrawable(Drawable[] drawables) {
        return drawables[0] != null || drawables[1] != null || drawables[2] != null || drawables[3] != null;
    }


    private int getTextHeight(Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(getText().toString(),0,getText().toString().length(),rect);
        return rect.height();
    }

    private int getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    private int sp2Px(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,sp,getContext().getResources().getDisplayMetrics());
    }

    private int dp2Px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,getContext().getResources().getDisplayMetrics());
    }
}
