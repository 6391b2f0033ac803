/*
 * Plays one camera full screen. The camera id comes from the launch extras, and the camera object
 * is looked up in the shared CameraCache. Pause, resume and release of the player view follow the
 * activity lifecycle, and the close button finishes the activity.
 */
package com.privarex.industry.ui.live2;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.privarex.devicecomponents.CameraCache;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.R;
import com.privarex.industry.base.BaseActivity;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.view.playerview.CommPlayerView;

@Route(path = "/live/PlayerPlayActivity")
public class PlayerPlayActivity extends BaseActivity {

    private CommPlayerView playerView;
    private ImageView closeButton;

    private void bindListeners() {
        closeButton.setOnClickListener(this::onCloseClicked);
    }

    private void onCloseClicked(View view) {
        finish();
    }

    private void initViews() {
        playerView = (CommPlayerView) findViewById(R.id.comm_player_view);
        closeButton = (ImageView) findViewById(R.id.close_iv);

        // ARouter injection runs before the extras are read. The camera id is read under the key
        // ".src", and without extras the player is given no camera.
        ARouter.getInstance().inject(this);
        Bundle extras = getIntent() != null? getIntent().getExtras():null;
        if (extras != null) {
            String id = extras.getString(".src");

            CameraCache cameraCache = CameraCache.getInstance();//缓存
            CameraDevice camera = cameraCache.findCamera(id);

            // The time line is hidden before the camera is attached.
            playerView.setShowTimeLine(false);
            playerView.setCamera(camera);
        }

        bindListeners();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Full-screen mode is set before super.onCreate and setContentView, so it applies before
        // the layout is attached.
        ScreenUtils.setFullScreen(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_play);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared camera cache is cleared when this screen goes away, then the player is
        // released and destroyed in that order.
        CameraCache.getInstance().clear();
        if (playerView != null) {
            playerView.release();
            playerView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playerView != null) {
            playerView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (playerView != null) {
            playerView.resume();
        }
    }
}
