/*
 * Draws text or dot badges on views with the BadgeView library, caching each badge in the view's
 * tag so later calls reuse it. On the first call for a view, each method builds and styles a
 * badge. On every call it then sets colours for the shown or hidden state and shows the text.
 * Hiding makes the background, border and text transparent rather than removing the badge. The
 * view's tag is reserved for this, and a tag of any other type fails the cast.
 */
package bf.util.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import bf.medical.vclient.R;

import com.zenlevio.toolslib.widget.BadgeView;

public class BadgeViewUtil {
	
	/**
	 * White badge with a red border and red 12-size text. With isHideNoNum true, an empty or "0"
	 * num is drawn transparent; "0" is still passed to showBadge, only invisibly.
	 */
	public static void showBadgeView(Context mContext, View view, String num, boolean isHideNoNum) {
		if (view == null) {
			return;
		}
		BadgeView mBadgeView = null;
		// A null tag means this view has no badge yet. Once built, the badge keeps its size,
		// margins and padding, even if a different method of this class is later called on the
		// same view.
		if (view.getTag() == null) {
			mBadgeView = BadgeView
					.build(view)
					.setBadgeAnchorPosition(2)
					.setBadgeBgcolor(
							mContext.getResources().getColor(R.color.white))
					.setBadgeBordercolor(
							mContext.getResources().getColor(
									android.R.color.holo_red_light))
					.setBorderWidth(1)
					.setMarginHorizon(5)
					.setMarginVertical(0)
					.setBadgeTextcolor(
							mContext.getResources().getColor(
									android.R.color.holo_red_light))
					.setBadgeTextSize(12).setPaddingH(2).setPaddingV(2);

			view.setTag(mBadgeView);
		} else {
			mBadgeView = (BadgeView) view.getTag();
		}
		// With isHideNoNum false, "0" and empty counts are shown with visible colours.
		if (isHideNoNum && (TextUtils.isEmpty(num) || "0".equals(num))) {
			mBadgeView
					.setBadgeBgcolor(
							mContext.getResources().getColor(
									R.color.transparent))
					.setBadgeBordercolor(
							mContext.getResources().getColor(
									android.R.color.transparent))
					.setBadgeTextcolor(
							mContext.getResources().getColor(
									android.R.color.transparent));
		} else {
			// The colours are reset on every visible call because an earlier hidden call may have
			// left them transparent.
			mBadgeView.setBadgeBgcolor(
							mContext.getResources().getColor(
									R.color.white))
					.setBadgeBordercolor(
							mContext.getResources().getColor(
									android.R.color.holo_red_light))
					.setBadgeTextcolor(
							mContext.getResources().getColor(
									android.R.color.holo_red_light));
		}
		mBadgeView.showBadge(num);
	}
	
	/**
	 * 显示红底白字的角标
	 */
	public static void showBadgeView2(Context mContext,View view, String num, boolean isHideNoNum) {
		// Same flow as showBadgeView, but with a red background, white text and size 10 when the
		// badge is first built here.
		if (view == null) {
			return;
		}
		BadgeView mBadgeView = null;
		if (view.getTag() == null) {
			mBadgeView = BadgeView
					.build(view)
					.setBadgeAnchorPosition(2)
					.setBadgeBgcolor(
							mContext.getResources().getColor(
									android.R.color.holo_red_light))
					.setBadgeBordercolor(
							mContext.getResources().getColor(
									android.R.color.holo_red_light))
					.setBorderWidth(1)
					.setMarginHorizon(5)
					.setMarginVertical(0)
					.setBadgeTextcolor(
							mContext.getResources().getColor(
									android.R.color.white))
					.setBadgeTextSize(10).setPaddingH(2).setPaddingV(2);

			view.setTag(mBadgeView);
		} else {
			mBadgeView = (BadgeView) view.getTag();
		}
		// The hide rule matches showBadgeView: isHideNoNum plus an empty or "0" count makes every
		// colour transparent.
		if (isHideNoNum && (TextUtils.isEmpty(num) || "0".equals(num))) {
			mBadgeView
					.setBadgeBgcolor(
							mContext.getResources().getColor(
									R.color.transparent))
					.setBadgeBordercolor(
							mContext.getResources().getColor(
									android.R.color.transparent))
					.setBadgeTextcolor(
							mContext.getResources().getColor(
									android.R.color.transparent));
		} else {
			// The visible colours are restored here as well, since a previous hidden call on the
			// same view left them transparent.
			mBadgeView.setBadgeBgcolor(
							mContext.getResources().getColor(
									android.R.color.holo_red_light))
					.setBadgeBordercolor(
							mContext.getResources().getColor(
									android.R.color.holo_red_light))
					.setBadgeTextcolor(
							mContext.getResources().getColor(
									R.color.white));
		}
		mBadgeView.showBadge(num);
	}
	
	/**
	 * Shows a text-less dot. isShow only switches between red fill and fully transparent, and the
	 * smaller size 8 and padding 1 keep the dot small.
	 */
	public static void showBadgeView(Context mContext,View v,boolean isShow){
		if (v == null) {
			return;
		}
		BadgeView mBadgeView = null;
		// Shares the tag cache with the other two methods, so a view first badged elsewhere keeps
		// that badge's size and margins.
		if(v.getTag() ==null){
			mBadgeView = BadgeView.build(v)
					.setBadgeAnchorPosition(2)
					.setBadgeBgcolor(mContext.getResources().getColor(R.color.white))
					.setBadgeBordercolor(mContext.getResources().getColor(android.R.color.holo_red_light))
					.setBorderWidth(1).setMarginHorizon(1).setMarginVertical(3)
					.setBadgeTextcolor(mContext.getResources().getColor(android.R.color.holo_red_light))
					.setBadgeTextSize(8).setPaddingH(1).setPaddingV(1);
			v.setTag(mBadgeView);
		}else{
			mBadgeView = (BadgeView) v.getTag();
		}
		if(isShow){
			// The text colour equals the fill, so any text would be invisible; the dot is just the
			// filled shape.
			mBadgeView.setBadgeBgcolor(mContext.getResources().getColor(android.R.color.holo_red_light))
			.setBadgeBordercolor(mContext.getResources().getColor(android.R.color.holo_red_light))
			.setBadgeTextcolor(mContext.getResources().getColor(android.R.color.holo_red_light));
		}else{
			mBadgeView.setBadgeBgcolor(mContext.getResources().getColor(R.color.transparent))
			.setBadgeBordercolor(mContext.getResources().getColor(android.R.color.transparent))
			.setBadgeTextcolor(mContext.getResources().getColor(android.R.color.transparent));
		}
		// The empty text leaves the badge's size set by padding and border alone.
		mBadgeView.showBadge("");
	}
}
