/*
 * Mixes doctor cards and team entries in one list. Each entity's getItemType picks the layout
 * registered in the constructor, and convert sends the row to convertDoctor or convertTeam. Doctor
 * cards show name, job title, hospital, response speed, tags, specialty and a price line built
 * from the doctor's consultation options.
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
import bf.medical.vclient.util.Utils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zenlevio.toolslib.network.App_Constants;

public class DoctorMainAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public static final int ITEM_DOCTOR = 0;
    public static final int ITEM_TEAM = 1;

    public DoctorMainAdapter(){
        super(null);
        addItemType(ITEM_DOCTOR, R.layout.adapter_doctor_main);
        addItemType(ITEM_TEAM, R.layout.adapter_team_main);
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        // Doctor rows must also be DoctorModel instances, while team rows are cast straight to
        // DoctorTeamModel.
        if(item.getItemType() == ITEM_DOCTOR && item instanceof DoctorModel){
            convertDoctor(holder, (DoctorModel) item);
        }else if(item.getItemType() == ITEM_TEAM){
            convertTeam(holder, (DoctorTeamModel) item);
        }
    }

    private void convertTeam(BaseViewHolder holder, DoctorTeamModel item){
        ImageView img = holder.getView(R.id.iv_img);

        ImageManager.load(mContext, item.headImage).placeholder(R.mipmap.img_doctor)
                .error(R.mipmap.img_doctor)
                .circle()
                .into(img);
        // With a parent doctor name the title reads parent, a dash, then team, so parent "A" and
        // team "B" give "A-B"; otherwise it is just the team name.
        holder.setText(R.id.tv_title, TextUtils.isEmpty(item.parentDoctorName) ? item.teamName : item.parentDoctorName + "-" + item.teamName);
    }

    private void convertDoctor(BaseViewHolder holder, DoctorModel item){
        // A doctor with at least one team gets a different card background.
        if(item.doctorTeams != null && item.doctorTeams.size() > 0){
            holder.setBackgroundRes(R.id.item_parent, R.drawable.shape_main_doctor_child);
        }else{
            holder.setBackgroundRes(R.id.item_parent, R.drawable.shape_main_doctor_bg);
        }
        // The response-speed string resource is a format pattern filled with responseSpeed. The
        // bind tag shows only for non-platform doctors with isBind set, so it never shows
        // alongside the platform tag.
        holder.setText(R.id.tv_name, item.realName)
                .setText(R.id.tv_position, DoctorJob.getJob(item.jobTitle))
                .setText(R.id.tv_hospital, item.belongHospital + " " + item.belongDepartment)
                .setText(R.id.tv_response_speed, String.format(Utils.getResources().getString(R.string.response_speed), item.responseSpeed))
                .setVisible(R.id.tv_fast_tag, item.isPlatformDoctor())
                .setVisible(R.id.tv_bind_tag, item.isPlatformDoctor()? false : item.isBind);

        //医院等级
        if(!TextUtils.isEmpty(item.hospitalGrade)){
            holder.setVisible(R.id.tv_hospital_tag, true)
                    .setText(R.id.tv_hospital_tag, item.hospitalGrade);
        }else{
            holder.setVisible(R.id.tv_hospital_tag, false);
        }

        ImageView img = holder.getView(R.id.iv_img);
        // The placeholder is set first so a recycled view does not show the previous doctor's
        // photo while the new one loads.
        img.setImageResource(R.mipmap.img_doctor);
        ImageManager.load(mContext, item.headImage)
                .placeholder(R.mipmap.img_doctor)
                .error(R.mipmap.img_doctor)
                .circle()
                .into(img);

        //擅长
        TextView tvDesc = holder.getView(R.id.tv_desc);
        if(!TextUtils.isEmpty(item.goodAt)){
            tvDesc.setVisibility(View.VISIBLE);
            tvDesc.setText(item.goodAt);
        }else{
            tvDesc.setVisibility(View.GONE);
        }

        //价格
        TextView tvAmount = holder.getView(R.id.tv_amount);
        // With both consult types the cheaper price gets a "起" suffix; image 30 and voice 50 show
        // "¥" plus formatAmount(30) plus "起", and equal prices show the voice price because the
        // comparison is strict.
        if(item.isImageConsult() && item.isVoiceConsult()){
            try{
                if(item.imageConsultPrice < item.voiceConsultPrice){
                    tvAmount.setText("¥" + App_Constants.formatAmount(item.imageConsultPrice) + "起");
                }else{
                    tvAmount.setText("¥" + App_Constants.formatAmount(item.voiceConsultPrice) + "起");
                }
            }catch (NumberFormatException e){
                // If formatting throws NumberFormatException, the price line is left blank.
                e.printStackTrace();
                tvAmount.setText("");
            }
        }else if(item.isImageConsult()){
            tvAmount.setText("¥" + App_Constants.formatAmount(item.imageConsultPrice));
        }else if(item.isVoiceConsult()){
            tvAmount.setText("¥" + App_Constants.formatAmount(item.voiceConsultPrice));
        }else{
            // A doctor with neither consult type gets a not-yet-open message instead of a price.
            tvAmount.setText("暂未开通");
        }
    }
}
