/*
 * Shows the user's system messages as a paged list with pull-to-refresh and load-more, and lets
 * the user delete one message or all of them after a confirmation dialog. init sets up the title
 * bar and the delete-all action. updateUI wires the refresh layout and adapter, starts an
 * automatic refresh and reports the messages as read. currentPage is the state the callbacks
 * share: refresh and a successful delete-all reset it to 1, and getData moves it forward only when
 * a full page arrives. Tapping a message with linkType 1 opens the order detail screen for its
 * orderNumber.
 */
package bf.medical.vclient.functions;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bf.app.base.BaseExActivity;
import bf.medical.vclient.R;
import bf.medical.vclient.adapter.MessageDetailBQAdapter;
import bf.medical.vclient.bean.MessageModel;
import bf.medical.vclient.data.BasePageRes;
import bf.medical.vclient.data.BasePagin;
import bf.medical.vclient.data.BaseRes;
import bf.medical.vclient.ui.order.OrderDetailActivity;
import bf.medical.vclient.util.GsonConvert;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.zenlevio.toolslib.network.HttpInterface;
import com.zenlevio.toolslib.network.OkHttpClientManager;
import com.zenlevio.toolslib.utils.ToastUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.Collections;
import java.util.List;

import okhttp3.Request;

/**
 * 系统消息类
 */
