package rs.zenlero;

/** Android boilerplate code.
 * 
 *
 */
public final class BuildConfig {
    public final static boolean DEBUG = true;
}
