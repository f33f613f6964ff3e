/*
 * Shows a team's detail list: a header row with the team name, head image and a collapsible
 * introduction, followed by doctor rows with name, job title, hospital, specialty and price. Each
 * entity's getItemType picks the layout registered in the constructor, and convert sends the row
 * to convertTeam or convertDoctor.
 */
package bf.medical.vclient.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bf.medical.vclient.R;
import bf.medical.vclient.bean.DoctorModel;
import bf.medical.vclient.bean.DoctorTeamModel;
import bf.medical.vclient.common.DoctorJob;
import bf.medical.vclient.provider.img.ImageManager;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zenlevio.toolslib.network.App_Constants;

public class DoctorTeamListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public static final int ITEM_DOCTOR = 0;
    public static final int ITEM_TEAM = 1;

    public DoctorTeamListAdapter(){
        super(null);
        addItemType(ITEM_TEAM, R.layout.layout_docteam_desc);
        addItemType(ITEM_DOCTOR, R.layout.adapter_team_doctor);
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        // Team rows are cast straight to DoctorTeamModel, while doctor rows must also be
        // DoctorModel instances.
        if(item.getItemType() == ITEM_TEAM){
            convertTeam(holder, (DoctorTeamModel) item);
        }else if(item.getItemType() == ITEM_DOCTOR && item instanceof DoctorModel){
            convertDoctor(holder, (DoctorModel) item);
        }
    }

    private void convertTeam(BaseViewHolder holder, DoctorTeamModel item){
        // The same introduction text goes into both views, and the arrow click switches which one
        // is visible.
        final TextView tv_desc = holder.getView(R.id.tv_desc);
        final TextView tv_desc_more = holder.getView(R.id.tv_desc_more);
        holder.setText(R.id.tv_name, item.teamName);
        tv_desc.setText(item.teamIntroduction);
        tv_desc_more.setText(item.teamIntroduction);
        ImageManager.load(mContext, item.headImage)
                .placeholder(R.mipmap.img_doctor)
                .circle()
                .into((ImageView) holder.getView(R.id.iv_img));
        //处理显示
        final ImageView iv_showmore = holder.getView(R.id.iv_showmore);
        // The arrow's selected flag is the expanded state. A tap while selected shows tv_desc and
        // swaps the arrow icon; otherwise it shows tv_desc_more and sets the other icon. The state
        // lives only on the view, not on the team item, and binding here does not reset it.
        iv_showmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(iv_showmore.isSelected()){
                    iv_showmore.setSelected(false);
                    tv_desc.setVisibility(View.VISIBLE);
                    tv_desc_more.setVisibility(View.GONE);
                    iv_showmore.setImageResource(R.mipmap.ico_xiala01);
                }else{
                    iv_showmore.setSelected(true);
                    tv_desc.setVisibility(View.GONE);
                    tv_desc_more.setVisibility(View.VISIBLE);
                    iv_showmore.setImageResource(R.mipmap.ico_xiala02);
                }
            }
        });
    }

    private void convertDoctor(BaseViewHolder holder, DoctorModel item){
        holder.setText(R.id.tv_name, item.realName)
                .setText(R.id.tv_position, DoctorJob.getJob(item.jobTitle))
                .setText(R.id.tv_hospital, item.belongHospital + "  " +  item.belongDepartment);
        ImageView img = holder.getView(R.id.iv_img);
        // The placeholder shows until the head image loads.
        ImageManager.load(mContext, item.headImage).placeholder(R.mipmap.img_doctor).circle().into(img);

        //擅长
        TextView tvDesc = holder.getView(R.id.tv_desc);
        // An empty specialty removes its line rather than leaving a blank gap.
        if(!TextUtils.isEmpty(item.goodAt)){
            tvDesc.setVisibility(View.VISIBLE);
            tvDesc.setText(item.goodAt);
        }else{
            tvDesc.setVisibility(View.GONE);
        }

        //价格
        TextView tvAmount = (TextView) holder.getView(R.id.tv_amount);
        // Same price rule as the main doctor list: with both consult types the cheaper price gets
        // a "起" suffix, a tie shows the voice price, a NumberFormatException blanks the line, and
        // no consult type shows a not-yet-open message.
        if(item.isImageConsult() && item.isVoiceConsult()){
            try{
                if(item.imageConsultPrice < item.voiceConsultPrice){
                    tvAmount.setText("¥" + App_Constants.formatAmount(item.imageConsultPrice) + "起");
                }else{
                    tvAmount.setText("¥" + App_Constants.formatAmount(item.voiceConsultPrice) + "起");
                }
            }catch (NumberFormatException e){
                e.printStackTrace();
                tvAmount.setText("");
            }
        }else if(item.isImageConsult()){
            tvAmount.setText("¥" + App_Constants.formatAmount(item.imageConsultPrice));
        }else if(item.isVoiceConsult()){
            tvAmount.setText("¥" + App_Constants.formatAmount(item.voiceConsultPrice));
        }else{
            tvAmount.setText("暂未开通");
        }
    }
}
