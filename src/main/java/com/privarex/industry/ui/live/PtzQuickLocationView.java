/*
 * Manages a grid of saved camera pan/tilt presets inside a live-view panel. The list is fetched
 * from the cloud API, mapped to PtzFavoriteInfo entries and shown by PresetAdapter behind a first
 * "add" tile. Tapping the add tile, or any tile in delete mode, takes a snapshot from the
 * controller, writes it as a PNG and opens the name dialog; saving uploads that PNG, registers the
 * preset with the API and reloads the list. Tapping a normal tile asks the API to move to that
 * preset, and the delete badge removes one after confirmation. The outer class owns ptzInfoList
 * and the adapter changes it, while snapshotPath carries the capture step's file to the later
 * upload.
 */
package com.privarex.industry.ui.live;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arcsoft.privarex.PrivarexApiClient;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.privarex.industry.R;
import com.privarex.industry.api.ApiManagerImpl;
import com.privarex.industry.business.database.ptzfavoriteinfo.PtzFavoriteInfo;
import com.privarex.industry.config.StoragePaths;
import com.privarex.industry.dialog.PtzFavoriteNameDialog;
import com.privarex.industry.util.task.CameraRequestTask;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.util2.DialogUtils;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.util2.UiUtils;
import com.v2.clhttpclient.api.model.QuickLocationResult;
import com.v2.clsdk.CloudConfig;
import com.v2.clsdk.config.DnsHelper;

import app.callback.ResponseCallback;
import app.cloud.request.ApiSecurity;
import device.message.MessageResponse;
import device.message.PtzPosition;
import device.message.PtzResponseMessage;
import relay.client.protocol.RelayRequest;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快速定位view
 */

public class PtzQuickLocationView {
	private static final String TAG = "DHRefactorPtzQuickLocationView";
    private RecyclerView recyclerView;
    private PresetAdapter adapter;
    private ToggleButton deleteToggle;
    protected final Activity activity;
    protected final View rootView;
    private String srcId;
    private String channelNo;
    private String cameraToken;
    /**
     * Chooses the save path: when true a preset is saved by name alone, otherwise the live
     * position is read from the controller and preset ids are parsed as "pan_tilt". Must be
     * non-null, because it is unboxed in the list callback and in saveQuickLocation.
     */
    private Boolean supportsGb;
    private PtzFavoriteInfo editingInfo;
    private PtzFavoriteNameDialog nameDialog;
    private  ProgressDialog progressDialog;
    private PtzQuickLocationController controller;
    /**
     * Backing list the adapter renders directly; index 0 holds addItem after construction and
     * after each setData, so adapter positions index straight into it.
     */
    private List<PtzFavoriteInfo> ptzInfoList = new ArrayList<>();
    /**
     * Sentinel entry compared by identity (==) to draw and handle the "add" tile; it carries no
     * preset data.
     */
    private PtzFavoriteInfo addItem;
    /**
     * gotoPtzLocation shows the loading dialog only while this is true.
     */
    private boolean loading = false;

    /**
     * Set by captureSnapshot and read later by uploadAndSave, so a save uploads the most recent
     * capture; starts as an empty path.
     */
    private String snapshotPath = "";

    /**
     * Seeds the list with the add tile before initViews so the grid shows it before the first
     * load. The controller must be non-null, because tapping a tile calls getSnapshot on it
     * without a check.
     */
    PtzQuickLocationView(Activity activity, View containerView, PtzQuickLocationController controller, String srcId, String channelNo,
                         String cameraToken, Boolean isSupportGb) {
        this.activity = activity;
        this.rootView = containerView;
        this.srcId = srcId;
        this.channelNo = channelNo;
        this.cameraToken = cameraToken;
        this.supportsGb = isSupportGb;
        this.controller = controller;
        addItem = new PtzFavoriteInfo();
        ptzInfoList.add(addItem);
        initViews();
    }

