/*
 * Binds each content entry, given as a string map, to an item_need row. The row has a title, an
 * optional summary, a picture or video flag icon and an optional cover image.
 */
package bf.medical.vclient.adapter;

import android.text.TextUtils;
import android.view.View;

import bf.medical.vclient.R;
import bf.medical.vclient.provider.img.ImageManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlevio.toolslib.widget.RoundAngleACImageView;

import java.util.HashMap;
import java.util.List;

public class NeedsBQAdapter extends BaseQuickAdapter<HashMap<String, String>, BaseViewHolder> {

    public NeedsBQAdapter(List<HashMap<String, String>> data) {
        super(R.layout.item_need, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, HashMap<String, String> items) {
        holder.setText(R.id.tv_title, items.get("title"));
        // Here setGone takes true for visible. An empty summary hides tv_content; otherwise
        // tv_content is shown and filled.
        if (TextUtils.isEmpty(items.get("summary"))) {
            holder.setGone(R.id.tv_content, false);
        } else {
            holder.setGone(R.id.tv_content, true).setText(R.id.tv_content, items.get("summary"));
        }
        // Type "0" shows the picture flag and "1" the video flag. Other types keep the icon the
        // reused row last had.
        if ("0".equals(items.get("type"))) {
            holder.setImageResource(R.id.iv_flag, R.drawable.ico_flag_pic1);
        } else if ("1".equals(items.get("type"))) {
            holder.setImageResource(R.id.iv_flag, R.drawable.ico_flag_video1);
        }

        RoundAngleACImageView iv_img = (RoundAngleACImageView) holder.getView(R.id.iv_img);
        String coverPicture = items.get("coverPicture");
        // A missing cover hides the image view instead of loading into it, and a present one makes
        // it visible again on reused rows.
        if (TextUtils.isEmpty(coverPicture)) {
            iv_img.setVisibility(View.GONE);
        } else {
            iv_img.setVisibility(View.VISIBLE);
            ImageManager.load(mContext, coverPicture).into(iv_img);
        }
    }
}
