/*
 * An empty interface with no methods, so implementing it adds no required members.
 */
package bf.medical.vclient.ui.web;

public interface JsBridgeReceiver {
}
