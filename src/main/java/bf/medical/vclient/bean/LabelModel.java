/*
 * Plain id and name pair with no behavior.
 */
package bf.medical.vclient.bean;

public class LabelModel {
    public String id;
    public String name;
}
