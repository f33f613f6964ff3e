/*
 * Binds article rows with a title, an optional summary, a flag icon for image or video articles,
 * and a cover image loaded through ImageManager when one is set.
 */
package bf.medical.vclient.adapter;

import android.text.TextUtils;
import android.view.View;

import bf.medical.vclient.R;
import bf.medical.vclient.bean.ArticleModel;
import bf.medical.vclient.common.ArticleType;
import bf.medical.vclient.provider.img.ImageManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlevio.toolslib.widget.RoundAngleACImageView;

public class ArticleAdapter extends BaseQuickAdapter<ArticleModel, BaseViewHolder> {

    public ArticleAdapter(){
        super(R.layout.item_article);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleModel item) {
        helper.setText(R.id.tv_title, item.title);
        // An empty or null summary removes the content line; setGone takes the wanted visibility,
        // so false hides the view.
        if(TextUtils.isEmpty(item.summary)){
            helper.setGone(R.id.tv_content, false);
        }else{
            helper.setGone(R.id.tv_content, true).setText(R.id.tv_content, item.summary);
        }
        //类型
        if(item.type == ArticleType.IMAGE){
            helper.setImageResource(R.id.iv_flag, R.drawable.ico_flag_pic1);
        }else if(ArticleType.VIDEO == item.type){
            helper.setImageResource(R.id.iv_flag, R.drawable.ico_flag_video1);
        }
        RoundAngleACImageView ivImg = (RoundAngleACImageView) helper.getView(R.id.iv_img);
        // Visibility is set in both branches because a recycled row may still hold the previous
        // article's state.
        if(TextUtils.isEmpty(item.coverPicture)){
            //没有内容图片
            ivImg.setVisibility(View.GONE);
        }else{
            //加载图片
            ivImg.setVisibility(View.VISIBLE);
            ImageManager.load(mContext, item.coverPicture).into(ivImg);
        }
    }

}
