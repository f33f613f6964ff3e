/*
 * Plain holder of a drug order summary in which total is kept as a string.
 */
package bf.medical.vclient.bean;

public class DrugOrderMessageBean {

    /**  药品订单编号*/
    public String drugOrderNo;
    /**  病人姓名*/
    public String patientName;
    /**  诊断结果*/
    public String diagnosis;
    /**  价格合计*/
    public String total;
    /**  药品*/
    public String drugName;
}
