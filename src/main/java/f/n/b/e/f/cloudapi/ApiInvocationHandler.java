/*
 * Routes calls on a CloudApiService proxy to four request clients. createProxy builds the clients
 * from one environment and one parameter store, maps each public method's signature to the client
 * that has it, and wraps a handler around the interfaces of the given class. invoke looks up the
 * called method's signature and runs it on the mapped client; when the lookup or the call fails,
 * it returns a zero-like value for the return type. validate pushes one key/value pair into all
 * four clients. createProxy must run before validate or any proxied call, since both read the
 * static fields it sets.
 */
package f.n.b.e.f.cloudapi;

import app.cloud.request.RequestParams;
import app.cloud.session.CloudApiService;
import app.callback.ApiEnvironment;

import com.v2.clhttpclient.utils.MethodSignatures;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiInvocationHandler implements InvocationHandler {
    private final static String TAG = "CLInvocationHandler";

    /**
     * Set by createProxy; null until then, and replaced on each later call.
     */
    public static PasswordClient passwordClient;
    public static SessionClient sessionClient;
    public static FacebookClient facebookClient;
    public static LoginHistoryClient loginClient;

    final static List<Object> clients = new ArrayList<>();
    /**
     * Keyed by MethodSignatures.buildSignature and static, so every proxy shares it; a later
     * createProxy makes earlier proxies reach the new clients.
     */
    final static Map<String, Object> methodTable = new HashMap<>();

    public static CloudApiService createProxy(Class<?> apiService, ApiEnvironment apiEnvironment, RequestParams paramStore){
        loginClient = new LoginHistoryClient(apiEnvironment, paramStore);
        passwordClient = new PasswordClient(apiEnvironment, paramStore);
        sessionClient = new SessionClient(apiEnvironment, paramStore);
        facebookClient = new FacebookClient(apiEnvironment, paramStore);

        clients.clear();
        clients.add(loginClient);
        clients.add(passwordClient);
        clients.add(sessionClient);
        clients.add(facebookClient);

        // map each method signature to the client that implements it
        for (Object client : clients) {
            Method methods[] = client.getClass().getMethods();
            for (Method method : methods) {
                String signature = MethodSignatures.buildSignature(method);
                // A signature found in more than one client, such as checkCredentials or those
                // inherited from Object, ends up with the last one registered, the facebookClient.
                methodTable.put(signature, client);
            }
        }

        ApiInvocationHandler apiInvocationHandler = new ApiInvocationHandler();

        // 返回代理类实例
        return (CloudApiService)Proxy.newProxyInstance(
                apiService.getClassLoader(),
                apiService.getInterfaces(),
                apiInvocationHandler
        );
    }

    public static boolean validate(String key, String val) {
        // Short-circuits: the first client whose putParam returns false keeps the rest from
        // getting the pair, and the result is false.
        if (loginClient.putParam(key ,val) && passwordClient.putParam(key, val) && sessionClient.putParam(key, val) && facebookClient.putParam(key, val)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            // A missing table entry gives a null target, and a client method that throws surfaces
            // as InvocationTargetException; both are caught and fall through to the defaults
            // below.
            return method.invoke(methodTable.get(MethodSignatures.buildSignature(method)), args);
        }catch (Exception e){

            e.printStackTrace();
        }
        // fall back to a default value for the return type
        Class returnType = method.getReturnType();
        if(String.class == returnType) {
            return "";
        } else if(int.class == method.getReturnType()) {
            return 0;
        } else if(boolean.class == method.getReturnType()) {
            return false;
        } else if(long.class == method.getReturnType()) {
            return 0L;
        } else if(short.class == method.getReturnType()) {
            return (short) 0;
        }
        // void and every other reference type get null.
        return null;
    }

}
