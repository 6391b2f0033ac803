/*
 * Single-method callback that carries one reply string between the bridge and its callers.
 */
package lanrenix;

public interface ResponseCallBack {
    void onCallBack(String data);
}
