/*
 * Gathers the session, registration, face, notification, content, service, relay, SMB,
 * play-address, device and shop-role API interfaces into one type that declares no members of its
 * own. The api3 CloudApi is written fully qualified because it shares its simple name with the
 * imported registration CloudApi.
 */
package app.client;

import app.cloud.session.CloudApiService;
import app.content.ContentApi;
import face.info.FaceInfoApi;
import face.manage.FaceManageApi;
import app.api.playback.PlayUrlApi;
import app.cloud.registration.CloudApi;
import app.service.ServiceApi;
import shop.role.ShopRoleApi;
import app.smb.SmbApi;
import smb.device.SmbDeviceApi;
import app.valtezo.UpnsApi;
import app.callback.CredentialChecker;
import app.api.RelayApi;

public interface ApiBundle extends CredentialChecker,
        CloudApiService,
        CloudApi,
        app.cloud.api3.CloudApi,
        FaceManageApi,
        UpnsApi,
        ContentApi,
        ServiceApi,
        RelayApi,
        SmbApi,
        PlayUrlApi,
        FaceInfoApi,
        SmbDeviceApi,
        ShopRoleApi {

}
