package com.privarex.industry.feature.fragment;

import androidx.fragment.app.c_2;

/**
 * Declares no members; all behaviour comes from its superclass.
 */
public class AppFragment extends c_2 {
}
