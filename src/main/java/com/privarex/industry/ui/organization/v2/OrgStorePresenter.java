/*
 * Presents a store organization tree. It fetches store roots, linked stores, child stores and
 * devices through StoreQueryManager, PrivarexApiClient and SmbRequestManager, merges device counts
 * into the results, and writes levels of store models into storeCache before telling the view to
 * redraw. The Rx loads run on background schedulers and deliver on the main thread, and several
 * callbacks return early once detach() has cleared view. loadStores sets up the first top store
 * and level 0, then hands the same top list to loadMultiStores, which appends linked stores and
 * fills their levels once every request has answered. Search works by keyword over stores or paged
 * channels, and keywords can be saved to a search history.
 */
package com.privarex.industry.ui.organization.v2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.arcsoft.privarex.PrivarexApiClient;
import com.privarex.common.bean.DataChangedEvent;
import com.v2.clsdk.common.Logger;
import com.privarex.industry.business.manager.sdkmanager.bean.StoreRootListResult;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.remote.SmbRequestManager;
import com.privarex.industry.remote.StoreQueryManager;
import com.privarex.industry.http.KickHelper;
import com.privarex.industry.prefs.SearchHistoryDao;
import com.privarex.industry.ui.organization.bean.DeviceStoreModel;
import com.privarex.industry.ui.organization.bean.IStoreModel;
import com.privarex.industry.ui.organization.bean.NVRStoreModel;
import com.privarex.industry.ui.organization.bean.SimpleStoreModel;
import com.privarex.industry.ui.organization.bean.TopStoreModel;
import com.v2.clhttpclient.api.model.AccountInfo;
import com.v2.clhttpclient.api.model.GetDeviceListResult;
import com.v2.clhttpclient.api.model.SMBChannelInfo;
import com.v2.clhttpclient.api.model.SMBGetStoreAllCountResult;
import com.v2.clhttpclient.api.model.SMBGetStoreLinkListResult;
import com.v2.clhttpclient.api.model.SMBGetStoreListResult;
import com.v2.clhttpclient.api.model.SMBSearchChannelListResult;
import com.v2.clhttpclient.api.model.SMBSearchStoreListResult;
import com.v2.clhttpclient.api.model.SMBStoreInfo;

import app.cloud.manager.CloudManager;
import app.callback.ResponseCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

public class OrgStorePresenter implements OrganizationContract.OrganizationPresenter{

	private static final String TAG = "OrgPresenter";

	/**
	 * Totals taken from the "-1" entry in fillChildCounts. They stay null until such an entry has
	 * arrived, and loadStores then copies them onto the level-0 switch item.
	 */
	private Integer pcDeviceCount;

	private Integer pcDeviceOnlineCount;

	/**
	 * Package-private so the device callbacks can check it; detach() sets it to null.
	 */
	OrganizationContract.OrganizationView view;

	/**
	 * Holds top stores, per-level store lists and searched channels; the merge callback writes to
	 * it directly.
	 */
	final StoreListManager storeCache;

