package app.client;

import app.cloud.session.CloudApiService;
import app.content.ContentApi;
import app.sdk.cloud.request.api.device.CloudApi3;
import face.info.FaceInfoApi;
import app.sdk.cloud.request.api.facemanage.FaceManageApi;
import app.api.playback.PlayUrlApi;
import app.sdk.cloud.request.api.registration.CloudApi;
import app.service.ServiceApi;
import shop.role.ShopRoleApi;
import app.smb.SmbApi;
import smb.device.SmbDeviceApi;
import app.valtezo.UpnsApi;
import app.callback.CredentialChecker;
import app.sdk.settings.api.RelayApi;

/**
 * Union of the service interfaces; each method a proxy receives is routed to whichever registered
 * service has the same signature.
 */
public interface ApiBundle extends CredentialChecker,
        CloudApiService,
        CloudApi,
        CloudApi3,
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
