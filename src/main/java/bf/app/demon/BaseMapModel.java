package bf.app.demon;

import java.util.Map;

/**
 * An answer whose result is a JSON object read as a map.
 */
public class BaseMapModel extends BaseModel {
    /**
     * Keys are the JSON field names of the result object; null when the answer has no result.
     */
    private Map<String, Object> result;

    public Map<String, Object> getResult() {
        return result;
    }

    public void setResult(Map<String, Object> result) {
        this.result = result;
    }
}
