/*
 * Callbacks from scheduled-transfer rows: swipe start and end with the item's position, tap, long
 * press and remove requests.
 */
package transfer.adapters

import model.TransferItem

interface TransferItemListener {
    fun onSwipeStart(transferItem: TransferItem, index: Int)
    fun onRemoveItem(transferItem: TransferItem)
    fun onItemLongClick(transferItem: TransferItem): Boolean
    fun onSwipeEnd(transferItem: TransferItem, index: Int)
    fun onItemClick(ti: TransferItem)
}
