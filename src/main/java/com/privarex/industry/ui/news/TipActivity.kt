/*
 * Shows a screen whose top bar title is read from the launching intent's PARAM_TITLE extra.
 * onCreate sets the layout, styles the bar with bold 20f text, a left arrow and a white
 * background, wires the left tap to close the screen, and sets the title last.
 */
package com.privarex.industry.ui.news

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.privarex.common.widget.CommonTopBar
import com.privarex.common.widget.TopBarClickListener
import com.privarex.industry.R

class TipActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tip)

        // Each line looks the bar up again by the same id, so all of these calls style one view.
        findViewById<CommonTopBar>(R.id.common_top_bar).setMidTextBold( true)
        findViewById<CommonTopBar>(R.id.common_top_bar).setMidTextSize( 20f)
        findViewById<CommonTopBar>(R.id.common_top_bar).setLeftImage(R.drawable.ic_arrow_left_v2)
        findViewById<CommonTopBar>(R.id.common_top_bar).setBackgroundColor(resources.getColor(R.color.clr_white))
        // A left tap finishes the activity. A right tap does nothing.
        findViewById<CommonTopBar>(R.id.common_top_bar).setCommonTopBarClick(object : TopBarClickListener {
            override fun onLeftClick() {
                finish()
            }

            override fun onRightClick() {
            }
        })

        // Without this extra, getStringExtra returns null, and that null is passed to setMidText
        // as is.
        val title = intent.getStringExtra(PARAM_TITLE)
        (findViewById<CommonTopBar>(R.id.common_top_bar)).setMidText(title)
    }

    companion object {
        /**
         * Callers must put the title under this key.
         */
        const val PARAM_TITLE = "TIP_TITLE"
    }
}
