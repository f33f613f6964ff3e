/*
 * Lists coupons in two looks, a highlighted layout with a use button and a greyed one, chosen per
 * row by getDefItemViewType under the flag given at construction. With ENABLE only unused coupons
 * are highlighted; otherwise each coupon's isAvailable value decides. convert fills the shared
 * text and then adds the look's extra, a tappable use button or a used or expired stamp.
 */
package bf.medical.vclient.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bf.medical.vclient.R;
import bf.medical.vclient.bean.CouponModel;
import bf.medical.vclient.common.CouponState;
import bf.medical.vclient.common.CouponType;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class CouponAdapter extends BaseQuickAdapter<CouponModel, BaseViewHolder> {

    /**
     * Values for the constructor flag, which getDefItemViewType and convert compare with them.
     */
    public static final int AVAILABLE = 1;
    public static final int ENABLE = 0;

    private static final int ITEM_LIGHT = 0;
    private static final int ITEM_GREY = 1;

    /**
     * Fixed for the adapter's lifetime; it picks the view-type rule and whether grey rows show a
     * status stamp.
     */
    private int flag;

    public CouponAdapter(int flag){
        super(null);
        this.flag = flag;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than ITEM_LIGHT gets the grey layout.
        if(viewType == ITEM_LIGHT){
            return new LightCouponViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_coupon_enable, parent, false));
        }else{
            return new GreyCouponViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_coupon_disable, parent, false));
        }
    }

    @Override
    protected int getDefItemViewType(int position) {
        CouponModel entity = getItem(position);
        if(entity != null){
            // With ENABLE, a NOT_USED coupon gets ITEM_LIGHT (0) and any other status ITEM_GREY
            // (1); otherwise isAvailable is returned as the view type unchanged, so 0 picks the
            // light layout and any other value the grey one.
            if(flag == ENABLE){
                //可使用
                return entity.couponStatus == CouponState.NOT_USED? ITEM_LIGHT : ITEM_GREY;
            }else{
                //此类型可使用？
               return entity.isAvailable;
            }
        }
        // A null item falls back to the base class's view type.
        return super.getDefItemViewType(position);
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponModel item) {
        // The coupon type is turned into a label by CouponType and wrapped in 【】, and the end date
        // is prefixed with a validity label.
        helper.setText(R.id.tv_amount, item.couponAmout)
                .setText(R.id.tv_coupon_title, "【" + CouponType.getCouponType(item.couponType) + "】")
                .setText(R.id.tv_coupon_desc , item.couponSendDesc)
                .setText(R.id.tv_coupon_date, "有效期至：" + item.couponEndDate)
                .setText(R.id.tv_amount_rule, item.couponConditionDesc);
        //状态处理
        if(helper.getItemViewType() == ITEM_LIGHT){
            //可用
            helper.addOnClickListener(R.id.tv_use);
        }else if(helper.getItemViewType() == ITEM_GREY){
            //不可用
            if(flag == AVAILABLE){
                //不显示已过期等
                helper.setGone(R.id.iv_coupon_used, false);
            }else{
                // Without the AVAILABLE flag, grey rows get a stamp image for USED or EXPIRED
                // coupons; with AVAILABLE the stamp view is hidden instead.
                if(item.couponStatus == CouponState.USED){
                    //已使用
                    helper.setImageResource(R.id.iv_coupon_used, R.drawable.ic_coupon_used);
                }else if(item.couponStatus == CouponState.EXPIRED){
                    //已过期
                    helper.setImageResource(R.id.iv_coupon_used, R.drawable.ic_coupon_expired);
                }
            }
        }
    }

    /**
     * Separate holder types for the two layouts; they add nothing to BaseViewHolder.
     */
    static class LightCouponViewHolder extends BaseViewHolder{
        public LightCouponViewHolder(View view) {
            super(view);
        }
    }
    static class GreyCouponViewHolder extends BaseViewHolder{
        public GreyCouponViewHolder(View view) {
            super(view);
        }
    }
}
