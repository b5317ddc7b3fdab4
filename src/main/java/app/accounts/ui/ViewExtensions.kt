/*
 * Extension helpers for common view setup: giving a MaterialCardView its own radius at each
 * corner, pinning a view to all four edges of a parent inside a ConstraintSet, and setting up a
 * RecyclerView as a vertical list with dividers. Each function works only on its receiver and its
 * arguments.
 */
package app.accounts.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View

import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.banking.R
import com.google.android.material.card.MaterialCardView
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel

import androidx.core.content.ContextCompat

fun MaterialCardView.setCornerRadii(
    topLeft: Float,
    topRight: Float,
    bottomRight: Float,
    bottomLeft: Float
) {
    // Builds from a fresh default ShapeAppearanceModel, so the card's earlier shape settings are
    // replaced rather than merged.
    val shapeAppearanceBuilder = ShapeAppearanceModel().toBuilder()

    // Each lambda is a CornerSize that returns the same absolute radius whatever the card's
    // bounds, so the radius does not scale with the card.
    shapeAppearanceBuilder.setTopLeftCorner(CornerFamily.ROUNDED) { topLeft }
    shapeAppearanceBuilder.setTopRightCorner(CornerFamily.ROUNDED) { topRight }
    shapeAppearanceBuilder.setBottomRightCorner(CornerFamily.ROUNDED) { bottomRight }
    shapeAppearanceBuilder.setBottomLeftCorner(CornerFamily.ROUNDED) { bottomLeft }


    shapeAppearanceModel = shapeAppearanceBuilder.build()
}

// MARK: - Constraint Sets

fun ConstraintSet.constrainToParent(view: View, parentView: View) {
    // The connections have no margin, both views need real ids, and nothing changes on screen
    // until the set is applied to a layout.
    connect(view.id, ConstraintSet.TOP, parentView.id, ConstraintSet.TOP)
    connect(view.id, ConstraintSet.START, parentView.id, ConstraintSet.START)
    connect(view.id, ConstraintSet.END, parentView.id, ConstraintSet.END)
    connect(view.id, ConstraintSet.BOTTOM, parentView.id, ConstraintSet.BOTTOM)
}

// MARK: - Views

fun RecyclerView.setupLinearRecyclerView(context: Context) {
    // Nested scrolling is turned off so the list does not run its own nested scroll inside a
    // scrolling parent.
    isNestedScrollingEnabled = false
    contentDescription = "\u00A0"
    layoutManager = LinearLayoutManager(context).apply {
        orientation = LinearLayoutManager.VERTICAL
    }

    val dividerItemDecoration = DividerItemDecoration(
        context,
        DividerItemDecoration.VERTICAL
    )
    val drawable: Drawable? =
        ContextCompat.getDrawable(context, R.drawable.recycler_view_divider)
    // If the divider drawable cannot be loaded, the decoration keeps its default divider.
    if (drawable != null) {
        dividerItemDecoration.setDrawable(drawable)
    }
    addItemDecoration(dividerItemDecoration)

}
