package com.privarex.industry.image

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.squareup.picasso.Picasso
import com.squareup.picasso.Transformation as PicassoTransformation

/**
 * Each of placeholder and error is applied only when non-null; a null value leaves the fresh
 * RequestOptions without that setting.
 */
private fun ImageView.buildSizeOptions(
    placeholder: Int? = null,
    error: Int? = null
): RequestOptions {
    val options = RequestOptions()
    placeholder?.let { options.B1(it) }
    error?.let { options.y(it) }

    return options
}

/**
 * Glide - Fit 加载（可选占位图、错误图和 transformation）
 */
fun ImageView.loadGlideFit(
    context: Context,
    url: String,
    placeholder: Int? = null,
    error: Int? = null,
    transformation: Transformation<Bitmap>? = null
) {
    // The options come from buildSizeOptions, so a null placeholder or error is skipped here as
    // well.
    val options = buildSizeOptions(placeholder, error)
        .apply {
            C()
            transformation?.let { RequestOptions.w2(it) }
        }

    Glide.D(context)
        .i(url)
        .j(options)
        .W2(this)
}



/**
 * Glide - CenterCrop 加载
 */
fun ImageView.loadCenterCrop(
    context: Context,
    url: String,
    resizeWidth: Int,
    resizeHeight: Int,
    placeholder: Int,
    error: Int,
    transformation: Transformation<Bitmap>
) {
    // The request passed to w3 is built from the error resource with the same resizeWidth and
    // resizeHeight, and it takes the transformation through Y1.
    Glide.D(context)
        .i(url)
        .B1(placeholder)
        .y(error)
        .y1(resizeWidth, resizeHeight)
        .k2(CenterCrop(), transformation)
        .w3(
            Glide.D(context)
                .h(error)
                .y1(resizeWidth, resizeHeight)
                .j(RequestOptions().Y1(transformation))
        )
        .W2(this)
}

/**
 * Picasso - Fit 加载（支持自定义 transformation 和尺寸）
 */
fun ImageView.loadPicassoFit(
    url: String,
    resizeWidth: Int? = null,
    resizeHeight: Int? = null,
    placeholder: Int? = null,
    error: Int? = null,
    transformation: PicassoTransformation? = null
) {
    val requestCreator = Picasso.k()
        .u(url)
        .apply {
            transformation?.let { M(it) }
            placeholder?.let { C(it) }
            error?.let { g(it) }
            // G is called only when both sizes are given; a single non-null dimension is ignored.
            if (resizeWidth != null && resizeHeight != null) {
                G(resizeWidth, resizeHeight)
            }
        }

    requestCreator.k().o(this)
}

/**
 * Picasso - CenterCrop 加载
 */
fun ImageView.loadPicassoCenterCrop(
    url: String,
    resizeWidth: Int,
    resizeHeight: Int,
    placeholder: Int? = null,
    error: Int? = null,
    transformation: PicassoTransformation? = null
) {
    val requestCreator = Picasso.k()
        .u(url)
        .apply {
            transformation?.let { M(it) }
            placeholder?.let { C(it) }
            error?.let { g(it) }
        }
        .G(resizeWidth, resizeHeight)

    requestCreator.a().o(this)
}
