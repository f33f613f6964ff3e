/*
 * Lists uploaded files from UploadFileModel records, showing a decoded file name, a fixed upload
 * label and the creation time.
 */
package bf.medical.vclient.adapter;

import bf.medical.vclient.R;
import bf.medical.vclient.bean.UploadFileModel;
import bf.medical.vclient.util.DatesUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 已上传文件列表
 */
public class FileOnlineBQAdapter extends BaseQuickAdapter<UploadFileModel, BaseViewHolder> {

    public FileOnlineBQAdapter(){
        super(R.layout.item_rv_doclib);
    }

    @Override
    protected void convert(BaseViewHolder helper, UploadFileModel item) {
        String title = null;
        try {
            // The name is URL-decoded, so "a%20b+c.pdf" becomes "a b c.pdf"; if UTF-8 is refused,
            // the raw name is shown.
            title = URLDecoder.decode(item.fileName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            title = item.fileName;
        }
        helper.setText(R.id.tv_title, title)
                .setText(R.id.tv_desc, "上传");
        // A non-positive createAt clears the date, which also wipes a recycled row's previous
        // value.
        if(item.createAt > 0){
            String date = DatesUtil.dateTime2String(item.createAt, DatesUtil.DateStyle.YYYY_MM_DD_HH_MM);
            helper.setText(R.id.tv_date, date);
        }else{
            helper.setText(R.id.tv_date, null);
        }
    }
}
