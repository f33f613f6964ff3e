/*
 * Empty class with no fields or methods.
 */
package bf.medical.vclient.bean;

public class SystemDict {
}
