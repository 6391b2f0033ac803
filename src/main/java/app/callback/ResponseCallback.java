/*
 * Generic callback that receives one typed response through onResponse.
 */
package app.callback;

/**
 * @Description: 网络回调
 */
public interface ResponseCallback<T> {

    void onResponse(T response);

}
