/*
 * Wraps Glide and Picasso requests as ImageView extensions. Each one loads a URL with an optional
 * placeholder, error image, size and custom transformation. The Glide variants take an explicit
 * Context for Glide.with, while the Picasso variants use the Picasso.get() singleton. Each
 * function builds its request and then calls into on the receiving view, which starts the load.
 */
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
 * Builds Glide options that hold only the placeholder and error drawables. A null argument leaves
 * that option unset, and the receiving view is not read.
 */
private fun ImageView.buildSizeOptions(
    placeholder: Int? = null,
    error: Int? = null
): RequestOptions {
    val options = RequestOptions()
    placeholder?.let { options.placeholder(it) }
    error?.let { options.error(it) }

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
    // The placeholder and error options are extended in place with fitCenter, and then with the
    // caller's transformation if one is given.
    val options = buildSizeOptions(placeholder, error)
        .apply {
            fitCenter()
            transformation?.let { transform(it) }
        }

    Glide.with(context)
        .load(url)
        .apply(options)
        .into(this)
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
    // The request passed to thumbnail is built from the error resource with the same resizeWidth
    // and resizeHeight, and it takes the transformation through transform.
    Glide.with(context)
        .load(url)
        .placeholder(placeholder)
        .error(error)
        .override(resizeWidth, resizeHeight)
        .transform(CenterCrop(), transformation)
        .thumbnail(
            Glide.with(context)
                .load(error)
                .override(resizeWidth, resizeHeight)
                .apply(RequestOptions().transform(transformation))
        )
        .into(this)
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
    val requestCreator = Picasso.get()
        .load(url)
        .apply {
            transformation?.let { transform(it) }
            placeholder?.let { placeholder(it) }
            error?.let { error(it) }
            // resize is called only when both sizes are given; a single non-null dimension is
            // ignored.
            if (resizeWidth != null && resizeHeight != null) {
                resize(resizeWidth, resizeHeight)
            }
        }

    // The same test on both sizes picks the target. With an explicit size, the image is drawn at
    // that size. Otherwise fit waits for the view to be measured and scales the image to its
    // bounds, so fit and resize are never set on the same request.
    if (resizeWidth != null && resizeHeight != null) {
        requestCreator.into(this)
    } else {
        requestCreator.fit().into(this)
    }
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
    val requestCreator = Picasso.get()
        .load(url)
        .apply {
            transformation?.let { transform(it) }
            placeholder?.let { placeholder(it) }
            error?.let { error(it) }
        }
        .resize(resizeWidth, resizeHeight)

    // resize is set before centerCrop because Picasso's centerCrop needs a target width and height
    // to crop to.
    requestCreator.centerCrop().into(this)
}
