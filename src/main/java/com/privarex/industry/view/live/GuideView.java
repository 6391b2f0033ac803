/*
 * Shows a hint over the screen. A full-size FrameLayout, whose background is the shade colour, is
 * added to a parent view, and a caller-supplied custom view is moved beside a target view by
 * translation. The builder writes straight into one GuideView, so build() returns the same
 * instance each time. show() fills in the parent, adds and positions the custom view, and attaches
 * the layer; hide() detaches it, and isShowing() just checks for a parent.
 */
package com.privarex.industry.view.live;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A one-off hint layer: a shaded cover over the screen with a hint view placed beside a target
 * view. show() adds it to the parent (the activity content by default), hide() removes it.
 */
public class GuideView extends FrameLayout {

    public enum GuideViewAnchor {
        TOP, BOTTOM, LEFT_TOP, LEFT_BOTTOM
    }

    public enum GuideViewShape {
        CIRCULAR
    }

    private View targetView;
    private View customView;
    private ViewGroup parentView;
    /**
     * Defaults to BOTTOM, which places the hint under the target.
     */
    private GuideViewAnchor anchor = GuideViewAnchor.BOTTOM;
    private int offsetX;
    private int offsetY;
    private boolean dismissOnTouch;

    private GuideView(Context context) {
        super(context);
    }

    public boolean isShowing() {
        return getParent() != null;
    }

    public void show() {
        // Being attached counts as showing, so a second show() changes nothing.
        if (isShowing()) {
            return;
        }
        if (parentView == null) {
            // Without a parent from the builder, the context must be an Activity, and the layer
            // then covers its content area.
            parentView = ((Activity) getContext()).findViewById(android.R.id.content);
        }
        if (customView != null) {
            // The custom view is added only once, so a show() after hide() reuses it and only
            // recomputes its position.
            if (customView.getParent() == null) {
                addView(customView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            placeCustomView();
        }
        if (dismissOnTouch) {
            // With dismissOnTouch, a tap anywhere on the layer calls hide(); otherwise no click
            // listener is set here.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                }
            });
        }
        parentView.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        if (isShowing()) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private void placeCustomView() {
        // With no target, the custom view keeps the FrameLayout's default top-left position.
        if (targetView == null) {
            return;
        }
        int[] target = new int[2];
        int[] parent = new int[2];
        targetView.getLocationInWindow(target);
        parentView.getLocationInWindow(parent);
        // Subtracting the parent's window position makes the coordinates relative to the parent,
        // which the layer fills. For example, a target at (200, 500) with the parent at (0, 80)
        // gives x 200, y 420.
        int x = target[0] - parent[0];
        int y = target[1] - parent[1];
        boolean above = anchor == GuideViewAnchor.TOP || anchor == GuideViewAnchor.LEFT_TOP;
        customView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED); // not laid out yet: its height to go above
        customView.setTranslationX(x + offsetX);
        // TOP and LEFT_TOP put the hint's bottom edge on the target's top; the other anchors put
        // its top edge on the target's bottom. Horizontally, the hint starts at the target's left
        // edge plus offsetX for every anchor.
        customView.setTranslationY((above ? y - customView.getMeasuredHeight() : y + targetView.getHeight()) + offsetY);
    }

    public static class GuideViewBuilder {
        private final GuideView guideView;

        /**
         * Creates the GuideView at once, and each setter writes into it.
         */
        public GuideViewBuilder(Context context) {
            guideView = new GuideView(context);
        }

        public GuideViewBuilder setTargetView(View target) {
            guideView.targetView = target;
            return this;
        }

        public GuideViewBuilder setParentView(ViewGroup parent) {
            guideView.parentView = parent;
            return this;
        }

        public GuideViewBuilder setCustomView(View view) {
            guideView.customView = view;
            return this;
        }

        public GuideViewBuilder setAnchor(GuideViewAnchor anchor) {
            guideView.anchor = anchor;
            return this;
        }

        public GuideViewBuilder setRadius(int radius) {
            return this;
        }

        public GuideViewBuilder setOffset(int x, int y) {
            guideView.offsetX = x;
            guideView.offsetY = y;
            return this;
        }

        public GuideViewBuilder setShape(GuideViewShape shape) {
            return this;
        }

        public GuideViewBuilder setShadowColor(int color) {
            // The shade is just the layer's background colour.
            guideView.setBackgroundColor(color);
            return this;
        }

        public GuideViewBuilder setDismissOnTouch(boolean dismiss) {
            guideView.dismissOnTouch = dismiss;
            return this;
        }

        public GuideView build() {
            return guideView;
        }
    }
}
