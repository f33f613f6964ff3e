/*
 * Shows the current user's push messages in a paged, searchable list, and tapping a row opens that
 * message in WebActivity. Pull-to-refresh and the keyboard search action reset to page 1 and clear
 * the list. Load-more advances the page. Both paths end in asyncData, which requests one page for
 * the user id, searchKey and pageNum and appends whatever the server returns. pageNum and
 * searchKey are shared by the listeners and the network callback, so each request uses the values
 * current when it is sent, and the server's hasMore flag decides whether load-more stays enabled.
 */
package bf.medical.vclient.ui.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bf.app.base.BaseActivity;
import bf.medical.vclient.R;
import bf.medical.vclient.adapter.PushMsgAdapter;
import bf.medical.vclient.app.UserLiveData;
import bf.medical.vclient.bean.PushMsgModel;
import bf.medical.vclient.data.BaseRes;
import bf.medical.vclient.data.HttpRequestManager;
import bf.medical.vclient.ui.web.WebActivity;
import bf.medical.vclient.util.GsonConvert;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.zenlevio.toolslib.network.OkHttpClientManager;
import com.zenlevio.toolslib.utils.ToastUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import okhttp3.Request;

public class PersonPushMsgActivity extends BaseActivity {
	@BindView(R.id.toolbar) Toolbar toolbar;
	@BindView(R.id.tv_title) TextView tvTitle;

	// Data
	private PushMsgAdapter mAdapter;
	/**
	 * One-based page index: set to 1 on refresh, raised by each load-more, and lowered on a failed
	 * request but never below 1.
	 */
	private int pageNum = 1;
	/**
	 * Null until the first search action. After that it holds the typed text, which may be empty,
	 * and it is reused by every later refresh and load-more until the next search.
	 */
	private String searchKey = null;
	@BindView(R.id.recyclerview)
	RecyclerView recyclerview;
	@BindView(R.id.refreshlayout)
	SmartRefreshLayout refreshlayout;
	@BindView(R.id.et_search)
	EditText mEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_push_msg);
		// Binding must come before the init calls below, because they all dereference the bound
		// view fields.
		ButterKnife.bind(this);

		tvTitle.setText(R.string.my_push_msg);
		initToolbar(toolbar);
		initViews();
		initRecyclerView();
	}

	private void initRecyclerView() {
		mAdapter = new PushMsgAdapter();
		mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// The adapter position maps straight to the loaded list, so the row's title, URL
				// and id are passed on unchanged to WebActivity.
				PushMsgModel final_entity = mAdapter.getItem(position);

				if(final_entity != null) {
					Intent intent = new Intent(PersonPushMsgActivity.this, WebActivity.class);
					intent.putExtra("title", final_entity.msgTitle);
					intent.putExtra("url", final_entity.msgUrl);
					intent.putExtra("extra_key", "pushArticleBrowsClick");
					intent.putExtra("extra_id", final_entity.msgUid);
					startActivity(intent);
				}
			}
		});

		recyclerview.setLayoutManager(new LinearLayoutManager(this));
		DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
		decoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.decoration_light));
		recyclerview.addItemDecoration(decoration);
		recyclerview.setAdapter(mAdapter);
	}

	private void initViews() {
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
				if(i == EditorInfo.IME_ACTION_SEARCH) {
					// Searches are ignored while a refresh or load-more is in flight, so searchKey
					// cannot change between a request and its page bookkeeping.
					if (!refreshlayout.isRefreshing() && !refreshlayout.isLoading()) {
						searchKey = mEditText.getText().toString();
						// autoRefresh ends in onRefresh, so a search always restarts from page 1
						// with an empty list.
						refreshlayout.autoRefresh();
					}
				}
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mEditText.getWindowToken(), 0); // 强制隐藏键盘
				// Returning false leaves the event unconsumed, so the editor's default handling
				// still runs after the keyboard is hidden.
				return false;
			}
		});
		refreshlayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
				// The page is advanced before the request and rolled back on a network error, so
				// a failed load retries that page next time.
				pageNum++;
				asyncData();
			}
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				// The old rows are cleared and the view notified before the request, so the first
				// page's results replace the list rather than extend it.
				pageNum = 1;
				mAdapter.getData().clear();
				mAdapter.notifyDataSetChanged();
				asyncData();
			}
		});
		refreshlayout.autoRefresh();
	}

	/**
	 * Both are finished because asyncData does not record whether a refresh or a load-more started
	 * the request.
	 */
	private void finishRefresh() {
		refreshlayout.finishRefresh();
		refreshlayout.finishLoadMore();
	}

	private void asyncData() {
		HttpRequestManager.getPushMsgList(UserLiveData.getInstance().getUserId(), searchKey, pageNum, new OkHttpClientManager.ResultCallbackListener() {
			@Override
			public void onError(Request request, Exception e) {
				// On the first page there is nothing to roll back, so pageNum stays 1; on page 3 a
				// failure returns it to 2.
				if (pageNum > 1)
					pageNum--;
				finishRefresh();
			}
			@Override
			public void onResponse(Object response) {
				try {
					// The TypeToken keeps the generic List<PushMsgModel> element type, which a
					// plain class literal would lose when Gson builds the objects.
					BaseRes<List<PushMsgModel>> base_res = (BaseRes<List<PushMsgModel>>) GsonConvert.fromJson(response.toString(), new TypeToken<BaseRes<List<PushMsgModel>>>() {}.getType());
					if(base_res.isSuccess()) {
						// The data is always appended; after onRefresh the list is already empty,
						// so for page 1 this acts as a replacement.
						mAdapter.addData(base_res.data);
					}
					else {
						ToastUtil.showShort(PersonPushMsgActivity.this, base_res.errorMessage);
					}

					// hasMore is read even when isSuccess is false, so a failed response can still
					// turn load-more on or off.
					if(base_res.hasMore())
						refreshlayout.setEnableLoadMore(true);
					else
						refreshlayout.setEnableLoadMore(false);
				} catch (Exception e) {
				}
				// Placed after the try block so the refresh and load-more indicators stop even
				// when parsing throws.
				finishRefresh();
			}
		});
	}
}
