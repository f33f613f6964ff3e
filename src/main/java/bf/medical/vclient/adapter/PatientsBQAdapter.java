/*
 * Binds each patient, given as a string map, to an item_rv_patient row with name, age and sex.
 */
package bf.medical.vclient.adapter;

import android.text.TextUtils;

import bf.medical.vclient.R;
import bf.medical.vclient.util.DatesUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class PatientsBQAdapter extends BaseQuickAdapter<HashMap<String, String>, BaseViewHolder> {

    int width = 0;
    int height = 0;

    public PatientsBQAdapter(ArrayList<HashMap<String, String>> list) {
        super(R.layout.item_rv_patient, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, HashMap<String, String> items) {
        String birthday=items.get("birthday");
        // Age starts as the raw birthday, so an empty or null birthday is passed to the view
        // unchanged. Otherwise DatesUtil turns it into a count of years, followed by the years
        // suffix.
        String age=birthday;
        if (!TextUtils.isEmpty(birthday)) {
            age=String.valueOf(DatesUtil.calculationAge(birthday))+"岁";
        }
        holder.setText(R.id.tv_title, items.get("realName"))
                .setText(R.id.tv_date, age);
        // Sex "0" shows male; any other value, including a missing one, shows female.
        if ("0".equals(items.get("sex"))) {
            holder.setText(R.id.tv_desc, "男");
        }else
        {
            holder.setText(R.id.tv_desc, "女");
        }
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        super.onViewRecycled(holder);
    }
}
