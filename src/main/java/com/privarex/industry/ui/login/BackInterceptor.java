package com.privarex.industry.ui.login;

/**
 * A login screen page that may handle the back key itself before its host does.
 */
public interface BackInterceptor {
    /**
     * @return true when the page handled the back key
     */
    boolean interceptBack();
}
