/*
 * Process-wide singleton that owns one CoreServiceBaseAPI and exposes its one-letter methods under
 * descriptive names. Each wrapper passes its arguments unchanged and returns the core service's
 * result. setEnvironment chooses which number is handed to the core service's d method.
 */
package app.cloud.request;

import com.v2.core.CoreServiceBaseAPI;

public class ApiSecurity {

    private static volatile ApiSecurity instance;
    private CoreServiceBaseAPI coreService = new CoreServiceBaseAPI();

    private ApiSecurity() {

    }

    /**
     * Double-checked locking. The volatile field lets the unlocked first check see a fully built
     * object. The second check inside the lock stops two racing threads from each creating an
     * instance.
     */
    public static ApiSecurity getInstance() {
        if (instance == null) {
            synchronized (ApiSecurity.class) {
                if (instance == null) {
                    instance = new ApiSecurity();
                }
            }
        }
        return instance;
    }

    public void setEnvironment(int productionIndex) {
        // Example: an index of 6 or 9 passes 0 to d, while an index of 5 or 0 passes 7.
        if (productionIndex >= 6) {
            coreService.d(0);
        } else {
            coreService.d(7);
        }
    }

    public String encryptWithKey(String secret, String payload) {
        return coreService.a(secret, payload);
    }

    public String signWithSecret(String secret, String plain) {
        return coreService.e(secret, plain);
    }

    public String verifyWithSecret(String secret, String plain) {
        return coreService.h(secret, plain);
    }

    public String decryptWithSecret(String secret, String encrypted) {
        return coreService.f(secret, encrypted);
    }

    public String encryptWithSecret(String secret, String plain) {
        return coreService.g(secret, plain);
    }

    public String getSession() {
        return coreService.c();
    }
}
