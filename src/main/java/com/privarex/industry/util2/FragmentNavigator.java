/*
 * Swaps the fragment shown in a container view and records each swap on the back stack, either
 * without animation or with one of two slide animation sets. Every method uses tag both as the
 * fragment tag and as the back-stack entry name. A screen can then be found with
 * findFragmentByTag, or returned to with popBackStack, using the same string.
 */
package com.privarex.industry.util2;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.privarex.industry.R;

/**
 * Fragment跳转
 */
public class FragmentNavigator {

    public static final String TAG_LOGIN = "TAG_LOGIN";
    public static final String TAG_RESET_ACCOUNT = "TAG_RESET_INPUT_ACCOUNT";
    public static final String TAG_RESET_VERIFICATION = "TAG_RESET_INPUT_VERIFICATION";
    public static final String TAG_INPUT_PASSWORD = "TAG_INPUT_PASSWORD";
    public static final String TAG_CHECK_EMAIL = "TAG_CHECK_EMAIL";
    public static final String TAG_REGISTER_CONFIRM_EMAIL = "TAG_REGISTER_CONFIRM_EMAIL";
    public static final String TAG_REGISTER_ACCOUNT = "TAG_REGISTER_INPUT_ACCOUNT";
    public static final String TAG_REGISTER_VERIFICATION = "TAG_REGISTER_INPUT_VERIFICATION";
    public static final String TAG_REGISTER_PASSWORD = "TAG_REGISTER_INPUT_PASSWORD";
    public static final String TAG_COUNTRY_LIST = "TAG_COUNTRY_LIST";

    /**
     * 替换Fragment(无切换效果)
     */
    public static void replaceFragment(@NonNull FragmentManager fragmentManager,
                                       @NonNull final Fragment targetFragment,
                                       final int resoutceId,
                                       final String tag) {

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(resoutceId, targetFragment, tag);
        // Recording the replace lets back navigation undo it and restore the previous fragment.
        transaction.addToBackStack(tag);
        // commitAllowingStateLoss does not throw after the activity has saved its state. Such a
        // commit is lost, though, if the activity is then recreated from that saved state.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 替换Fragment(向左切换效果)
     */
    public static void replaceFragmentSlideLeft(@NonNull FragmentManager fragmentManager,
                                                @NonNull final Fragment targetFragment,
                                                final int resoutceId,
                                                final String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Arguments are enter, exit, pop-enter and pop-exit. The new fragment appears without
        // animation and the old one slides left out. On back, the returning fragment slides left
        // in while the popped one slides right out.
        transaction.setCustomAnimations(0,
                R.anim.fragment_slide_left_out,
                R.anim.fragment_slide_left_in,
                R.anim.fragment_slide_right_out);
        transaction.replace(resoutceId, targetFragment, tag);
        transaction.addToBackStack(tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 替换Fragment(向右切换效果)
     */
    public static void replaceFragmentSlideRight(@NonNull FragmentManager fragmentManager,
                                                 @NonNull final Fragment targetFragment,
                                                 final int resoutceId,
                                                 final String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Same exit and back animations as replaceFragmentSlideLeft, but the new fragment enters
        // with fragment_slide_right_in.
        transaction.setCustomAnimations(R.anim.fragment_slide_right_in,
                R.anim.fragment_slide_left_out,
                R.anim.fragment_slide_left_in,
                R.anim.fragment_slide_right_out);
        transaction.replace(resoutceId, targetFragment, tag);
        transaction.addToBackStack(tag);
        transaction.commitAllowingStateLoss();
    }
}
