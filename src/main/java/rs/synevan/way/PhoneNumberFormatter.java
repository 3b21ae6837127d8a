/*
 * Empty class with no fields or methods.
 */
package rs.synevan.way;

public class PhoneNumberFormatter {
}
