/*
 * Shows one doctor team that arrives in the launching Intent's "model" extra. The screen has a
 * header with the team image, name and a collapsible introduction, and a list of the team's
 * doctors below it. init reads the extra, sets up the title bar, wires the header toggle and
 * creates the empty list. updateUI then fills all of these from the model, so it depends on init
 * having run first. The model field is shared by updateUI and the row click listener, so both work
 * from the same doctor list.
 */
package bf.medical.vclient.functions;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bf.app.base.BaseExActivity;
import bf.medical.vclient.R;
import bf.medical.vclient.adapter.DoctorAdapter;
import bf.medical.vclient.bean.DoctorTeamModel;
import bf.medical.vclient.provider.img.ImageManager;
import bf.medical.vclient.ui.doctor.DoctorDetailActivity;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class DocTeamActivity extends BaseExActivity {

    /**
     * Fields marked with BindView are assigned by DocTeamActivity_ViewBinding; the header views
     * further down are looked up by hand in initTeamHeaderView instead.
     */
    @BindView(R.id.view_title)
    View layoutTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.recyclerview)
    RecyclerView rfContent;
    DoctorAdapter mAdapter;

    ImageView iv_img;
    TextView tv_name;
    TextView tv_desc;
    TextView tv_desc_more;
    ImageView iv_showmore;
    private DoctorTeamModel model;

    @Override
    protected void init() {
        // Null when the extra is missing; updateUI checks for this and closes the screen.
        model = (DoctorTeamModel) getIntent().getSerializableExtra("model");

        // Generic title, replaced by the team name once updateUI runs.
        tvTitle.setText("医疗团队");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setImageResource(R.drawable.btn_back_grey);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        layoutTitle.setBackgroundResource(R.drawable.shape_bg_bottom_line);
        initTeamHeaderView();
        initRecyclerView();
    }

    private void initRecyclerView() {
        rfContent.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.shape_divide_line));
        rfContent.addItemDecoration(divider);
        mAdapter = new DoctorAdapter();
        rfContent.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(context, DoctorDetailActivity.class);
                // The position indexes model.doctorList directly, which matches the rows only
                // because updateUI fills the adapter with exactly that list; tapping the third row
                // (position 2) sends doctorList.get(2).
                intent.putExtra("model", model.doctorList.get(position));
                startActivity(intent);
            }
        });
    }

    /**
     * These views are not bound by BindView, so they must exist in activity_docteam when init
     * runs, or the later calls on them fail.
     */
    public void initTeamHeaderView() {
        iv_img = findViewById(R.id.iv_img);
        tv_name = findViewById(R.id.tv_name);
        tv_desc = findViewById(R.id.tv_desc);
        tv_desc_more = findViewById(R.id.tv_desc_more);
        iv_showmore = findViewById(R.id.iv_showmore);
        // Toggles between the short and the full team introduction
        iv_showmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected state records which text is showing: selected means the full
                // introduction is visible, so a tap collapses back to tv_desc and swaps the arrow
                // icon.
                if (iv_showmore.isSelected()) {
                    iv_showmore.setSelected(false);
                    tv_desc.setVisibility(View.VISIBLE);
                    tv_desc_more.setVisibility(View.GONE);
                    iv_showmore.setImageResource(R.mipmap.ico_xiala01);
                } else {
                    iv_showmore.setSelected(true);
                    tv_desc.setVisibility(View.GONE);
                    tv_desc_more.setVisibility(View.VISIBLE);
                    iv_showmore.setImageResource(R.mipmap.ico_xiala02);
                }
            }
        });
    }

    @Override
    protected void updateUI() {
        // Without a team there is nothing to show, so the screen closes instead of showing empty
        // views.
        if (model == null) {
            finish();
            return;
        }
        tvTitle.setText(model.teamName);
        tv_name.setText(model.teamName);
        tv_desc.setText(model.teamIntroduction);
        tv_desc_more.setText(model.teamIntroduction);
        // Loads the team image cropped to a circle, showing the doctor placeholder until it
        // arrives.
        ImageManager.load(context, model.headImage).placeholder(R.mipmap.img_doctor).circle().into(iv_img);
        // addData appends, so calling updateUI twice would list the doctors twice. A team without
        // a doctor list shows no rows.
        if (model.doctorList != null) {
            mAdapter.addData(model.doctorList);
        }
    }

    @Override
    protected int initLayoutId() {
        return R.layout.activity_docteam;
    }
}
