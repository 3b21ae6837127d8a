/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package rs.synevan.way;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "rs.synevan.way.permission.C2D_MESSAGE";
    }
}
