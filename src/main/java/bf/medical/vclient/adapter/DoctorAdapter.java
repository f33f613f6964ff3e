/*
 * Lists doctors in one layout for the whole list, chosen by the itemType given at construction.
 * NORMAL rows are bound by DoctorViewHolder; SELECT rows are filled here with name, job title,
 * hospital and department, and a circular head image.
 */
package bf.medical.vclient.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import bf.medical.vclient.R;
import bf.medical.vclient.bean.DoctorModel;
import bf.medical.vclient.common.DoctorJob;
import bf.medical.vclient.provider.img.ImageManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class DoctorAdapter extends BaseQuickAdapter<DoctorModel, BaseViewHolder>{

    public static final int NORMAL = 0;
    public static final int SELECT = 1;

    /**
     * Returned as every row's view type, so the list never mixes layouts.
     */
    private int itemType;

    public DoctorAdapter(){
        this(NORMAL);
    }

    public DoctorAdapter(int itemType){
        super(null);
        this.itemType = itemType;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // This branch must create a DoctorViewHolder, because convert casts NORMAL holders to that
        // type.
        if(viewType == NORMAL){
            return new DoctorViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_doctor, parent, false));
        }else{
            return new BaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_doctor_select, parent, false));
        }
    }

    @Override
    protected int getDefItemViewType(int position) {
        return itemType;
    }

    @Override
    protected void convert(BaseViewHolder helper, DoctorModel item) {
        if(helper.getItemViewType() == NORMAL){
            ((DoctorViewHolder) helper).convert(mContext, item);
        }else if(helper.getItemViewType() == SELECT){
            // Hospital and department are joined by four spaces, and the placeholder shows until
            // the head image loads.
            helper.setText(R.id.tv_name, item.realName)
                    .setText(R.id.tv_position, DoctorJob.getJob(item.jobTitle))
                    .setText(R.id.tv_hospital, item.belongHospital + "    " +  item.belongDepartment);
            ImageView img = helper.getView(R.id.iv_img);
            ImageManager.load(mContext, item.headImage).placeholder(R.mipmap.img_doctor).circle().into(img);
        }
    }
}
