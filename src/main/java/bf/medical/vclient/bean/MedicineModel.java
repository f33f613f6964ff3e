package bf.medical.vclient.bean;

/**
 * 用药指导
 */
public class MedicineModel {

    /**
     * 药品名称
     */
    public String drugName;
    /**
     * 规格
     */
    public String drugSpecification;
    /**
     * 用药
     */
    public String drugUsage;
    /**
     * 数量
     */
    public String quantity;
}
