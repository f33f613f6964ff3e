/*
 * Binds a doctor, given as a string map, to an item_rv1 row. The row shows name, title, hospital,
 * department, specialty, a consultation price line, a more button and a circular portrait. The
 * price text depends on which of the image and voice consultation flags equal "1".
 */
package bf.medical.vclient.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bf.medical.vclient.R;
import bf.medical.vclient.provider.img.ImageManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlevio.toolslib.network.App_Constants;

import java.util.HashMap;
import java.util.List;

public class DoctorBQAdapter extends BaseQuickAdapter<HashMap<String, String>, BaseViewHolder> {

    public DoctorBQAdapter(List<HashMap<String, String>> data) {
        super(R.layout.item_rv1, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, HashMap<String, String> items) {
        holder.setText(R.id.tv_name, items.get("realName"))
                .setText(R.id.tv_position, items.get("jobtitle"))
                .setText(R.id.tv_hospital, items.get("belongHospital"))
                .setText(R.id.tv_depart, items.get("belongDepartment"))
                .setText(R.id.tv_desc, items.get("goodAt"))
                .setText(R.id.tv_more, "查看更多")
                .setText(R.id.tv_num, "医生");

        TextView tv_amount = (TextView) holder.getView(R.id.tv_amount);
        TextView tv_desc = (TextView) holder.getView(R.id.tv_desc);
        // Rows are reused, so visibility is set in both branches. An empty or missing goodAt hides
        // the specialty line.
        if (TextUtils.isEmpty(items.get("goodAt"))) {
            tv_desc.setVisibility(View.GONE);
        } else {
            tv_desc.setVisibility(View.VISIBLE);
        }

        // When both consultation types are on, the cheaper price is shown with a "from" suffix.
        // For example, image 3000 and voice 5000 shows the formatted 3000 plus the suffix. Equal
        // prices show the voice price.
        if ("1".equals(items.get("isImageConsult"))&&"1".equals(items.get("isVoiceConsult"))) {
            try {
                if (Long.parseLong(items.get("imageConsultPrice")) < Long.parseLong(items.get("voiceConsultPrice"))) {
                    tv_amount.setText("¥" + App_Constants.formatAmount(items.get("imageConsultPrice")) + "起");
                } else {
                    tv_amount.setText("¥" + App_Constants.formatAmount(items.get("voiceConsultPrice")) + "起");
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                tv_amount.setText("");
            }
        } else if ("1".equals(items.get("isImageConsult"))) {
            tv_amount.setText("¥" + App_Constants.formatAmount(items.get("imageConsultPrice")));
        } else if ("1".equals(items.get("isVoiceConsult"))) {
            tv_amount.setText("¥" + App_Constants.formatAmount(items.get("voiceConsultPrice")));
        } else {
            tv_amount.setText("暂未开通");
        }

        // The more button is hidden when countGroupNumber is missing, empty or exactly "0". Any
        // other text, even "00", shows it.
        if (TextUtils.isEmpty(items.get("countGroupNumber"))||"0".equals(items.get("countGroupNumber"))) {
            holder.setVisible(R.id.btn_more, false);
        } else {
            holder.setVisible(R.id.btn_more, true);
        }

        String headImage = items.get("headImage");
        ImageManager.load(mContext, headImage).placeholder(R.mipmap.img_doctor)
                .circle().into((ImageView) holder.getView(R.id.iv_img));
    }
}
