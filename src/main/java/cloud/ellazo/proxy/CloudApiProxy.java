/*
 * Builds a dynamic proxy whose calls are routed to three request clients by method signature.
 * createProxy creates fresh clients, records every public method of each under the key from
 * MethodSignatures.buildSignature, and hands that map to the handler. invoke then looks up the key
 * for the called method and makes the call on the mapped client through reflection. The clients
 * and the map are static, so each createProxy call replaces what earlier calls set up, and
 * checkAll needs createProxy to have run first.
 */
package cloud.ellazo.proxy;

import app.callback.ApiEnvironment;
import app.cloud.registration.CloudApi;
import app.cloud.request.RequestParams;
import com.v2.clhttpclient.utils.MethodSignatures;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudApiProxy implements InvocationHandler{

	private static final String LOG_TAG = "CLInvocationHandler";

	public static AuthCodeClient authCodeClient;
	public static ProductKeyClient productKeyClient;
	public static UpdateClient updateClient;

	static List<Object> clients = new ArrayList<>();
	static Map<String, Object> handlersByKey = new HashMap<>();

	public static CloudApi createProxy(Class<?> apiInterface, ApiEnvironment param, RequestParams params){
		// The list is reused and the map replaced, so a proxy from an earlier call keeps its own
		// map while the static client fields now point at the new clients.
		clients.clear();
		handlersByKey = new HashMap<>();
		authCodeClient = new AuthCodeClient(param, params);
		productKeyClient = new ProductKeyClient(param, params);
		updateClient = new UpdateClient(param, params);

		clients.add(authCodeClient);
		clients.add(productKeyClient);
		clients.add(updateClient);

		// Map every public method signature to the client handling it; later clients overwrite earlier ones
		for (Object pluginObject : clients) {
			// getMethods also returns public methods inherited from Object and base classes, so a
			// key present in all three clients ends mapped to updateClient.
			Method[] methods = pluginObject.getClass().getMethods();
			for (Method eachMethod : methods) {
				String sign = MethodSignatures.buildSignature(eachMethod);
				handlersByKey.put(sign, pluginObject);
			}
		}
		// The proxy implements the interfaces that apiInterface itself implements, not
		// apiInterface, so for StubCloudApi.class it implements CloudApi and the stub's own method
		// bodies are not run.
		return (CloudApi) Proxy.newProxyInstance(
				apiInterface.getClassLoader(),
				apiInterface.getInterfaces(),
				new CloudApiProxy(handlersByKey));
	}

	private final Map<String, Object> handlers;

	/**
	 * Takes whatever map handlersByKey holds at construction time; before any createProxy call
	 * that map is empty.
	 */
	public CloudApiProxy() {
		this(handlersByKey);
	}

	private CloudApiProxy(Map<String, Object> handlers) {
		this.handlers = handlers;
	}

	public static boolean checkAll(String key, String value){
		// && stops at the first false, so later clients are not given the pair; throws
		// NullPointerException if createProxy has not yet run.
		return authCodeClient.putParam(key, value) && productKeyClient.putParam(key, value) && updateClient.putParam(key, value);
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		try {
			String sign = MethodSignatures.buildSignature(method);
			// With no client for the key, the target is null and reflection throws
			// NullPointerException for an instance method; that, and any exception from the client
			// wrapped in InvocationTargetException, lands in the catch below.
			return method.invoke(handlers.get(sign), args);
		} catch (Exception e) {
			e.printStackTrace();
			// On failure, return a default value matching the method's return type
			Class<?> returnType = method.getReturnType();
			if (String.class == returnType) {
				return "";
			}
			if (int.class == method.getReturnType()) {
				return 0;
			}
			if (boolean.class == method.getReturnType()) {
				return false;
			}

			if (long.class == method.getReturnType()) {
				return 0L;
			}

			if (short.class == method.getReturnType()) {
				return (short) 0;
			}

			// Void methods and object return types both end here with null.
			return null;
		}
	}
}
