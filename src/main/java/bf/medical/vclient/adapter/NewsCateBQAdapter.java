/*
 * Binds each news category to an item_news_cate row. The column name becomes the title, a
 * background image cycles by row, and the category's child columns fill a nested grid through
 * GridAdapter.
 */
package bf.medical.vclient.adapter;

import android.view.View;

import bf.app.demon.NewsCateModel;
import bf.medical.vclient.R;
import bf.util.widget.HorizontalFlowLayout;
import bf.util.widget.MyGridView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlevio.toolslib.widget.RoundAngleAC2ImageView;

import java.util.List;

public class NewsCateBQAdapter extends BaseQuickAdapter<NewsCateModel.NewsCateData, BaseViewHolder> {

    public NewsCateBQAdapter(List<NewsCateModel.NewsCateData> data) {
        super(R.layout.item_news_cate, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, NewsCateModel.NewsCateData items) {
        holder.setText(R.id.tv_title, items.getColumnName());

        RoundAngleAC2ImageView iv_img = (RoundAngleAC2ImageView) holder.getView(R.id.iv_img);
        MyGridView grid_keywords = (MyGridView) holder.getView(R.id.grid_keywords);
        HorizontalFlowLayout view_keywords = (HorizontalFlowLayout) holder.getView(R.id.view_keywords);

        // Backgrounds repeat every three rows by layout position. For example, position 4 gives 4
        // % 3 = 1, which selects the second image.
        int pos=holder.getLayoutPosition()%3;
        if (pos==0) {
            iv_img.setImageResource(R.mipmap.img_cate_bg1);
        }else
        if (pos==1) {
            iv_img.setImageResource(R.mipmap.img_cate_bg2);
        }else
        if (pos==2) {
            iv_img.setImageResource(R.mipmap.img_cate_bg3);
        }

        // A new GridAdapter is built on each bind from the category's child list, and the keyword
        // flow layout is always hidden.
        grid_keywords.setAdapter(new GridAdapter(mContext,items.getChildList()));
        view_keywords.setVisibility(View.GONE);
    }

}
