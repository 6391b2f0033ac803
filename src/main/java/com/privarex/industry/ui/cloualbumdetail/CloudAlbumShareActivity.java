/*
 * Shares one cloud album file as a link. It reads the file id, region, source, name and thumbnail
 * from the launching intent. The user picks a lifetime from four day counts and may add a
 * four-digit access code. It then runs TimelineShareFileTask and hands the returned URL to the
 * system share chooser. Two radio groups form one date choice, so onCheckedChanged keeps only one
 * of them checked and tracks the value in selectedDate.
 */
package com.privarex.industry.ui.cloualbumdetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.privarex.industry.R;
import com.privarex.industry.base.BaseActivity;
import com.privarex.industry.business.fulllink.model.CLGPCloudAlbumMessage;
import com.privarex.industry.network.NetworkManager;
import com.privarex.industry.timeline.share.TimelineShareFileTask;
import com.privarex.industry.util2.DialogUtils;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.util2.UiUtils;
import com.squareup.picasso.Picasso;
import f.n.b.e.f.cloudapi.ApiInvocationHandler;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class CloudAlbumShareActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private String fileRegion;
    private String fileId;
    private RadioGroup pwdRadioGroup;
    private RadioGroup dateRadioGroup1;
    private RadioGroup dateRadioGroup2;
    private TextView pwdText;
    private RadioButton pwdYesRadio;
    private View pwdLayout;
    private ScrollView scrollView;
    private String src;

    /**
     * Day counts offered for the link's lifetime. The four date buttons map to these by index 0 to
     * 3, and the first, 3 days, stays selected until the user picks another.
     */
    private String[] dateOptions = {"3", "7", "15", "30"};
    private String selectedDate = dateOptions[0];
    private Handler handler = new Handler();

    /**
     * Converts dp to whole pixels, rounding to nearest by adding 0.5 before truncation; for
     * example 80 dp at density 2.0 gives 160.5, stored as 160.
     */
    private int dpToPx(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    private String getDateOption(int id) {
        return dateOptions[id];
    }

    private void initViews(String fileName, String fileThumbnail) {
        dateRadioGroup1 = (RadioGroup) findViewById(R.id.radioDate1);
        dateRadioGroup2 = (RadioGroup) findViewById(R.id.radioDate2);
        pwdRadioGroup = (RadioGroup) findViewById(R.id.radioPwd);
        pwdLayout = findViewById(R.id.layPwd);
        pwdText = (TextView) findViewById(R.id.txtPwd);
        pwdYesRadio = (RadioButton) findViewById(R.id.txtPwdYes);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        dateRadioGroup1.setOnCheckedChangeListener(this);
        dateRadioGroup2.setOnCheckedChangeListener(this);
        pwdRadioGroup.setOnCheckedChangeListener(this);

        List<TextView> dateViewList = new ArrayList<>();
        dateViewList.add((TextView) findViewById(R.id.txtDate1));
        dateViewList.add((TextView) findViewById(R.id.txtDate2));
        dateViewList.add((TextView) findViewById(R.id.txtDate3));
        dateViewList.add((TextView) findViewById(R.id.txtDate4));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Labels are filled by index from dateOptions, so the list built above must hold at least
        // four views.
        setDateLabels(dateViewList);

        final TextView nameText = (TextView) findViewById(R.id.txt_name);
        ImageView thumbImageView = (ImageView) findViewById(R.id.siv_thumbnail);
        // Thumbnail width is the screen width less 80 dp, with height set to 16:9 by integer
        // division. For a 1080 px screen at density 3.0 that is 1080 − 240 = 840 wide and 840 × 9
        // / 16 = 472 high.
        int padding = dpToPx(getContext(), 80);
        int thumbWidth = ScreenUtils.getScreenWidth(this) - padding;
        int thumbHeight = thumbWidth * 9 / 16;
        nameText.setText(fileName);
        Picasso.get().load(fileThumbnail)
                .config(Bitmap.Config.RGB_565)
                .resize(thumbWidth, thumbHeight).centerInside()
                .placeholder(R.drawable.news_defaultimg_n)
                .error(R.drawable.news_defaultimg_n)
                .into(thumbImageView);
    }

    private void setDateLabels(List<TextView> textViewList) {
        int len = dateOptions.length;
        for (int i = 0; i < len; i++) {
            TextView txt = textViewList.get(i);
            txt.setText(String.format("%s%s", dateOptions[i], getResources()
                    .getString(R.string.live_packages_unit_days)));
        }
    }

    private void setPasswordVisible(boolean visible) {
        pwdLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        // A code is generated only while the field is empty, so hiding and showing the row again
        // keeps the same code. nextInt(9000) + 1000 yields 1000 to 9999.
        if (visible && TextUtils.isEmpty(pwdText.getText())) {
            // four-digit access code for the shared link
            String pwd = String.valueOf(new SecureRandom().nextInt(9000) + 1000);
            pwdText.setText(pwd);
        }
        if (visible) {
            // Scrolling is posted rather than done at once, so it runs after the newly visible row
            // has been laid out and brings that row into view.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });

        }

        // The bottom padding under the password choice is applied only while the code row is
        // hidden.
        int padding = visible ? 0 : (int) getResources().getDimension(R.dimen.setting_padding_land);
        pwdRadioGroup.setPadding(0, 0, 0, padding);

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // clearCheck on the other date group fires this listener with id -1. That call is dropped
        // here, so it doesn't change selectedDate.
        if (group == null || checkedId <= 0) {
            return;
        }
        if (group.getId() == R.id.radioDate1) {
            dateRadioGroup2.clearCheck();
            int option = checkedId == R.id.txtDate1 ? 0 : 1;
            selectedDate = getDateOption(option);
        } else if (group.getId() == R.id.radioDate2) {
            dateRadioGroup1.clearCheck();
            int option = checkedId == R.id.txtDate3 ? 2 : 3;
            selectedDate = getDateOption(option);
        } else if (group.getId() == R.id.radioPwd) {
            setPasswordVisible(checkedId == R.id.txtPwdYes);
        }

        group.check(checkedId);
    }

    public void onClickShare(View v) {
        // The code is sent only when the yes option is checked; otherwise the task gets null even
        // if a code was generated earlier.
        String pwd = pwdYesRadio.isChecked() ? pwdText.getText().toString() : null;
        DialogUtils.showConnecting(this);
        // The request id set on the shared session client here is reset to an empty string when
        // the task answers.
        ApiInvocationHandler.sessionClient.setRequestId(CLGPCloudAlbumMessage.requestId);

        TimelineShareFileTask getUrlTask = new TimelineShareFileTask(src, fileId, fileRegion,
                pwd, selectedDate, new TimelineShareFileTask.ShareUrlCallback() {
            @Override
            public void onShareUrl(TimelineShareFileTask owner, String url) {
                String shareUrl = url;
                ApiInvocationHandler.sessionClient.setRequestId("");
                DialogUtils.dismissLoading();
                // map the returned host to the public share host
                if (shareUrl.contains("origin-a.example")) {
                    shareUrl = shareUrl.replace("origin-a.example", "portal.target-a.example");
                } else if (shareUrl.contains("origin-b.example")) {
                    shareUrl = shareUrl.replace("origin-b.example", "portal.target-b.example");
                }
                if (!TextUtils.isEmpty(shareUrl)) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                    getContext().startActivity(
                            Intent.createChooser(intent, getResources().getString(R.string.industry_share_video)));
                } else {
                    StringBuilder message = new StringBuilder();
                    message.append(getContext().getString(R.string.common_share_failed_et));
                    // The offline hint is added only when no network is found, after the generic
                    // failure text.
                    if (!NetworkManager.isNetworkConnected()) {
                        message.append(" ");
                        message.append(getContext().getString(R.string.network_connect_fail));
                    }
                    UiUtils.showToast(getContext(), message.toString(), Toast.LENGTH_SHORT);
                }
            }
        });

        getUrlTask.execute();


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Status bar setup runs before super.onCreate, and initViews runs only after
        // setContentView so its lookups find the views.
        ScreenUtils.setTransparentStatusBarCompat(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_album_share);
        String fileName = getIntent().getStringExtra(".FILE_NAME");
        String fileThumbnail = getIntent().getStringExtra(".FILE_THUMBNAIL");
        // Kept in fields because onClickShare passes them to the share task later.
        fileId = getIntent().getStringExtra(".FILE_ID");
        fileRegion = getIntent().getStringExtra(".FILE_REGION");
        src = getIntent().getStringExtra(".src");
        initViews(fileName, fileThumbnail);


    }


    /**
     * Returns the activity itself, so the anonymous callbacks can reach a Context without a
     * qualified this.
     */
    public Context getContext() {
        return this;
    }
}
