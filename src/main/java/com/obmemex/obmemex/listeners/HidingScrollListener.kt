package com.obmemex.obmemex.listeners

import androidx.recyclerview.widget.RecyclerView

/**
 * Moves a 50dp bar off screen as the list scrolls down and back as it scrolls up. onMoved gets
 * the bar's offset in pixels (0 shown, 50dp hidden) on every scroll; when scrolling stops the bar
 * snaps to the nearer end through onShow or onHide.
 */
abstract class HidingScrollListener : RecyclerView.OnScrollListener() {

    private var offset = 0

    abstract fun onMoved(distance: Int)

    abstract fun onShow()

    abstract fun onHide()

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // A positive dy scrolls down and hides more. At density 3.0 the bar is 150px: offset 140
        // with dy 30 gives 150, not 170.
        val newOffset = (offset + dy).coerceIn(0, barHeight(recyclerView))
        if (newOffset != offset) {
            offset = newOffset
            onMoved(offset)
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE)
            return
        val height = barHeight(recyclerView)
        // More than half hidden snaps to hidden; exactly half (75 of 150) shows the bar.
        if (offset > height / 2) {
            offset = height
            onHide()
        } else {
            offset = 0
            onShow()
        }
    }

    private fun barHeight(recyclerView: RecyclerView) =
        (BAR_HEIGHT_DP * recyclerView.resources.displayMetrics.density).toInt()

    private companion object {
        const val BAR_HEIGHT_DP = 50
    }
}
