/*
 * Declares an empty public class with no fields, methods or explicit constructors.
 */
package bf.medical.vclient.data.config;

public class RxHttpConfig {
}
