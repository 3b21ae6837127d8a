/*
 * Holds a contact's display name and phone number, both public and mutable.
 */
package rs.synevan.way;

public class ContactModel {
    public String name;
    public String mobileNumber;

    public ContactModel(String name, String mobileNumber) {
        this.name = name;
        this.mobileNumber = mobileNumber;
    }
}
