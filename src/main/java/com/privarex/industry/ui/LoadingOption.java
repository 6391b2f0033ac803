/*
 * Immutable holder for one flag, fixed in the constructor, that tells a data load whether to show
 * a loading state.
 */
package com.privarex.industry.ui;

/**
 * 加载数据选项
 */

public class LoadingOption {

    private final boolean showLoading;

    /**
     * 构造加载数据选项参数
     * @param showLoading 是否显示加载状态
     */
    public LoadingOption(final boolean showLoading) {
        this.showLoading = showLoading;
    }

    /**
     * @return 是否显示加载状态
     */
    public boolean isShowLoading() {
        return showLoading;
    }
}
