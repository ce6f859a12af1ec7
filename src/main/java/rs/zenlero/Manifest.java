/*
 * Holds the app's C2D_MESSAGE permission name as a constant.
 */
package rs.zenlero;

/** Android boilerplate code.
 * 
 *
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "rs.zenlero.permission.C2D_MESSAGE";
    }
}
