/*
 * Binds each DoctorTeamDataModel to an item_rv_docteam_list row. The row shows the team name,
 * introduction, member count, audit message and a circular head image.
 */
package bf.medical.vclient.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import bf.app.demon.DoctorTeamDataModel;
import bf.medical.vclient.R;
import bf.medical.vclient.provider.img.ImageManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class DocTeamListBQAdapter extends BaseQuickAdapter<DoctorTeamDataModel, BaseViewHolder> {

    public DocTeamListBQAdapter(List<DoctorTeamDataModel> data) {
        super(R.layout.item_rv_docteam_list, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, DoctorTeamDataModel items) {
        // The member count appears only when the list has entries. For example, three doctors give
        // "(3)", while a null or empty list gives an empty string.
        holder.setText(R.id.tv_name, items.getTeamName())
                .setText(R.id.tv_desc, items.getTeamIntroduction())
                .setText(R.id.tv_more, "管理团队成员")
                .setText(R.id.tv_num,items.getDoctorList()==null||items.getDoctorList().size()==0?"":"("+items.getDoctorList().size()+")");

        TextView tv_result = holder.getView(R.id.tv_result);
        // Rows are reused, so an auditStatus other than "0", "1" or "2" keeps the text and colour
        // the reused view last had. Status "1" clears the text but leaves the colour unchanged.
        if ("0".equals(items.getAuditStatus())) {
            tv_result.setTextColor(mContext.getResources().getColor(R.color.black));
            tv_result.setText("申请已提交，请耐心等待平台审核！");
        } else if ("1".equals(items.getAuditStatus())) {
            tv_result.setText("");
        } else if ("2".equals(items.getAuditStatus())) {
            tv_result.setTextColor(mContext.getResources().getColor(R.color.red2));
            tv_result.setText("审核失败：" + items.getAuditStatusResult());
        }

        String headImage = items.getHeadImage();
        // The doctor mipmap is the placeholder while the image loads, and the loaded image is
        // cropped to a circle.
        ImageManager.load(mContext, headImage).placeholder(R.mipmap.img_doctor)
                .circle().into((ImageView) holder.getView(R.id.iv_img));
    }
}
