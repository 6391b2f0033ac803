package com.privarex.industry.view.playerlistview

/**
 * The range-loading run of a player list: gives its players' state delegates the handler that
 * restarts them.
 */
class VisibleRangeCoroutine(val handler: PlayerListAdapter2.PlayerHandler)
