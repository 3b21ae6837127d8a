/*
 * Shares one lazily created list of ContactModel items across callers, with a flag marking whether
 * every contact has been fetched.
 */
package rs.synevan.way.structures.list;

import rs.synevan.way.ContactModel;

public class ContactsCollection extends BaseList<ContactModel> {

  private static ContactsCollection listInstance = null;

  /**
   * Starts false; only the setter changes it.
   */
  private boolean allContactsFetched = false;

  public static ContactsCollection getStreamInstance() {
    if (listInstance == null) {
      listInstance = new ContactsCollection();
    }

    return listInstance;
  }

  public boolean isAllContactsFetched() {
    return allContactsFetched;
  }

  public void setAllContactsFetched(boolean allContactsFetched) {
    this.allContactsFetched = allContactsFetched;
  }
}
