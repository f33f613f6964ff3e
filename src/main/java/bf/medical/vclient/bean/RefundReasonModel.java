/*
 * Reason pair whose toString returns only the reason text, or null if it is unset.
 */
package bf.medical.vclient.bean;

public class RefundReasonModel {
    public int refundReasonId;
    public String refundReason;

    @Override
    public String toString() {
        return refundReason;
    }
}
