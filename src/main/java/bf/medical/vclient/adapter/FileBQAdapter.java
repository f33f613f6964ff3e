/*
 * Lists local files with their name, readable size and last-modified time, read straight from the
 * File objects passed to the constructor.
 */
package bf.medical.vclient.adapter;

import bf.medical.vclient.R;
import bf.medical.vclient.util.DatesUtil;
import bf.medical.vclient.util.FileManagerUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.util.List;

public class FileBQAdapter extends BaseQuickAdapter<File, BaseViewHolder>{

    public FileBQAdapter(List<File> list){
        super(R.layout.item_rv_doclib, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, File item) {
        helper.setText(R.id.tv_title, item.getName())
                .setText(R.id.tv_desc, FileManagerUtil.getFormatSize(item.length()));
        // File.lastModified returns 0 when the time cannot be read, such as for a missing file, so
        // the date is cleared, which also wipes a recycled row's old value.
        if(item.lastModified() > 0){
            String date = DatesUtil.dateTime2String(item.lastModified(), DatesUtil.DateStyle.YYYY_MM_DD_HH_MM);
            helper.setText(R.id.tv_date, date);
        }else{
            helper.setText(R.id.tv_date, null);
        }
    }
}
