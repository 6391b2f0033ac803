package com.privarex.common.filter

// 筛选模式常量

const val NEED_SURE: Int = 0

/**
 * Equal to ORGANIZATION_MODE, so those two modes cannot be told apart.
 */
const val UNNECESSARY_SURE: Int = 1

const val CHANNEL_MODE: Int = 2

/** 组织模式（与 UNNECESSARY_SURE 取值相同） */
const val ORGANIZATION_MODE: Int = 1
