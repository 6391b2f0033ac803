/*
 * Orders EffectAndMaterial items by effectInfo.weight, ascending; any other element type fails the
 * cast.
 */
package com.privarex.industry.ui.liveCustom

import com.privarex.industry.ui.liveCustom.model.EffectAndMaterial

class WeightComparator<T> : Comparator<T> {
    override fun compare(
        effect1: T,
        effect2: T
    ): Int = compareValues((effect1 as EffectAndMaterial).effectInfo.weight, (effect2 as EffectAndMaterial).effectInfo.weight)
}