    /**
     * Wires the grid, item clicks and the name dialog; deleteToggle is looked up last, so
     * resetEditMode and refreshDeleteMode rely on construction having finished.
     */
    private void initViews(){
       recyclerView = (RecyclerView) findViewById(R.id.rv_ptz_quick_location);
       adapter =  new PresetAdapter();
       adapter.setItemClickListener(new ItemClickListener() {
           @Override
           public void onItemClick(View view, int pos, boolean isDeleteMode) {
               PtzFavoriteInfo item = ptzInfoList.get(pos);
               // The add tile and every tile in delete mode open the name dialog with a fresh
               // snapshot; in delete mode the tapped preset is also handed to the dialog, and
               // saveQuickLocation reuses it on the GB path instead of creating a new entry.
               if(item == addItem || isDeleteMode){
                   // showPreview runs even when captureSnapshot returns null, so the dialog can
                   // open without a thumbnail.
                   showPreview(captureSnapshot());
                   if(isDeleteMode){
                       nameDialog.setFavoriteInfo(ptzInfoList.get(pos));
                   }
               }else {
                   gotoPtzLocation(ptzInfoList.get(pos));
               }
           }
       });
       recyclerView.setAdapter(adapter);
       recyclerView.setLayoutManager(new GridLayoutManager(activity,3));
       nameDialog = new PtzFavoriteNameDialog(activity, R.style.ActionSheetDialogStyle, new PtzFavoriteNameDialog.NameDialogListener() {
           @Override
           public void onCancel() {
               nameDialog.dismiss();
           }

           @Override
           public void onSave(String name) {
               // Empty or null names are rejected with a toast and the dialog stays open for
               // another try.
               if(TextUtils.isEmpty(name)){
                   UiUtils.showToast(activity, activity.getString(R.string.schedule_clip_images_empty_et), Toast.LENGTH_SHORT);
               }else {
                   // The dialog closes right after the save starts; the upload, registration and
                   // list reload finish asynchronously.
                   saveQuickLocation(name);
                   nameDialog.dismiss();
               }
           }
       });

       deleteToggle = (ToggleButton) rootView.findViewById(R.id.iv_ptz_quick_location_delete);
    }


    /**
     * Leaves delete mode by unchecking the toggle and clearing the adapter flag, then redraws so
     * every delete badge is hidden.
     */
    public void resetEditMode() {
        deleteToggle.setChecked(false);
        adapter.setCheckStatus(false);
        adapter.notifyDataSetChanged();
        if(adapter!= null){
            adapter.resetState();
        }

    }

    /**
     * Applies the delete toggle's state to the adapter.
     */
    public void refreshDeleteMode() {
        if (adapter != null) {
            adapter.setCheckStatus(deleteToggle.isChecked());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Public entry for reloading; it shows the loading dialog and replaces the grid contents when
     * the response arrives.
     */
    public void refresh() {
        loadPresetList();
    }

    /**
     * Creates a dialog only if none is showing, so overlapping calls share one spinner. With
     * setCancelable(false) and the key listener consuming the first back press (repeat count 0),
     * the spinner stays until dismissLoading.
     */
    private void showLoading(String title, String msg) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = ProgressDialog.show(activity, title, msg, true, true);

            progressDialog.setIndeterminateDrawable(activity.getResources().getDrawable(R.drawable.loading_anim_large));
            progressDialog.setCancelable(false);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }

    }

    /**
     * Nulls the field after dismissing so the next showLoading builds a new dialog; does nothing
     * once the activity is finishing.
     */
    private void dismissLoading() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Fetches presets for srcId with operation code "4" and rebuilds the list through
     * adapter.setData, which keeps the add tile first. A non-"0" code, a null result or an empty
     * list leaves only the add tile.
     */
    private void loadPresetList(){
        showLoading(null, activity.getString(R.string.common_loading_msg));
        PrivarexApiClient.getInstance().getQuickLocation(VirtualUserManager.getInstance().getRealUserToken(),
                this.srcId,null,null,null, "4",new ResponseCallback<QuickLocationResult>() {
                    @Override
                    public void onResponse(QuickLocationResult location) {
                        dismissLoading();
                        if(location != null && "0".equals(location.getCode())
                                && location.getData() != null && location.getData().getPresetList() != null && location.getData().getPresetList().size() > 0){
                            List<PtzFavoriteInfo> favoriteInfoList = new ArrayList<>();
                            for(QuickLocationResult.PresetListItem item : location.getData().getPresetList()) {
                                PtzFavoriteInfo info = new PtzFavoriteInfo();
                                info.setSrcId(srcId);
                                info.setName(item.getPresetName());
                                info.setPtzId(item.getPresetID());
                                info.setPicPath(item.getPresetUrl());
                                // On non-GB devices the preset id holds two integers joined by
                                // "_", e.g. "120_-35" gives pan 120 and tilt -35. Ids of another
                                // shape leave both unset, and a parse error is logged and skips
                                // the remaining field, so "a_5" sets neither.
                                if(!supportsGb){
                                    String[] panTilt = item.getPresetID().split("_");
                                    if(panTilt.length == 2){
                                        try {
                                            info.setPan(Integer.parseInt(panTilt[0]));
                                            info.setTilt(Integer.parseInt(panTilt[1]));
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }

                                    }
                                }
                                favoriteInfoList.add(info);
                            }
                            adapter.setData(favoriteInfoList);
                        }else{
                            adapter.setData(new ArrayList<PtzFavoriteInfo>());
                        }
                        adapter.notifyDataSetChanged();
                    }
                });


    }

