package com.privarex.industry.api;

import com.privarex.industry.api.base.RemoteApi;
import com.privarex.industry.api.base.TestRunner;

/**
 * all api defined here, in the interfaces this one extends
 */
public interface ApiService extends  TestRunner, RemoteApi {
}
