/*
 * Binds the order-detail screen's views into fields of an OrderDetailActivity and later releases
 * them. The one-argument constructor searches the activity's window decor view. The two-argument
 * constructor searches any root it is given, and that root must contain every id listed. unbind
 * first clears the stored target and then nulls each field, so a second call throws instead of
 * running again.
 */
package bf.medical.vclient.functions;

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
   * The activity whose fields are filled. It stays non-null from construction until unbind, which
   * uses null to mean the bindings are already cleared.
   */
  private OrderDetailActivity target;

  public OrderDetailActivity_ViewBinding(OrderDetailActivity target) {
    // Delegates with the window's decor view as the search root. Call it only after the activity's
    // layout is set; otherwise the required lookups below find nothing and fail.
    this(target, target.getWindow().getDecorView());
  }

  public OrderDetailActivity_ViewBinding(OrderDetailActivity target, View source) {
    this.target = target;

    // layoutTitle is taken as a plain View with no type check. Every other field is cast to the
    // class given last. A missing id or a wrong type raises an error that names the field from the
    // string argument.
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
    // The field name and the id differ here: layout_wait_notice is bound to R.id.tv_waitNotice, so
    // renaming either side means editing this line.
    target.layout_wait_notice = Utils.findRequiredViewAsType(source, R.id.tv_waitNotice, "field 'layout_wait_notice'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderDetailActivity target = this.target;
    // A second unbind finds null here and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are nulled, so any later call is caught by the
    // check above.
    this.target = null;

    // Nulls each bound field so the activity no longer holds its views after unbinding. Every
    // field assigned in the constructor must also be listed here.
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
    target.layout_wait_notice =null;
  }
}
