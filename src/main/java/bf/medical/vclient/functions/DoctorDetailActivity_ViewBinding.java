/*
 * Butterknife binding that assigns each @BindView field of DoctorDetailActivity by looking up its
 * view id under a source view, and clears those fields again in unbind. The fields stay null until
 * a constructor has run, and unbind may be called only once per binding.
 */
package bf.medical.vclient.functions;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bf.medical.vclient.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DoctorDetailActivity_ViewBinding implements Unbinder {
  private DoctorDetailActivity target;

  /**
   * Uses the window's decor view as the search root, so views anywhere in the activity's layout
   * are found.
   */
  public DoctorDetailActivity_ViewBinding(DoctorDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DoctorDetailActivity_ViewBinding(DoctorDetailActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id fails here with the field name in the message, and the
    // AsType variants also check that the view has the expected class.
    target.layoutTitle = Utils.findRequiredView(source, R.id.view_title, "field 'layoutTitle'");
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
    target.tvHospital = Utils.findRequiredViewAsType(source, R.id.tv_hospital, "field 'tvHospital'", TextView.class);
    target.tvDepart = Utils.findRequiredViewAsType(source, R.id.tv_depart, "field 'tvDepart'", TextView.class);
    target.tvNotice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'tvNotice'", TextView.class);
    target.tvBtnPic = Utils.findRequiredViewAsType(source, R.id.tv_btn_pic, "field 'tvBtnPic'", TextView.class);
    target.tvStatus1 = Utils.findRequiredViewAsType(source, R.id.tv_status1, "field 'tvStatus1'", TextView.class);
    target.layoutBtnPic = Utils.findRequiredViewAsType(source, R.id.layout_btn_pic, "field 'layoutBtnPic'", LinearLayout.class);
    target.tvBtnVoice = Utils.findRequiredViewAsType(source, R.id.tv_btn_voice, "field 'tvBtnVoice'", TextView.class);
    target.tvStatus2 = Utils.findRequiredViewAsType(source, R.id.tv_status2, "field 'tvStatus2'", TextView.class);
    target.layoutBtnVoice = Utils.findRequiredViewAsType(source, R.id.layout_btn_voice, "field 'layoutBtnVoice'", LinearLayout.class);
    target.tvDinfo = Utils.findRequiredViewAsType(source, R.id.tv_dinfo, "field 'tvDinfo'", TextView.class);
    target.tvWork = Utils.findRequiredViewAsType(source, R.id.tv_work, "field 'tvWork'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.layInfo = Utils.findRequiredViewAsType(source, R.id.lay_info, "field 'layInfo'", LinearLayout.class);
    target.layTeams = Utils.findRequiredViewAsType(source, R.id.lay_teams, "field 'layTeams'", LinearLayout.class);
    target.tvTeam = Utils.findRequiredViewAsType(source, R.id.tv_team, "field 'tvTeam'", TextView.class);
  }

  @Override
  public void unbind() {
    DoctorDetailActivity target = this.target;
    // A second call finds target already null and throws, so the bindings are released exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first so that this binder stops referencing the activity.
    this.target = null;

    // Nulling the fields drops the activity's references to its views, so they can be collected
    // even if the activity object lives on.
    target.layoutTitle = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.ivImg = null;
    target.tvName = null;
    target.tvPosition = null;
    target.tvHospital = null;
    target.tvDepart = null;
    target.tvNotice = null;
    target.tvBtnPic = null;
    target.tvStatus1 = null;
    target.layoutBtnPic = null;
    target.tvBtnVoice = null;
    target.tvStatus2 = null;
    target.layoutBtnVoice = null;
    target.tvDinfo = null;
    target.tvWork = null;
    target.tvDesc = null;
    target.layInfo = null;
    target.layTeams = null;
    target.tvTeam = null;
  }
}
