/*
 * Declares a public class that has no fields, constructors or methods.
 */
package bf.medical.vclient.db;

public class DBManager {
}
