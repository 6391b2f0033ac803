package app.content;

import app.callback.CredentialChecker;

/**
 * 内容接口
 */
public interface ContentApi
        extends CredentialChecker, ActivityApi, RegionApi {

}
