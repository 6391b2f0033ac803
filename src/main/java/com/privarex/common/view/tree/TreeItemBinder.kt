package com.privarex.common.view.tree

import com.privarex.common.ui.recycler.holder.ViewHolder

/**
 * 树形列表项绑定器接口
 *
 * @param T 绑定的数据类型
 */
interface TreeItemBinder<T> {

    /**
     * 绑定数据到对应的视图
     *
     * @param data 数据
     * @param injector 视图注入器，用于设置 View 内容
     * @param textPadding 文本缩进
     */
    fun bind(
        data: T,
        injector: ViewHolder<*>,
        textPadding: Int
    )
}