	public OrgStorePresenter(OrganizationContract.OrganizationView view){
		this.view = view;
		this.storeCache = new StoreListManager();

		// This reads the field, so it no longer reaches the view once detach() clears it.
		// It only hides progress for UndeliverableException throwables.
		RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) throws Exception {
				if(throwable instanceof UndeliverableException){
					if(OrgStorePresenter.this.view != null){
						OrgStorePresenter.this.view.hideProgress();
					}
				}
			}
		});
	}

	@Override
	public void setSearchKey(String FavoriteId) {

	}

	@Override
	public void removeStore(String FavoriteId) {

	}

	@Override
	public void onStoreChecked(IStoreModel iStoreModel, boolean isSearch) {
		// The cast requires a SimpleStoreModel. The cache removal receives the target's child
		// list, so it must run before that list is cleared.
		SimpleStoreModel target = (SimpleStoreModel) iStoreModel;
		storeCache.removeStores(target.getLevel()+1, isSearch, target.getChild());
		target.getChild().clear();
		if(view != null){
			view.notifyDataChanged();
		}
	}

	@Override
	public void clearData() {
		storeCache.clearSearchLevels();
	}

	@Override
	public Disposable loadStores(final String storeid, final boolean needDelayShowSearch) {
		// Outside multi-select mode the call only shows progress and returns null, so callers get
		// no Disposable.
		if(!view.isMultiSelect()){
			view.showProgress();
			return null;
		}
		view.resetSelection();
		// Roots and counts for "-1" are fetched together. zip waits for both, and counts are
		// merged into the root's children before the main-thread consumer sees the result.
		return Observable.zip(StoreQueryManager.getInstance().
				observeStoreRoots("-1", null),
				StoreQueryManager.getInstance().
						observeStoreCount("-1", null),
				new BiFunction<StoreRootListResult, SMBGetStoreAllCountResult, StoreRootListResult>() {
					@Override
					public StoreRootListResult apply(StoreRootListResult storeRootListResult,
													 SMBGetStoreAllCountResult smbGetStoreAllCountResult) throws Exception {

						if (storeRootListResult.getData()!=null && smbGetStoreAllCountResult.getData()!=null){
							fillChildCounts(storeRootListResult.getData(),smbGetStoreAllCountResult.getData());
						}
						return storeRootListResult;
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.onErrorReturn(new Function<Throwable, StoreRootListResult>() {
					@Override
					public StoreRootListResult apply(Throwable throwable) throws Exception {
						// Hides progress and clears search, then rethrows the error wrapped, so
						// errorConsumer runs as well.
						view.hideProgress();
						view.onSearchCleared();
						throw new Exception(throwable);
					}
				})
				.subscribeOn(Schedulers.newThread())
				.subscribe(new Consumer<StoreRootListResult>() {
					@Override
					public void accept(StoreRootListResult storeRootListResult) throws Exception {
						// Only code "0" with data builds the tree; anything else hides progress
						// and clears search.
						if("0".equals(storeRootListResult.getCode()) && storeRootListResult.getData() != null){

							List<TopStoreModel> tops = new ArrayList<>();
							SMBStoreInfo data = storeRootListResult.getData();
							// The top-store list starts with just this root; loadMultiStores may
							// later append linked stores to this same list.
							tops.add(new TopStoreModel(data));
							storeCache.setTopStores(tops);
							final List<IStoreModel> rootChildren = new ArrayList<>();
							// Level 0 holds a single switch item for the root, marked with link
							// store id "_".
							SimpleStoreModel switchItem = new SimpleStoreModel(data, 0);
							switchItem.setLinkStoreId("_");
							rootChildren.add(switchItem);
							storeCache.levelStores.put(0, rootChildren);

							LinkedHashMap<Integer, SMBStoreInfo> linkedHashMap = new LinkedHashMap<>();

							SMBStoreInfo smbStoreHead = storeRootListResult.getData();
							// The root is kept only if the cache finds it among the top stores,
							// and its top index becomes the map key.
							int index = storeCache.indexOfTopStore(smbStoreHead.getStoreId());
							List<SMBStoreInfo> data1 = new ArrayList<>();
							data1.add(smbStoreHead);
							if (index != -1) {
								linkedHashMap.put(index, smbStoreHead);
							}

							LinkedHashMap<Integer, SMBStoreInfo> integerSMBStoreInfoLinkedHashMap = sortByStoreId(linkedHashMap);
							// The map holds at most this root, keyed by its top index. At index 0
							// it updates top store 0 and adds the root's entry at level 1.
							for (int i = 0; i < integerSMBStoreInfoLinkedHashMap.size(); i++) {
								if (integerSMBStoreInfoLinkedHashMap.get(i) != null) {
									ArrayList<SMBStoreInfo> children = new ArrayList<>();
									children.add(integerSMBStoreInfoLinkedHashMap.get(i));
									int index1 = storeCache.indexOfTopStore(integerSMBStoreInfoLinkedHashMap.get(i).getStoreId());
									if (index1 == 0) {
										storeCache.updateTopStore(index1, children, false);
									}
									storeCache.addChildren(index1 + 1, children, integerSMBStoreInfoLinkedHashMap.get(i), false, view.getType() == 5);
								}
							}
							// Totals set by fillChildCounts during the zip above, if any arrived,
							// go onto the switch item.
							if(pcDeviceOnlineCount!=null){
								switchItem.setPcDeviceOnlineCount(pcDeviceOnlineCount);
							}
							if(pcDeviceCount!=null){
								switchItem.setPcDeviceCount(pcDeviceCount);
							}
							// findStore passes true here, which switches the session to the
							// store's virtual user when the store has one.
							if(needDelayShowSearch){
								switchToVirtualUser(storeid);
							}
							// For "-1" the load ends here with the view refreshed; any other id
							// goes on to load its linked stores into the same top list.
							if("-1".equals(storeid)){
								view.hideProgress();
								view.onSearchCleared();
								view.notifyDataChanged();
								view.showMessage(storeid);
							}else{
								loadMultiStores(storeid, tops);
							}
						}else{
							view.hideProgress();
							view.onSearchCleared();
						}
					}
				},errorConsumer);
	}

	/**
	 * Orders entries by their integer key in ascending order, not by store id. For example, keys
	 * 2, 0, 1 come out as 0, 1, 2, and the returned map keeps that order.
	 */
	public static LinkedHashMap<Integer, SMBStoreInfo> sortByStoreId(Map<Integer, SMBStoreInfo> map) {
		List<Map.Entry<Integer, SMBStoreInfo>> list = new ArrayList<>(map.entrySet());
		Collections.sort(list, new Comparator<Map.Entry<Integer, SMBStoreInfo>>() {
			@Override
			public int compare(Map.Entry<Integer, SMBStoreInfo> o1, Map.Entry<Integer, SMBStoreInfo> o2) {
				Integer key1 = o1.getKey();
				Integer key2 = o2.getKey();
				return key1 - key2; // 根据 Key 进行比较，升序排列
			}
		});

		LinkedHashMap<Integer, SMBStoreInfo> sortedMap = new LinkedHashMap<>();
		for (Map.Entry<Integer, SMBStoreInfo> entry : list) {
			sortedMap.put(entry.getKey(), entry.getValue());
		}

		// 返回排序后的 LinkedHashMap
		return sortedMap;
	}

	@Override
	public void detach() {
		// Expects view to be attached. It hides progress before dropping the reference, so later
		// callbacks that check view do nothing.
		this.view.hideProgress();
		this.view = null;
	}

	@Override
	public Disposable findStore(String id) {

		// Works like loadStores with needDelayShowSearch set, so the virtual user of the store
		// with this id is applied once the root has loaded.
		return loadStores(id, true);
	}

	@Override
	public void setStoreChecked(final IStoreModel storeModel, final boolean isSearch) {
		// Uses the same mode guard as loadStores, but returns nothing and keeps no Disposable for
		// the request.
		if(!view.isMultiSelect()){
			view.showProgress();
			return;
		}
		view.showNoData();
		String storeid = storeModel.getStoreId();
		Observable.zip(StoreQueryManager.getInstance().observeStoreRoots(storeid,null)
						.subscribeOn(Schedulers.io()),
				StoreQueryManager.getInstance().observeStoreCount(storeid,null)
						.subscribeOn(Schedulers.io())
				,new BiFunction<StoreRootListResult,SMBGetStoreAllCountResult,StoreRootListResult>() {
					@Override
					public StoreRootListResult apply(StoreRootListResult storeRootListResult,
													 SMBGetStoreAllCountResult smbGetStoreAllCountResult) throws Exception {
						// A kick code returns the roots without merging counts. The code string
						// must be numeric for this check.
						if (KickHelper.kickIfKickCode(view.getCurrentActivity(), Integer.parseInt(storeRootListResult.getCode()))) {
							return storeRootListResult;
						}
						fillChildCounts(storeRootListResult.getData(),smbGetStoreAllCountResult.getData());
						return storeRootListResult;
					}
				})
				.onErrorReturn(new Function<Throwable, StoreRootListResult>() {
					@Override
					public StoreRootListResult apply(Throwable throwable) throws Exception {
						return null;
					}
				}).observeOn(AndroidSchedulers.mainThread())
				.subscribe(rootResult -> handleStoreRootResult(isSearch,storeModel, rootResult), errorConsumer);
	}

	/**
	 * Places the returned store one level below the level where the cache finds its id. For
	 * example, a store found at level 2 adds its entry at level 3; a store without an id goes to
	 * level 1.
	 */
	private void handleStoreRootResult(boolean isSearch, IStoreModel targetStore,Object o) throws Exception {
		// Progress is hidden even when the result turns out to be empty.
		view.hideProgress();
		StoreRootListResult smbRootStore = (StoreRootListResult)o;
		if (smbRootStore == null || smbRootStore.getData() == null) {
			return;
		}
		SMBStoreInfo data = smbRootStore.getData();
		int level;
		if (data.getStoreId() != null) {
			level = storeCache.findLevelOf(data.getStoreId(), isSearch) + 1;
		} else {
			level = 1;
		}
		if (level >= 0) {
			// For view type 5 the returned data takes the type of the checked store model.
			if(view.getType() == 5){
				data.setType(((SimpleStoreModel)targetStore).getType());
			}
			List<SMBStoreInfo> children = new ArrayList<>();
			children.add(smbRootStore.getData());
			storeCache.addChildren(level, children, data, isSearch, view.getType() == 5);
			view.notifyDataChanged();
		}else{
			view.hideProgress();
		}
	}

	@Override
	public List<SMBChannelInfo.SMBChannelListItem> getSelectedChannels() {
		return storeCache.getChannels();
	}

	@Override
	public boolean hasSelection() {
		// Besides answering, a non-empty top list triggers a reload of the first top store.
		if (storeCache.topStores==null || storeCache.topStores.size() <= 0) {
			return false;
		}
		loadStores(storeCache.topStores.get(0).getStoreId(), false);
		return true;
	}

	@Override
	public void reset() {
		storeCache.clearChannels();
	}

	@Override
	public void openStore(Context context,String storeId,String channelParentId,SimpleStoreModel parent,int childLevel, boolean isSearch) {
		// The real user token is read once and passed to DeviceListCallback, which reuses it for
		// the device id lookup.
		final String realToken = VirtualUserManager.getInstance().getRealUserToken();
		view.showNoData();
		// An NVR parent sends its entry id; other parents send an empty string.
		PrivarexApiClient.getInstance().getGbDeviceListByArea(realToken, storeId,
				parent instanceof NVRStoreModel?((NVRStoreModel)parent).getEntryId():"", "", channelParentId,
				new DeviceListCallback(this, storeId, childLevel, parent, realToken, isSearch));
	}

	/**
	 * Fetches the stores linked to storetd, adds them to tops, then loads each one's child list
	 * and counts in parallel. The cache is filled and the view refreshed only when the last
	 * request has answered.
	 */
	public Disposable loadMultiStores(final String storetd, final List<TopStoreModel> tops) {

		if(!view.isMultiSelect()){
			view.showProgress();
			return null;
		}
		return StoreQueryManager.getInstance().observeStoreLinks(storetd)
				.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<SMBGetStoreLinkListResult>() {
					@Override
					public void accept(SMBGetStoreLinkListResult result) throws Exception {
						if(result != null && result.getData() != null){
							List<TopStoreModel> results = new ArrayList<>();
							for(SMBGetStoreLinkListResult.DataBean.StoreListBean store:result.getData().getStoreList()){
								results.add(new TopStoreModel(store));
							}
							tops.addAll(results);
							storeCache.setTopStores(tops);

							// pendingRequests is static, so all presenters share it, and every
							// call replaces it; the batch's own latch tells when it is done. An
							// empty link list returns here without touching the view.
							pendingRequests = new AtomicInteger(results.size());
							if (pendingRequests.get() <= 0) {
								return;
							}
							// The latch is only counted down, never awaited. All consumers below
							// run on the main thread, so the shared map and the count change on
							// one thread.
							CountDownLatch countDownLatch = new CountDownLatch(results.size());
							final LinkedHashMap<Integer, SMBStoreInfo> linkedHashMap = new LinkedHashMap<Integer, SMBStoreInfo>();
							for (int i = 0; i < results.size(); i++) {
								Observable.zip(StoreQueryManager.getInstance()
												.observeStoreList(results.get(i).getStoreId()),
										StoreQueryManager.getInstance()
												.observeStoreCount(results.get(i).getStoreId(),null)
										, new BiFunction<SMBGetStoreListResult, SMBGetStoreAllCountResult, SMBGetStoreListResult>() {
											@Override
											public SMBGetStoreListResult apply(SMBGetStoreListResult smbGetStoreListResult, SMBGetStoreAllCountResult smbGetStoreAllCountResult) throws Exception {

												// Counts are merged only into the first returned
												// store, and only when that store has children.
												if (smbGetStoreListResult.getData()!=null && smbGetStoreListResult.getData().get(0)!=null &&
														smbGetStoreListResult.getData().get(0).getChild()!=null) {
													fillChildCounts(smbGetStoreListResult.getData().get(0),smbGetStoreAllCountResult.getData());
												}
												return smbGetStoreListResult;
											}

										})
										.onErrorReturn(new Function<Throwable, SMBGetStoreListResult>() {
											// Errors turn into an empty result so this request
											// still counts down; without that, the batch would
											// never finish.
											@Override
											public SMBGetStoreListResult apply(Throwable throwable) throws Exception {
												view.hideProgress();
												return new SMBGetStoreListResult();
											}
										}).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
										.subscribe(new Consumer<SMBGetStoreListResult>() {
											@Override
											public void accept(SMBGetStoreListResult smbGetStoreListResult) throws Exception {
												// An empty result gives a null head and index -1, so
												// it counts down without adding anything to the map.
												SMBStoreInfo smbStoreHead = smbGetStoreListResult.getData() != null && !smbGetStoreListResult.getData().isEmpty()
														? smbGetStoreListResult.getData().get(0) : null;
												int index = smbStoreHead != null ? storeCache.indexOfTopStore(smbStoreHead.getStoreId()) : -1;
												List<SMBStoreInfo> data = new ArrayList<>();
												data.add(smbStoreHead);
												if (index != -1) {
													linkedHashMap.put(index, smbStoreHead);
												}

												countDownLatch.countDown();
												Logger.log("getMultiStoreInformationV2 countdown");
												decrementPending();

												// 所有门店请求结束后再统一刷新
												if (countDownLatch.getCount() == 0) {
													Logger.log("getMultiStoreInformationV2 over");
													LinkedHashMap<Integer, SMBStoreInfo> integerSMBStoreInfoLinkedHashMap = sortByStoreId(linkedHashMap);
													// Entries run in top-index order. A store at top
													// index 2 is added at level 3, and the store at top
													// index 0 also updates top store 0.
													for (int i : integerSMBStoreInfoLinkedHashMap.keySet()) {
														if (integerSMBStoreInfoLinkedHashMap.get(i) != null) {
															ArrayList<SMBStoreInfo> children = new ArrayList<>();
															children.add(integerSMBStoreInfoLinkedHashMap.get(i));
															int index1 = storeCache.indexOfTopStore(integerSMBStoreInfoLinkedHashMap.get(i).getStoreId());
															if (index1 == 0) {
																storeCache.updateTopStore(index1, children, false);
															}
															storeCache.addChildren(index1 + 1, children, integerSMBStoreInfoLinkedHashMap.get(i), false, view.getType() == 5);
														}
													}
													view.hideProgress();
													view.notifyDataChanged();
													view.showMessage(storetd);

												}
											}
										}, errorConsumer);
							}
							Log.d("zebra", "over");
						}else{
							view.hideProgress();
						}

					}

				},errorConsumer);
	}

	/**
	 * Error consumer for the Rx chains in this class. It checks view because errors may arrive
	 * after detach().
	 */
	Consumer<Throwable> errorConsumer = new Consumer<Throwable>() {
		@Override
		public void accept(Throwable throwable) throws Exception {
			Log.e(TAG, "consumerError executed");
			if(view != null){
				view.hideProgress();
				view.onSearchCleared();
			}
		}
	};

	@Override
	public IStoreModel getStore(String id) {

		return storeCache.findPreviousTopStore(id);
	}

	@Override
	public Disposable getStoreCallback(String storeid) {
		// With no id, reloads the store in the first level-0 entry if that level has one;
		// otherwise nothing is loaded and null is returned.
		if (TextUtils.isEmpty(storeid)) {
			if(storeCache.levelStores.size()!=0 && storeCache.levelStores.get(0)!=null && storeCache.levelStores.get(0).size()>0){
				return loadStores(storeCache.levelStores.get(0).get(0).getStoreId(), false);
			}
			return null;
		} else {
			return loadStores(storeid, false);
		}

	}

	@Override
	public Disposable createStoreCallback() {
		// Uses the same fallback as an empty id in getStoreCallback.
		if(storeCache.levelStores.size()!=0 && storeCache.levelStores.get(0)!=null && storeCache.levelStores.get(0).size()>0){
			return loadStores(storeCache.levelStores.get(0).get(0).getStoreId(), false);
		}
		return null;
	}

	@Override
	public List<IStoreModel> getFlatStores(boolean searching) {
		return storeCache.getFlatStores(searching);
	}

	@Override
	public void setExpanded(boolean expanded) {
		storeCache.setIncludeSameLevel(expanded);
	}

	@Override
	public void bindStore(final IStoreModel bindStore, final int level, final boolean added) {
		// Only NVR models load children; anything else is ignored without showing progress.
		if(!(bindStore instanceof NVRStoreModel)){
			return;
		}
		final NVRStoreModel nvr = (NVRStoreModel)bindStore;
		final List<IStoreModel> children = new ArrayList<>();
		view.showNoData();
		// Devices are fetched by the NVR's device id and token.
		PrivarexApiClient.getInstance().getDeviceListByGroup(nvr.getDeviceid(), nvr.getToken(), new ResponseCallback<GetDeviceListResult>(){
			@Override
			public void onResponse(GetDeviceListResult esdGetDeviceListResult) {
				if(view==null)return;
				view.hideProgress();
				// A null or empty list only hides progress and leaves the cache as it was.
				if(esdGetDeviceListResult != null && esdGetDeviceListResult.getDevicelist() != null && esdGetDeviceListResult.getDevicelist().size() > 0){
					for(int i = 0; i < esdGetDeviceListResult.getDevicelist().size(); i++){
						GetDeviceListResult.EsdDeviceInfo device = esdGetDeviceListResult.getDevicelist().get(i);
						// Each device is flagged as inside the NVR and takes its channel number
						// and the NVR's token.
						DeviceStoreModel dev = new DeviceStoreModel(nvr.getName(), nvr.getStoreId(), ((NVRStoreModel) bindStore).getDataInfo(), level, device.getDeviceid(), device.getDevicename());
						dev.setCameraModelType(device.getModelId());
						dev.setInNVR(true);
						dev.setChannelNo(device.getChannelNo());
						dev.setCameraToken(nvr.getToken());
						children.add(dev);
					}

					storeCache.resetChildren(level, children, nvr, added);
					view.notifyDataChanged();
				}
			}
		});
	}


	@Override
	public void queryStores(String searchKey, boolean save, final boolean updateOnlineCount,
							int queryType) {
		if(!view.isMultiSelect()){
			view.showProgress();
			return;
		}
		// The keyword is trimmed before the empty check, so a key of only spaces does nothing.
		final String keyword = searchKey.trim();
		if (TextUtils.isEmpty(keyword)) {
			return;
		}
		if(save){
			saveSearchKeyword(keyword);
		}
		// Type 1 searches stores and type 2 restarts the paged channel search; other types do
		// nothing beyond the optional save.
		switch (queryType){
			case 1:
				searchStores(keyword, updateOnlineCount);
				break;
			case 2:
				updateStore(keyword, true);
				break;
		}
	}

	@Override
	public void updateStore(final String keyword, final boolean reset) {
		// Reset starts at page 1 of 1, and each later call asks for the next page. Once the page
		// passes totalPages, the call only shows the result and sends nothing; with 3 pages, the
		// call after page 3 stops here.
		if(reset){
			pageNo = 1;
			totalPages = 1;
		}else{
			pageNo ++;
			if(pageNo > totalPages){
				view.showSearchResult();
				return;
			}
		}
		PrivarexApiClient.getInstance().searchChannels(
				VirtualUserManager.getInstance().getRealUserToken(),
				pageNo, 20, keyword, new ResponseCallback<SMBSearchChannelListResult>() {

					@Override
					public void onResponse(SMBSearchChannelListResult smbSearchChannelListResult) {
						if(view==null)return;
						view.hideProgress();
						view.enableSearch();
						view.showSearchResult();
						if(smbSearchChannelListResult!= null  && smbSearchChannelListResult.getCode() == 0 && smbSearchChannelListResult.getData() != null && smbSearchChannelListResult.getData().getList().size()>0){
							// Each good reply updates the page count. A failed or empty reply
							// still calls setChannels, with an empty list and the same reset flag.
							totalPages = smbSearchChannelListResult.getData().getPages();
							storeCache.setChannels(smbSearchChannelListResult.getData().getList(), reset);
						}else{
							storeCache.setChannels(new ArrayList<SMBChannelInfo.SMBChannelListItem>(), reset);
						}
						view.notifyDataChanged();
					}
				});
	}
	

	/**
	 * With needShowSearch false the search stops after storing the results. With true it also
	 * fetches device counts for every found store id and applies them.
	 */
	private void searchStores(final String keyword, final boolean needShowSearch) {

		PrivarexApiClient.getInstance().searchStores(keyword, new ResponseCallback<SMBSearchStoreListResult>() {

			@Override
			public void onResponse(SMBSearchStoreListResult searchResult) {
				if(view==null)return;
				if (searchResult != null && searchResult.getCode() == 0 && searchResult.getData() != null
						&& searchResult.getData().size() > 0) {

					storeCache.setRootStores(searchResult.getData());
					if(!needShowSearch){
						view.hideProgress();
						view.notifyDataChanged();
						return;
					}
					final List<String> storeIds = new ArrayList<>();
					for(SMBStoreInfo info: searchResult.getData()){
						storeIds.add(info.getStoreId());
					}
					SmbRequestManager.getInstance().getStoreCount("", storeIds, new SmbRequestManager.ResponseCallback() {
							@Override
							public void onResponse(Object response) {
								if(view==null)return;
								view.hideProgress();

								SMBGetStoreAllCountResult storeDeviceCountResult = (SMBGetStoreAllCountResult) response;
								if(storeDeviceCountResult != null && storeDeviceCountResult.getCode() == 0 && storeDeviceCountResult.getData() != null ){
									storeCache.applyDeviceCounts(storeDeviceCountResult.getData());
									view.notifyDataChanged();
								}else{
									// A failed count request closes the dialog instead of
									// redrawing.
									view.closeDialog();
								}
							}
						});
				} else {
					view.hideProgress();
					// No hits still replace the root stores with an empty list.
					storeCache.setRootStores(new ArrayList<SMBStoreInfo>());
					view.notifyDataChanged();
					view.closeDialog();
				}
			}
		});
	}

	/**
	 * Writes device counts into the children of item and returns the child list, or a new empty
	 * list when item has none. Children are matched by store id through an id-to-index map built
	 * first.
	 */
	private ArrayList<SMBStoreInfo> fillChildCounts(SMBStoreInfo item, List<SMBGetStoreAllCountResult.DataInfo> data){
		ArrayList<SMBStoreInfo> stores = item.getChild();
		if(stores == null){
			return new ArrayList<>();
		}
		//////////////////hashcode来进行快速查找////////////////////
		HashMap<String, Integer> storeMap = new HashMap<>();
		for(int i=0;i<stores.size();i++){
			storeMap.put(stores.get(i).getStoreId(), i);
		}

		// For the "-1" parent, its own entry sets the parent's current counts and stores the pc
		// totals in the presenter's fields.
		boolean isParentTest = false;
		if ("-1".equals(item.getStoreId())) {
			isParentTest = true;
		}
		for(int i = 0; i<data.size(); i++){
			if (isParentTest && data.get(i).getKey().equals(item.getStoreId())) {
				item.setDevicecount(data.get(i).getValue().getPcCurrentDeviceCount());
				item.setDeviceOnlineCount(data.get(i).getValue().getPcCurrentDeviceOnlineCount());
				this.pcDeviceCount = data.get(i).getValue().getPcDeviceCount();
				this.pcDeviceOnlineCount = data.get(i).getValue().getPcDeviceOnlineCount();
			}
			Integer index = storeMap.get(data.get(i).getKey());
			if(index != null){
				// A child with the parent's own id is skipped; other matches take the pc device
				// and online counts. For example, children [A, B] with count keys [B] update only
				// B.
				if(!stores.get(index).getStoreId().equals(item.getStoreId())){
					stores.get(index).setDevicecount(data.get(i).getValue().getPcDeviceCount());
					stores.get(index).setDeviceOnlineCount(data.get(i).getValue().getPcDeviceOnlineCount());
					Log.d(TAG,"set "+data.get(i).getKey()+" "+data.get(i).getValue().getPcDeviceCount()+" "+data.get(i).getValue().getPcDeviceOnlineCount());
				}

			}
		}
		return stores;

	}


	/**
	 * Page cursor for the channel search; totalPages is updated from each good reply.
	 */
	private int pageNo = 1;
	private int totalPages = 1;

	/**
	 * History needs the view's activity, so after detach() nothing is cleared and
	 * loadSearchHistory returns null.
	 */
	public void clearSearchHistory() {
		if (view != null) {
			SearchHistoryDao.getInstance(view.getCurrentActivity()).clearAll();
		}
	}

	public List<String> loadSearchHistory() {
		if (view != null) {
			return SearchHistoryDao.getInstance(view.getCurrentActivity()).getHistoryStrings();
		}
		return null;
	}

	private synchronized void saveSearchKeyword(String keyword) {

		if (TextUtils.isEmpty(keyword)) {
			return;
		}
		if (view != null) {
			SearchHistoryDao.getInstance(view.getCurrentActivity()).addHistory(keyword, 1);

		}
	}

	/**
	 * Runs only for a top store with a virtual user name. It copies the store's ids, names, tokens
	 * and device count into VirtualUserManager, puts its tokens on the account, checks credentials
	 * with the current token and posts a data-changed event.
	 */
	private void switchToVirtualUser(String storeId) {
		IStoreModel store = storeCache.findTopStore(storeId);
		if (store!=null && !TextUtils.isEmpty(store.getVirUserName())) {
			VirtualUserManager.getInstance().setStoreId(store.getStoreId());
			VirtualUserManager.getInstance().setStoreUsername(store.getUsername());
			VirtualUserManager.getInstance().setStoreShortToken(store.getShortToken());
			VirtualUserManager.getInstance().setStoreName(store.getName());
			VirtualUserManager.getInstance().setAllDeviceNum(store.getAllDeviceNum());
			VirtualUserManager.getInstance().setToken(store.getVirUserToken());
			VirtualUserManager.getInstance().setUnifiedId(store.getVirUserUnifiedId());
			VirtualUserManager.getInstance().setUsername(store.getVirUserName());
			AccountInfo accountInfo = CloudManager.getInstance().getAccountInfo();
			accountInfo.setToken(store.getVirUserToken());
			accountInfo.setShortToken(store.getShortToken());
			PrivarexApiClient.getInstance().checkCredentials("token", CloudManager.getInstance().getToken());



			EventBus.getDefault().post(new DataChangedEvent(50));

		}
	}

	/**
	 * Counts pending link-store requests; loadMultiStores decrements it once per answered request.
	 */
	private static AtomicInteger pendingRequests = new AtomicInteger(0);

	public static void incrementPending() {
		pendingRequests.incrementAndGet();
	}

	private static void decrementPending() {
		pendingRequests.decrementAndGet();
	}

	/**
	 * Also returns true when the count has gone below zero, for example after more answers than
	 * increments.
	 */
	public static boolean isAllDone() {
		return pendingRequests.intValue() <= 0;
	}
}
