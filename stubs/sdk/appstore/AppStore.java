/*
 * Stand-in for the app store's in-app update service, which can't be had here: it answers that
 * no update is due.
 */
package appstore;

public class AppStore {
    public static boolean isUpdateAvailable(String packageName, long versionCode) {
        return false;
    }
}
