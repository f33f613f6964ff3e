/*
 * Holds the views of one standard doctor row and fills them from a DoctorModel. The constructor
 * looks up each child view once so later binds skip findViewById. convert sets name, job title,
 * hospital, head image, specialty and a price line, plus a more-link shown only when
 * countGroupNumber is non-zero.
 */
package bf.medical.vclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bf.medical.vclient.R;
import bf.medical.vclient.bean.DoctorModel;
import bf.medical.vclient.common.DoctorJob;
import bf.medical.vclient.provider.img.ImageManager;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlevio.toolslib.network.App_Constants;

public class DoctorViewHolder extends BaseViewHolder {

    private TextView tvName;
    private TextView tvJobTitle;
    private TextView tvHospital;
    private TextView tvMore;
    private TextView tvDesc;
    private TextView tvAmount;
    private ImageView ivImage;

    /**
     * The inflated view must contain all seven ids, or convert will dereference a null field.
     */
    public DoctorViewHolder(View view) {
        super(view);
        tvName = view.findViewById(R.id.tv_name);
        tvJobTitle = view.findViewById(R.id.tv_position);
        tvHospital = view.findViewById(R.id.tv_hospital);
        tvMore = view.findViewById(R.id.tv_more);
        tvDesc = view.findViewById(R.id.tv_desc);
        tvAmount = view.findViewById(R.id.tv_amount);
        ivImage = view.findViewById(R.id.iv_img);
    }

    /**
     * The caller supplies the context because the image loader needs one; DoctorAdapter passes its
     * own.
     */
    public void convert(Context context, DoctorModel item){
        //基础数据
        tvName.setText(item.realName);
        tvJobTitle.setText(DoctorJob.getJob(item.jobTitle));
        tvHospital.setText(item.belongHospital + "    " +  item.belongDepartment);
        tvMore.setText("查看更多");
        ImageManager.load(context, item.headImage).placeholder(R.mipmap.img_doctor).circle().into(ivImage);
        //擅长
        if(!TextUtils.isEmpty(item.goodAt)){
            tvDesc.setVisibility(View.VISIBLE);
            tvDesc.setText(item.goodAt);
        }else{
            tvDesc.setVisibility(View.GONE);
        }
        //价格
        if(item.isImageConsult() && item.isVoiceConsult()){
            // With both consult types the cheaper price gets a "起" suffix, so image 20 and voice
            // 20 show the voice price because the comparison is strict.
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

        // Any non-zero count, negative included, shows the more-link.
        if(item.countGroupNumber != 0){
            tvMore.setVisibility(View.VISIBLE);
        }else{
            tvMore.setVisibility(View.GONE);
        }
    }
}
