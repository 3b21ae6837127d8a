/*
 * Integer status codes 1 to 3 for pending, answered and expired.
 */
package rs.synevan.way.utils;

public class Statuses {
    public static final int PENDING = 1;
    public static final int ANSWER_RECEIVED = 2;
    public static final int EXPIRED = 3;
}
