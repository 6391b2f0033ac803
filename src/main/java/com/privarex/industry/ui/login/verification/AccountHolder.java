/*
 * Holds one account string shared across the app and reports whether a new non-empty value differs
 * from the stored non-empty one.
 */
package com.privarex.industry.ui.login.verification;

import android.text.TextUtils;

public class AccountHolder {

  public static String account = "";

  /**
   * Returns true only when both values are non-empty and differ. A stored "a" and a new "b" give
   * true, while an empty stored or new value gives false.
   */
  public static boolean isAccountChanged(String newAccount) {
    if (TextUtils.isEmpty(newAccount)) {
      return false;
    }
    if (TextUtils.isEmpty(account)) {
      return false;
    }
    return !newAccount.equals(account);
  }

  /**
   * Empty input is ignored, so this method can never clear the stored value.
   */
  public static void setAccount(String newAccount) {
    if (!TextUtils.isEmpty(newAccount)) {
      account = newAccount;
    }
  }
}
