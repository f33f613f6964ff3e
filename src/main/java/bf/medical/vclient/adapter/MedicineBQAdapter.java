/*
 * Binds each drug, given as a string map, to an item_rv_medical row showing its name,
 * specification and usage.
 */
package bf.medical.vclient.adapter;

import android.view.View;
import android.widget.LinearLayout;

import bf.medical.vclient.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class MedicineBQAdapter extends BaseQuickAdapter<HashMap<String, String>, BaseViewHolder> {

    int width = 0;
    int height = 0;

    public MedicineBQAdapter(ArrayList<HashMap<String, String>> list) {
        super(R.layout.item_rv_medical, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, HashMap<String, String> items) {
        // The amount layout is hidden on every bind, so this list never shows a price, even though
        // the row layout contains one.
        holder.setText(R.id.tv_title, items.get("drugName"))
                .setText(R.id.tv_unit, items.get("drugSpecification"))
                .setText(R.id.tv_use, items.get("drugUsage"));
        ((LinearLayout) holder.getView(R.id.lay_amount)).setVisibility(View.GONE);
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        super.onViewRecycled(holder);
    }
}
