/*
 * Connects the event view and the event model across the user's cameras. It keeps an ordered
 * camera list, a parallel list of names, the selected camera and index, and the chosen event type.
 * The camera list is rebuilt from DeviceListManager (the map list when fromRn, otherwise copyAll),
 * ordered by CameraOrderManager, with private-share devices dropped. Selecting a camera through
 * setItemChecked passes it to the model and starts a refresh. Pages come back through
 * onEventDataRefreshed and onEventDataLoadMore, which move the model's load-more bound.
 */
package com.privarex.industry.event;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.devicecomponents.InfoSource;
import com.privarex.industry.cameraorder.CameraOrderManager;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.network.NetworkManager;
import com.privarex.industry.util2.Navigator;
import com.v2.clhttpclient.api.model.CloudRequestResult;
import com.v2.clhttpclient.api.model.EventInfo;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.model.ICameraInfo;

import app.cloud.api.TimelineCallback;

import java.util.ArrayList;
import java.util.List;

public class TimelinePresenter implements EventContract.EventPresenter,
		EventContract.EventDataCallback, NetworkManager.NetworkListener {
	private EventContract.EventView view;
	private EventContract.EventModel model;
	private List<CameraDevice> cameraList = new ArrayList<>();
	private List<String> cameraNames = new ArrayList<>();
	private CameraDevice currentCamera;
	/**
	 * Snapshot of the last camera data seen, compared in showCameras to tell a new list from a
	 * repeat.
	 */
	private ArrayList<CameraDevice> lastCameraList = new ArrayList<>();
    private int currentIndex;
    private boolean fromPlayer;
    private EventType eventType;
    private boolean fromRn;

    /**
     * Registers itself with the view, the model and the static NetworkManager; destroy must be
     * called to remove the network listener.
     */
    TimelinePresenter(EventContract.EventView view, EventContract.EventModel model, boolean fromPlayer, boolean fromRn) {
        this.view = view;
        this.view.setPresenter(this);
        this.model = model;
        this.model.setDataCallback(this);
        this.fromPlayer = fromPlayer;
        this.fromRn = fromRn;
        this.eventType = EventType.EVENT_ALL;
        NetworkManager.addListener(this);
    }

    /**
     * cameraNames stays index-aligned with cameraList, so one position passed to the view
     * addresses both.
     */
    private void updateCameraList(List<CameraDevice> list) {
        cameraList.clear();
        for(CameraDevice device:list){
            if(device.isPrivateShare()){
                continue;
            }
            cameraList.add(device);
        }

        cameraNames.clear();
        for (CameraDevice deviceInfo : cameraList) {
            cameraNames.add(deviceInfo.getName());
        }
    }

    /**
     * Order is ignored, so a reordered list of the same cameras counts as the same.
     */
    private boolean isSameCameraList(List<CameraDevice> list1, List<CameraDevice> list2) {

        return list1.size() == list2.size() && list1.containsAll(list2);
    }

    /**
     * The start time reaches the model even without a camera, so a later load uses it.
     */
    @Override
	public void loadEventsFrom(long startTime) {
        setStartTime(startTime);
        if (currentCamera == null) {
            return;
        }
        view.hideEmptyView();
        model.loadEventsByType(
                TimelineModel.EVENT_TYPE_0_ALT,
				eventType);
	}

	/**
	 * Sends the view's selected events to model.deleteEvents. The view leaves selection mode with
	 * success only for code 0; a null result leaves the view unchanged.
	 */
	@Override
	public void refreshEvents() {
        view.hideEmptyView();
		model.deleteEvents(this.view.getSelectedEvents(), new TimelineCallback<CloudRequestResult>() {
            @Override
            public void onError(int code) {
				view.showSelectionMode(false, code);
            }

            @Override
            public void onResult(CloudRequestResult cloudRequestResult) {
                if (cloudRequestResult != null) {
					view.showSelectionMode(cloudRequestResult.getCode() == 0, cloudRequestResult.getCode());
                }
            }

            @Override
            public void onComplete(long start, long end) {

            }

            @Override
            public boolean shouldContinue() {
                return false;
            }
        });
	}

	@Override
	public void onLoadStarted() {
		view.showRefreshing();
	}

	/**
	 * Opens the purchase screen for the current camera; the view must be a Fragment for the casts
	 * to work.
	 */
	@Override
	public void setPageSize(int origin) {
		if (currentCamera == null) {
			return;
		}

        Intent intent = Navigator.createPurchaseIntent(((Fragment) view).getActivity(), currentCamera.getSrcId(), origin);
        ((Fragment) view).getActivity().startActivity(intent);
	}

	@Override
	public void setStartTime(long startTime) {
		model.loadEventsBefore(startTime);
	}

    @Override
    public void destroy() {
        NetworkManager.removeListener(this);
    }

    /**
     * Only reconnection is handled. An expired camera shows the load error; otherwise the refresh
     * indicator is hidden.
     */
    @Override
    public void onNetworkChanged(boolean connected) {
		if (connected) {
			view.setRefreshEnabled(true);
            if (currentCamera != null && currentCamera.isExpired()) {
				view.showLoadError();
			} else {
				view.hideRefreshing();
			}
		}
	}

	@Override
    public void showLoading() {
        selectPosition(0);
		view.showDeleteProgress(cameraNames, true, 0);

	}

	/**
	 * A changed list reselects the first camera. An unchanged list is rebuilt and the view keeps
	 * currentIndex. Either way the snapshot is replaced.
	 */
	@Override
    public void showCameras(List<CameraDevice> data, InfoSource dataSource) {
        if (data == null || data.size() == 0) {
            view.showNoEvents();
		} else {
            if (!isSameCameraList(lastCameraList, data)) {
                selectPosition(0);
				view.showDeleteProgress(cameraNames, true, 0);
			} else {
				updateCameraList(CameraOrderManager.getInstance().applyOrder(fromRn ? DeviceListManager.getInstance().getMapList() : DeviceListManager.getInstance().copyAll()));
				view.showDeleteResult(cameraNames, currentIndex);
			}
            lastCameraList.clear();
            lastCameraList.addAll(data);
		}
	}

    @Override
    public void selectEventType(EventType type) {
        eventType = type;
        model.loadEventsByType(TimelineModel.EVENT_TYPE_0_ALT, type);
        view.showEventType(type);
    }

    /**
     * position must be a valid index into the rebuilt list. setItemChecked may start a refresh
     * with all types, and selectEventType then issues another.
     */
    @Override
    public void selectPosition(int position) {
        List<CameraDevice> cameraDeviceInfoList = fromRn ? DeviceListManager.getInstance().getMapList() :
                DeviceListManager.getInstance().copyAll();
        updateCameraList(CameraOrderManager.getInstance().applyOrder(cameraDeviceInfoList));
        if (cameraList.size() == 0) {
            view.showNoEvents();
        } else {
            currentCamera = cameraList.get(position);
            if (!NetworkManager.isNetworkConnected()) {
            view.dismissDialog();
            }
            view.showRefreshing();
			view.showEditButton();
            setItemChecked(position, false);
            selectEventType(EventType.EVENT_ALL);
        }
    }

    /**
     * The model sends this only if the last result reported more data.
     */
    @Override
    public void loadMore() {
        model.loadEventsByType(TimelineModel.EVENT_TYPE_1_ALT, eventType);
    }

    /**
     * For a different device id, the view keeps the current camera's position in the rebuilt list,
     * or 0 if it is gone. For the current device, the first camera is selected and a toast shows
     * the name.
     */
    @Override
    public void showDeviceInfo(String deviceId, String name) {
		if (currentCamera == null) {
			return;
		}
        List<CameraDevice> cameraDeviceInfoList = fromRn ? DeviceListManager.getInstance().getMapList() :
                DeviceListManager.getInstance().copyAll();
        updateCameraList(CameraOrderManager.getInstance().applyOrder(cameraDeviceInfoList));
        if (!deviceId.equalsIgnoreCase(currentCamera.getSrcId())) {
            int position = 0;
            for (ICameraInfo device : cameraList) {
                if (currentCamera.getSrcId().equalsIgnoreCase(device.getSrcId())) {
                    position = cameraList.indexOf(device);
                    break;
                }
            }
            view.showDeleteProgress(cameraNames, false, position);
		} else {
            List<CameraDevice> cameraDeviceList = fromRn ? DeviceListManager.getInstance().getNonPrivateMapCameras() :
				DeviceListManager.getInstance().getNonPrivateCameras();
            if (cameraDeviceList.size() == 0) {
				view.showNoFilteredEvents();
			} else {
				setItemChecked(0, false);
				view.showDeleteProgress(cameraNames, true, 0);
			}
			view.showToast(name);

		}
        lastCameraList.clear();
        lastCameraList.addAll(fromRn ? DeviceListManager.getInstance().getMapList() :
				DeviceListManager.getInstance().copyAll());
		}
	/**
	 * Reloads the current event type from the start of the window.
	 */
	@Override
    public void stopRefresh() {
        model.loadEventsByType(TimelineModel.EVENT_TYPE_0_ALT, eventType);
    }

    /**
     * Shows the empty state when no non-private camera exists, or the load error for an expired
     * current camera while online.
     */
    @Override
    public void start() {
		List<CameraDevice> cameraDeviceList = fromRn ? DeviceListManager.getInstance().getNonPrivateMapCameras() :
				DeviceListManager.getInstance().getNonPrivateCameras();
		if (cameraDeviceList.size() == 0) {
			view.showNoEvents();
			view.hideRefreshing();
        } else if (currentCamera != null
                && currentCamera.isExpired() && NetworkManager.isNetworkConnected()) {
            if (!AppConfig.isFeatureOn) {
                view.showErrorMessage(currentCamera.getSrcId());
			}
			view.showLoadError();
		}
	}

	/**
	 * Finds the current camera's position in the rebuilt list, falling back to 0, then reselects
	 * it there.
	 */
	@Override
	public void clearSelection() {
        List<CameraDevice> cameraDeviceInfoList = fromRn ? DeviceListManager.getInstance().getMapList() :
                DeviceListManager.getInstance().copyAll();
        updateCameraList(CameraOrderManager.getInstance().applyOrder(cameraDeviceInfoList));
        int position = 0;
        if (currentCamera != null) {
            for (ICameraInfo device : cameraList) {
                if (currentCamera.getSrcId().equalsIgnoreCase(device.getSrcId())) {
                    position = cameraList.indexOf(device);
                    break;
                }
            }
		} else {
			view.showEditButton();
		}
		view.showDeleteProgress(cameraNames, false, position);
        lastCameraList.clear();
        lastCameraList.addAll(fromRn ? DeviceListManager.getInstance().getMapList() :
                DeviceListManager.getInstance().copyAll());
		setItemChecked(position, false);
	}

    @Override
	public void onLoadFailed() {
		view.hideEditButton();
		view.showEmptyView();
	}

    /**
     * Out-of-range positions above the list are ignored. Events load when the camera is not
     * expired, or is expired but still allows playback; an expired camera also shows the load
     * error.
     */
    @Override
    public void setItemChecked(int position, boolean islistViewEvent) {
		if (position > cameraList.size() - 1 || cameraList.get(position) == null) {
			return;
		}
        currentIndex = position;
        currentCamera = cameraList.get(position);
		view.showCameraInfo(currentCamera);
		model.setCamera(currentCamera);
        view.showEventType(EventType.EVENT_ALL);
        if (!currentCamera.isExpired() || (currentCamera.isExpired() && currentCamera.isExpireAllowPlayback())) {
            view.hideEmptyView();
            model.loadEventsByType(TimelineModel.EVENT_TYPE_0_ALT, EventType.EVENT_ALL);
		}
		if (currentCamera.isExpired()) {
            if ((islistViewEvent || fromPlayer)
					&& !AppConfig.isFeatureOn) {
				view.showErrorMessage(currentCamera.getSrcId());
			}
			view.showLoadError();
		} else {
			view.hideRefreshing();
		}

	}

	/**
	 * The last event's start time becomes the next load-more bound. For example, a last event at
	 * 5000 makes the next page end at 4999.
	 */
	@Override
	public void onEventDataLoadMore(List<EventInfo> events) {
		if (events == null) {
			return;
		}
		if (events.size() > 0) {
			model.loadEventsAfter(events.get(events.size() - 1).getStartTime());
		}
		view.showEvents(events);
		view.showEmptyView();
	}

	/**
	 * Same bound update as load more, but this page goes to view.appendEvents, while load-more
	 * pages go to view.showEvents.
	 */
	@Override
	public void onEventDataRefreshed(List<EventInfo> events) {
		if (events == null) {
			return;
		}
		if (events.size() > 0) {
			model.loadEventsAfter(events.get(events.size() - 1).getStartTime());
		}
		view.appendEvents(events);
		view.showEmptyView();
	}
}
