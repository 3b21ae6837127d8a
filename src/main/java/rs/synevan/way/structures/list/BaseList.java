/*
 * Wraps an ArrayList whose add and remove lock on the list itself; subclasses fix the element
 * type.
 */
package rs.synevan.way.structures.list;

import java.util.ArrayList;

public abstract class BaseList<T> {
  private ArrayList<T> objectsList = new ArrayList<>();

  /**
   * Returns the backing list itself, so edits made through it change this object.
   */
  public ArrayList<T> getList() {
    if (objectsList != null) {
      return objectsList;
    }

    return null;
  }

  public void add(T item) {
    synchronized (objectsList) {
      objectsList.add(item);
    }
  }

  public void remove(T item) {
    synchronized (objectsList) {
      objectsList.remove(item);
    }
  }

  public T getItem(int position) {
    return objectsList.get(position);
  }

  public boolean isEmpty() {
    return objectsList.isEmpty();
  }

  public int getTotalSize() {
    return objectsList.size();
  }
}
