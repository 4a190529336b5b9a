/*
 * Shows one of two modes, and each call replaces every child. The user's actions go into
 * PublishSubjects that are exposed only as Observables. A subscriber therefore sees only clicks
 * made after it subscribed.
 */
package com.solletix.core.views

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.solletix.core.R
import com.solletix.core.models.checkout.PickUpPoint
import com.solletix.core.viewmodels.checkout.PickUpPointItemViewModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/** The chosen pick-up point with a change button, or a few points to choose from with a show-more button. */
class PickUpPointSelectionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val selections = PublishSubject.create<PickUpPoint.Id>()
    private val deselections = PublishSubject.create<Any>()
    private val showMore = PublishSubject.create<Any>()
    /**
     * Typed as Observable so that outside code can subscribe but cannot emit.
     */
    val selectedPoints: Observable<PickUpPoint.Id> = selections
    val deselectionClicks: Observable<Any> = deselections
    val showMoreClicks: Observable<Any> = showMore

    init {
        orientation = VERTICAL
    }

    fun displaySelectedPickupPoint(item: PickUpPointItemViewModel) {
        removeAllViews()
        addView(TextView(context).apply { text = item.title })
        // The change button emits only a deselection event; the view itself stays as it is until a
        // display call replaces it.
        addButton(R.string.NativeCheckout_PickUpPoint_Change) { deselections.onNext(Unit) }
    }

    fun displayBrowsePickupPoints(items: List<PickUpPointItemViewModel>) {
        removeAllViews()
        // Each title emits its own point's id when tapped; an empty list shows only the show-more
        // button.
        items.forEach { item -> addView(TextView(context).apply { text = item.title; setOnClickListener { selections.onNext(item.point.id) } }) }
        addButton(R.string.NativeCheckout_PickUpPoint_ShowMore) { showMore.onNext(Unit) }
    }

    /**
     * The button is appended after the content, so it always sits last.
     */
    private fun addButton(title: Int, click: () -> Unit) = addView(Button(context).apply { setText(title); setOnClickListener { click() } })
}
