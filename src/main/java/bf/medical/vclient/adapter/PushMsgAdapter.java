/*
 * Lists system push messages, each row showing the message title and its send date.
 */
package bf.medical.vclient.adapter;

import bf.medical.vclient.R;
import bf.medical.vclient.bean.PushMsgModel;
import bf.medical.vclient.util.DatesUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 系统推送Adapter
 */

public class PushMsgAdapter extends BaseQuickAdapter<PushMsgModel, BaseViewHolder> {
    public PushMsgAdapter() {
        super(R.layout.adapter_push_msg);
    }

    @Override
    protected void convert(BaseViewHolder helper, PushMsgModel item) {
        // msgSendTime is shown by DatesUtil as a date only, without the time of day.
        helper.setText(R.id.tv_name, item.msgTitle)
                .setText(R.id.tv_date, DatesUtil.dateTime2String(item.msgSendTime, DatesUtil.DateStyle.YYYY_MM_DD));
    }
}
