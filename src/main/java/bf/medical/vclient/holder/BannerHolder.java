/*
 * Holder for one carousel page: initView finds the banner image view, and updateUI loads that
 * page's imageUrl into it through ImageManager with the given activity, showing img_load until the
 * image arrives.
 */
package bf.medical.vclient.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;

import bf.medical.vclient.R;
import bf.medical.vclient.bean.BannerModel;
import bf.medical.vclient.provider.img.ImageManager;

/**
 * One page of the home carousel: the banner's picture.
 */
public class BannerHolder extends Holder<BannerModel> {

    private final Activity activity;
    private ImageView imageView;

    public BannerHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
    }

    @Override
    protected void initView(View itemView) {
        imageView = itemView.findViewById(R.id.iv_banner);
    }

    @Override
    public void updateUI(BannerModel data) {
        ImageManager.load(activity, data.imageUrl).placeholder(R.mipmap.img_load).into(imageView);
    }
}
