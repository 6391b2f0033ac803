/*
 * Keeps remembered login accounts as a set of account names, a map from account to password, and
 * an auto-login flag. addAccount and removeAccount change the set and the map together, so both
 * stay in step. The setters replace one collection without touching the other. The getters return
 * the live collections, so changes a caller makes go straight into the store.
 */
package com.privarex.industry.feature.account;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class AccountStore {
    HashMap<String, String> passwords = new HashMap<>();
    Set<String> accounts = new HashSet<>();
    boolean autoLogin = false;

    public Set<String> getAccounts() {
        return accounts;
    }

    public HashMap<String, String> getPasswords() {
        return passwords;
    }

    public boolean hasAccount(String account){
        return getAccounts().contains(account);
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void removeAccount(String account){
        getAccounts().remove(account);
        getPasswords().remove(account);
    }

    public void setAccounts(Set<String> accounts) {
        this.accounts = accounts;
    }

    /**
     * Adding an account that is already stored leaves the set unchanged but replaces its password
     * in the map.
     */
    public void addAccount(String account, String psw){
        getAccounts().add(account);
        getPasswords().put(account,psw);
    }
    public void setPasswords(HashMap<String, String> passwords) {
        this.passwords = passwords;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }
}
