package bf.medical.vclient.bean;

/**
 * Amounts are ints, so they are kept as whole units.
 */
public class DrugOrderModel {
    /**
     * 订单号
     */
    public String drugOrderNo;
    /**
     * 药品合计价格
     */
    public int orderAmout;

    /**
     * 实付款
     */
    public int payAmount;

    /**
     * 开方医生ID
     */
    public String userDoctorId;

    /**
     * 开方医生姓名
     */
    public String userDoctorName;

    public int id;

    /**
     * A non-static inner class, so each instance needs an enclosing DrugOrderModel.
     */
    class Express{
        /**  唯一id*/
        public int id;
        /**  地址*/
        public String address;
        /**  订单号*/
        public String orderno;
        /**  收件人 （手机号 + 姓名）*/
        public String addressee;
        /**  收件人手机*/
        public String addresseeTel;
        /**  起运地址*/
        public String expressType;
        /**  物流单号*/
        public String expressno;
        /**  快递类型*/
        public String type;
        /**  快递名称*/
        public String expressName;
    }
}
