/*
 * Connects the order-form activity's fields to the views in its layout, and later releases them.
 * The constructor that takes a View looks up each resource id under that root. It casts the view
 * to the declared widget type and stores it straight into the activity's field. The one-argument
 * constructor uses the window's decor view as the root. unbind() first clears the held activity
 * reference, then nulls every field it set, so it can succeed only once per binding.
 */
package bf.medical.vclient.ui.order;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bf.medical.vclient.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MakeOrderActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind(); a null value here is how a repeated unbind is
   * detected.
   */
  private MakeOrderActivity target;

  public MakeOrderActivity_ViewBinding(MakeOrderActivity target) {
    // Lookups start at the decor view, so any id in the window's content can be found; the
    // activity's content view must already be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public MakeOrderActivity_ViewBinding(MakeOrderActivity target, View source) {
    this.target = target;

    // Each required lookup throws an IllegalStateException naming the field when the id is absent.
    // The typed form also fails when the view is not of the given class.
    target.layoutTitle = Utils.findRequiredView(source, R.id.view_title, "field 'layoutTitle'");
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvPatientInfo = Utils.findRequiredViewAsType(source, R.id.tv_patient_info, "field 'tvPatientInfo'", TextView.class);
    target.layoutInfo = Utils.findRequiredViewAsType(source, R.id.layout_info, "field 'layoutInfo'", LinearLayout.class);
    // Bound as an EditText despite the label-style name, so the layout must declare an EditText
    // for this id or the typed lookup fails.
    target.tvPatientTime = Utils.findRequiredViewAsType(source, R.id.tv_patient_time, "field 'tvPatientTime'", EditText.class);
    target.layoutTime = Utils.findRequiredViewAsType(source, R.id.layout_time, "field 'layoutTime'", LinearLayout.class);
    target.etCurrentLike = Utils.findRequiredViewAsType(source, R.id.et_current_like, "field 'etCurrentLike'", EditText.class);
    target.etCurrentMedic = Utils.findRequiredViewAsType(source, R.id.et_current_medic, "field 'etCurrentMedic'", EditText.class);
    target.etCurrentProblem = Utils.findRequiredViewAsType(source, R.id.et_current_problem, "field 'etCurrentProblem'", EditText.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    target.ryPics = Utils.findRequiredViewAsType(source, R.id.ry_pics, "field 'ryPics'", RecyclerView.class);
    target.couponLayout = Utils.findRequiredViewAsType(source, R.id.coupon_layout, "field 'couponLayout'", RelativeLayout.class);
    target.tvCouponName = Utils.findRequiredViewAsType(source, R.id.tv_coupon_name, "field 'tvCouponName'", TextView.class);
    target.tvCouponAmount = Utils.findRequiredViewAsType(source, R.id.tv_coupon_amount, "field 'tvCouponAmount'", TextView.class);
    target.tvPhotoTip = Utils.findRequiredViewAsType(source, R.id.tv_photo_tip, "field 'tvPhotoTip'", TextView.class);
  }

  @Override
  public void unbind() {
    MakeOrderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its view references after teardown; this list
    // mirrors the assignments above and must be kept in step with them.
    target.layoutTitle = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.tvPatientInfo = null;
    target.layoutInfo = null;
    target.tvPatientTime = null;
    target.layoutTime = null;
    target.etCurrentLike = null;
    target.etCurrentMedic = null;
    target.etCurrentProblem = null;
    target.tvSubmit = null;
    target.ryPics = null;
    target.couponLayout = null;
    target.tvCouponName = null;
    target.tvCouponAmount = null;
    target.tvPhotoTip = null;
  }
}
