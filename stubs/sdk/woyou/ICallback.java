/*
 * Stand-in for the inner printer service's result callback (MyAppActivity.callback).
 */
package woyou;

public interface ICallback {
    void onResult(boolean ok, String message);
}
