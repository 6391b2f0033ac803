/*
 * Links the video tour screen to its presenter. The presenter loads cameras from a JSON device
 * list or a store id and returns them through onCameraListChanged, with a flag telling the view
 * whether to append.
 */
package com.privarex.industry.ui.live2;

import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.base.Callback2;
import com.privarex.industry.base.PresenterView;

import java.util.ArrayList;
import java.util.List;

public class VideoTourContract {

    interface View2 extends PresenterView<Presenter> {

        void onCameraListChanged(List<CameraDevice> cameraInfoList, ArrayList<String> cameraNameList, boolean forwardSwitch);
    }

    interface Presenter extends Callback2 {

        void loadDeviceList(String arrayStr);

        void loadStore(String storeId);
    }
}
