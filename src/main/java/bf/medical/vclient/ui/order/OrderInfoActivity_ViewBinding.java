/*
 * Binds the views of an OrderInfoActivity layout to the activity's fields, and clears those fields
 * again on unbind. Each lookup throws if the id is not found or the view is not of the requested
 * class, so a layout missing any of these views fails at construction. unbind may be called only
 * once per binding.
 */
package bf.medical.vclient.ui.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import bf.medical.vclient.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class OrderInfoActivity_ViewBinding implements Unbinder {
    private OrderInfoActivity target;

    public OrderInfoActivity_ViewBinding(OrderInfoActivity target) {
        // Looks views up under the window's decor view, so the activity's content view must be set
        // before this constructor runs, or every required lookup fails.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Takes any root view to search, which allows binding against a view other than the window.
     */
    public OrderInfoActivity_ViewBinding(OrderInfoActivity target, View source) {
        this.target = target;

        // Bound as a plain View with no type check, unlike the other fields.
        target.layoutTitle = Utils.findRequiredView(source, R.id.view_title, "field 'layoutTitle'");
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvAmountShow = Utils.findRequiredViewAsType(source, R.id.tv_amount_show, "field 'tvAmountShow'", TextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
        target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", LinearLayout.class);
        target.payGroup = Utils.findRequiredViewAsType(source, R.id.paygroup, "field 'payGroup'", RadioGroup.class);
        target.wechatPayRadio = Utils.findRequiredViewAsType(source, R.id.wechat_radio, "field 'wechatPayRadio'", RadioButton.class);
        target.alipayRadio = Utils.findRequiredViewAsType(source, R.id.alipay_radio, "field 'alipayRadio'", RadioButton.class);
        // Typed only as TextView, so an EditText or any other TextView subclass in the layout also
        // satisfies this lookup.
        target.etAmount = Utils.findRequiredViewAsType(source, R.id.et_amount, "field 'etAmount'", TextView.class);
        target.tvBtnHoldon = Utils.findRequiredViewAsType(source, R.id.tv_btn_holdon, "field 'tvBtnHoldon'", TextView.class);
        target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    }

    @Override
    public void unbind() {
        OrderInfoActivity target = this.target;
        // A null target means unbind already ran, so a second call throws instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the activity's references to its views after unbinding.
        target.layoutTitle = null;
        target.ivBack = null;
        target.tvTitle = null;
        target.tvAmountShow = null;
        target.tvDesc = null;
        target.contentLayout = null;
        target.payGroup = null;
        target.wechatPayRadio = null;
        target.alipayRadio = null;
        target.etAmount = null;
        target.tvBtnHoldon = null;
        target.tvTip = null;
    }
}
