/*
 * Lists patient archives, one item_rv_patient row each, with the name, age and sex taken from the
 * model's getters.
 */
package bf.medical.vclient.adapter;

import bf.medical.vclient.R;
import bf.medical.vclient.bean.ArchiveModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 患者档案Adapter
 */
public class PatientDocBQAdapter extends BaseQuickAdapter<ArchiveModel, BaseViewHolder> {
    public PatientDocBQAdapter() {
        super(R.layout.item_rv_patient);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArchiveModel item) {
        helper.setText(R.id.tv_title, item.realName)
                .setText(R.id.tv_date, item.getAge());
        helper.setText(R.id.tv_desc, item.getSex());
        // Taps on the edit icon go to the adapter's child-click listener together with the row
        // position.
        helper.addOnClickListener(R.id.iv_edit);
    }
}
