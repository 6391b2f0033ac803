/*
 * Holds the parameters for one cloud request in a map. create seeds the flow, user-agent and
 * device entries and also stores the product info provider in a static field that all instances
 * share. get reads the map but always answers the product key and secret from that provider
 * instead.
 */
package app.cloud.request;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数
 */
public class RequestParams {

  private Map<String, Object> params = new HashMap<>();
  /**
   * Static, so each create call replaces the provider for every existing instance as well.
   */
  private static ProductInfoProvider productInfoProvider;

  public static final RequestParams create(ProductInfoProvider _productInfoProvider,
                                           String flow_info, String user_agnet, String device_uuid) {
    productInfoProvider = _productInfoProvider;
    RequestParams params = new RequestParams();
    params.put("flow_info", flow_info);
    params.put("user_agent", user_agnet);
    params.put("device_uuid", device_uuid);
    return params;
  }

  public Object get(String key) {
    Object value = params!= null ? params.get(key) : null;
    // Case-insensitive, so "PRODUCT_KEY" is also served by the provider and any stored value is
    // ignored; create must have run first so a provider is set.
    if ("product_key".equalsIgnoreCase(key)) {
      value = productInfoProvider.getProductKey();
    } else if ("product_secret".equalsIgnoreCase(key)) {
      value = productInfoProvider.getProductSecret();
    }
    return value;
  }

  public void put(String key, String value) {
    if (params != null) {
      params.put(key, value);
    }
  }

  /**
   * Raw map, so values other than strings can enter even though put accepts only strings.
   */
  public void putAll(Map map) {
    if (params != null) {
      params.putAll(map);
    }
  }

  public static interface ProductInfoProvider {
    abstract String getProductKey();

    abstract String getProductSecret();
  }


}
