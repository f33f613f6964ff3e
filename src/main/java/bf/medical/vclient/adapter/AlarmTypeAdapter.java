/*
 * Shows a single-choice list of alarm types with a ring icon checked only on the chosen row.
 * Tapping a row stores that item as the selection and redraws every row so the old check clears,
 * and callers read the choice through getSelectData.
 */
package bf.medical.vclient.adapter;

import android.text.TextUtils;
import android.view.View;

import bf.medical.vclient.R;
import bf.medical.vclient.bean.AlarmTypeModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class AlarmTypeAdapter extends BaseQuickAdapter<AlarmTypeModel, BaseViewHolder> {

    /**
     * Stays null until the first tap, so no row starts checked.
     */
    private AlarmTypeModel selectData = null;

    public AlarmTypeAdapter(){
        super(R.layout.adapter_alarm_type);
    }

    public AlarmTypeModel getSelectData() {
        return selectData;
    }

    @Override
    protected void convert(BaseViewHolder helper, AlarmTypeModel item) {
        // Rows match by id rather than by object, and TextUtils.equals counts two null ids as
        // equal.
        if(selectData != null && TextUtils.equals(item.id, selectData.id)){
            helper.setImageResource(R.id.iv_check, R.drawable.rb_ring_checked);
        }else{
            helper.setImageResource(R.id.iv_check, R.drawable.rb_ring_normal);
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectData = item;
                notifyDataSetChanged();
            }
        });
    }
}
