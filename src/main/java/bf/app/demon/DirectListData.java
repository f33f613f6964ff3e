/*
 * Response model whose payload is a list of DirectPickerVData items, read and replaced through its
 * accessors.
 */
package bf.app.demon;

import java.util.ArrayList;

public class DirectListData extends BaseModel {
    ArrayList<DirectPickerVData> result;

    public ArrayList<DirectPickerVData> getResult() {
        return result;
    }

    public void setResult(ArrayList<DirectPickerVData> result) {
        this.result = result;
    }
}
