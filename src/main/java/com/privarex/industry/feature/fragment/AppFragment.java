/*
 * Empty subclass of FragmentActivity that adds no behaviour of its own.
 */
package com.privarex.industry.feature.fragment;

import androidx.fragment.app.FragmentActivity;

public class AppFragment extends FragmentActivity {
}
