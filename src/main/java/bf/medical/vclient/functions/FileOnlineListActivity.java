/*
 * Shows a paged list of one patient archive's files and, when editing is allowed, lets the user
 * pick a PDF and add it to that archive. A refresh resets currentPage to 1 and clears the adapter,
 * then getData appends each page and advances currentPage only when a full page came back. Picking
 * a document first needs the storage permission. The returned Uri is then copied into the cache
 * directory on a background task, uploaded, and its returned URL saved against archivesId, after
 * which the list refreshes. A long press asks for confirmation, then deletes the item on the
 * server before removing its row.
 */
package bf.medical.vclient.functions;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bf.app.base.BaseExActivity;
import bf.medical.vclient.R;
import bf.medical.vclient.adapter.FileOnlineBQAdapter;
import bf.medical.vclient.bean.UploadFileModel;
import bf.medical.vclient.data.BasePageRes;
import bf.medical.vclient.data.BasePagin;
import bf.medical.vclient.data.BaseRes;
import bf.medical.vclient.ui.dialog.RequestPermissionDialog;
import bf.medical.vclient.util.GsonConvert;
import bf.medical.vclient.util.OpenFileUtil;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.zenlevio.toolslib.network.HttpInterface;
import com.zenlevio.toolslib.network.OkHttpClientManager;
import com.zenlevio.toolslib.utils.DensityUtils;
import com.zenlevio.toolslib.utils.ToastUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import okhttp3.Request;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the EasyPermissions callbacks so that the storage request made from the submit button
 * ends in onPermissionsGranted or onPermissionsDenied below.
 */
public class FileOnlineListActivity extends BaseExActivity implements EasyPermissions.PermissionCallbacks {


