/*
 * Shows greeting cards, each 65% of the screen width wide, with a cover image, price and title.
 * The first card gets a left margin and the last card a right margin, each half the leftover
 * width.
 */
package bf.medical.vclient.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import bf.medical.vclient.R;
import bf.medical.vclient.bean.GreetingCardModel;
import bf.medical.vclient.provider.img.ImageManager;
import com.zenlevio.toolslib.utils.DensityUtils;
import bf.medical.vclient.util.Utils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 贺卡
 */
public class GreetingCardAdapter extends BaseQuickAdapter<GreetingCardModel, BaseViewHolder> {

    /**
     * Width and margin are computed once at construction, in the same units the display width
     * comes in.
     */
    private int width;
    private int margin;

    public GreetingCardAdapter(){
        super(R.layout.adapter_greeting_card);
        int screenWidth = DensityUtils.getDisplayWidth(Utils.getContext());
        width = (int) (screenWidth * 0.65f);
        // For a 1080-wide screen, width is 702 and margin is (1080 - 702) / 2 = 189.
        margin = (screenWidth - width)/2;
    }

    @Override
    protected void convert(BaseViewHolder helper, GreetingCardModel item) {
        //封面
        ImageView ivImg = helper.getView(R.id.iv_img);
        ImageManager.load(mContext, item.cardImage).into(ivImg);
        helper.setText(R.id.tv_price, String.valueOf(item.cardAmount))
                .setText(R.id.tv_title, item.cardTitle);
        //处理宽度
        LinearLayout llParent = helper.getView(R.id.item_layout);
        // The cast holds only if item_layout sits directly in the RecyclerView.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) llParent.getLayoutParams();
        // Middle rows reset both margins because a recycled view keeps the edge margins it last
        // had; with a single card only the first branch runs, so only the left margin is set.
        if(helper.getAdapterPosition() == 0){
            //第一个
            params.leftMargin = margin;
            params.rightMargin = 0;
        }else if(helper.getAdapterPosition() == getItemCount() - 1){
            //最后一个
            params.leftMargin = 0;
            params.rightMargin = margin;
        }else{
            //中间
            params.leftMargin = 0;
            params.rightMargin = 0;
        }
        params.width = width;
        llParent.setLayoutParams(params);
    }
}
