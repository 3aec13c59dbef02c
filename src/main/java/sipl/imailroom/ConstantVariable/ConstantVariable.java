/*
 * Declares a public class that has no fields or methods.
 */
package sipl.imailroom.ConstantVariable;

public class ConstantVariable {
}
