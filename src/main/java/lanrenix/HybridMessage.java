/*
 * Carries one dispatched request: name, raw and data JSON text, responder and reply callback.
 */
package lanrenix;

public class HybridMessage {
    public String methodName;
    public String data;
    public String subData;
    public BridgeResponder methods;
    public ResponseCallBack lanreNixCallBack;
}
