/*
 * Holds request ids in one shared FIFO queue, created on first use. The queue field is static, so
 * every instance sees the same ids. Add, has and remove lock on the queue, while poll and the size
 * checks do not.
 */
package rs.synevan.way.structures.queue;

import android.util.Log;

import java.util.LinkedList;
import java.util.Queue;

public class RequestsQueue {

  static Queue<Integer> requestIds = new LinkedList<>();
  private static RequestsQueue queueInstance = null;

  public static RequestsQueue getStreamInstance() {
    if (queueInstance == null) {
      queueInstance = new RequestsQueue();
    }

    return queueInstance;
  }

  public Queue<Integer> get() {
    return requestIds;
  }

  public void add(Integer requestId) {
    synchronized (requestIds) {
      requestIds.add(requestId);
      Log.i("WayDebug", "IN QUEUE ADDED  " + requestId);
    }
  }

  public boolean has(Integer requestId) {
    synchronized (requestIds) {
      for (Integer tempId : requestIds) {
        Log.i("WayDebug", "IN QUEUE IS " + tempId + " " + requestId);
        // Matches on identity or on value equality, so an equal id in a different Integer object
        // still counts: 1000 stored and a new 1000 looked up match.
        if (tempId == requestId || (tempId != null && tempId.equals(requestId))) {
          Log.i("WayDebug", "COMPARED " + tempId + " " + requestId);
          return true;
        }
      }
    }

    return false;
  }

  public void remove(Integer requestId) {
    synchronized (requestIds) {
      requestIds.remove(requestId);
    }
  }

  public Integer poll() {
    return requestIds.poll();
  }

  public boolean isEmpty() {
    return requestIds.isEmpty();
  }

  public int getTotalSize() {
    return requestIds.size();
  }
}
