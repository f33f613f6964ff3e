/*
 * Binds the payment screen's views into fields of an OrderInfoActivity and clears them on unbind.
 * The views are looked up under either the window's decor view or a given root, and each lookup
 * must succeed. Clearing the target first makes a repeated unbind throw.
 */
package bf.medical.vclient.functions;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bf.medical.vclient.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class OrderInfoActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as already cleared.
   */
  private OrderInfoActivity target;

  public OrderInfoActivity_ViewBinding(OrderInfoActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public OrderInfoActivity_ViewBinding(OrderInfoActivity target, View source) {
    this.target = target;

    // layoutTitle is bound as a plain View. The rest are cast to the class passed last, and a
    // missing or mistyped view raises an error naming the field in the string.
    target.layoutTitle = Utils.findRequiredView(source, R.id.view_title, "field 'layoutTitle'");
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvNotice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'tvNotice'", TextView.class);
    target.tvAmountShow = Utils.findRequiredViewAsType(source, R.id.tv_amount_show, "field 'tvAmountShow'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.ckAlipay = Utils.findRequiredViewAsType(source, R.id.ck_alipay, "field 'ckAlipay'", AppCompatCheckBox.class);
    target.layoutAlipay = Utils.findRequiredViewAsType(source, R.id.layout_alipay, "field 'layoutAlipay'", LinearLayout.class);
    target.ckWxpay = Utils.findRequiredViewAsType(source, R.id.ck_wxpay, "field 'ckWxpay'", AppCompatCheckBox.class);
    target.layoutWxpay = Utils.findRequiredViewAsType(source, R.id.layout_wxpay, "field 'layoutWxpay'", LinearLayout.class);
    // etAmount is bound as a TextView even though its id and name suggest an edit field; the
    // activity only sets text on it.
    target.etAmount = Utils.findRequiredViewAsType(source, R.id.et_amount, "field 'etAmount'", TextView.class);
    target.tvBtnHoldon = Utils.findRequiredViewAsType(source, R.id.tv_btn_holdon, "field 'tvBtnHoldon'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderInfoActivity target = this.target;
    // A second unbind finds null here and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field set in the constructor is nulled so the activity stops holding views; keep this
    // list in step with the constructor.
    target.layoutTitle = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.tvNotice = null;
    target.tvAmountShow = null;
    target.tvDesc = null;
    target.ckAlipay = null;
    target.layoutAlipay = null;
    target.ckWxpay = null;
    target.layoutWxpay = null;
    target.etAmount = null;
    target.tvBtnHoldon = null;
  }
}
