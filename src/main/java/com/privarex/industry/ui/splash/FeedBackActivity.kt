/*
 * Shows a feedback screen: a top bar with a localized title and an image picked by the device
 * language. onCreate sets the layout first, then configures the bar, then calls isChineseLocale to
 * choose between the zh and en images.
 */
package com.privarex.industry.ui.splash

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import com.privarex.common.widget.CommonTopBar
import com.privarex.common.widget.TopBarClickListener
import com.privarex.industry.R
import com.privarex.industry.base.BaseActivity
import java.util.Locale

class FeedBackActivity : BaseActivity() {
    /**
     * Checks only the language code of the configuration locale. Any code starting with "zh" gives
     * true whatever the region, so zh-CN and zh-TW both match and en-US does not.
     */
    fun isChineseLocale(context: Context): Boolean {
        val locale: Locale = context.resources.configuration.locale
        val language: String = locale.language
        return language.startsWith("zh")
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fade_back)
        // The id comes from com.privarex.qlsvms.R. The safe calls below skip all top bar setup if
        // it is not found.
        val topBar: CommonTopBar? = findViewById(com.privarex.qlsvms.R.id.common_top_bar)
        topBar?.setMidText(getString(R.string.title_feedback))
        topBar?.setMidTextBold(true)
        topBar?.setMidTextSize(20f)
        // A left tap closes the screen.
        topBar?.setCommonTopBarClick(object : TopBarClickListener {
            override fun onLeftClick() {
                finish()
            }

            override fun onRightClick() {
                TODO("Not yet implemented")
            }
        })

        // This image id comes from the activity's own R, unlike the top bar id above.
        val ivFeedBack = findViewById<ImageView>(R.id.ivFeedBack)

        // Chinese locales get the zh image. Every other language gets the en image.
        if (isChineseLocale(this)){
            ivFeedBack.setImageResource(R.drawable.bg_feedback_zh)
        }else{
            ivFeedBack.setImageResource(R.drawable.bg_feedback_en)
        }

    }
}
