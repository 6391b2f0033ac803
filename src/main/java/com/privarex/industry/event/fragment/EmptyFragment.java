/*
 * Fragment subclass adding nothing, so Fragment's defaults apply unchanged.
 */
package com.privarex.industry.event.fragment;

import androidx.fragment.app.Fragment;

public class EmptyFragment extends Fragment {
}
