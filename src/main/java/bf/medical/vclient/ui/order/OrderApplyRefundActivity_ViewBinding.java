/*
 * Binds the refund activity's text, image and edit fields to views by id and routes clicks on the
 * reason text, back icon and apply button to the activity's single onViewClicked handler, which
 * tells them apart by view id. Each click goes through a DebouncingOnClickListener, which ignores
 * clicks that come too fast after one already handled. The three clickable views are kept in
 * fields so unbind can detach their listeners after nulling the activity's fields.
 */
package bf.medical.vclient.ui.order;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import bf.medical.vclient.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class OrderApplyRefundActivity_ViewBinding implements Unbinder {
  private OrderApplyRefundActivity target;

  /**
   * Held only so unbind can remove the listener set on this view.
   */
  private View reasonClickView;
  private View backClickView;
  private View applyClickView;

  @UiThread
  public OrderApplyRefundActivity_ViewBinding(OrderApplyRefundActivity target) {
    // The decor view covers the whole inflated content, so this must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderApplyRefundActivity_ViewBinding(final OrderApplyRefundActivity target, View source
  ) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivDoctorHeader = Utils.findRequiredViewAsType(source, R.id.iv_doctor_header, "field 'ivDoctorHeader'", ImageView.class);
    target.tvDoctorName = Utils.findRequiredViewAsType(source, R.id.tv_doctor_name, "field 'tvDoctorName'", TextView.class);
    target.tvDoctorDepartment = Utils.findRequiredViewAsType(source, R.id.tv_doctor_department, "field 'tvDoctorDepartment'", TextView.class);
    target.tvOrderInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvOrderInfo'", TextView.class);
    target.tvOrderDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvOrderDate'", TextView.class);
    target.tvOrderType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvOrderType'", TextView.class);
    target.tvOrderState = Utils.findRequiredViewAsType(source, R.id.tv_orderState, "field 'tvOrderState'", TextView.class);
    View view;
    // The reason view is found once and serves both as the tvReason field and as a click source,
    // so its description names both.
    view = Utils.findRequiredView(source, R.id.tv_reason, "field 'tvReason' and method 'onViewClicked'");
    // castView checks that the found view is a TextView before assigning it.
    target.tvReason = Utils.castView(view, R.id.tv_reason, "field 'tvReason'", TextView.class);
    reasonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvOrderMoney = Utils.findRequiredViewAsType(source, R.id.tv_order_money, "field 'tvOrderMoney'", TextView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.et_edit, "field 'mEditText'", EditText.class);
    // Back and apply have no field in the activity; they are found only to attach the click
    // listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_apply, "method 'onViewClicked'");
    applyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderApplyRefundActivity target = this.target;
    // A second unbind finds target already null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivDoctorHeader = null;
    target.tvDoctorName = null;
    target.tvDoctorDepartment = null;
    target.tvOrderInfo = null;
    target.tvOrderDate = null;
    target.tvOrderType = null;
    target.tvOrderState = null;
    target.tvReason = null;
    target.tvOrderMoney = null;
    target.mEditText = null;

    // Removing the listeners drops the views' references to the activity, whose fields were just
    // cleared.
    reasonClickView.setOnClickListener(null);
    reasonClickView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;
    applyClickView.setOnClickListener(null);
    applyClickView = null;
  }
}
