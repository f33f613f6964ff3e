// Stand-in for RongCloud IMKit 5.x (no registry serves it, its cloud can't be had): the conversation's message list;
// each message is drawn by the registered provider of its type.
package io.rong.imkit.conversation;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import io.rong.imkit.RongIM;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<ViewHolder> {

    private final List<BaseMessageItemProvider<?>> providers = RongIM.getMessageTemplates();
    private final List<UiMessage> data = new ArrayList<>();
    private final IViewProviderListener<UiMessage> listener;

    public MessageListAdapter(IViewProviderListener<UiMessage> listener) {
        this.listener = listener;
    }

    /** Messages that no provider draws are left out. */
    public void setDataCollection(List<UiMessage> messages) {
        data.clear();
        for (UiMessage message : messages) {
            // IMKit draws content that no provider claims with its unknown-message item; this stub
            // leaves such messages out of the list.
            if (providerIndex(message) >= 0) {
                data.add(message);
            }
        }
        notifyDataSetChanged();
    }

    public List<UiMessage> getData() {
        return data;
    }

    @Override
    public int getItemViewType(int position) {
        return providerIndex(data.get(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return providers.get(viewType).onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        providers.get(getItemViewType(position)).bindViewHolder(holder, data.get(position), position, data, listener);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private int providerIndex(UiMessage message) {
        for (int i = 0; i < providers.size(); i++) {
            if (providers.get(i).isItemViewType(message.getContent())) {
                return i;
            }
        }
        return -1;
    }
}
