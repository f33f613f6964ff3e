/*
 * Consultation kind codes: 0 for image-and-text, 1 for voice.
 */
package bf.medical.vclient.app;

public class OrderType {

	/* 图文问诊 */
	public static final int IMAGE = 0;

	/* 语音问诊 */
	public static final int VOICE = 1;




}
