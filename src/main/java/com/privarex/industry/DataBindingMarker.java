/*
 * Empty class whose only job is to carry the data-binding build-info annotation.
 */
package com.privarex.industry;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingMarker {
}
