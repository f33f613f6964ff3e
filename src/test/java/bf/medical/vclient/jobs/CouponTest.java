/*
 * Tests the coupon list screen (CouponActivity) and the coupon picker for an order
 * (CouponSelectActivity) against TestServer. Coupons are prepared through direct server calls
 * before a screen opens. couponOfType reads the ids the server holds, so a test can compare them
 * with what a screen returns. The tests read list text, tap a row or its tv_use button, and check
 * the intent started or the result set.
 */
package bf.medical.vclient.jobs;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;

import bf.medical.vclient.R;
import bf.medical.vclient.TestServer;
import bf.medical.vclient.bean.CouponModel;
import bf.medical.vclient.ui.doctor.DoctorDetailActivity;
import bf.medical.vclient.ui.main.MainActivity;
import bf.medical.vclient.ui.my.CouponActivity;
import bf.medical.vclient.ui.my.CouponSelectActivity;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** My coupons by state, and picking one for an order. */
public class CouponTest extends OrderTestBase {

    /** The user's coupon of this type (0 名医问诊券, 1 福卡定额) as the stand-in holds it. */
    private static String couponOfType(int type) throws Exception {
        // couponStatus=0 lists the coupons the user has not used; the first one of the requested
        // type is returned.
        for (JsonElement c : call("GET", "coupon/getUserCouponAll?couponStatus=0", null).getAsJsonArray("result")) {
            if (c.getAsJsonObject().get("couponType").getAsInt() == type) {
                return c.getAsJsonObject().get("userCouponId").getAsString();
            }
        }
        // Fails the test with the type named when the user holds no such coupon.
        throw new AssertionError("no coupon of type " + type);
    }

    @Test
    public void myCouponsAreListedByStateAndUseLeadsToTheirDoctorOrHome() throws Exception {
        // Creates the user and an archive to order for.
        String archive = userWithArchive("13100000041", "沈一");
        // Saving an order with the type-0 coupon marks it as used, moving it out of the first tab.
        call("POST", "order/save", "{\"archivesId\":\"" + archive + "\",\"userDoctorId\":\"102\",\"orderType\":\"0\",\"couponId\":\""
                + couponOfType(0) + "\",\"consultationQuestion\":\"复查\"}");
        // The share endpoint grants the user one more coupon.
        call("GET", "coupon/sendCouponByWxShare?source=1", null);

        CouponActivity screen = Robolectric.buildActivity(CouponActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // The first tab must show the share coupon and the campaign coupon, and be laid out so its
        // rows can be tapped.
        idle(() -> text(list).contains("分享有礼") && text(list).contains("福卡活动赠送") && !list.isLayoutRequested());
        // The coupon used by the order above is no longer listed here.
        assertFalse(text(list).contains("新人注册赠送"));
        // Using the campaign coupon opens the profile of doctor 101.
        clickRow(list, "福卡活动赠送", R.id.tv_use);
        assertEquals("101", started(screen, DoctorDetailActivity.class).getStringExtra("doctorId"));
        clickRow(list, "分享有礼", R.id.tv_use);
        // Using the share coupon goes to the main screen's tab 0.
        assertEquals(0, started(screen, MainActivity.class).getIntExtra("selectTab", -1));

        // Tab 1 lists the used coupon only.
        select(screen, 1);
        idle(() -> text(list).contains("新人注册赠送") && !text(list).contains("分享有礼"));
        // Tab 2 lists no coupon for this user.
        select(screen, 2);
        idle(() -> list.getAdapter().getItemCount() == 0);
    }

    /**
     * The screen is settled before the tab is selected.
     */
    private static void select(CouponActivity screen, int tab) throws Exception {
        settle(screen);
        ((TabLayout) screen.findViewById(R.id.tablayout)).getTabAt(tab).select();
    }

    @Test
    public void onlyACouponThatFitsTheOrderIsReturnedAndLeavingReturnsNone() throws Exception {
        // A new user only, with no orders.
        TestServer.signIn("13100000042");
        // The picker is told the order's doctor and type, against which each coupon must fit.
        Intent forOrder = new Intent().putExtra("doctorId", "102").putExtra("orderType", 0);
        CouponSelectActivity screen = Robolectric.buildActivity(CouponSelectActivity.class, forOrder).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // Exactly two coupons are listed for this order.
        idle(() -> list.getChildCount() == 2 && !list.isLayoutRequested());

        // Tapping this row's body does not choose it; the screen stays open.
        clickRow(list, "福卡活动赠送", 0);
        assertFalse(screen.isFinishing());
        // Its use button chooses the coupon and finishes the picker.
        clickRow(list, "新人注册赠送", R.id.tv_use);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The chosen CouponModel comes back under "result".
        CouponModel picked = (CouponModel) shadowOf(screen).getResultIntent().getSerializableExtra("result");
        // The returned coupon is the user's type-0 coupon.
        assertEquals(couponOfType(0), picked.userCouponId);

        CouponSelectActivity left = Robolectric.buildActivity(CouponSelectActivity.class, forOrder).setup().get();
        // Leaving with back finishes the picker with RESULT_CANCELED and no result intent, so the
        // form keeps its previous coupon state.
        left.onBackPressed();
        assertTrue(left.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(left).getResultCode());
        assertNull(shadowOf(left).getResultIntent());
    }
}
