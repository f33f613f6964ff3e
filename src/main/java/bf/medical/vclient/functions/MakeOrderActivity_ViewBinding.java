/*
 * Connects the views of a MakeOrderActivity layout to that activity's fields, and later releases
 * them. The one-argument constructor searches the whole window through its decor view. The
 * two-argument constructor looks up each view by resource id in the given source view. It passes
 * Utils a field-name label to use if a view is missing or has the wrong class. unbind drops the
 * activity reference and nulls every field it set, and it may run only once per binding.
 */
package bf.medical.vclient.functions;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bf.medical.vclient.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MakeOrderActivity_ViewBinding implements Unbinder {
  /**
   * Back-reference to the bound activity; unbind sets it to null, and that null is how a second
   * unbind call is detected.
   */
  private MakeOrderActivity target;

  @UiThread
  public MakeOrderActivity_ViewBinding(MakeOrderActivity target) {
    // Uses the decor view so that every view in the activity's window can be found by id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MakeOrderActivity_ViewBinding(MakeOrderActivity target, View source) {
    this.target = target;

    // Uses the untyped lookup, so layoutTitle stays a plain View and any widget class at
    // view_title is accepted.
    target.layoutTitle = Utils.findRequiredView(source, R.id.view_title, "field 'layoutTitle'");
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvPatientInfo = Utils.findRequiredViewAsType(source, R.id.tv_patient_info, "field 'tvPatientInfo'", TextView.class);
    target.layoutInfo = Utils.findRequiredViewAsType(source, R.id.layout_info, "field 'layoutInfo'", LinearLayout.class);
    // Bound as an EditText, so the layout must hold an EditText at tv_patient_time or the typed
    // lookup fails.
    target.tvPatientTime = Utils.findRequiredViewAsType(source, R.id.tv_patient_time, "field 'tvPatientTime'", EditText.class);
    target.layoutTime = Utils.findRequiredViewAsType(source, R.id.layout_time, "field 'layoutTime'", LinearLayout.class);
    target.etCurrentLike = Utils.findRequiredViewAsType(source, R.id.et_current_like, "field 'etCurrentLike'", EditText.class);
    target.etCurrentMedic = Utils.findRequiredViewAsType(source, R.id.et_current_medic, "field 'etCurrentMedic'", EditText.class);
    target.etCurrentProblem = Utils.findRequiredViewAsType(source, R.id.et_current_problem, "field 'etCurrentProblem'", EditText.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    target.ryPics = Utils.findRequiredViewAsType(source, R.id.ry_pics, "field 'ryPics'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MakeOrderActivity target = this.target;
    // Throws on a second unbind, so each binding can be released exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so this binding no longer holds the activity
    // even while the fields are being reset.
    this.target = null;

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
  }
}
