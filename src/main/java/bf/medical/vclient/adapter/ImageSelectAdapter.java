/*
 * Shows a grid of picked image paths in which an empty string marks the add-image tile, normally
 * kept last. New picks are inserted in front of that tile. A replacement list gets one added if it
 * has none. Each filled cell's clear button removes its own item.
 */
package bf.medical.vclient.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import bf.medical.vclient.R;
import bf.medical.vclient.provider.img.ImageManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 选择图片Adapter
 */

public class ImageSelectAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public ImageSelectAdapter() {
        super(R.layout.adapter_image_select);
        // Starts with one empty entry, which convert draws as the add tile.
        addData("");
    }

    public void addDataWithPosition(List<String> data) {
        // Inserts before the last item, so with only the add tile (size 1) new paths go in at
        // position 0; the clamp covers an empty list, where size - 1 would be -1.
        int addPosition = getData().size() - 1;
        if (addPosition < 0) {
            addPosition = 0;
        }
        // Drops paths already shown so an image is not listed twice; this modifies the caller's
        // list.
        data.removeAll(getData());
        super.addData(addPosition, data);
    }

    public void replaceData(List<String> data) {
        if (data != null) {
            // A null entry also counts as an add tile, since convert treats null like an empty
            // string.
            if (!data.contains("") && !data.contains(null)) {
                data.add("");
            }
            super.replaceData(data);
        }
    }

    /**
     * 判断是否有有效的数据
     */
    public boolean isEmptyData() {
        // True only when the add tile is the sole item.
        return getData().size() == 1 && TextUtils.isEmpty(getItem(0));
    }

    @Override
    protected void convert(final BaseViewHolder helper, String item) {
        ImageView img = (ImageView) helper.getView(R.id.iv_img);
        ImageView ivClear = (ImageView) helper.getView(R.id.iv_clear);

        // Empty or null items show the add icon with no clear button.
        if (TextUtils.isEmpty(item)) {
            img.setImageResource(R.drawable.ic_add_image);
            ivClear.setVisibility(View.GONE);
        } else {
            ImageManager.load(mContext, item)
                    .round(8)
                    .placeholder(R.mipmap.img_load)
                    .into(img);
            ivClear.setVisibility(View.VISIBLE);
        }
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is -1 once the holder is no longer bound, so the tap is ignored
                // then.
                int position = helper.getAdapterPosition();
                if (position < 0) {
                    return;
                }
                remove(position);
            }
        });
    }
}
