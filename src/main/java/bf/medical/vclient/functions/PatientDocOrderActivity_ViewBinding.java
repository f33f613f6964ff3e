/*
 * Connects the order screen's view fields to the views of its layout, and clears them again. The
 * one-argument constructor searches the window's decor view; each lookup goes through the
 * ButterKnife Utils helpers, which throw when an id is missing or the view has another type,
 * naming the field in the message. The ids here must match the @BindView annotations on
 * PatientDocOrderActivity. unbind nulls the target and every bound field, so it can run only once.
 */
package bf.medical.vclient.functions;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bf.medical.vclient.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PatientDocOrderActivity_ViewBinding implements Unbinder {
  private PatientDocOrderActivity target;

  public PatientDocOrderActivity_ViewBinding(PatientDocOrderActivity target) {
    // Uses the whole window as the search root, so the views must be in the content set by the
    // activity before this is built.
    this(target, target.getWindow().getDecorView());
  }

  public PatientDocOrderActivity_ViewBinding(PatientDocOrderActivity target, View source) {
    this.target = target;

    target.layoutTitle = Utils.findRequiredView(source, R.id.view_title, "field 'layoutTitle'");
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.etCurrentLike = Utils.findRequiredViewAsType(source, R.id.et_current_like, "field 'etCurrentLike'", TextView.class);
    target.etCurrentMedic = Utils.findRequiredViewAsType(source, R.id.et_current_medic, "field 'etCurrentMedic'", TextView.class);
    target.etCurrentProblem = Utils.findRequiredViewAsType(source, R.id.et_current_problem, "field 'etCurrentProblem'", TextView.class);
    target.tvPicnum = Utils.findRequiredViewAsType(source, R.id.tv_picnum, "field 'tvPicnum'", TextView.class);
    target.ivPicArrow = Utils.findRequiredViewAsType(source, R.id.iv_pic_arrow, "field 'ivPicArrow'", ImageView.class);
    target.archiveLayout = Utils.findRequiredViewAsType(source, R.id.rl_archive, "field 'archiveLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PatientDocOrderActivity target = this.target;
    // A second unbind finds the target already cleared and throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutTitle = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.etCurrentLike = null;
    target.etCurrentMedic = null;
    target.etCurrentProblem = null;
    target.tvPicnum = null;
    target.ivPicArrow = null;
    target.archiveLayout = null;
  }
}
