package bf.app.demon;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A page of rows, each row a map of its fields.
 */
public class MapListResultModel {
    /**
     * Each row's field values are held as strings, whatever they looked like in the JSON.
     */
    private ArrayList<HashMap<String, String>> data;

    public ArrayList<HashMap<String, String>> getData() {
        return data;
    }

    public void setData(ArrayList<HashMap<String, String>> data) {
        this.data = data;
    }
}
