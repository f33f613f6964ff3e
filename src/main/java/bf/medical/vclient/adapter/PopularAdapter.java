/*
 * Shows popular recommendations as a mixed list of group headers (view type 0) and entries (view
 * type 1), all held as PopularMultiItemEntity. convert chooses the branch from the holder's view
 * type and casts the item to the matching model. Each entity's reported type must therefore match
 * its class, or the cast fails.
 */
package bf.medical.vclient.adapter;

import bf.medical.vclient.R;
import bf.medical.vclient.bean.PopularGroupModel;
import bf.medical.vclient.bean.PopularItemModel;
import bf.medical.vclient.bean.PopularMultiItemEntity;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 热门推荐Adapter
 */

public class PopularAdapter extends BaseMultiItemQuickAdapter<PopularMultiItemEntity, BaseViewHolder> {

    public PopularAdapter() {
        // Starts with no data; view type 0 maps to the parent layout and type 1 to the item
        // layout.
        super(null);
        addItemType(0, R.layout.adapter_popular_parent);
        addItemType(1, R.layout.adapter_popular_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, PopularMultiItemEntity item) {
        if (helper.getItemViewType() == 0) {
            convertParentView(helper, (PopularGroupModel) item);
        } else if (helper.getItemViewType() == 1) {
            convertItemView(helper, (PopularItemModel) item);
        }
    }

    /**
     * 父类Adapter
     */
    private void convertParentView(BaseViewHolder helper, final PopularGroupModel entity) {
        // The header background cycles through three images by sort; for example, sort 4 gives 4 %
        // 3 = 1 and the second image. A negative sort yields a negative remainder, so no image is
        // set.
        if (entity.sort % 3 == 0) {//科室背景图颜色不一样
            helper.setImageResource(R.id.iv_img, R.mipmap.img_cate_bg1);
        } else if (entity.sort % 3 == 1) {
            helper.setImageResource(R.id.iv_img, R.mipmap.img_cate_bg2);
        } else if (entity.sort % 3 == 2) {
            helper.setImageResource(R.id.iv_img, R.mipmap.img_cate_bg3);
        }

        helper.setText(R.id.tv_title, entity.columnName);
    }

    /**
     * 子类Adapter
     */
    private void convertItemView(BaseViewHolder helper, final PopularItemModel item) {
        helper.setText(R.id.tv_item, item.columnName);
    }
}
