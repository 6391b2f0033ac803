/*
 * Loads a drawable through Glide at a view's measured size and sets the result as that view's
 * background. setCornerBackground takes four corner radii and uses RoundedCornerTransform.
 * setUniformCornerBackground takes one radius and uses CenterCrop with Glide's RoundedCorners, or
 * CenterCrop alone for a zero radius. Each branch first checks whether the view has been measured:
 * if not, it waits for the view's first layout change, drops that listener and loads then;
 * otherwise it loads at once. Every target sets the background when the image is ready and does
 * nothing when the load is cleared.
 */
package com.privarex.industry.view.shadowView;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.CustomTarget;

/**
 * Holds no state; both methods are static and tie each load to the view through Glide.with(view).
 */
class ViewBackgroundLoader {

    /**
     * 加载View背景
     *
     * @param resource 资源
     */
    public static void setCornerBackground(final View view, final Drawable resource, final float leftTop_corner, final float leftBottom_corner, final float rightTop_corner, final float rightBottom_corner) {

        // With all four radii at 0 no transformation is added, and the drawable is loaded at the
        // view's size.
        if (leftTop_corner == 0 && leftBottom_corner == 0 && rightTop_corner == 0 && rightBottom_corner == 0) {
            // Loading waits only when both measured sides are 0; a view measured 0 on just one
            // side loads at once with that 0 in the override.
            if (view.getMeasuredWidth() == 0 && view.getMeasuredHeight() == 0) {
                view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                        // Removing the listener first makes this a one-time load; later layout
                        // changes do not reload the background.
                        view.removeOnLayoutChangeListener(this);

                        // Layout has run by the time of this callback, so the measured size read
                        // here is the one the load uses.
                        Glide.with(view)
                                .load(resource)
                                .override(view.getMeasuredWidth(), view.getMeasuredHeight())
                                .into(new CustomTarget<Drawable>() {
                                    @Override
                                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                                    public void onResourceReady(@NonNull Drawable bitmap, @Nullable Transition<? super Drawable> transition) {
                                        // setBackground exists from API 16, but this check is
                                        // strictly greater, so API 16 itself takes the
                                        // setBackgroundDrawable path.
                                        if (Build.VERSION.SDK_INT > 16) {
                                            view.setBackground(bitmap);
                                        } else {
                                            // The older setter, used for API 16 and below.
                                            view.setBackgroundDrawable(bitmap);
                                        }
                                    }

                                    // Left empty, so clearing the request does not change the
                                    // background.
                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {

                                    }
                                });
                    }
                });
            } else {
                // Already measured: the load starts now at the current measured size.
                Glide.with(view)
                        .load(resource)
                        .override(view.getMeasuredWidth(), view.getMeasuredHeight())
                        .into(new CustomTarget<Drawable>() {
                            // The RequiresApi annotation only marks the method for lint; the
                            // runtime check below picks the setter.
                            @Override
                            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                            public void onResourceReady(@NonNull Drawable bitmap, @Nullable Transition<? super Drawable> transition) {
                                if (Build.VERSION.SDK_INT > 16) {
                                    view.setBackground(bitmap);
                                } else {
                                    view.setBackgroundDrawable(bitmap);
                                }
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });
            }
        } else {

            // Non-zero corners: the same wait for a first layout when unmeasured, but with the
            // per-corner transform.
            if (view.getMeasuredWidth() == 0 && view.getMeasuredHeight() == 0) {
                view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                        view.removeOnLayoutChangeListener(this);

                        // Created inside the callback from the view's context, with radii in the
                        // transform's left-top, left-bottom, right-top, right-bottom order.
                        RoundedCornerTransform cornerTransform = new RoundedCornerTransform(view.getContext(), leftTop_corner, leftBottom_corner, rightTop_corner, rightBottom_corner);

                        // The override size becomes the transform's target size, so radii given in
                        // view pixels are scaled to the crop.
                        Glide.with(view)
                                .load(resource)
                                .transform(cornerTransform)
                                .override(view.getMeasuredWidth(), view.getMeasuredHeight())
                                .into(new CustomTarget<Drawable>() {
                                    // Receives the transformed drawable and replaces the view's
                                    // background outright.
                                    @Override
                                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                                    public void onResourceReady(@NonNull Drawable bitmap, @Nullable Transition<? super Drawable> transition) {
                                        if (Build.VERSION.SDK_INT > 16) {
                                            view.setBackground(bitmap);
                                        } else {
                                            view.setBackgroundDrawable(bitmap);
                                        }
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {

                                    }
                                });
                    }
                });
            } else {

                // Measured already: the transform is built and the load starts at once with the
                // same radii order.
                RoundedCornerTransform cornerTransform = new RoundedCornerTransform(view.getContext(), leftTop_corner, leftBottom_corner, rightTop_corner, rightBottom_corner);

                // cornerTransform is the only transformation on this request, so no CenterCrop
                // runs before the custom crop.
                Glide.with(view)
                        .load(resource)
                        .transform(cornerTransform)
                        .override(view.getMeasuredWidth(), view.getMeasuredHeight())
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                            public void onResourceReady(@NonNull Drawable bitmap, @Nullable Transition<? super Drawable> transition) {
                                if (Build.VERSION.SDK_INT > 16) {
                                    view.setBackground(bitmap);
                                } else {
                                    view.setBackgroundDrawable(bitmap);
                                }
                            }

                            // Empty clear callback: the background set earlier remains on the
                            // view.
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });
            }
        }
    }

    /**
     * 加载View背景
     *
     * @param cornerRadius 圆角值
     */
    public static void setUniformCornerBackground(final View view, final Drawable resource, final float cornerRadius) {

        // A zero radius applies only CenterCrop, with no corner step.
        if (cornerRadius == 0) {
            // CenterCrop fills the whole view, trimming the side of the image that overflows the
            // view's aspect ratio.
            if (view.getMeasuredWidth() == 0 && view.getMeasuredHeight() == 0) {
                view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        view.removeOnLayoutChangeListener(this);
                        // asDrawable makes the Drawable target type explicit; CenterCrop runs at
                        // the override size read just after removing the listener.
                        Glide.with(view)
                                .asDrawable()
                                .load(resource)
                                .transform(new CenterCrop())
                                .override(view.getMeasuredWidth(), view.getMeasuredHeight())
                                .into(new CustomTarget<Drawable>() {
                                    // This target carries no RequiresApi mark; the version check
                                    // still decides which setter runs.
                                    @Override
                                    public void onResourceReady(@NonNull Drawable bitmap, @Nullable Transition<? super Drawable> transition) {
                                        if (Build.VERSION.SDK_INT > 16) {
                                            view.setBackground(bitmap);
                                        } else {
                                            view.setBackgroundDrawable(bitmap);
                                        }
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {

                                    }
                                });
                    }
                });
            } else {
                // Measured view: the load with CenterCrop starts straight away.
                Glide.with(view)
                        .asDrawable()
                        .load(resource)
                        .transform(new CenterCrop())
                        .override(view.getMeasuredWidth(), view.getMeasuredHeight())
                        .into(new CustomTarget<Drawable>() {
                            // Sets the cropped drawable as the background, with the same API 16
                            // split as the other targets.
                            @Override
                            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                            public void onResourceReady(@NonNull Drawable bitmap, @Nullable Transition<? super Drawable> transition) {
                                if (Build.VERSION.SDK_INT > 16) {
                                    view.setBackground(bitmap);
                                } else {
                                    view.setBackgroundDrawable(bitmap);
                                }
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });
            }
        } else {

            // Non-zero radius: CenterCrop then RoundedCorners, waiting for layout when the view is
            // unmeasured.
            if (view.getMeasuredWidth() == 0 && view.getMeasuredHeight() == 0) {
                view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                        // One-time listener, as in the other deferred paths.
                        view.removeOnLayoutChangeListener(this);

                        // The radius is truncated to int for RoundedCorners, e.g. 12.7 becomes 12. Any radius
                        // below 1 becomes 0.
                        Glide.with(view)
                                .load(resource)
                                .transform(new CenterCrop(), new RoundedCorners((int) cornerRadius))
                                .override(view.getMeasuredWidth(), view.getMeasuredHeight())
                                .into(new CustomTarget<Drawable>() {
                                    // Receives the rounded drawable built at the size read above.
                                    @Override
                                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                                    public void onResourceReady(@NonNull Drawable bitmap, @Nullable Transition<? super Drawable> transition) {
                                        if (Build.VERSION.SDK_INT > 16) {
                                            view.setBackground(bitmap);
                                        } else {
                                            view.setBackgroundDrawable(bitmap);
                                        }
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {

                                    }
                                });
                    }
                });
            } else {
                // Order matters: CenterCrop trims to the view's size first, then RoundedCorners
                // rounds the corners of that trimmed bitmap.
                Glide.with(view)
                        .load(resource)
                        .transform(new CenterCrop(), new RoundedCorners((int) cornerRadius))
                        .override(view.getMeasuredWidth(), view.getMeasuredHeight())
                        .into(new CustomTarget<Drawable>() {
                            // The ready image replaces the background at once; the transition
                            // argument is not used.
                            @Override
                            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                            public void onResourceReady(@NonNull Drawable bitmap, @Nullable Transition<? super Drawable> transition) {
                                if (Build.VERSION.SDK_INT > 16) {
                                    view.setBackground(bitmap);
                                } else {
                                    view.setBackgroundDrawable(bitmap);
                                }
                            }

                            // Nothing happens on clear, as in the other targets in this class.
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });
            }

        }
    }
}
