/*
 * Lays out children left to right and starts a new row when the next child, with its margins,
 * would pass the width. onMeasure wraps rows to work out its own size. onLayout repeats the
 * wrapping against the actual width, records each row's views and height in the two list fields,
 * and then places the children row by row. Children must carry MarginLayoutParams, which the
 * generateLayoutParams overrides supply; other params fail the cast.
 */
package bf.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class HorizontalFlowLayout extends ViewGroup {

	/**
	 * Rebuilt on every onLayout; entry i holds the views of row i, and mLineHeight entry i holds
	 * that row's height.
	 */
	private List<List<View>> mAllChildViews = new ArrayList<List<View>>();
	private List<Integer> mLineHeight = new ArrayList<Integer>();

	public HorizontalFlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HorizontalFlowLayout(Context context) {
		this(context, null);
	}

	public HorizontalFlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

		int lineHeight = 0;
		int lineWidth = 0;

		int parentHeight = 0;
		int parentWidth = 0;

		MarginLayoutParams params;

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View childView = getChildAt(i);
			measureChild(childView, widthMeasureSpec, heightMeasureSpec);
			params = (MarginLayoutParams) childView.getLayoutParams();

			int childWidth = childView.getMeasuredWidth() + params.leftMargin + params.rightMargin;
			int childHeight = childView.getMeasuredHeight() + params.topMargin + params.bottomMargin;

			// Example with width 300 and children 120 wide: the first two fit (240), and the third
			// makes 360, so it wraps. The first row's width goes into parentWidth, and the new row
			// starts with the third child. A child wider than the whole width still gets a row of
			// its own.
			if (childWidth + lineWidth > sizeWidth) {
				parentWidth = Math.max(parentWidth, lineWidth);
				parentHeight += lineHeight;

				lineWidth = childWidth;
				lineHeight = childHeight;
			} else {
				lineWidth += childWidth;
				lineHeight = Math.max(lineHeight, childHeight);
			}

			// The loop closes a row only when wrapping, so the last row is added here.
			if (i == count - 1) {
				parentWidth = Math.max(parentWidth, lineWidth);
				parentHeight += lineHeight;
			}
		}

		// EXACTLY keeps the given size; any other mode uses the wrapped size. With no children,
		// that size is 0 by 0.
		setMeasuredDimension((modeWidth == MeasureSpec.EXACTLY ? sizeWidth : parentWidth),
				(modeHeight == MeasureSpec.EXACTLY ? sizeHeight : parentHeight));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Cleared because layout runs many times, and stale rows would otherwise pile up.
		mAllChildViews.clear();
		mLineHeight.clear();

		int width = getWidth();
		int lineWidth = 0;
		int lineHeight = 0;

		List<View> lineViews = new ArrayList<View>();
		MarginLayoutParams params;
		int childWidth, childHeight;

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View childView = getChildAt(i);
			params = (MarginLayoutParams) childView.getLayoutParams();

			childWidth = childView.getMeasuredWidth();
			childHeight = childView.getMeasuredHeight();
			if (childWidth + params.leftMargin + params.rightMargin + lineWidth > width) {
				mLineHeight.add(lineHeight);
				mAllChildViews.add(lineViews);

				lineWidth = 0;
				// The wrapping child opens the new row, so its margined height is the row's
				// starting height.
				lineHeight = childHeight + params.topMargin + params.bottomMargin;
				lineViews = new ArrayList<View>();
			}
			lineWidth += childWidth + params.leftMargin + params.rightMargin;
			lineHeight = Math.max(lineHeight, childHeight + params.topMargin + params.bottomMargin);
			lineViews.add(childView);
		}
		// Adds the final row. With no children this is one empty row of height 0, which places
		// nothing.
		mLineHeight.add(lineHeight);
		mAllChildViews.add(lineViews);

		int left = 0;
		int top = 0;

		count = mAllChildViews.size();
		for (int i = 0; i < count; i++) {
			lineViews = mAllChildViews.get(i);
			lineHeight = mLineHeight.get(i);

			for (int j = 0; j < lineViews.size(); j++) {
				View child = lineViews.get(j);
				// GONE children are skipped here but were still counted, by their measured width,
				// when rows were grouped above.
				if (child.getVisibility() == View.GONE) {
					continue;
				}

				params = (MarginLayoutParams) child.getLayoutParams();

				// Example: left 0, leftMargin 8, width 100, rightMargin 8 places the child from 8
				// to 108, and the next child starts from left 116.
				int leftChild = left + params.leftMargin;
				int topChild = top + params.topMargin;
				int rightChild = leftChild + child.getMeasuredWidth();
				int bottomChild = topChild + child.getMeasuredHeight();

				child.layout(leftChild, topChild, rightChild, bottomChild);

				left += child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
			}
			left = 0;
			// Each row starts below the previous one by that row's height, which includes the
			// tallest child's vertical margins.
			top += lineHeight;
		}
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		// Children inflated from XML get their margin attributes read into MarginLayoutParams,
		// which the casts in onMeasure and onLayout need.
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}
}
