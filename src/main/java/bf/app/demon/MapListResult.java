/*
 * Wraps one MapListResultModel as the result of a BaseModel response; it can be set through the
 * constructor or the setter.
 */
package bf.app.demon;

public class MapListResult extends BaseModel {
    private MapListResultModel result;

    public MapListResult() {
    }

    public MapListResult(MapListResultModel result) {
        this.result = result;
    }

    public MapListResultModel getResult() {
        return result;
    }

    public void setResult(MapListResultModel result) {
        this.result = result;
    }

}
