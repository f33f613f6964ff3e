/*
 * Update info in which both update flags are ints, not booleans.
 */
package bf.medical.vclient.bean;

public class VersionModel {
	public String downloadUrl;
	public int isForceUpdate;
	public int isNeedUpdate;
	public String updateContent;
}