public class MessageDetailActivity extends BaseExActivity {
    @BindView(R.id.view_title)
    View layoutTitle;
    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.tv_right)
    public TextView tvRight;
    @BindView(R.id.refv_content)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshlayout)
    SmartRefreshLayout mRefreshLayout;
    /**
     * Holds the rows shown in the list. It is created in updateUI, so the refresh and dialog
     * callbacks that use it only run after updateUI has set it.
     */
    private MessageDetailBQAdapter mAdapter;
    /**
     * The 1-based page that the next getData call asks the server for.
     */
    private int currentPage = 1;
    /**
     * Also the threshold for the end of the list: a page with fewer than 10 items turns load-more
     * off.
     */
    private int pageSize = 10;


    @Override
    protected int initLayoutId() {
        return R.layout.activity_message_detail;
    }

    @Override
    protected void init() {
        tvTitle.setText("系统消息");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setBackgroundResource(R.drawable.selector_btn_tran_grey);
        ivBack.setImageResource(R.drawable.btn_back_grey);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The right-hand title action asks for confirmation and then deletes every system message
        // on the server.
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("全部删除");
        tvRight.setTextColor(getResources().getColor(R.color.bluesky));
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View dialogView = View.inflate(context, R.layout.dialog_custom2, null);
                TextView tv_dailog_title = (TextView) dialogView.findViewById(R.id.text_dialog);
                tv_dailog_title.setText("您确定删除全部系统消息？");
                // show() is called before the window's content is replaced, so the custom layout
                // is not overwritten by the AlertDialog's own content, which is installed when it
                // is first shown.
                final Dialog filterDialog = new AlertDialog.Builder(context,R.style.NoteDialog).setCancelable(true).create();
                filterDialog.show();
                filterDialog.getWindow().setContentView(dialogView);
                // Clears the window flag that keeps the dialog from working with the input method.
                filterDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                TextView tv_left = (TextView) dialogView.findViewById(R.id.cancle);
                tv_left.setText("取消");
                tv_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        filterDialog.dismiss();
                    }
                });
                TextView tv_right = (TextView) dialogView.findViewById(R.id.sure);
                tv_right.setText("确认");
                tv_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog closes at once; the list is cleared only if the server later
                        // reports success.
                        filterDialog.dismiss();
                        deleteAllMessage();
                    }
                });
            }
        });
    }

    @Override
    protected void updateUI() {
        // onRefresh restarts paging from page 1, while onLoadMore requests whatever page getData
        // last advanced to.
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                currentPage = 1;
                // The list is emptied before reloading because getData appends. Without this, page
                // 1 would be shown twice after a refresh.
                mAdapter.replaceData(Collections.<MessageModel>emptyList());
                // A short final page may have turned load-more off; a refresh turns it back on.
                mRefreshLayout.setEnableLoadMore(true);
                getData();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getData();
            }
        });
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.shape_divide_line));
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MessageDetailBQAdapter();
        // Only items with linkType 1 navigate; tapping any other item does nothing.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                          @Override
                                          public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                              if (mAdapter.getItem(position).linkType == 1) {
                                                  Intent intent = new Intent(context, OrderDetailActivity.class);
                                                  intent.putExtra("orderNumber", mAdapter.getItem(position).orderNumber);
                                                  startActivity(intent);
                                              }
                                          }
                                      }
        );

        // A long press confirms and then deletes a single message. Returning true consumes the
        // press.
        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                View dialogView = View.inflate(context, R.layout.dialog_custom2, null);
                TextView tv_dailog_title = (TextView) dialogView.findViewById(R.id.text_dialog);
                tv_dailog_title.setText("您确定删除该消息？");
                final Dialog filterDialog = new AlertDialog.Builder(context,R.style.NoteDialog).setCancelable(true).create();
                filterDialog.show();
                filterDialog.getWindow().setContentView(dialogView);
                filterDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                TextView tv_left = (TextView) dialogView.findViewById(R.id.cancle);
                tv_left.setText("取消");
                tv_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        filterDialog.dismiss();
                    }
                });
                TextView tv_right = (TextView) dialogView.findViewById(R.id.sure);
                tv_right.setText("确认");
                tv_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        filterDialog.dismiss();
                        // The position and the message id are read when the user confirms.
                        // deleteSysMsg later removes the row at that same position.
                        deleteSysMsg(position, mAdapter.getItem(position).id);
                    }
                });
                return true;
            }
        });

        // The empty layout is shown while the adapter has no items, for example after a delete-all
        // or before the first page arrives.
        mAdapter.setEmptyView(R.layout.layout_empty_view, mRecyclerView);
        mAdapter.bindToRecyclerView(mRecyclerView);
        // autoRefresh fires onRefresh, which loads page 1. The mark-as-read request below runs
        // alongside it.
        mRefreshLayout.autoRefresh();
        getDataRead();
    }

    /**
     * Requests page currentPage with pageSize items and appends the results. If 10 items come
     * back, currentPage goes from 1 to 2 and load-more stays on. If 4 come back, load-more is
     * turned off and currentPage stays the same.
     */
    public void getData() {
        new HttpInterface(context).getUserMessage(String.valueOf(currentPage), String.valueOf(pageSize), new OkHttpClientManager.ResultCallbackListener() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showShort(context, getString(R.string.error_msg2));
                // Both indicators are finished because either a refresh or a load-more may have
                // started this request.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(Object response) {
                try {
                    BasePageRes<BasePagin<List<MessageModel>>> resp = GsonConvert.fromJson(response.toString(),
                            new TypeToken<BasePageRes<BasePagin<List<MessageModel>>>>() {
                            }.getType());
                    // A null, failed or empty-result response leaves the list and the page
                    // unchanged.
                    if (resp != null && resp.isSuccess() && resp.result != null && resp.result.data != null) {
                        int currentLen = resp.result.data.size();
                        mAdapter.addData(resp.result.data);
                        if (currentLen < pageSize) {
                            mRefreshLayout.setEnableLoadMore(false);
                        } else {
                            currentPage++;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort(context, getString(R.string.error_msg1));
                }
                // These calls sit after the try/catch, so the spinners stop even when parsing
                // throws.
                mRefreshLayout.finishLoadMore();
                mRefreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Deletes one message by id on the server. On success, the row at position is removed locally
     * without reloading and without changing currentPage. A failure shows the server's error
     * message, or a generic one if the response could not be read.
     */
    public void deleteSysMsg(final int position, String id) {
        new HttpInterface(context).deleteSysMsg(id, new OkHttpClientManager.ResultCallbackListener() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showShort(context, getString(R.string.error_msg2));
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(Object response) {
                try {
                    BaseRes<Boolean> resp = GsonConvert.fromJson(response.toString(),
                            new TypeToken<BaseRes<Boolean>>() {
                            }.getType());
                    if (resp != null && resp.isSuccess()) {
                        mAdapter.remove(position);
                        ToastUtil.showShort(context, "删除成功");
                    } else if (resp != null) {
                        ToastUtil.showShort(context, resp.getErrorMessage());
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
     * Deletes all system messages on the server. On success, the adapter is emptied and
     * currentPage is reset to 1, but nothing is reloaded and the load-more setting is left as it
     * is.
     */
    public void deleteAllMessage() {
        new HttpInterface(context).deleteAllSysMsg(new OkHttpClientManager.ResultCallbackListener() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showShort(context, getString(R.string.error_msg2));
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(Object response) {
                try {
                    BaseRes<Boolean> resp = GsonConvert.fromJson(response.toString(),
                            new TypeToken<BaseRes<Boolean>>() {
                            }.getType());
                    if (resp != null && resp.isSuccess()) {
                        ToastUtil.showShort(context, "删除成功");
                        currentPage = 1;
                        mAdapter.replaceData(Collections.<MessageModel>emptyList());
                    } else if (resp != null) {
                        ToastUtil.showShort(context, resp.getErrorMessage());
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
     * Tells the server the user has read the messages. On success, RESULT_OK is set so an activity
     * that started this one for a result receives it when this screen finishes.
     */
    public void getDataRead() {
        new HttpInterface(context).getUserMessageRead(new OkHttpClientManager.ResultCallbackListener() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showShort(context, getString(R.string.error_msg2));
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(Object response) {
                try {
                    BaseRes<Boolean> resp = GsonConvert.fromJson(response.toString(),
                            new TypeToken<BaseRes<Boolean>>() {
                            }.getType());
                    if (resp != null && resp.isSuccess()) {
                        setResult(RESULT_OK);
                    } else if (resp != null) {
                        ToastUtil.showShort(context, resp.getErrorMessage());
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

}
