/*
 * Plain data holder for one node of a three-level area tree, filled through its setters; a
 * province holds its cities in citiesList and a city holds its districts in districtList, each
 * child being the same type.
 */
package bf.app.demon;

import java.util.List;

/**
 * One area of the province → city → district tree; the pickers show its name.
 */
public class DirectPickerVData {
    private String id;
    private String name;
    private List<DirectPickerVData> citiesList;
    private List<DirectPickerVData> districtList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<DirectPickerVData> getCitiesList() {
        return citiesList;
    }

    public void setCitiesList(List<DirectPickerVData> citiesList) {
        this.citiesList = citiesList;
    }

    public List<DirectPickerVData> getDistrictList() {
        return districtList;
    }

    public void setDistrictList(List<DirectPickerVData> districtList) {
        this.districtList = districtList;
    }

    /**
     * Pickers that display items through toString() show the area name; it is null when no name
     * was set.
     */
    @Override
    public String toString() {
        return name;
    }
}
