/*
 * Only holds the callback through which a chosen country is reported.
 */
package com.privarex.industry.ui.login.country;

import com.privarex.industry.module.country.CountryModel;

/**
 * 类描述：选择国家对象
 */

public class CountryPicker {
  public interface OnCountrySelectedListener {

    void onCountrySelected(CountryModel country);
  }

}
