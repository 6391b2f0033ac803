package com.privarex.industry.ui.login;

/**
 * A host of account pages that is not the login screen.
 */
public interface LoginPage {
}
