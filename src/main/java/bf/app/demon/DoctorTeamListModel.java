/*
 * An answer whose result object holds the team list in its data field, so callers read
 * getResult().getData() after checking isSuccess().
 */
package bf.app.demon;

import java.util.ArrayList;

/**
 * A page of the doctor's teams.
 */
public class DoctorTeamListModel extends BaseModel {
    private Page result;

    public Page getResult() {
        return result;
    }

    public void setResult(Page result) {
        this.result = result;
    }

    public static class Page {
        private ArrayList<DoctorTeamDataModel> data;

        public ArrayList<DoctorTeamDataModel> getData() {
            return data;
        }

        public void setData(ArrayList<DoctorTeamDataModel> data) {
            this.data = data;
        }
    }
}
