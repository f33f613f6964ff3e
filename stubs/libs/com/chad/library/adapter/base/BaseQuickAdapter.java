/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (no registry here serves it): a RecyclerView
 * adapter over a list, with one layout per row, an optional empty view, a load-more footer row
 * and item / child / long click listeners. Only what the app calls is here.
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /** View types of the two rows that are not data; data rows use getDefItemViewType. */
    private static final int EMPTY_VIEW = 0x555;
    private static final int LOAD_MORE_VIEW = 0x222;
    /** Type of a data row when a subclass does not choose one (kept apart from 0 and 1). */
    private static final int DEFAULT_VIEW_TYPE = 0x111;

    protected Context mContext;
    protected LayoutInflater mLayoutInflater;

    private final int mLayoutResId;
    private List<T> mData;
    private View mEmptyView;
    private RecyclerView mRecyclerView;

    private boolean mLoadMoreEnable = true;
    private boolean mLoading;
    private RequestLoadMoreListener mLoadMoreListener;

    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    /** Fills one data row. */
    protected abstract void convert(K helper, T item);

    // ---- data ----

    /** The list the adapter shows (the one passed in, not a copy). */
    public List<T> getData() {
        return mData;
    }

    /** The item at position, or null when position is outside the data. */
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /** Shows this list from now on (null means empty). */
    public void setNewData(List<T> data) {
        // Unlike the library, which also turns load more back on here when a load-more listener is
        // set, this keeps an earlier setEnableLoadMore(false) or disableLoadMoreIfNotFullPage() in
        // force.
        mData = data == null ? new ArrayList<T>() : data;
        mLoading = false;
        notifyDataSetChanged();
    }

    /** Replaces the contents of the adapter's list; the list passed may be that list itself. */
    public void replaceData(Collection<? extends T> data) {
        if (data != mData) {
            List<T> copy = new ArrayList<T>(data);
            mData.clear();
            mData.addAll(copy);
        }
        notifyDataSetChanged();
    }

    public void addData(T item) {
        mData.add(item);
        notifyInserted(mData.size() - 1, 1);
    }

    public void addData(Collection<? extends T> newData) {
        addData(mData.size(), newData);
    }

    public void addData(int position, Collection<? extends T> newData) {
        mData.addAll(position, newData);
        notifyInserted(position, newData.size());
    }

    public void remove(int position) {
        // An out-of-range position is ignored here; the library passes it to List.remove, which
        // throws IndexOutOfBoundsException.
        if (position < 0 || position >= mData.size()) {
            return;
        }
        mData.remove(position);
        if (mData.isEmpty()) {
            notifyDataSetChanged(); // the empty view replaces the rows
        } else {
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, mData.size() - position);
        }
    }

    private void notifyInserted(int position, int count) {
        if (mData.size() == count) {
            notifyDataSetChanged(); // was empty: the empty view goes, the footer may come
        } else {
            notifyItemRangeInserted(position, count);
        }
    }

    // ---- empty view ----

    /** Shown as the only row while the data is empty. */
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        notifyDataSetChanged();
    }

    public void setEmptyView(int layoutResId, ViewGroup parent) {
        setEmptyView(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    // ---- recycler view ----

    /** Sets this adapter on the RecyclerView and remembers it. */
    public void bindToRecyclerView(RecyclerView recyclerView) {
        // Binding a second time just rebinds here; the library throws a RuntimeException once a
        // RecyclerView is already bound.
        mRecyclerView = recyclerView;
        recyclerView.setAdapter(this);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (mRecyclerView == null) {
            mRecyclerView = recyclerView;
        }
        mContext = recyclerView.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    // ---- load more ----

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        boolean before = hasLoadMoreRow();
        mLoadMoreListener = listener;
        if (mRecyclerView == null) {
            mRecyclerView = recyclerView;
        }
        if (before != hasLoadMoreRow()) {
            notifyDataSetChanged();
        }
    }

    public void setEnableLoadMore(boolean enable) {
        boolean before = hasLoadMoreRow();
        mLoadMoreEnable = enable;
        boolean after = hasLoadMoreRow();
        if (before && !after) {
            notifyItemRemoved(mData.size());
        } else if (!before && after) {
            mLoading = false;
            notifyItemInserted(mData.size());
        }
    }

    /** Ends the running load; if the footer is still on screen it asks for the next page. */
    public void loadMoreComplete() {
        mLoading = false;
        if (hasLoadMoreRow()) {
            notifyItemChanged(mData.size());
        }
    }

    /**
     * Once the RecyclerView has laid out, turns load more off when all data rows fit on the
     * screen, so a short first page does not trigger a request.
     */
    public void disableLoadMoreIfNotFullPage() {
        if (mRecyclerView == null) {
            return;
        }
        final RecyclerView recyclerView = mRecyclerView;
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (!isFullPage(recyclerView)) {
                    setEnableLoadMore(false);
                }
            }
        });
    }

    private boolean isFullPage(RecyclerView recyclerView) {
        // Any layout manager that is not a LinearLayoutManager counts as not full here, so load
        // more is turned off; the library also checks StaggeredGridLayoutManager positions.
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager) || mData.isEmpty()) {
            return false;
        }
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = manager.findFirstCompletelyVisibleItemPosition();
        int last = manager.findLastCompletelyVisibleItemPosition();
        return first > 0 || last < mData.size() - 1;
    }

    private boolean hasLoadMoreRow() {
        return mLoadMoreEnable && mLoadMoreListener != null && !mData.isEmpty();
    }

    // ---- listeners ----

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    /** Called by BaseViewHolder for views registered with addOnClickListener. */
    void dispatchChildClick(View view, int position) {
        if (mOnItemChildClickListener != null && position != RecyclerView.NO_POSITION) {
            mOnItemChildClickListener.onItemChildClick(this, view, position);
        }
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        if (mData.isEmpty()) {
            return mEmptyView != null ? 1 : 0;
        }
        return mData.size() + (hasLoadMoreRow() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (mData.isEmpty()) {
            return EMPTY_VIEW;
        }
        if (position == mData.size()) {
            return LOAD_MORE_VIEW;
        }
        return getDefItemViewType(position);
    }

    /** View type of a data row. */
    protected int getDefItemViewType(int position) {
        return DEFAULT_VIEW_TYPE;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        K holder;
        if (viewType == EMPTY_VIEW) {
            FrameLayout box = new FrameLayout(mContext);
            box.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            holder = createBaseViewHolder(box);
        } else if (viewType == LOAD_MORE_VIEW) {
            holder = createBaseViewHolder(createLoadMoreView());
        } else {
            holder = onCreateDefViewHolder(parent, viewType);
            bindItemClicks(holder);
        }
        holder.adapter = this;
        return holder;
    }

    /** Inflates the adapter's layout; subclasses may build their own holders instead. */
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(mLayoutInflater.inflate(mLayoutResId, parent, false));
    }

    /** A plain BaseViewHolder for the view (K is BaseViewHolder in every caller of this). */
    @SuppressWarnings("unchecked")
    K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int type = holder.getItemViewType();
        if (type == EMPTY_VIEW) {
            showEmptyView((FrameLayout) holder.itemView);
        } else if (type == LOAD_MORE_VIEW) {
            requestLoadMore(holder.itemView);
        } else {
            convert(holder, getItem(position));
        }
    }

    private void showEmptyView(FrameLayout box) {
        if (mEmptyView == null || mEmptyView.getParent() == box) {
            return;
        }
        box.removeAllViews();
        if (mEmptyView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mEmptyView.getParent()).removeView(mEmptyView);
        }
        box.addView(mEmptyView);
    }

    /** The footer is on screen: ask once for the next page (posted, since we are in layout). */
    private void requestLoadMore(View footer) {
        if (mLoading || mLoadMoreListener == null) {
            return;
        }
        mLoading = true;
        final RequestLoadMoreListener listener = mLoadMoreListener;
        View poster = mRecyclerView != null ? mRecyclerView : footer;
        poster.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoadMoreRequested();
            }
        });
    }

    private View createLoadMoreView() {
        TextView view = new TextView(mContext);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                mContext.getResources().getDisplayMetrics());
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xFF999999);
        view.setText("加载中...");
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private void bindItemClicks(final K holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getBindingAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getBindingAdapterPosition();
                return mOnItemLongClickListener != null && position != RecyclerView.NO_POSITION
                        && mOnItemLongClickListener.onItemLongClick(BaseQuickAdapter.this, v, position);
            }
        });
    }

    // ---- listener interfaces ----

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
