/*
 * Binds coupons of chosen status and isAvailable values through CouponAdapter in two modes: 0 for
 * the user's list and 1 for the order form. For each row the test checks whether the bound row has
 * a use button. In the list, only status 0 offers use. In the order form, isAvailable 0 offers use
 * and 1 does not.
 */
package bf.medical.vclient.adapter;

import android.view.View;
import android.widget.FrameLayout;

import java.util.Arrays;

import bf.medical.vclient.R;
import bf.medical.vclient.bean.CouponModel;
import com.chad.library.adapter.base.BaseViewHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * Which coupons are offered for use: in the user's list by status, in the order form by the
 * backend's isAvailable.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponAdapterTest {

    private static CouponModel coupon(int status, int isAvailable) {
        CouponModel c = new CouponModel();
        c.couponStatus = status;
        c.isAvailable = isAvailable;
        c.couponAmout = "10";
        return c;
    }

    /**
     * The holder is created for the row's own view type. A null from findViewById therefore means
     * that row's layout has no such view, not that the view is merely hidden.
     */
    private static BaseViewHolder bind(CouponAdapter adapter, int position) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        BaseViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void onlyUnusedCouponsOfferUseInTheList() {
        // Statuses 0, 1 and 2 map to rows 0, 1 and 2. Only row 0 gets tv_use, and row 1 shows the
        // used stamp.
        CouponAdapter adapter = new CouponAdapter(0);
        adapter.setNewData(Arrays.asList(coupon(0, 0), coupon(1, 0), coupon(2, 0)));

        assertNotNull(bind(adapter, 0).itemView.findViewById(R.id.tv_use));
        BaseViewHolder used = bind(adapter, 1);
        assertNull(used.itemView.findViewById(R.id.tv_use));
        assertEquals(View.VISIBLE, used.getView(R.id.iv_coupon_used).getVisibility());
        assertNull(bind(adapter, 2).itemView.findViewById(R.id.tv_use));
    }

    @Test
    public void theOrderFormOffersWhatTheBackendMarksAvailable() {
        // Here availability wins over status: both coupons have status 0, yet the row with
        // isAvailable 1 has no tv_use and its stamp stays GONE.
        CouponAdapter adapter = new CouponAdapter(1);
        adapter.setNewData(Arrays.asList(coupon(0, 0), coupon(0, 1)));

        assertNotNull(bind(adapter, 0).itemView.findViewById(R.id.tv_use));
        BaseViewHolder unavailable = bind(adapter, 1);
        assertNull(unavailable.itemView.findViewById(R.id.tv_use));
        assertEquals(View.GONE, unavailable.getView(R.id.iv_coupon_used).getVisibility());
    }
}
