/*
 * Wires OrderDetailActivity's annotated view fields to views looked up by id in a source view, and
 * unbind clears them again. The one-argument constructor uses the window's decor view as the
 * source, so the activity's layout must already be set. Each lookup is the required form, which
 * throws if the id is missing or, for typed lookups, if the view has a different class. Keeping
 * target lets unbind detect a second call.
 */
package bf.medical.vclient.ui.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bf.medical.vclient.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlevio.toolslib.widget.RoundAngleACImageView;

public class OrderDetailActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that is how a repeated unbind is detected.
   */
  private OrderDetailActivity target;

  public OrderDetailActivity_ViewBinding(OrderDetailActivity target) {
    // Searching the decor view covers the entire activity window.
    this(target, target.getWindow().getDecorView());
  }

  public OrderDetailActivity_ViewBinding(OrderDetailActivity target, View source) {
    this.target = target;

    // layoutTitle is declared as a plain View, so it is looked up without a type check; every
    // other field is checked against its declared class.
    target.layoutTitle = Utils.findRequiredView(source, R.id.view_title, "field 'layoutTitle'");
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", RoundAngleACImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
    target.tvHospital = Utils.findRequiredViewAsType(source, R.id.tv_hospital, "field 'tvHospital'", TextView.class);
    target.tvDepart = Utils.findRequiredViewAsType(source, R.id.tv_depart, "field 'tvDepart'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.tvPinfo = Utils.findRequiredViewAsType(source, R.id.tv_pinfo, "field 'tvPinfo'", TextView.class);
    target.tvQuestion = Utils.findRequiredViewAsType(source, R.id.tv_question, "field 'tvQuestion'", TextView.class);
    target.tvPhoto = Utils.findRequiredViewAsType(source, R.id.tv_photo, "field 'tvPhoto'", TextView.class);
    target.ivPicArr = Utils.findRequiredViewAsType(source, R.id.iv_pic_arr, "field 'ivPicArr'", ImageView.class);
    target.llDocs = Utils.findRequiredViewAsType(source, R.id.ll_docs, "field 'llDocs'", LinearLayout.class);
    target.tvNote = Utils.findRequiredViewAsType(source, R.id.tv_note, "field 'tvNote'", TextView.class);
    target.tvOrderno = Utils.findRequiredViewAsType(source, R.id.tv_orderno, "field 'tvOrderno'", TextView.class);
    target.tvOrdertime = Utils.findRequiredViewAsType(source, R.id.tv_ordertime, "field 'tvOrdertime'", TextView.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tvAmount'", TextView.class);
    target.tvAmount2 = Utils.findRequiredViewAsType(source, R.id.tv_amount2, "field 'tvAmount2'", TextView.class);
    target.tvPaytime = Utils.findRequiredViewAsType(source, R.id.tv_paytime, "field 'tvPaytime'", TextView.class);
    target.tvPaytype = Utils.findRequiredViewAsType(source, R.id.tv_paytype, "field 'tvPaytype'", TextView.class);
    target.tvFinish = Utils.findRequiredViewAsType(source, R.id.tv_finish, "field 'tvFinish'", TextView.class);
    target.tvMedicaladvice = Utils.findRequiredViewAsType(source, R.id.tv_medicaladvice, "field 'tvMedicaladvice'", TextView.class);
    target.tvPay = Utils.findRequiredViewAsType(source, R.id.tv_pay, "field 'tvPay'", TextView.class);
    target.tvRefund = Utils.findRequiredViewAsType(source, R.id.tv_refund, "field 'tvRefund'", TextView.class);
    // The field name differs from its id, tv_waitNotice; the string only labels the field in
    // lookup error messages.
    target.layout_wait_notice = Utils.findRequiredViewAsType(source, R.id.tv_waitNotice, "field 'layout_wait_notice'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderDetailActivity target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field stops the activity from holding views after unbind, and any later use of
    // them fails with a null dereference.
    target.layoutTitle = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.ivImg = null;
    target.tvName = null;
    target.tvPosition = null;
    target.tvHospital = null;
    target.tvDepart = null;
    target.tvStatus = null;
    target.tvType = null;
    target.tvPinfo = null;
    target.tvQuestion = null;
    target.tvPhoto = null;
    target.ivPicArr = null;
    target.llDocs = null;
    target.tvNote = null;
    target.tvOrderno = null;
    target.tvOrdertime = null;
    target.tvAmount = null;
    target.tvAmount2 = null;
    target.tvPaytime = null;
    target.tvPaytype = null;
    target.tvFinish = null;
    target.tvMedicaladvice = null;
    target.tvPay = null;
    target.tvRefund = null;
    target.layout_wait_notice = null;
  }
}
