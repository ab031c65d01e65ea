/*
 * Supplies the secure-socket flag for both threads; it returns false.
 */
package zenmeza.bluetooth;

import java.util.HashMap;

final class FeatureFlags {

    public static final HashMap<String, Boolean> flagCache = new HashMap<>();

    public static boolean isAllowed() {
        return false;
    }
}
