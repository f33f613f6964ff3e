/*
 * Renders the order list, one item_order row per order. Each row shows an avatar, a title and
 * department line, a time, a content line and a price label. Member and lucky-wheel orders get
 * fixed titles and use headImage; all other orders show the doctor's name, department and
 * docHeadImage. convertAppItem runs last: it replaces the status text and picks which of the
 * refund, pay and delete buttons appear. It also registers child clicks on the buttons it shows,
 * so the hosting screen handles them through the adapter's child-click callback.
 */
package bf.medical.vclient.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import bf.medical.vclient.R;
import bf.medical.vclient.bean.OrderModel;
import bf.medical.vclient.common.OrderState;
import bf.medical.vclient.common.OrderType;
import bf.medical.vclient.provider.img.ImageManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlevio.toolslib.network.App_Constants;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderBQAdapter extends BaseQuickAdapter<OrderModel, BaseViewHolder> {
    public OrderBQAdapter() {
        // Layout id 0 is passed because onCreateDefViewHolder inflates item_order itself.
        super(0);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the RecyclerView's layout
        // params without adding it to the parent here.
        return new BaseViewHolder(mLayoutInflater.inflate(R.layout.item_order, parent, false));

    }

    @Override
    protected void convert(final BaseViewHolder helper, OrderModel item) {
        ImageView imageView = helper.getView(R.id.iv_img);
        // These orders have no doctor, so the title is fixed text and the department is cleared;
        // the clearing matters because recycled rows may still hold a doctor's department.
        if (OrderType.VIP == item.orderType) {
            helper.setText(R.id.tv_title, "会员订单")
                    .setText(R.id.tv_depart, "");
            ImageManager.load(mContext, item.headImage)
                    .placeholder(R.mipmap.img_doctor)
                    .error(R.mipmap.img_doctor)
                    .circle()
                    .into(imageView);
        } else if (OrderType.LUCKY == item.orderType) { //轮盘
            helper.setText(R.id.tv_title, "幸运转盘订单")
                    .setText(R.id.tv_depart, "");
            ImageManager.load(mContext, item.headImage)
                    .placeholder(R.mipmap.img_doctor)
                    .error(R.mipmap.img_doctor)
                    .circle()
                    .into(imageView);
        } else {
            // Consultation-style orders show the doctor's avatar, name and department.
            ImageManager.load(mContext, item.docHeadImage)
                    .placeholder(R.mipmap.img_doctor)
                    .error(R.mipmap.img_doctor)
                    .circle()
                    .into(imageView);
            helper.setText(R.id.tv_title, item.docRealName)
                    .setText(R.id.tv_depart, item.department);
        }
        // tv_status gets the order title first, and convertAppItem overwrites it for each of the
        // eight states it knows, so only an unlisted state keeps the title. createAt is read as
        // epoch milliseconds, and a new formatter in the default time zone is built on each bind.
        helper.setText(R.id.tv_status, item.title)
                .setText(R.id.tv_time, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(item.createAt)));

        // For orders isUserOrder accepts, type and amount go in the content line and tv_type is
        // cleared. Otherwise the content line shows the patient name and question, and tv_type
        // carries the type plus the amount from formatAmountFloat, followed by 元, in parentheses.
        if (OrderType.isUserOrder(item.orderType)) {
            helper.setText(R.id.tv_content, OrderType.getOrderTypeStr(item.orderType) + "(" +
                    App_Constants.formatAmountFloat(item.payAmount) + "元)")
                    .setText(R.id.tv_type, null);
        } else {
            helper.setText(R.id.tv_content, item.realName + "：" + item.consultationQuestion)
                    .setText(R.id.tv_type, OrderType.getOrderTypeStr(item.orderType) + "(" +
                            App_Constants.formatAmountFloat(item.payAmount) + "元)");
        }
        // Must run after the status text is set above, because it replaces that text.
        convertAppItem(helper, item);
    }

    private void convertAppItem(BaseViewHolder helper, OrderModel item) {
        // setGone(id, true) shows a view and false hides it. Each listed state sets all three
        // buttons, so a recycled row never keeps buttons from its previous order. tv_pay is
        // relabelled per state, so one click id covers paying, continuing a consultation and
        // viewing history.
        if (OrderState.WAIT_PAY == item.orderStatus) {
            helper.setText(R.id.tv_status, "待付款")
                    .setGone(R.id.tv_refund, false)
                    .setGone(R.id.tv_pay, true)
                    .setGone(R.id.tv_delete, false)
                    .setText(R.id.tv_pay, "立即支付")
                    .addOnClickListener(R.id.tv_pay);
        } else if (OrderState.WAIT_SERVE == item.orderStatus) {
            helper.setText(R.id.tv_status, "待服务")
                    .setGone(R.id.tv_pay, false)
                    .setGone(R.id.tv_delete, false);
            // Refund is offered only when money was paid; a free order with payAmount 0 hides it.
            if (item.payAmount > 0) {
                helper.setGone(R.id.tv_refund, true)
                        .addOnClickListener(R.id.tv_refund);
            } else {
                helper.setGone(R.id.tv_refund, false);
            }
        } else if (OrderState.SERVICING == item.orderStatus) {
            helper.setText(R.id.tv_status, "服务中")
                    .setGone(R.id.tv_refund, false)
                    .setGone(R.id.tv_pay, true)
                    .setGone(R.id.tv_delete, false)
                    .setText(R.id.tv_pay, "继续咨询")
                    .addOnClickListener(R.id.tv_pay);
        } else if (OrderState.FINISH == item.orderStatus) {
            // Finished orders of the isUserOrder kind can only be deleted; others also get tv_pay
            // as a history button.
            if (OrderType.isUserOrder(item.orderType)) {
                helper.setText(R.id.tv_status, "已完成")
                        .setGone(R.id.tv_refund, false)
                        .setGone(R.id.tv_pay, false)
                        .setGone(R.id.tv_delete, true)
                        .addOnClickListener(R.id.tv_delete);
            } else {
                helper.setText(R.id.tv_status, "已完成")
                        .setGone(R.id.tv_refund, false)
                        .setGone(R.id.tv_pay, true)
                        .setGone(R.id.tv_delete, true)
                        .setText(R.id.tv_pay, "历史咨询")
                        .addOnClickListener(R.id.tv_pay)
                        .addOnClickListener(R.id.tv_delete);
            }

        } else if (OrderState.CANCEL == item.orderStatus) {
            // Cancelled, closed and refunding orders show no action buttons at all.
            helper.setText(R.id.tv_status, "已取消")
                    .setGone(R.id.tv_refund, false)
                    .setGone(R.id.tv_pay, false)
                    .setGone(R.id.tv_delete, false);
        } else if (OrderState.CLOSE == item.orderStatus) {
            helper.setText(R.id.tv_status, "已关闭")
                    .setGone(R.id.tv_refund, false)
                    .setGone(R.id.tv_pay, false)
                    .setGone(R.id.tv_delete, false);
        } else if (OrderState.REFUNDING == item.orderStatus) {
            helper.setText(R.id.tv_status, "退款中")
                    .setGone(R.id.tv_refund, false)
                    .setGone(R.id.tv_pay, false)
                    .setGone(R.id.tv_delete, false);
        } else if (OrderState.REFUND == item.orderStatus) {
            // Refunded orders, unlike the three states above, can be deleted.
            helper.setText(R.id.tv_status, "已退款")
                    .setGone(R.id.tv_refund, false)
                    .setGone(R.id.tv_pay, false)
                    .setGone(R.id.tv_delete, true)
                    .addOnClickListener(R.id.tv_delete);
        }
    }

    /**
     * Maps each order state to the same status labels as convertAppItem but leaves button
     * visibility untouched.
     */
    private void convertItem(BaseViewHolder helper, OrderModel item) {
        if (OrderState.WAIT_PAY == item.orderStatus) {
            helper.setText(R.id.tv_status, "待付款");
        } else if (OrderState.WAIT_SERVE == item.orderStatus) {
            helper.setText(R.id.tv_status, "待服务");
        } else if (OrderState.SERVICING == item.orderStatus) {
            helper.setText(R.id.tv_status, "服务中");
        } else if (OrderState.FINISH == item.orderStatus) {
            if (OrderType.isUserOrder(item.orderType)) {
                helper.setText(R.id.tv_status, "已完成");
            } else {
                helper.setText(R.id.tv_status, "已完成");
            }
        } else if (OrderState.CANCEL == item.orderStatus) {
            helper.setText(R.id.tv_status, "已取消");
        } else if (OrderState.CLOSE == item.orderStatus) {
            helper.setText(R.id.tv_status, "已关闭");
        } else if (OrderState.REFUNDING == item.orderStatus) {
            helper.setText(R.id.tv_status, "退款中");
        } else if (OrderState.REFUND == item.orderStatus) {
            helper.setText(R.id.tv_status, "已退款");
        }
    }
}
