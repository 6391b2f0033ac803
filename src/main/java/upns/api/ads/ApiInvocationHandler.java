package upns.api.ads;

import com.v2.clhttpclient.utils.MethodSignatures;

import app.callback.ApiEnvironment;
import app.cloud.request.RequestParams;
import app.content.ContentApi;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dispatches calls on a ContentApi proxy to AdsRegionApi or ActivityListApi by method signature.
 */
public class ApiInvocationHandler
    implements InvocationHandler {
  private static final String tag = "CLInvocationHandler";

  static List<Object> apis = new ArrayList<>();

  static Map<String, Object> methodTargets = new HashMap<>();

  public static AdsRegionApi adsApi;

  public static ActivityListApi activityApi;

  public static ContentApi createProxy(Class<?> clazz, ApiEnvironment apiEnvironment, RequestParams requestParams){

      adsApi = new AdsRegionApi(apiEnvironment, requestParams);

      activityApi = new ActivityListApi(apiEnvironment, requestParams);


    // Each call replaces the list's contents with two new instances and replaces the static adsApi
    // and activityApi. Entries in methodTargets for older instances are overwritten below.
    apis.clear();
    apis.add(adsApi);
    apis.add(activityApi);

    // Maps every public method signature to the implementation that declares it
    for (Object obj : apis) {
      Method[] methods = obj.getClass().getMethods();
      for (Method m : methods) {
        String signature = MethodSignatures.buildSignature(m);
        // When both classes expose the same signature, such as checkCredentials or
        // buildParamsJson, the later object wins. Those calls therefore reach the newest
        // ActivityListApi.
        methodTargets.put(signature, obj);
      }
    }


    // getInterfaces returns only the interfaces clazz declares directly, so for ApiFacade the
    // proxy implements ContentApi alone.
    Class<?>[] wrappers = clazz.getInterfaces();

    ClassLoader loader = clazz.getClassLoader();
    Object object = Proxy.newProxyInstance(loader, wrappers,
        new ApiInvocationHandler());
    return (ContentApi) object;
  }

  public static boolean checkCommonParams(String accountId, String authToken) {
      // createProxy must have run first, or adsApi is null. Because && short-circuits, activityApi
      // is not updated when the first putParam returns false.
      return adsApi.putParam(accountId,authToken) && activityApi.putParam(accountId, authToken);
  }



  @Override
  public Object invoke(Object proxy, Method method, Object[] args)
      throws Throwable {



    // Dispatches to the registered implementation; on failure a default for the return type is returned
    try {
      String signature = MethodSignatures.buildSignature(method);
      // A signature with no target passes null here and the call throws. Exceptions from the
      // target arrive wrapped in InvocationTargetException. Both are caught and fall through to
      // the defaults.
      return method.invoke(methodTargets.get(signature), args);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // String returns "", int returns 0 and boolean returns false. Void and reference return types
    // get null.
    Class<?> returnType = method.getReturnType();
    if (String.class == returnType) {
      return "";
    }else if (int.class == method.getReturnType()){
      return 0;
    }else if (boolean.class == method.getReturnType()){
      return false;
    }else if (long.class == method.getReturnType()){
      return 0L;
    }else if (short.class == method.getReturnType()){
      return (short) 0;
    }

    return null;
  }
}
