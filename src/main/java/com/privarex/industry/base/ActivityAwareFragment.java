/*
 * Base fragment that keeps its host activity while attached, picks up that activity as one of two
 * login listener types, and turns layout resize callbacks into soft keyboard events. onSizeChanged
 * measures how far the height shrank, classifies that as shown or idle, and posts the result
 * through a handler message. handleKeyboardMessage then calls onKeyboardShown or onKeyboardHidden,
 * which subclasses override. Resize handling reads hostActivity, so it depends on the fragment
 * being attached between onAttach and onDetach.
 */
package com.privarex.industry.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.v2.clsdk.common.Logger;
import com.privarex.industry.ui.login.LoginPage;
import com.privarex.industry.ui.login.LoginView;
import com.privarex.industry.util2.WeakCallbackHandler;
import com.privarex.industry.view.ResizeConstraintLayout;

public class ActivityAwareFragment extends BaseFragment implements ResizeConstraintLayout.OnResizeListener {

    public Activity hostActivity;
    public LoginView loginListener;
    public LoginPage interactionListener;
    private final int stateIdle = 1;
    private final int stateShow = 2;
    private final int stateHide = 3;

    public ActivityAwareFragment() {
        super();
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = (Activity) context;
        // A context implementing both interfaces only fills loginListener; one implementing
        // neither leaves both listeners null and is just logged.
        if (context instanceof LoginView) {
            loginListener = (LoginView)context;
        } else if (context instanceof LoginPage) {
            interactionListener = (LoginPage)context;
        } else {
            Logger.e(context.toString()+ "don't implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater,container,savedInstanceState);
    }

    @Override
    public void onDetach() {
        hostActivity = null;
        super.onDetach();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // With no previous height there is nothing to compare against, so no keyboard event is
        // posted.
        if( oldh == 0 ){
            return;
        }

        int status = stateIdle;

        Rect r = new Rect();
        hostActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int statusBarHeight = r.top;//状态栏高度

        Resources resources = hostActivity.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int navigationBarHeight = resources.getDimensionPixelSize(resourceId);

        // a shrink larger than the status and navigation bars means the soft keyboard is shown
        if( h < oldh ) {
            // Example: oldh 1800 and h 1000 give 800, which exceeds a 63 px status bar and a 126
            // px navigation bar, so the state becomes stateShow; a growing height keeps stateIdle.
            int heightDiv = oldh - h;

            if( heightDiv > statusBarHeight && heightDiv > navigationBarHeight ) {
                status = stateShow;
            } else {
                status = stateIdle;
            }
        }
        Message message = new Message();
        // Every resize is sent with what set to stateHide as the message kind and the real state
        // in arg1, so a growing height or a small change still reaches the handler and ends in
        // onKeyboardHidden.
        message.what = stateHide;
        message.arg1 = status;
        handler.sendMessage(message);
    }
    /**
     * Field initializers run in source order, so the callback must be declared before the handler
     * that receives it.
     */
    private Handler.Callback handlerCallback = message -> handleKeyboardMessage(message);
    private WeakCallbackHandler handler = new WeakCallbackHandler(handlerCallback);

    private boolean handleKeyboardMessage(Message message) {
        switch (message.what) {
            case stateHide: {
                if(message.arg1 == stateIdle){
                    onKeyboardHidden();
                }else{
                    onKeyboardShown();
                }
                break;

            }
        }

        return false;
    }

    /**
     * Empty hooks that subclasses override; the handler calls them with the classified keyboard
     * state.
     */
    public void onKeyboardShown() {

    }

    public void onKeyboardHidden() {

    }
}
