/*
 * Shows the about screen with a titled back bar and the installed version name. init looks up the
 * views before it builds the title bar. updateUI then writes the version text into a view that
 * init looked up, so it relies on init having run first.
 */
package bf.medical.vclient.ui.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bf.app.base.BaseExActivity;
import bf.medical.vclient.R;

import com.zenlevio.toolslib.utils.AppUtils;

/**
 * 关于我们：应用名称和版本号
 */
public class AboutUsActivity extends BaseExActivity {

    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvVersion;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    public void initTitleHolder(View layoutTitle) {
        // Uses tvTitle and ivBack, so this must only run after init has found them; called any
        // earlier, it would fail on null views.
        tvTitle.setText("关于我们");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setImageResource(R.drawable.btn_back_grey);
        ivBack.setBackgroundResource(R.drawable.selector_btn_tran_grey);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void init() {
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvVersion = findViewById(R.id.tv_version);
        // Kept last in init because initTitleHolder reads the fields set just above.
        initTitleHolder(findViewById(R.id.view_title));
    }

    @Override
    protected void updateUI() {
        // Prefixes the version name with "V", e.g. "1.2.0" becomes "V1.2.0".
        tvVersion.setText("V" + AppUtils.getVersionName(context));
    }
}
