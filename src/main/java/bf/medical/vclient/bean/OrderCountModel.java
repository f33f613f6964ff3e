/*
 * Holds three order counts, each kept as a string.
 */
package bf.medical.vclient.bean;

public class OrderCountModel {
    public String waitPay;

    public String waitService;

    public String onService;
}
