package bf.medical.vclient.functions;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bf.app.base.BaseExActivity;
import bf.medical.vclient.R;
import bf.medical.vclient.adapter.FileBQAdapter;
import bf.medical.vclient.util.FileManagerUtil;
import bf.util.widget.RVLinearLayoutManager;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.liang.jtablayout.tab.Tab;
import com.liang.widget.JTabLayout;
import com.zenlevio.toolslib.network.OkHttpClientManager;
import com.zenlevio.toolslib.utils.DensityUtils;
import com.zenlevio.toolslib.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists local .pdf, .doc and .docx files from a chosen storage folder, asks the user to confirm
 * one, and returns it as the "file" extra of a RESULT_OK result.
 */
public class FilePickListActivity extends BaseExActivity {


    @BindView(R.id.view_title)
    View layoutTitle;
    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.tv_title)
    public TextView tvTitle;

    @BindView(R.id.srlayout)
    SwipeRefreshLayout srlayout;
    @BindView(R.id.ryview)
    RecyclerView ryview;
    @BindView(R.id.tab_menu)
    JTabLayout tabMenu;

    FileBQAdapter adapter;
    ArrayList<File> datas = new ArrayList<>();
    /**
     * Each entry holds only a "name" key, one per tab title; the list is filled but never read
     * here.
     */
    private ArrayList<HashMap<String, String>> menusList = new ArrayList<>();
    private String[] menuNames = new String[]{"来自微信保存", "来自QQ保存", "全部文档"};
    /**
     * Starts at the storage root, but init() switches it to the WeChat folder before the first
     * scan, so the first load matches tab 0.
     */
    private String selectDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    private String docDirWX = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tencent/MicroMsg/Download";
    private String docDirDownload = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download";
    private String docDirQQ = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tencent/QQfile_recv";
    private String docDirQQ2 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv";

    /**
     * Counts the scans; the handler shows only the result of the latest one.
     */
    private int scanId = 0;

    /**
     * Runs on the main thread after the scan thread finishes; every adapter and refresh-view
     * update must stay here, never in the worker thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 != scanId) {
                return;
            }
            OkHttpClientManager.getInstance().dismissDialog();
            // The worker thread's result is copied into datas here, on the main thread, after that
            // thread posts its message.
            datas.clear();
            datas.addAll((ArrayList<File>) msg.obj);
            adapter.replaceData(datas);
            adapter.notifyDataSetChanged();
            adapter.loadMoreComplete();
            // Load-more stays off because each scan returns the full result in one pass.
            adapter.setEnableLoadMore(false);
            srlayout.setRefreshing(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }


    @Override
    public void initTitleHolder(View titleLayoutView) {
        tvTitle.setText("本地文档列表");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setImageResource(R.drawable.btn_back_grey);
        ivBack.setBackgroundResource(R.drawable.selector_btn_tran_grey);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layoutTitle.setBackgroundResource(R.drawable.shape_bg_bottom_line);
    }

    @Override
    protected void init() {
        initTitleHolder(layoutTitle);
        srlayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light);
        // A pull to refresh rescans the currently selected folder from scratch.
        srlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter.loadMoreComplete();
                adapter.setEnableLoadMore(false);
                srlayout.setRefreshing(false);
                getData();
            }
        });


        RVLinearLayoutManager rvLinearLayoutManager = new RVLinearLayoutManager(context);
        rvLinearLayoutManager.setOrientation(RVLinearLayoutManager.VERTICAL);
        ryview.setLayoutManager(rvLinearLayoutManager);
        adapter = new FileBQAdapter(datas);
        adapter.setEnableLoadMore(false);
        adapter.setEmptyView(getEmptyView("暂无文档信息"));
        adapter.bindToRecyclerView(ryview);
        ryview.setAdapter(adapter);

        // Called after bindToRecyclerView so the adapter can check whether the first page fills
        // the screen.
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                adapter.loadMoreComplete();
                adapter.setEnableLoadMore(false);
                srlayout.setRefreshing(false);
            }
        }, ryview);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                confirmChooseAct(position);
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                return false;
            }
        });

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.shape_divide_line));
        ryview.addItemDecoration(dividerItemDecoration);

        // Tab order must match the switch in onTabSelected: 0 WeChat, 1 QQ, 2 whole storage.
        for (int i = 0; i < menuNames.length; i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("name", menuNames[i]);
            menusList.add(map);
            Tab tab = tabMenu.newTab();
            tab.setTitle(menuNames[i]);
            tabMenu.addTab(tab);
        }
        // Runs before the listener is attached, so selecting tab 0 here does not start a scan;
        // onResume triggers the first one.
        tabMenu.selectTab(0);
        tabMenu.addOnTabSelectedListener(new JTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                int currentIndex = tab.getPosition();
                switch (currentIndex) {
                    case 0:
                        selectDir = docDirWX;
                        break;
                    case 1:
                        selectDir = docDirQQ;
                        break;
                    case 2:
                        selectDir = Environment.getExternalStorageDirectory().getAbsolutePath();
                        ToastUtil.showShort(context, "扫描全部文档耗时较长，请耐心等待");
                        break;
                }
                getData();
            }

            @Override
            public void onTabUnselected(Tab tab) {

            }

            @Override
            public void onTabReselected(Tab tab) {

            }
        });
        // Aligns the scan folder with the preselected tab 0.
        selectDir = docDirWX;

    }

    @Override
    protected void onResume() {
        // Rescans on every return to the screen, including the first start and return from the
        // permission prompt.
        super.onResume();

        getData();
    }

    @Override
    protected void updateUI() {

    }


    /**
     * Rescans selectDir for documents and shows them. When permission is missing it only shows the
     * grant dialog and returns, leaving the list as it was.
     */
    public void getData() {
        String[] permissions = {
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        if (!hasPermission(context, permissions)) {
            confirmPermissionDialog(context, "应用运行需要必须的文件读、写权限，请授权", permissions);
            return;
        }

        // The list is cleared and shown empty before the thread starts, so old results never mix
        // with the new scan.
        datas.clear();
        adapter.replaceData(datas);
        adapter.notifyDataSetChanged();
        final int scan = ++scanId;
        OkHttpClientManager.getInstance().showDialog(context);
        new Thread() {
            @Override
            public void run() {
                ArrayList<File> files = new ArrayList<>();
                ArrayList<File> found = new ArrayList<>();
                // Only the whole-storage choice uses the flag-taking getFiles overload; the named
                // folders use the path overload. The whole-storage scan is slow enough that the
                // tab warns about it.
                if (selectDir.equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                    File dir = new File(selectDir);
                    if (dir.exists()) {
                        files.addAll(FileManagerUtil.getFiles(dir, true));
                    }
                } else {
                    // Each app saves to two places, so both are merged: QQ uses its two receive
                    // folders and WeChat also takes the shared Download folder.
                    files.addAll(FileManagerUtil.getFiles(selectDir));
                    if (selectDir.equals(docDirQQ)) {
                        files.addAll(FileManagerUtil.getFiles(docDirQQ2));
                    } else if (selectDir.equals(docDirWX)) {
                        files.addAll(FileManagerUtil.getFiles(docDirDownload));
                    }
                }
                for (int i = 0; i < files.size(); i++) {
                    // The extension test ignores case, so "REPORT.PDF" is kept; any other
                    // extension is dropped.
                    String extend = files.get(i).getName().toLowerCase();
                    if (extend.endsWith(".pdf") || extend.endsWith(".doc") || extend.endsWith(".docx")) {
                        found.add(files.get(i));
                    }
                }
                // The handler ignores the message code, so any value triggers the UI refresh.
                mHandler.obtainMessage(274, scan, 0, found).sendToTarget();
            }
        }.start();
    }

    Dialog dialog3 = null;

    /**
     * 确定选择
     *
     */
    public void confirmChooseAct(int currentIndex) {
        // Closes any earlier dialog so only one confirmation is open at a time.
        if (dialog3 != null && dialog3.isShowing()) {
            dialog3.dismiss();
        }
        View vv = View.inflate(context, R.layout.dialog_custom, null);
        TextView tvText = (TextView) vv.findViewById(R.id.text_dialog);
        TextView cancle = (TextView) vv.findViewById(R.id.cancle);
        TextView sure = (TextView) vv.findViewById(R.id.sure);
        final File chosen = datas.get(currentIndex);
        tvText.setText("确定上传 " + chosen.getName() + " ？");
        AlertDialog.Builder builder3 = new AlertDialog.Builder(context, R.style.NoteDialog);
        dialog3 = builder3.setCancelable(true).create();
        dialog3.show();
        // The content view is set after show(), once the dialog window exists. The window is then
        // widened to full width with 20dp side padding.
        dialog3.getWindow().setContentView(vv);
        Window window = dialog3.getWindow();
        window.getDecorView().setPadding(DensityUtils.dp2px(context, 20), 0, DensityUtils.dp2px(context, 20), 0);
        WindowManager.LayoutParams lp = window.getAttributes();//获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog3.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog3.dismiss();
                Intent intent = new Intent(context, FileOnlineListActivity.class);
                // File is Serializable, so the caller reads it back from the "file" extra.
                intent.putExtra("file",chosen);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    @Override
    protected int initLayoutId() {
        return R.layout.activity_filepick;
    }
}
