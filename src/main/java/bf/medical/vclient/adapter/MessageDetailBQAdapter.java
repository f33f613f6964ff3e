/*
 * Fills one item_message_detail row per message with its title, its content and the time it was
 * created.
 */
package bf.medical.vclient.adapter;

import bf.medical.vclient.R;
import bf.medical.vclient.bean.MessageModel;
import bf.medical.vclient.util.DatesUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 消息 Adapter
 */

public class MessageDetailBQAdapter extends BaseQuickAdapter<MessageModel, BaseViewHolder> {
    public MessageDetailBQAdapter() {
        super(R.layout.item_message_detail);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageModel item) {
        helper.setText(R.id.tv_title, item.title);
        // createDate is turned into text by DatesUtil in year-month-day hour-minute style.
        helper.setText(R.id.tv_time, DatesUtil.dateTime2String(item.createDate,
                DatesUtil.DateStyle.YYYY_MM_DD_HH_MM));
        helper.setText(R.id.tv_content, item.content);
    }
}