    /**
     * The file is named by the current epoch milliseconds plus ".png", appended to the folder path
     * without adding a separator.
     */
    private String createSnapshotPath(String srcId){
        String filePath = StoragePaths.getPtzFolderPath();
        return filePath + System.currentTimeMillis() + ".png";
    }

    /**
     * Records the new path in snapshotPath before anything can fail, so a later upload uses this
     * name even if no file was written. Returns the scaled bitmap for the dialog thumbnail, or
     * null when there was no frame or the file could not be opened; a flush or close error is only
     * logged and the bitmap is still returned.
     */
    private Bitmap captureSnapshot() {
        String filePath = snapshotPath = createSnapshotPath(srcId);
        Bitmap screen = controller.getSnapshot();
        screen = scaleBitmap(screen);
        if(screen == null){
            return null;
        }
        try{
            File file = new File(filePath);
            FileOutputStream fos = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            // PNG is lossless, so the quality value 30 has no effect on the output.
            screen.compress(Bitmap.CompressFormat.PNG, 30, bos);
            try {
                bos.flush();
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }

        return screen;
    }

    /**
     * Scales uniformly to 320 px wide and keeps the aspect ratio: a 1920x1080 frame gets a scale
     * of 0.1667 and becomes 320x180. The source bitmap is recycled, so callers must not use the
     * controller's bitmap afterwards.
     */
    private Bitmap scaleBitmap(Bitmap bitmap){
        if(bitmap == null){
            return null;
        }
        float scale = 1f;
        if(bitmap.getWidth() > 0){
            scale = 320f / (float) bitmap.getWidth();
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale,scale);
        Bitmap target = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(), bitmap.getHeight(),matrix,true);
        bitmap.recycle();
        return target;
    }

    /**
     * The dialog is shown before its window attributes are changed. Its width is four fifths of
     * the screen width, e.g. a 1080 px screen gives 864 px. clear() is called after the thumbnail
     * is set, each time the dialog opens.
     */
    private void showPreview(Bitmap bitmap) {
        nameDialog.show();
        DisplayMetrics dd = new DisplayMetrics();
        activity.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dd);
        Window window = nameDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes(); // 获取对话框当前的参数值
        params.width = dd.widthPixels * 4 / 5; // 宽度设置

