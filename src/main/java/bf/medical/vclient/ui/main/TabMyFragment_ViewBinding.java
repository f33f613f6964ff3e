/*
 * Fills the view fields of TabMyFragment from its inflated layout and later clears them. The
 * constructor looks each view up by id under the source root and casts it to the field's type. It
 * must run before the fragment touches any of these fields. Each lookup is required, so a missing
 * id or a view of another class throws at bind time, and the quoted field name shows up in that
 * error. unbind() then drops the fragment reference and nulls every field, so the fragment no
 * longer holds views from a destroyed layout.
 */
package bf.medical.vclient.ui.main;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import bf.medical.vclient.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;

public class TabMyFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind(), and null afterwards; the null marks the bindings as
   * cleared.
   */
  private TabMyFragment target;

  /**
   * source is the root view the ids are searched under, normally the fragment's inflated layout.
   */
  public TabMyFragment_ViewBinding(TabMyFragment target, View source) {
    this.target = target;

    target.ivChat = Utils.findRequiredViewAsType(source, R.id.iv_chat, "field 'ivChat'", ImageView.class);
    target.viewChatBadge = Utils.findRequiredViewAsType(source, R.id.view_chat_badge, "field 'viewChatBadge'", TextView.class);
    target.iv1Avator = Utils.findRequiredViewAsType(source, R.id.iv1_avator, "field 'iv1Avator'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.layNeedpay = Utils.findRequiredViewAsType(source, R.id.lay_needpay, "field 'layNeedpay'", LinearLayout.class);
    target.layNeedservice = Utils.findRequiredViewAsType(source, R.id.lay_needservice, "field 'layNeedservice'", LinearLayout.class);
    target.layServiceing = Utils.findRequiredViewAsType(source, R.id.lay_serviceing, "field 'layServiceing'", LinearLayout.class);
    target.layOrderfinish = Utils.findRequiredViewAsType(source, R.id.lay_orderfinish, "field 'layOrderfinish'", LinearLayout.class);
    target.tvNeedpay = Utils.findRequiredViewAsType(source, R.id.tv_needpay, "field 'tvNeedpay'", TextView.class);
    target.ivArchiveCouponTip = Utils.findRequiredViewAsType(source, R.id.iv_archive_coupon_tip, "field 'ivArchiveCouponTip'", ImageView.class);
    target.tvNeedservice = Utils.findRequiredViewAsType(source, R.id.tv_needservice, "field 'tvNeedservice'", TextView.class);
    target.tvServiceing = Utils.findRequiredViewAsType(source, R.id.tv_serviceing, "field 'tvServiceing'", TextView.class);
    target.tvDoctorCare = Utils.findRequiredViewAsType(source, R.id.tv_doctor_care, "field 'tvDoctorCare'", TextView.class);
    target.tvOrderfinish = Utils.findRequiredViewAsType(source, R.id.tv_orderfinish, "field 'tvOrderfinish'", TextView.class);
    target.layoutInfomation = Utils.findRequiredViewAsType(source, R.id.layout_infomation, "field 'layoutInfomation'", LinearLayout.class);
    target.tvPatientsdocCount = Utils.findRequiredViewAsType(source, R.id.tv_patientsdoc_count, "field 'tvPatientsdocCount'", TextView.class);
    // The field and id names differ here and on the next lines; the id, not the field name,
    // decides which view is bound, so renaming an id in the layout means changing it here too.
    target.layoutSetting = Utils.findRequiredViewAsType(source, R.id.tv_setting, "field 'layoutSetting'", TextView.class);
    target.tvReport = Utils.findRequiredViewAsType(source, R.id.tv_pushmsg, "field 'tvReport'", TextView.class);
    target.tvAssistant = Utils.findRequiredViewAsType(source, R.id.tv_assistant, "field 'tvAssistant'", TextView.class);
    target.tvCoupon = Utils.findRequiredViewAsType(source, R.id.tv_coupon, "field 'tvCoupon'", TextView.class);
    target.llOrder = Utils.findRequiredViewAsType(source, R.id.ll_order, "field 'llOrder'", LinearLayout.class);
    target.tvVipInfo = Utils.findRequiredViewAsType(source, R.id.tv_vip_info, "field 'tvVipInfo'", TextView.class);
    target.btnVip = Utils.findRequiredViewAsType(source, R.id.btn_vip, "field 'btnVip'", Button.class);
    // ivMember is bound to the vip lock image, so a layout change to that id affects this field.
    target.ivMember = Utils.findRequiredViewAsType(source, R.id.iv_vip_lock, "field 'ivMember'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.tvDrugOrder = Utils.findRequiredViewAsType(source, R.id.tv_drug_order, "field 'tvDrugOrder'", TextView.class);
    target.ivBanner = Utils.findRequiredViewAsType(source, R.id.iv_banner, "field 'ivBanner'", ImageView.class);
    target.appbarLayout = Utils.findRequiredViewAsType(source, R.id.appbarlayout, "field 'appbarLayout'", AppBarLayout.class);
    target.tvDoctorAiOrder = Utils.findRequiredViewAsType(source, R.id.tvDoctorAiOrder, "field 'tvDoctorAiOrder'", TextView.class);
    target.tvOrderAll = Utils.findRequiredViewAsType(source, R.id.tv_order_all, "field 'tvOrderAll'", TextView.class);
    target.tvCollect = Utils.findRequiredViewAsType(source, R.id.tv_collect, "field 'tvCollect'", TextView.class);
    target.rlVip = Utils.findRequiredViewAsType(source, R.id.rl_vip, "field 'rlVip'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    TabMyFragment target = this.target;
    // Makes unbind one-shot: a second call finds target already null and throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, while the local copy still lets the fields below
    // be nulled.
    this.target = null;

    // Nulling each view field lets the old view hierarchy be collected even if the fragment
    // instance outlives it.
    target.ivChat = null;
    target.viewChatBadge = null;
    target.iv1Avator = null;
    target.tvName = null;
    target.layNeedpay = null;
    target.layNeedservice = null;
    target.layServiceing = null;
    target.layOrderfinish = null;
    target.tvNeedpay = null;
    target.ivArchiveCouponTip = null;
    target.tvNeedservice = null;
    target.tvServiceing = null;
    target.tvDoctorCare = null;
    target.tvOrderfinish = null;
    target.layoutInfomation = null;
    target.tvPatientsdocCount = null;
    target.layoutSetting = null;
    target.tvReport = null;
    target.tvAssistant = null;
    target.tvCoupon = null;
    target.llOrder = null;
    target.tvVipInfo = null;
    target.btnVip = null;
    target.ivMember = null;
    target.toolbar = null;
    target.toolbarTitle = null;
    target.tvDrugOrder = null;
    target.ivBanner = null;
    target.appbarLayout = null;
    target.tvDoctorAiOrder = null;
    target.tvOrderAll = null;
    target.tvCollect = null;
    target.rlVip = null;
  }
}