    /**
     * These fields are filled by FileOnlineListActivity_ViewBinding from the activity layout, and
     * each id must exist there or binding throws.
     */
    @BindView(R.id.view_title)
    View layoutTitle;
    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.srlayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.ryview)
    RecyclerView ryview;
    @BindView(R.id.ll_getfile)
    LinearLayout llGetFile;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    /**
     * 页码(从1开始)
     */
    private int currentPage = 1;
    /**
     * Items requested per page; a page shorter than this is treated as the last one and turns
     * load-more off.
     */
    private int pageSize = 20;

    /**
     * Created in initRecyclerView; the refresh listener registered before it only touches the
     * adapter when a refresh actually fires.
     */
    private FileOnlineBQAdapter mAdapter;
    /**
     * Built lazily on first need and then reused; both permission callbacks dismiss it if it
     * exists.
     */
    private RequestPermissionDialog permissionDialog;
    /**
     * Intent extra keys read in init: the archive id is required, because updateUI closes the
     * screen when it is empty, and the editable flag defaults to false.
     */
    public static final String EXTRA_ARCHIVESID = "archivesId";
    public static final String EXTRA_CAN_EDIT = "editable";

    /**
     * May become null when the extra is absent; TextUtils.isEmpty in updateUI treats null and
     * empty alike.
     */
    private String archivesId = "";
    /**
     * Only decides whether llGetFile is made visible in init.
     */
    private boolean canEdit = false; // 是否允许编辑

    @Override
    protected int initLayoutId() {
        return R.layout.activity_fileonline;
    }

    @Override
    public void initTitleHolder(View titleView) {
        tvTitle.setText("病情文件");
        tvTitle.setTextColor(getResources().getColor(R.color.black));
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setBackgroundResource(R.drawable.selector_btn_tran_grey);
        ivBack.setImageResource(R.drawable.btn_back_grey);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setBackgroundResource(R.drawable.shape_bg_bottom_line);
    }

    @Override
    protected void init() {
        // getStringExtra returns null if the caller passed no archive id, which leads updateUI to
        // finish the activity instead of loading.
        archivesId = getIntent().getStringExtra(EXTRA_ARCHIVESID);
        canEdit = getIntent().getBooleanExtra(EXTRA_CAN_EDIT, false);
        initTitleHolder(layoutTitle);
        initRefreshLayout();
        initRecyclerView();

        // Only the true case changes visibility, so without edit rights the pick-file bar keeps
        // the visibility it has in the layout.
        if (canEdit) {
            llGetFile.setVisibility(View.VISIBLE);
        }
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The storage permission is checked before the system picker opens; if it is
                // missing, the explanation dialog and the system request run together and the
                // outcome comes back through onRequestPermissionsResult.
                String[] pers =
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (EasyPermissions.hasPermissions(FileOnlineListActivity.this, pers)) {
                    // 已经获取到了权限，直接使用
                    openDocumentIntent();
                } else {
                    // 显示权限说明并申请权限
                    showPermissionDialog();
                    // Request code 1010 is not inspected by either callback, which react to any
                    // grant or denial the same way.
                    EasyPermissions.requestPermissions(FileOnlineListActivity.this, "应用需要文件读写权限，请授权", 1010, pers);
                }
            }
        });


    }

    /**
     * The explanation dialog appears only when RequestPermissionDialog.isShow(1) allows it; it is
     * built once with type 1 and reused on later taps.
     */
    private void showPermissionDialog() {
        if (RequestPermissionDialog.isShow(1)) {
            if (permissionDialog == null)
                permissionDialog = new RequestPermissionDialog(FileOnlineListActivity.this, 1);
            permissionDialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding the result to EasyPermissions is what routes it to onPermissionsGranted or
        // onPermissionsDenied; without this call neither callback would run.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void openDocumentIntent() {
        // A wildcard type combined with EXTRA_MIME_TYPES narrows the picker to PDFs; the chosen
        // document returns to onActivityResult under request code 101.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("*/*"); // 设置 MIME 类型
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/pdf"});
        startActivityForResult(intent, 101);
    }

    /**
     * 初始化刷新事件
     */
    private void initRefreshLayout() {
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh restarts at page 1 and empties the adapter first, because getData only
                // appends and would otherwise duplicate rows.
                currentPage = 1;
                mAdapter.replaceData(Collections.<UploadFileModel>emptyList());
                getData();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more reuses currentPage as already advanced by the previous full page.
                getData();
            }
        });
    }

    /**
     * 初始化列表事件
     */
    private void initRecyclerView() {
        DividerItemDecoration decoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.shape_divide_line));
        ryview.addItemDecoration(decoration);
        ryview.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FileOnlineBQAdapter();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opening an item stores its name in the static OpenFileUtil.tmpFileName just
                // before downloadFile is called with its link; items without a linkUrl only show a
                // toast.
                UploadFileModel info = mAdapter.getItem(position);
                if (!TextUtils.isEmpty(info.linkUrl)) {
                    OpenFileUtil.tmpFileName = info.fileName;
                    OpenFileUtil.downloadFile(context, info.linkUrl);
                } else {
                    ToastUtil.showShort(context, "文件不存在！");
                }
            }
        });
        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Returning true consumes the long press so it does not also count as a click that
                // would start a download.
                confirmChooseAct(position, mAdapter.getItem(position));
                return true;
            }
        });
        mAdapter.setEmptyView(getEmptyView("暂无文档信息"));
        mAdapter.bindToRecyclerView(ryview);
        ryview.setAdapter(mAdapter);
    }

    @Override
    protected void updateUI() {
        // Without an archive id there is nothing to query, so the screen closes; otherwise
        // autoRefresh triggers onRefresh, which resets paging and loads page 1.
        if (TextUtils.isEmpty(archivesId)) {
            finish();
        } else {
            mRefreshLayout.autoRefresh();
        }
    }

    public void getData() {
        // Requests page currentPage with pageSize items for archivesId; every outcome, whether
        // error, success, rejection or parse failure, ends by finishing both the refresh and
        // load-more indicators so neither stays spinning.
        HttpInterface http = new HttpInterface(this);
        http.getPatientFile(archivesId, String.valueOf(currentPage),
            String.valueOf(pageSize), new OkHttpClientManager.ResultCallbackListener() {
            @Override
            public void onError(Request request, Exception e) {
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                ToastUtil.showShort(context, getString(R.string.error_msg2));
            }

            @Override
            public void onResponse(Object response) {
                try {
                    // 把返回的json结果转成BasePageRes
                    BasePageRes datas =
                        (BasePageRes) GsonConvert.fromJson(response.toString(),
                            new TypeToken<BasePageRes<BasePagin<List<UploadFileModel>>>>() {
                            }.getType());
                    // Success needs a parsed body, isSuccess, a result and its data list; anything
                    // else shows the server's errorMessage, or a generic message when that is
                    // empty.
                    if (datas != null && datas.isSuccess() && datas.result != null && ((BasePagin) datas.result).data != null) {

                        // The page size decides whether another page may exist: with pageSize 20,
                        // a page of 20 moves currentPage from 1 to 2 and keeps load-more on, while
                        // a page of 7 turns load-more off and leaves currentPage at 1.
                        int resultSize = ((List) ((BasePagin) datas.result).data).size();
                        // 追加数据
                        mAdapter.addData((Collection) ((BasePagin) datas.result).data);
                        // 当前页码+1
                        if (resultSize < pageSize) {
                            mRefreshLayout.setEnableLoadMore(false);
                        } else {
                            currentPage++;
                            mRefreshLayout.setEnableLoadMore(true);
                        }
                    } else if (datas != null && !TextUtils.isEmpty(datas.errorMessage)) {
                        ToastUtil.showShort(context, datas.errorMessage);
                    } else {
                        ToastUtil.showShort(context, getString(R.string.error_msg0));
                    }
                } catch (Exception e) {
                    // Parse or cast failures end here with error_msg1; the catch does not return,
                    // so the indicators below are still finished.
                    e.printStackTrace();
                    ToastUtil.showShort(context, getString(R.string.error_msg1));
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        // Only the picker opened by openDocumentIntent (code 101) with RESULT_OK is handled, so a
        // cancelled pick does nothing.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            Uri uri = resultData.getData();
            if (uri!=null) {
                // The content Uri is copied to a real file off the main thread by ProcessFileTask,
                // whose onPostExecute then calls uploadFile.
                new ProcessFileTask().execute(uri);
            }else{
                ToastUtil.showShort(context, "该文件无法上传，请重新选择文件！");
            }
        }
    }

    /**
     * Runs the same sequence as uploadFile: it shows the progress dialog, sends the file as form
     * field "file", and on success hands the returned string to savePatientFile.
     */
    public void juploadFile(File file) {
        HttpInterface http = new HttpInterface(FileOnlineListActivity.this.context);
        OkHttpClientManager.getInstance().showDialog(FileOnlineListActivity.this.context);
        http.uploadFile(file, "file", null, new OkHttpClientManager.ResultCallbackListener() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showShort(context, getString(R.string.error_msg2));
            }

            @Override
            public void onResponse(Object response) {
                try {
                    // 把返回的json结果转成BaseRes
                    BaseRes datas =
                        (BaseRes) GsonConvert.fromJson(response.toString(),
                            new TypeToken<BaseRes<String>>() {
                            }.getType());

                    // 是否请求成功
                    if (datas != null && datas.isSuccess()) {
                        savePatientFile((String) datas.data, file);
                    } else if (datas != null) {
                        ToastUtil.showShort(context, datas.getErrorMessage());
                    } else {
                        ToastUtil.showShort(context, getString(R.string.error_msg0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort(context, getString(R.string.error_msg1));
                }
            }
        });
    }

    /**
     * Links an uploaded file to the archive by sending archivesId, the local file name and the URL
     * returned by the upload, with an empty fourth argument; on success autoRefresh reloads from
     * page 1 so the new entry appears.
     */
    public void savePatientFile(String url, File file) {
        HttpInterface http = new HttpInterface(FileOnlineListActivity.this.context);
        OkHttpClientManager.getInstance().showDialog(FileOnlineListActivity.this.context);
        String fileName = file.getName();
        http.saveFile(archivesId, fileName, url, "", new OkHttpClientManager.ResultCallbackListener() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showShort(context, getString(R.string.error_msg2));
            }

            @Override
            public void onResponse(Object response) {
                // The shared progress dialog is dismissed as soon as a response arrives, before
                // parsing, so a parse failure cannot leave it open.
                OkHttpClientManager.getInstance().dismissDialog();
                try {
                    // 把返回的json结果转成BaseRes
                    BaseRes datas =
                        GsonConvert.fromJson(response.toString(), BaseRes.class);
                    // 是否请求成功
                    if (datas != null && datas.isSuccess()) {
                        mRefreshLayout.autoRefresh();
                    } else if (datas != null) {
                        ToastUtil.showShort(context, datas.getErrorMessage());
                    } else {
                        ToastUtil.showShort(context, getString(R.string.error_msg0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort(context, getString(R.string.error_msg1));
                }

            }
        });
    }

    /**
     * Deletes info.id from the archive on the server and, only when the server reports success,
     * removes the row at the position captured when the confirmation dialog was opened.
     */
    public void deleteFileById(int position, UploadFileModel info) {
        HttpInterface http = new HttpInterface(FileOnlineListActivity.this.context);
        http.deleteFile(archivesId, info.id, new OkHttpClientManager.ResultCallbackListener() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showShort(context, getString(R.string.error_msg2));
            }

            @Override
            public void onResponse(Object response) {
                try {
                    // 把返回的json结果转成BaseRes
                    BaseRes datas =
                        GsonConvert.fromJson(response.toString(), BaseRes.class);
                    // 是否请求成功
                    if (datas != null && datas.isSuccess()) {
                        mAdapter.remove(position);
                    } else if (datas != null) {
                        ToastUtil.showShort(context, datas.getErrorMessage());
                    } else {
                        ToastUtil.showShort(context, getString(R.string.error_msg0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort(context, getString(R.string.error_msg1));
                }

            }
        });
    }

    /**
     * Keeps the current confirmation dialog so a new long press can close one that is still
     * showing before building another.
     */
    Dialog dialog3 = null;

    /**
     * Builds a confirmation dialog from dialog_custom that names the file; confirming dismisses it
     * and calls deleteFileById with the same position and item, while cancelling only dismisses
     * it.
     */
    public void confirmChooseAct(int position, UploadFileModel info) {
        if (dialog3 != null && dialog3.isShowing()) {
            dialog3.dismiss();
        }
        View viewFW = View.inflate(context, R.layout.dialog_custom, null);
        TextView text_dialogFW = (TextView) viewFW.findViewById(R.id.text_dialog);
        TextView cancle = (TextView) viewFW.findViewById(R.id.cancle);
        TextView sure = (TextView) viewFW.findViewById(R.id.sure);
        text_dialogFW.setText("确定删除 " + info.fileName + " ？");
        dialog3 = new AlertDialog.Builder(context, R.style.NoteDialog).setCancelable(true).create();
        // The custom view is set on the window after show(), because AlertDialog installs its own
        // content when it is first shown and would replace a view set earlier.
        dialog3.show();
        dialog3.getWindow().setContentView(viewFW);
        Window window = dialog3.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The dialog spans the full width, and the 20dp left and right padding on the decor view,
        // converted to pixels by DensityUtils.dp2px, creates its side margins.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.getDecorView().setPadding(DensityUtils.dp2px(context, 20), 0, DensityUtils.dp2px(context, 20), 0);
        window.setAttributes(params);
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
                deleteFileById(position, info);
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The explanation dialog is never created when isShow(1) was false, so it may still be
        // null here.
        if (permissionDialog!=null)
            permissionDialog.dismiss();
        // 已经获取到了权限，直接使用
        openDocumentIntent();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (permissionDialog!=null)
            permissionDialog.dismiss();
        ToastUtil.showShort(context, "请开启文件读取权限！");
    }

    /**
     * 把选中的文件复制到缓存目录，再上传
     */
    private class ProcessFileTask extends AsyncTask<Uri, Void, File> {

        /**
         * Runs on a background thread and copies the picked document into getCacheDir() under its
         * display name. It returns that file, or null on any IOException, which onPostExecute
         * reports as a failed upload.
         */
        @Override
        protected File doInBackground(Uri... uris) {
            Uri uri = uris[0];
            File tempFile = null;

            try {
                // Passing the name through File.getName keeps only its last path segment.
                String mTitle = new File(getFileNameFromUri(uri)).getName();
                String savePath = getCacheDir().getPath();
                tempFile = new File(savePath, mTitle);
                // The canonical parent must equal the canonical cache directory, so a name that
                // resolves anywhere else is rejected with an IOException and the task returns
                // null.
                File parentDir = tempFile.getCanonicalFile().getParentFile();
                if (parentDir == null || !parentDir.equals(new File(savePath).getCanonicalFile())) {
                    throw new IOException("无法创建临时文件");
                }
                // A copy cached earlier under the same name is removed first, so createNewFile
                // can create a fresh file for this pick.
                tempFile.delete();
                // A false result from createNewFile means no new file was made, and this is
                // handled as the same failure.
                if (tempFile.createNewFile()) {
                    try (InputStream inputStream = getContentResolver().openInputStream(uri);
                         FileOutputStream outputStream = new FileOutputStream(tempFile)) {

                        // Copies in 1024-byte chunks until read returns -1; try-with-resources
                        // closes both streams even when the copy throws.
                        byte[] buffer = new byte[1024];
                        int length;
                        while ((length = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, length);
                        }
                    }
                } else {
                    throw new IOException("无法创建临时文件");
                }
            } catch (IOException e) {
                return null;
            }

            return tempFile;
        }

        @Override
        protected void onPostExecute(File file) {
            // Runs on the main thread with the value from doInBackground; null means copying
            // failed, so only a toast is shown.
            if (file != null) {
                uploadFile(file);
            } else {
                ToastUtil.showShort(FileOnlineListActivity.this.context, "文件上传失败！");
            }
        }
    }

    /**
     * Shows the shared progress dialog and uploads the cached file as form field "file" with no
     * extra parameters. On a successful BaseRes, its string data goes to savePatientFile as the
     * URL to link to the archive.
     */
    public void uploadFile(File file) {
        HttpInterface http = new HttpInterface(context);
        OkHttpClientManager.getInstance().showDialog(context);
        http.uploadFile(file, "file", null, new OkHttpClientManager.ResultCallbackListener() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showShort(context, getString(R.string.error_msg2));
            }

            @Override
            public void onResponse(Object response) {
                try {
                    // 把返回的json结果转成BaseRes
                    BaseRes datas =
                            (BaseRes) GsonConvert.fromJson(response.toString(),
                                    new TypeToken<BaseRes<String>>() {
                                    }.getType());

                    // 是否请求成功
                    if (datas != null && datas.isSuccess()) {
                        savePatientFile((String) datas.data, file);
                    } else if (datas != null) {
                        ToastUtil.showShort(context, datas.getErrorMessage());
                    } else {
                        ToastUtil.showShort(context, getString(R.string.error_msg0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort(context, getString(R.string.error_msg1));
                }
            }
        });
    }
    /**
     * For content Uris, reads DISPLAY_NAME from the first row of a resolver query. When the scheme
     * is not content, or no name comes back, it uses the last segment of the Uri path, so
     * /storage/docs/report.pdf gives report.pdf.
     */
    public String getFileNameFromUri(Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
                }
            }
        }
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }
}
