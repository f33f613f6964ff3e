/*
 * Shows pictures as grid tiles. Each item is a map whose url entry is loaded into a rounded image,
 * and a null map is drawn as the add-picture tile. Tile height is recomputed from the window width
 * on every bind. The delete icon's visibility follows the showDelete flag.
 */
package bf.medical.vclient.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import bf.medical.vclient.R;
import bf.medical.vclient.provider.img.ImageManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlevio.toolslib.SizeUtil;
import com.zenlevio.toolslib.utils.DensityUtils;
import com.zenlevio.toolslib.widget.RoundAngleACImageView;

import java.util.HashMap;
import java.util.List;

/**
 * pic Adapter
 */

public class PicItemBQAdapter extends BaseQuickAdapter<HashMap<String, String>, BaseViewHolder> {

    /**
     * Set on each bind to a third of the window width minus 20dp; for example, a 1080px window at
     * density 3 gives 360 - 60 = 300px.
     */
    int width = 0;
    int height = 0;
    /**
     * Read only while binding, so a change affects only rows bound after it unless the list is
     * refreshed.
     */
    boolean showDelete = true;//是否显示删除按钮

    public boolean isShowDelete() {
        return showDelete;
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    public PicItemBQAdapter(List<HashMap<String, String>> data) {
        super(R.layout.item_rv_pic, data);
    }

    /**
     * 绑定数据
     */
    @Override
    protected void convert(BaseViewHolder helper, HashMap<String, String> picMap) {
        RoundAngleACImageView imgSort = (RoundAngleACImageView) helper.getView(R.id.img_sort);
        LinearLayout defaultAddLayout = (LinearLayout) helper.getView(R.id.layout_default_add);

        //设置item的高度
        width = height = SizeUtil.getInstance(mContext).getWindowSize().width / 3 - DensityUtils.dp2px(mContext, 20);
        // The cast requires img_sort to sit in a RelativeLayout; the tile fills its width and
        // takes the computed height.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imgSort.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = height;
        imgSort.setLayoutParams(layoutParams);
        // The add layout receives the same params object, so both views get the same tile size.
        defaultAddLayout.setLayoutParams(layoutParams);

        if (picMap != null) {
            ImageManager.load(mContext, picMap.get("url")).into(imgSort);
            // Delete taps reach the adapter's child-click listener with this row's position.
            helper.addOnClickListener(R.id.iv_delete_pic);
            //是否显示删除图标
            if (showDelete) {
                // setVisible hides the icon but keeps its space, unlike setGone.
                helper.setVisible(R.id.iv_delete_pic, true);
            } else {
                helper.setVisible(R.id.iv_delete_pic, false);
            }
            defaultAddLayout.setVisibility(View.GONE);
        } else {
            // A null entry is the add tile, with a placeholder image and no delete icon.
            defaultAddLayout.setVisibility(View.VISIBLE);
            imgSort.setImageResource(R.mipmap.img_load);
            helper.setVisible(R.id.iv_delete_pic, false);
        }
    }
}
