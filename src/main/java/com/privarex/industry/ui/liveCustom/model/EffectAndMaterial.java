/*
 * Pairs a saved effect with its material list in one object that never changes after construction.
 * Both values are kept exactly as the constructor receives them, and the getters hand them back
 * unchanged.
 */
package com.privarex.industry.ui.liveCustom.model;

import com.privarex.industry.business.manager.sdkmanager.bean.LiveEffectInfo;
import com.privarex.industry.business.manager.sdkmanager.bean.MaterialLibraryData;

import java.util.List;

/**
 * A saved live effect with the materials it plays; text effects have none.
 */
public class EffectAndMaterial {
    private final LiveEffectInfo effectInfo;
    /**
     * The caller's list is stored by reference, so later changes the caller makes to it show
     * through getMaterials.
     */
    private final List<MaterialLibraryData> materials;

    public EffectAndMaterial(LiveEffectInfo effectInfo, List<MaterialLibraryData> materials) {
        this.effectInfo = effectInfo;
        this.materials = materials;
    }

    public LiveEffectInfo getEffectInfo() {
        return effectInfo;
    }

    public List<MaterialLibraryData> getMaterials() {
        return materials;
    }
}
