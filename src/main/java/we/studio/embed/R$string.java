/*
 * Holds a generated integer resource identifier for the app name string.
 */
package we.studio.embed;

public final class R$string {
    public static final int app_name = 2131755042;
}
