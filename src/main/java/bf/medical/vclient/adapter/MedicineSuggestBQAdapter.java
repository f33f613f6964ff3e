/*
 * Binds each suggested medicine to one item_rv_medical row, showing its name, specification,
 * quantity and usage.
 */
package bf.medical.vclient.adapter;

import bf.medical.vclient.R;
import bf.medical.vclient.bean.MedicineModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 建议用药Adapter
 */

public class MedicineSuggestBQAdapter extends BaseQuickAdapter<MedicineModel, BaseViewHolder> {

    public MedicineSuggestBQAdapter() {
        super(R.layout.item_rv_medical);
    }

    @Override
    protected void convert(BaseViewHolder helper, MedicineModel item) {
        // Each model field goes straight into its TextView, with no formatting applied here.
        helper.setText(R.id.tv_title, item.drugName)
                .setText(R.id.tv_unit, item.drugSpecification)
                .setText(R.id.tv_amount, item.quantity)
                .setText(R.id.tv_use, item.drugUsage);
    }
}