        nameDialog.getWindow().setGravity(Gravity.CENTER);
        nameDialog.getWindow().setAttributes(params);
        nameDialog.setCancelable(false);
        nameDialog.setThumbnail(bitmap);
        nameDialog.clear();
    }

    /**
     * Sends the preset id with operation code "2" and no callback, so the result is not awaited
     * here.
     */
    private void gotoPtzLocation(PtzFavoriteInfo info){
        if(loading){
            showLoading(null, activity.getString(R.string.common_loading_msg));
        }
        PrivarexApiClient.getInstance().getQuickLocation(VirtualUserManager.getInstance().getRealUserToken(),
                this.srcId,info.getPtzId(),null,null,"2",null);
    }

    private View findViewById(int resId){
        return rootView.findViewById(resId);
    }

    /**
     * GB devices save by name only, reusing the entry picked in delete mode or else creating a new
     * one without a preset id. Other devices first read the live position from the controller, and
     * nothing happens when the controller is null.
     */
    private void saveQuickLocation(String name){
        if(supportsGb){
            PtzFavoriteInfo favoriteInfo;
            if(nameDialog.getFavoriteInfo() == null){
                favoriteInfo = new PtzFavoriteInfo();
            }else {
                favoriteInfo = nameDialog.getFavoriteInfo();
            }
            favoriteInfo.setName(name);
            favoriteInfo.setSrcId(srcId);
            uploadAndSave(favoriteInfo);
        }else {
            if(controller != null){
                controller.getCurrentPtz(new CameraRequestTask.RequestResultCallback() {
                    @Override
                    public void onRequestDone(String srcId, RelayRequest request, MessageResponse response) {
                        dismissLoading();
                        // A non-zero response code means the position read failed and produces a
                        // generic failure toast.
                        if(response.getResponse() != 0){
                            UiUtils.showToast(activity, activity.getString(R.string.common_fail_et), Toast.LENGTH_SHORT);
                        }else{
                            // The cast assumes getCurrentPtz delivers a PtzResponseMessage
                            // whenever the code is zero.
                            PtzResponseMessage responseMessage = (PtzResponseMessage) response;
                            PtzPosition position = responseMessage.getPtzPosition();
                            // Only zoom and tilt are bounded to ±1,000,000. The pair becomes the
                            // preset id "zoom_tilt", e.g. zoom 30 and tilt -12 give "30_-12",
                            // which loadPresetList later splits back into pan 30 and tilt -12.
                            if(position != null && position.getZoom() <= 1000000 && position.getZoom() >= -1000000
                                    && position.getTilt() <= 1000000 && position.getTilt() >= -1000000){
                                PtzFavoriteInfo info = new PtzFavoriteInfo();
                                info.setName(name);
                                String deviceId = PtzQuickLocationView.this.srcId;
                                // A channel other than null or "-1" is appended as
                                // "device|channel"; the upload and the API call still use the bare
                                // srcId.
                                info.setSrcId(channelNo != null && !"-1".equals(channelNo)? deviceId + "|" + channelNo : deviceId);
                                info.setPtzId(position.getZoom()+"_"+position.getTilt());
                                info.setPan(position.getZoom());
                                info.setTilt(position.getTilt());
                                uploadAndSave(info);
                            }else{
                                UiUtils.showToast(activity, activity.getString(R.string.common_fail_et), Toast.LENGTH_SHORT);
                            }

                        }
                    }
                });
            }
        }

    }

    /**
     * Posts the last snapshot as a multipart form to the alarm host's upload path. Once any HTTP
     * response arrives, even a non-200 one, it registers the preset with operation code "1" using
     * the returned file_id (null if none was found) and reloads the list; a network failure only
     * dismisses the spinner.
     */
    private void uploadAndSave(final PtzFavoriteInfo info){
        showLoading(null, activity.getString(R.string.common_loading_msg));
        File snapshotFile = new File(snapshotPath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"),snapshotFile);
        // The same five fields as the form are serialized to JSON to compute the sig part, so the
        // values here and in the builder must stay identical.
        JSONObject jsonData = new JSONObject();
        // file_name is a fresh millisecond string, separate from the local snapshot name sent with
        // the file part.
        String fileName = System.currentTimeMillis()+"";
        try{
            jsonData.put("client_id", CloudConfig.getProductKey());
            jsonData.put("device_id", srcId);
            jsonData.put("token", cameraToken);
            jsonData.put("file_name",fileName);
            jsonData.put("file_type","1");
        }catch (JSONException je){
            je.printStackTrace();
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("client_id",CloudConfig.getProductKey())
                .addFormDataPart("device_id",srcId)
                .addFormDataPart("token",cameraToken)
                .addFormDataPart("file_name",fileName)
                .addFormDataPart("file_type","1")
                .addFormDataPart("sig", ApiSecurity.getInstance().decryptWithSecret(CloudConfig.getProductSecret(), jsonData.toString()))
                .addFormDataPart("file", snapshotFile.getName(),requestBody);
        RequestBody body = builder.build();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        String url = DnsHelper.getAlarmUrl() + "/cds/user/file/upload";
        Request request = new Request.Builder()// 发起请求
                .post(body)
                .url(url) // 添加URL地址
                .build();

        mOkHttpClient.newCall(request).enqueue( new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                dismissLoading();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String picUrl = null;
                // A file id is taken only from a 200 response whose JSON code is "0", with data
                // parsed as a nested JSON string. A missing data field yields an empty string,
                // whose parse throws JSONException and leaves picUrl null.
                if(response.code() == 200 && response.body() != null){
                    try{
                        JSONObject json = new JSONObject(response.body().string());
                        if("0".equals(json.optString("code")) && json.optString("data") != null){
                            JSONObject data = new JSONObject(json.optString("data"));
                            picUrl = data.optString("file_id");
                        }

                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                }
                // The body was already read by string(), so closing here frees the connection
                // before the follow-up API call.
                response.close();
                PrivarexApiClient.getInstance().getQuickLocation(VirtualUserManager.getInstance().getRealUserToken(),
                        srcId,info.getPtzId(),info.getName(),picUrl,"1",new ResponseCallback<QuickLocationResult>() {
                            @Override
                            public void onResponse(QuickLocationResult result) {
                                // The list reloads whatever the result, and loadPresetList's own
                                // dismissLoading closes the spinner opened by uploadAndSave.
                                loadPresetList();
                            }
                        });
            }
        } );

    }

    /**
     * Deletes with operation code "3". On code "0" it also calls updateDeviceName with the camera
     * token and the preset's picture path, shows a success toast and reloads; otherwise it only
     * shows a failure toast.
     */
    private void deletePtzInfo(final PtzFavoriteInfo info){
        showLoading(null, activity.getString(R.string.common_loading_msg));
        PrivarexApiClient.getInstance().getQuickLocation(VirtualUserManager.getInstance().getRealUserToken(),
                srcId,info.getPtzId(),null,null,"3",new ResponseCallback<QuickLocationResult>() {
                    @Override
                    public void onResponse(QuickLocationResult result) {
                        dismissLoading();
                        if(result != null && "0".equals(result.getCode())){
                            ApiManagerImpl.getInstance().updateDeviceName(cameraToken,info.getPicPath(),null);
                            UiUtils.showToast(activity, activity.getString(R.string.refactor_ptz_delete_quick_location_success), Toast.LENGTH_SHORT);
                            loadPresetList();
                        }else{
                            UiUtils.showToast(activity, activity.getString(R.string.mn_delete_role_fail), Toast.LENGTH_SHORT);
                        }
                    }
                });
    }


    /**
     * Callbacks into the hosting live view; the code here calls only getSnapshot and
     * getCurrentPtz.
     */
    interface PtzQuickLocationController {
        void moveToPosition(int zoom, int angle, CameraRequestTask.RequestResultCallback callback);
        void setSpeed(int speed);
        Bitmap getSnapshot();
        void getCurrentPtz(CameraRequestTask.RequestResultCallback callback);
        void onRodClick(int state);
    }

    /**
     * pos is the adapter position, used directly as an index into ptzInfoList.
     */
    public interface ItemClickListener{
        void onItemClick(View view, int pos , boolean isDeleteMode);
    }

    /**
     * Renders ptzInfoList itself rather than a copy, so every change here alters the outer class's
     * list. inDeleteMode only toggles the delete badge and is passed on to click listeners.
     */
    public class PresetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private boolean inDeleteMode;
        private ItemClickListener listener;
        public void setItemClickListener(ItemClickListener listener){
            this.listener = listener;
        }
        /**
         * Appends the entry and removes the add tile, so the grid has no add entry until setData
         * restores it.
         */
        public void addInfo(PtzFavoriteInfo info){
            if(info != null ){
                ptzInfoList.add(info);
                ptzInfoList.remove(addItem);
                notifyDataSetChanged();
            }
        }

        /**
         * When one entry is left, delete mode is switched off and the toggle unchecked; with the
         * add tile at index 0 that means no presets remain.
         */
        public void removeInfo(PtzFavoriteInfo info){
            if(info != null ){
                ptzInfoList.remove(info);
                if(ptzInfoList.size() == 1) {
                    inDeleteMode = false;
                    deleteToggle.setChecked(false);
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public int getItemCount() {
            return ptzInfoList.size();
        }
        public void setCheckStatus(boolean isCheck){
            this.inDeleteMode = isCheck;
        }

        /**
         * Rebuilds the list as the add tile followed by the given entries; null is ignored and
         * keeps the current contents.
         */
        public void setData(List<PtzFavoriteInfo> list){
            if(list != null){
                ptzInfoList.clear();
                ptzInfoList.add(addItem);
                ptzInfoList.addAll(list);
                notifyDataSetChanged();
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            PresetViewHolder presetViewHolder = (PresetViewHolder) holder;
            PtzFavoriteInfo item = ptzInfoList.get(position);
            // Identity check: only the sentinel shows the add label, and it hides the image, title
            // and delete badge.
            if (item == addItem) {
                presetViewHolder.firstTag.setVisibility(View.VISIBLE);
                presetViewHolder.iconView.setVisibility(View.GONE);
                presetViewHolder.titleText.setVisibility(View.GONE);
                presetViewHolder.deleteView.setVisibility(View.GONE);
            }else {
                presetViewHolder.firstTag.setVisibility(View.GONE);
                presetViewHolder.iconView.setVisibility(View.VISIBLE);
                presetViewHolder.titleText.setVisibility(View.VISIBLE);

                if (inDeleteMode) {
                    //判断角标
                    presetViewHolder.deleteView.setVisibility(View.VISIBLE);
                } else {
                    presetViewHolder.deleteView.setVisibility(View.GONE);
                }
                if(item != null){
                    presetViewHolder.titleText.setText(item.getName());
                    // Corners are rounded by 4 dp converted to pixels and applied after the center
                    // crop. default_video serves as placeholder, error image and quick thumbnail,
                    // and the thumbnail request is itself rounded.
                    RoundedCorners transformation = new RoundedCorners(ScreenUtils.dpToPx(presetViewHolder.iconView.getContext(), 4));
                    com.bumptech.glide.Glide.with(presetViewHolder.iconView.getContext()).load(item.createThumbUrl(item.getPicPath(),cameraToken)).
                            placeholder(R.drawable.default_video).error(R.drawable.default_video).transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), transformation).thumbnail
                            (com.bumptech.glide.Glide.with(presetViewHolder.iconView.getContext()).load(R.drawable.default_video).apply(new com.bumptech.glide.request.RequestOptions().transform(transformation))).into(presetViewHolder.iconView);
                }
            }

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quick_location_ptz_item,parent,false);
            return new PresetViewHolder(view);
        }

       public void resetState(){

       }



       /**
        * A tap on the whole item goes to the listener; the delete badge has its own listener,
        * which asks for confirmation before deleting.
        */
       class PresetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            private TextView titleText;
            private ImageView iconView;
            private TextView firstTag;
            private ImageView deleteView;

           public PresetViewHolder(@NonNull View itemView) {
               super(itemView);
               itemView.setOnClickListener(this);
               titleText = (TextView) itemView.findViewById(R.id.tv_quick_location_ptz);
               iconView = (ImageView) itemView.findViewById(R.id.iv_quick_location_ptz);
               firstTag = (TextView) itemView.findViewById(R.id.tv_quick_location_ptz_first);
               deleteView = (ImageView) itemView.findViewById(R.id.iv_quick_location_ptz_delete);
               deleteView.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       DialogUtils.showDialogWithTitle(activity, null, activity.getString(R.string.delete_quick_position_tip),
                               activity.getString(R.string.common_btn_ok),
                               activity.getString(R.string.common_btn_cancel), new DialogInterface.OnClickListener() {
                                   @Override
                                   public void onClick(DialogInterface dialogInterface, int i) {
                                       // The adapter position is read when OK is pressed to pick
                                       // the entry from ptzInfoList; deletePtzInfo then reloads
                                       // the grid on success.
                                       PtzFavoriteInfo info = ptzInfoList.get(getAdapterPosition());
                                       deletePtzInfo(info);
                                       dialogInterface.dismiss();
                                   }
                               }, new DialogInterface.OnClickListener() {
                                   @Override
                                   public void onClick(DialogInterface dialogInterface, int i) {
                                       dialogInterface.dismiss();
                                   }
                               });
                   }
               });
           }

           @Override
           public void onClick(View view) {
               if(listener != null){
                   // The current inDeleteMode is passed so the listener can choose between opening
                   // the name dialog and moving the camera.
                   listener.onItemClick(view, getAdapterPosition(), inDeleteMode);
               }
           }
       }
    }



}
