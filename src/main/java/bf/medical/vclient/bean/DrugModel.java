/*
 * Drug record whose fields are all private with no accessors; prices and profit are ints, while
 * status and isPrescription are strings.
 */
package bf.medical.vclient.bean;

public class DrugModel {
    private int quantity;
    private String status;
    private String approvalNum;
    private String drugName;
    private String advice;
    private String producer;
    private int drugId;
    private String goodsId;
    private String drugOrderNo;
    private String dosageForm;
    private String packageUnit;
    private int profit;
    private int price;
    private int purchasePrice;
    private int id;
    private String isPrescription;
    private String paytime;
    private String drugImage;
    private String drugCategory;
}
