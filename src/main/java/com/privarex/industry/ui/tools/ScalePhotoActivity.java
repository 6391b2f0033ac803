/*
 * Shows one picture from a URL full screen and closes on a tap. Both static starters build the
 * same intent with the URL and a source id as extras, and onCreate reads back only the URL,
 * leaving the view blank when it is null or empty.
 */
package com.privarex.industry.ui.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.privarex.industry.base.BaseActivity;
import com.squareup.picasso.Picasso;

/**
 * One event picture of a camera shown full screen; a tap closes it.
 */
public class ScalePhotoActivity extends BaseActivity {
    private static final String EXTRA_URL = ".url";

    public static void start(Context context, String url, String srcId) {
        context.startActivity(createIntent(context, url, srcId));
    }

    public static void startNewTask(Context context, String url, String srcId) {
        // The new-task flag lets a context that is not an activity start this screen.
        context.startActivity(createIntent(context, url, srcId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static Intent createIntent(Context context, String url, String srcId) {
        return new Intent(context, ScalePhotoActivity.class).putExtra(EXTRA_URL, url).putExtra(".src", srcId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView photo = new ImageView(this);
        photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photo.setOnClickListener(v -> finish());
        setContentView(photo);
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (url != null && !url.isEmpty()) {
            Picasso.get().load(url).into(photo);
        }
    }
}
