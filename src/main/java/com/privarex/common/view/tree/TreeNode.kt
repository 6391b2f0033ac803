package com.privarex.common.view.tree

/**
 * 树形结构节点，泛型类型 T 代表节点携带的数据类型
 *
 * - [isExpanded]：是否展开
 * - [isChecked]：是否被选中
 * - [level]：节点深度，子节点为父节点层级 +1
 *
 * 相等性按引用比较。
 */
data class TreeNode<T>(
    /** 父节点引用，根节点为 null */
    val parent: TreeNode<T>?,
    /** 子节点列表 */
    var children: MutableList<TreeNode<T>> = mutableListOf(),
    /** 节点的层级深度 */
    val level: Int,
    /** 节点携带的实际数据 */
    val data: T,
    /** 是否展开，默认折叠 */
    var isExpanded: Boolean = false,
    /** 是否被选中，默认未选中 */
    var isChecked: Boolean = false
) {
    override fun equals(other: Any?): Boolean {
        // Identity comparison, so two nodes with equal fields stay distinct in lists and sets.
        return super.equals(other)
    }

    // 与 equals 一致按引用计算；按字段计算会经 parent/children 无限递归
    override fun hashCode(): Int {
        return super.hashCode()
    }

    /**
     * 构建子节点，将数据列表转换为子节点列表
     * 每个子节点的层级 +1，并指向当前节点为父节点
     *
     * @param list 数据列表，用于构建子节点
     */
    fun buildChildren(list: List<T>) {
        // Replaces the whole child list; the new nodes start collapsed and unchecked, and an empty
        // list leaves no children.
        children = list.map {
            TreeNode(
                parent = this,
                level = this.level + 1,
                data = it
            )
        }.toMutableList()
    }
}
