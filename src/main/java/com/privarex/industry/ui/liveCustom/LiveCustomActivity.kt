/*
 * Gathers a live room's layout, camera sources, carousel field and effects, and passes them to a
 * LiveCustomPresenter through the View2 interface. In edit mode the presenter gets the room JSON
 * and fills the screen back through setSourceType, setCarouselInterval and showEffects. Otherwise
 * the camera list is loaded from all SMB devices. Effects are kept in one list and split between
 * the media adapter (image and video, modes 1 and 2) and the music/text adapter (modes 3 and 4).
 * selectedEffect marks the item that the materials picker fills, and both the save and preview
 * buttons call saveRoomAndScene with the numeric layout code.
 */
package com.privarex.industry.ui.liveCustom

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback.ResponseCallback
import com.arcsoft.privarex.PrivarexApiClient
import com.bumptech.glide.Glide
import com.privarex.devicecomponents.CameraDevice
import com.privarex.industry.R
import com.privarex.industry.api.ApiManagerImpl
import com.privarex.industry.business.manager.sdkmanager.bean.GetMaterialListResult
import com.privarex.industry.business.manager.sdkmanager.bean.LiveEffectInfo
import com.privarex.industry.business.manager.sdkmanager.bean.LiveSource
import com.privarex.industry.business.manager.sdkmanager.bean.MaterialLibraryData
import com.privarex.industry.ui.liveCustom.camera.CustomMusOrTxtAdapter
import com.privarex.industry.ui.liveCustom.camera.LiveCustomCameraListAdapter
import com.privarex.industry.ui.liveCustom.camera.MediaAdapter
import com.privarex.industry.ui.liveCustom.model.EffectAndMaterial
import com.privarex.industry.ui.liveCustom.model.LiveSceneType

/**
 * Edits the scene of a live room: its layout, its cameras and its image, video, music and text
 * effects. Started from React Native with the room as JSON in "live_camera_info" when editing.
 */
