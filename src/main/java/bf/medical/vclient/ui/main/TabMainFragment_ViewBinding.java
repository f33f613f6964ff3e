/*
 * Fills sixteen view fields of TabMainFragment from a root view by id when constructed, and unbind
 * sets the same sixteen fields back to null. Each lookup goes through findRequiredViewAsType,
 * which fails when the id is absent from the layout or the view is not of the requested class. The
 * quoted field name in each call is used in that failure message.
 */
package bf.medical.vclient.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bf.medical.vclient.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class TabMainFragment_ViewBinding implements Unbinder {
  private TabMainFragment target;

  /**
   * The layout must provide every one of these ids before the fragment uses its fields, because
   * there is no optional binding here.
   */
  public TabMainFragment_ViewBinding(TabMainFragment target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.fontBanner = Utils.findRequiredViewAsType(source, R.id.font_banner, "field 'fontBanner'", ConvenientBanner.class);
    target.tv_btn_add = Utils.findRequiredViewAsType(source, R.id.tv_btn_add, "field 'tv_btn_add'", TextView.class);
    target.imServiceLayout = Utils.findRequiredViewAsType(source, R.id.rl_im_service, "field 'imServiceLayout'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.ryview, "field 'mRecyclerView'", RecyclerView.class);
    target.tvImSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_im_subtitle, "field 'tvImSubTitle'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.flNewcomer = Utils.findRequiredViewAsType(source, R.id.fl_newcomer, "field 'flNewcomer'", RelativeLayout.class);
    target.ivNewcomer = Utils.findRequiredViewAsType(source, R.id.iv_newcomer, "field 'ivNewcomer'", ImageView.class);
    target.ivNewcomerClose = Utils.findRequiredViewAsType(source, R.id.iv_newcomer_close, "field 'ivNewcomerClose'", ImageView.class);
    target.ivNewcomerFloat = Utils.findRequiredViewAsType(source, R.id.iv_newcomer_float, "field 'ivNewcomerFloat'", ImageView.class);
    // Both ivThyroidAssessment and ivThyroidIndicator are bound as TextView, so the views at those
    // ids must be TextViews in the layout.
    target.ivThyroidAssessment = Utils.findRequiredViewAsType(source, R.id.ivThyroidAssessment, "field 'ivThyroidAssessment'", TextView.class);
    target.ivThyroidIndicator = Utils.findRequiredViewAsType(source, R.id.ivThyroidIndicator, "field 'ivThyroidIndicator'", TextView.class);
    target.llDoctorAI = Utils.findRequiredViewAsType(source, R.id.llDoctorAI, "field 'llDoctorAI'", LinearLayout.class);
    target.ivBypass = Utils.findRequiredViewAsType(source, R.id.iv_bypass, "field 'ivBypass'", ImageView.class);
    target.llPass = Utils.findRequiredViewAsType(source, R.id.ll_pass, "field 'llPass'", LinearLayout.class);
  }

  /**
   * After unbind the fragment must not touch these fields, because each one is null.
   */
  @Override
  public void unbind() {
    TabMainFragment target = this.target;
    // A second call throws because target was already cleared, so each binding instance can be
    // released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.fontBanner = null;
    target.tv_btn_add = null;
    target.imServiceLayout = null;
    target.mRecyclerView = null;
    target.tvImSubTitle = null;
    target.tvTitle = null;
    target.flNewcomer = null;
    target.ivNewcomer = null;
    target.ivNewcomerClose = null;
    target.ivNewcomerFloat = null;
    target.ivThyroidAssessment = null;
    target.ivThyroidIndicator = null;
    target.llDoctorAI = null;
    target.ivBypass = null;
    target.llPass = null;
  }
}
