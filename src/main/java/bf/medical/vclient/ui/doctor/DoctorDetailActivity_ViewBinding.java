/*
 * Butter Knife view binding for DoctorDetailActivity. The constructor looks up each annotated view
 * by id inside a source view and assigns it to the matching activity field. unbind nulls those
 * fields again and detaches the binding from the activity.
 */
package bf.medical.vclient.ui.doctor;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bf.medical.vclient.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DoctorDetailActivity_ViewBinding implements Unbinder {
  private DoctorDetailActivity target;

  /**
   * Uses the window's decor view as the search root, so every id must exist somewhere in the
   * activity's inflated layout.
   */
  public DoctorDetailActivity_ViewBinding(DoctorDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DoctorDetailActivity_ViewBinding(DoctorDetailActivity target, View source) {
    this.target = target;

    // findRequiredView throws if the id is missing. The description string names the field in that
    // error, and the AsType variants also fail when the view has a different class.
    target.layoutTitle = Utils.findRequiredView(source, R.id.view_title, "field 'layoutTitle'");
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
    target.tvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvNotice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'tvNotice'", TextView.class);
    target.tvJob = Utils.findRequiredViewAsType(source, R.id.tv_job, "field 'tvJob'", TextView.class);
    target.tvHospital = Utils.findRequiredViewAsType(source, R.id.tv_hospital, "field 'tvHospital'", TextView.class);
    target.tvImagePrice = Utils.findRequiredViewAsType(source, R.id.tv_image_price, "field 'tvImagePrice'", TextView.class);
    target.btnImage = Utils.findRequiredViewAsType(source, R.id.btn_image, "field 'btnImage'", TextView.class);
    target.tvVoicePrice = Utils.findRequiredViewAsType(source, R.id.tv_voice_price, "field 'tvVoicePrice'", TextView.class);
    target.btnVoice = Utils.findRequiredViewAsType(source, R.id.btn_voice, "field 'btnVoice'", TextView.class);
    target.btnCard = Utils.findRequiredViewAsType(source, R.id.btn_card, "field 'btnCard'", TextView.class);
    target.tvDinfo = Utils.findRequiredViewAsType(source, R.id.tv_dinfo, "field 'tvDinfo'", TextView.class);
    target.tvWork = Utils.findRequiredViewAsType(source, R.id.tv_work, "field 'tvWork'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.tvTeam = Utils.findRequiredViewAsType(source, R.id.tv_team, "field 'tvTeam'", TextView.class);
    target.btnThanks = Utils.findRequiredViewAsType(source, R.id.btn_thanks, "field 'btnThanks'", TextView.class);
    target.inquiryLayout = Utils.findRequiredViewAsType(source, R.id.inquiry_layout, "field 'inquiryLayout'", LinearLayout.class);
    target.tvMember = Utils.findRequiredViewAsType(source, R.id.tv_member, "field 'tvMember'", TextView.class);
    target.drugLayout = Utils.findRequiredViewAsType(source, R.id.ll_drug, "field 'drugLayout'", LinearLayout.class);
    // btnDrug is the only field bound as Button. The other clickable items are bound as plain
    // TextView, so a layout change of view class here must match.
    target.btnDrug = Utils.findRequiredViewAsType(source, R.id.btn_drug, "field 'btnDrug'", Button.class);
    target.tvDrugPrice = Utils.findRequiredViewAsType(source, R.id.tv_drug_price, "field 'tvDrugPrice'", TextView.class);
  }

  /**
   * Clears every bound field so the activity no longer holds its views after unbinding.
   */
  @Override
  public void unbind() {
    DoctorDetailActivity target = this.target;
    // Nulling target first makes a second unbind call fail with IllegalStateException instead of
    // silently clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutTitle = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.ivImg = null;
    target.tvTag = null;
    target.tvName = null;
    target.tvNotice = null;
    target.tvJob = null;
    target.tvHospital = null;
    target.tvImagePrice = null;
    target.btnImage = null;
    target.tvVoicePrice = null;
    target.btnVoice = null;
    target.btnCard = null;
    target.tvDinfo = null;
    target.tvWork = null;
    target.tvDesc = null;
    target.tvTeam = null;
    target.btnThanks = null;
    target.inquiryLayout = null;
    target.tvMember = null;
    target.drugLayout = null;
    target.btnDrug = null;
    target.tvDrugPrice = null;
  }
}