class LiveCustomActivity : AppCompatActivity(), LiveCustomContract.View2,
    LiveCustomCameraListAdapter.Listener, MediaAdapter.MediaActionListener,
    CustomMusOrTxtAdapter.ItemActionListener {

    /**
     * Pairs an effect with its material list; when materials is null, loaded materials have
     * nowhere to go for that item.
     */
    class EffectItem(val effectInfo: LiveEffectInfo?, val materials: MutableList<MaterialLibraryData>?)

    class CameraItem(val source: LiveSource, val name: String?) {
        /**
         * Builds a CameraItem from a device by wrapping its srcId in a new LiveSource as deviceId.
         */
        constructor(camera: CameraDevice) : this(LiveSource().apply { deviceId = camera.srcId }, camera.name)
    }

    private lateinit var presenter: LiveCustomContract.Presenter
    private lateinit var cameraAdapter: LiveCustomCameraListAdapter
    private lateinit var mediaAdapter: MediaAdapter
    private lateinit var musOrTxtAdapter: CustomMusOrTxtAdapter
    private lateinit var loading: View
    private lateinit var previewArea: View
    private lateinit var previewMaterial: ImageView
    private lateinit var intervalInput: EditText
    private lateinit var sceneTypes: RadioGroup
    /**
     * Holds every effect passed to showEffects; getEffectList reads from it at save time, and
     * onItemRemoved takes items out.
     */
    private val effects = mutableListOf<EffectItem>()
    /**
     * Set by onItemSelected, onItemClick and onEditClick; requestMaterials does nothing while it
     * is null.
     */
    private var selectedEffect: EffectItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_custom)
        loading = findViewById(R.id.pbLiveLoading)
        previewArea = findViewById(R.id.flLivePreview)
        previewMaterial = findViewById(R.id.ivLivePreviewMaterial)
        intervalInput = findViewById(R.id.etLiveInterval)
        sceneTypes = findViewById(R.id.rgLiveSceneType)
        cameraAdapter = LiveCustomCameraListAdapter(this)
        mediaAdapter = MediaAdapter(this, this)
        musOrTxtAdapter = CustomMusOrTxtAdapter(this, this)
        bindList(R.id.rvLiveCamera, cameraAdapter)
        bindList(R.id.rvLiveMedia, mediaAdapter)
        bindList(R.id.rvLiveMusOrTxt, musOrTxtAdapter)
        // Any id other than the three listed, including -1 when the group is cleared, is treated
        // as mode 4 (text).
        findViewById<RadioGroup>(R.id.rgLiveEffectType).setOnCheckedChangeListener { _, checkedId ->
            showEffectMode(
                when (checkedId) {
                    R.id.rbLiveImage -> 1
                    R.id.rbLiveVideo -> 2
                    R.id.rbLiveMusic -> 3
                    else -> 4
                }
            )
        }
        findViewById<View>(R.id.btnLiveSave).setOnClickListener {
            // Save closes the page and does not open the preview.
            presenter.saveRoomAndScene(sceneTypeCode(), false, true)
        }
        findViewById<View>(R.id.btnLivePreview).setOnClickListener {
            // Preview opens the preview and keeps this page open.
            presenter.saveRoomAndScene(sceneTypeCode(), true, false)
        }
        // Starts on mode 1 so the image list is visible before the user picks a type.
        showEffectMode(1)
        // Views and adapters are bound above, so View2 calls from the presenter find them
        // initialised.
        presenter = LiveCustomPresenter(this)
        val info = intent.getStringExtra("live_camera_info")
        // The edit path needs both the flag and the JSON; if either is missing, the page starts
        // from the device list instead.
        if (intent.getBooleanExtra("live_custom_edit", false) && info != null) {
            presenter.initRoomInfo(info)
        } else {
            PrivarexApiClient.getInstance().getAllSmbDevices(LiveCustomCameraListAdapter.DeviceListCallback<Any>(cameraAdapter))
        }
    }

    private fun bindList(id: Int, adapter: RecyclerView.Adapter<*>) {
        val list = findViewById<RecyclerView>(id)
        // Every list here is laid out vertically.
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
    }

    /**
     * Modes 1 and 2 share rvLiveMedia and modes 3 and 4 share rvLiveMusOrTxt, so only one list is
     * visible at a time; the mode goes to that adapter, which then redraws fully.
     */
    private fun showEffectMode(mode: Int) {
        val media = mode == 1 || mode == 2
        findViewById<View>(R.id.rvLiveMedia).visibility = if (media) View.VISIBLE else View.GONE
        findViewById<View>(R.id.rvLiveMusOrTxt).visibility = if (media) View.GONE else View.VISIBLE
        if (media) {
            mediaAdapter.setListMode(mode)
            mediaAdapter.notifyDataSetChanged()
        } else {
            musOrTxtAdapter.listMode = mode
            musOrTxtAdapter.notifyDataSetChanged()
        }
    }

    private fun sceneType(): LiveSceneType {
        // With no button checked (-1), SINGLE is the default.
        return when (sceneTypes.checkedRadioButtonId) {
            R.id.rbLiveMulti -> LiveSceneType.MULTI
            R.id.rbLivePip -> LiveSceneType.PIP
            R.id.rbLiveUpDown -> LiveSceneType.UP_WITH_DOWN
            else -> LiveSceneType.SINGLE
        }
    }

    private fun sceneTypeCode(): Int {
        // This is the reverse of the mapping in setSourceType: PIP gives 2, and setSourceType(2)
        // checks rbLivePip. The when covers every enum value, so a new LiveSceneType must be added
        // here.
        return when (sceneType()) {
            LiveSceneType.SINGLE -> 1
            LiveSceneType.PIP -> 2
            LiveSceneType.UP_WITH_DOWN -> 3
            LiveSceneType.MULTI -> 4
        }
    }

    override fun getContext(): Context = this

    override fun showLoading() {
        loading.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        loading.visibility = View.GONE
    }

    override fun setSourceType(type: Int?, sources: List<LiveSource>?) {
        // A null or unknown type selects the single layout.
        sceneTypes.check(
            when (type) {
                2 -> R.id.rbLivePip
                3 -> R.id.rbLiveUpDown
                4 -> R.id.rbLiveMulti
                else -> R.id.rbLiveSingle
            }
        )
        // The list is cleared before refilling, so a null sources list leaves it empty; each
        // item's name is its deviceId.
        cameraAdapter.items.clear()
        sources?.forEach { cameraAdapter.items.add(CameraItem(it, it.deviceId)) }
        cameraAdapter.notifyDataSetChanged()
    }

    override fun setCarouselInterval(interval: Long) {
        intervalInput.setText(interval.toString())
    }

    override fun showEffects(effects: List<EffectAndMaterial>) {
        for (effect in effects) {
            // Materials are copied into a new mutable list that onMediaAddClicked can later
            // refill.
            val item = EffectItem(effect.effectInfo, effect.materials?.toMutableList())
            this.effects.add(item)
            // The item is added to effects before this check, so an effect whose type is null or
            // not a number is still saved through getEffectList but appears in neither list.
            val mode = effect.effectInfo.type?.toIntOrNull() ?: continue
            if (mode == 1 || mode == 2) mediaAdapter.addItem(mode, item) else musOrTxtAdapter.addItem(mode, item)
        }
    }

    /**
     * Both values are 0 until the preview area has been laid out.
     */
    override fun getPreviewSize(): IntArray = intArrayOf(previewArea.width, previewArea.height)

    /**
     * Returns 0 when the field is empty or not a whole number.
     */
    override fun getSpaceId(): Long = intervalInput.text.toString().toLongOrNull() ?: 0L

    override fun getSources(): List<LiveSource> = cameraAdapter.items.map { it.source }

    override fun getEffectList(): List<LiveEffectInfo> = effects.mapNotNull { it.effectInfo }

    override fun closePage() {
        finish()
    }

    override fun onSaved(roomId: Long?, sceneId: Long?) {
        hideLoading()
    }

    override fun onCameraClick(item: CameraItem, position: Int) {
        cameraAdapter.selected = item
    }

    override fun requestMaterials(callback: MediaAdapter.MaterialsCallback) {
        val fileId = selectedEffect?.effectInfo?.fileId ?: return
        ApiManagerImpl.getInstance().getMaterialListByKey(fileId, ResponseCallback<GetMaterialListResult> { result ->
            val data = result?.data
            // The callback runs only for code "200" with non-empty data, and it is posted to the
            // UI thread; in every other case nothing is called.
            if (result != null && result.code == "200" && !data.isNullOrEmpty()) {
                runOnUiThread { callback.onMaterialsLoaded(data) }
            }
        })
    }

    override fun onMediaAddClicked() {
        requestMaterials(object : MediaAdapter.MaterialsCallback {
            override fun onMaterialsLoaded(result: List<MaterialLibraryData>) {
                // Replaces the contents of the existing list rather than assigning a new one, so
                // any reference to that list sees the new materials.
                selectedEffect?.materials?.apply { clear(); addAll(result) }
                mediaAdapter.notifyDataSetChanged()
            }
        })
    }

    override fun onMediaSelected(path: String) {
        // Glide loads the selected path into the preview image.
        Glide.with(this).load(path).into(previewMaterial)
    }

    override fun onEmptyMediaClicked() {
        // Tapping an empty media slot does the same as the add button.
        onMediaAddClicked()
    }

    override fun onItemSelected(item: EffectItem) {
        selectedEffect = item
    }

    override fun onItemRemoved(item: EffectItem) {
        // Once removed from effects, the item is no longer part of the effect list sent on save.
        effects.remove(item)
    }

    override fun onItemClick(item: EffectItem) {
        selectedEffect = item
    }

    override fun onEditClick(item: EffectItem) {
        selectedEffect = item
        // Also tells the music/text adapter which item is selected.
        musOrTxtAdapter.selectItem(item)
    }
}
