/*
 * Shows a paging strip of product pages that is built in code once inflation finishes, with its
 * adapter and current page driven by the streams passed to bindViewModel. onFinishInflate must run
 * before bindViewModel, because viewPager is lateinit and is only created there. Drawer visibility
 * is read from translationY being exactly zero, and SavedState carries it across saves. On
 * restore, translationY is set to zero or HIDDEN_TRANSLATION_Y_POSITION.
 */
package com.solletix.core.views.lookbooks

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import com.solletix.core.library.reactive.bindings.RxViewPager
import com.solletix.core.library.reactive3.helpers.toV3Observable
import com.solletix.core.ui.CenteringViewPagerContainer
import com.solletix.core.ui.ViewPager
import com.solletix.core.viewmodels.lookbooks.LookbookVideoProductDrawerViewModel
import com.solletix.core.views.util.ViewUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.kotlin.addTo

class LookbookVideoProductDrawerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CenteringViewPagerContainer(context, attrs, defStyleAttr) {

	companion object {
		const val HIDDEN_TRANSLATION_Y_POSITION = 200f //value in pixels
		const val ANIMATION_DURATION: Long = 300 //value in milliseconds
	}

	private lateinit var viewPager: ViewPager

	override fun onFinishInflate() {
		viewPager = ViewPager(context)
		viewPager.clipChildren = false
		viewPager.clipToPadding = false
		super.addView(viewPager)

		// This gives 10dp padding on the left, right and bottom, and none on top.
		val horizontalPadding = ViewUtils.dpToPx(10F)
		val bottomPadding = ViewUtils.dpToPx(10F)
		setPadding(horizontalPadding, 0, horizontalPadding, bottomPadding)

		// Height of the viewpager itself is set to 90dp
		val params = viewPager.layoutParams
		// Reading layoutParams depends on the addView call above having attached the pager,
		// because that is what gives it layout params.
		params.height = ViewUtils.dpToPx(90F)
		viewPager.layoutParams = params
		// keep 2 items on each side of current item loaded to increase fidelity of clickable areas
		viewPager.offscreenPageLimit = 2
		// Margin of 6dp creates an internal spacing between pages
		viewPager.pageMargin = ViewUtils.dpToPx(6F)
		super.onFinishInflate()
	}

	override fun onSaveInstanceState(): Parcelable? {

		val savedStateSuper = super.onSaveInstanceState()

		val savedState = SavedState(savedStateSuper)
		// Any offset other than exactly zero, including one partway through an animation, is saved
		// as hidden.
		savedState.drawerVisible = translationY == 0f

		return savedState
	}

	override fun onRestoreInstanceState(state: Parcelable?) {

		// State that this class did not create goes straight to the superclass.
		if (state !is SavedState) {
			super.onRestoreInstanceState(state)
			return
		}

		super.onRestoreInstanceState(state.getSuperState())

		// A null flag leaves translationY unchanged.
		state.drawerVisible?.also {
			translationY = if (it) 0F else HIDDEN_TRANSLATION_Y_POSITION
		}
	}


	fun bindViewModel(
		viewModel: Observable<LookbookVideoProductDrawerViewModel>,
		activeProduct: Observable<Int>
	): Disposable {

		// Every subscription below is added here, and the caller disposes them all through the
		// returned value.
		val disposable = CompositeDisposable()

		viewModel
			.subscribe {
				// Each emission replaces the adapter outright.
				viewPager.adapter = it.pagerAdapter
			}.addTo(disposable)


		Observable.combineLatest(
			RxViewPager.pageSelected(viewPager)
				.toV3Observable()
				.startWithItem(viewPager.currentItem),
			viewModel,
			BiFunction { index: Int, viewModel: LookbookVideoProductDrawerViewModel ->
				index to viewModel.products.getOrNull(index)
			}
		).subscribe {
		}.addTo(disposable)


		// Process switching between active state of products
		activeProduct
			.subscribe { newProduct ->
				// Ignoring any new emissions for currently selected indices,
				// ex: ignore processing product already selected
				if (viewPager.currentItem != newProduct) {
					// The index is clamped to the range 0 to count. With no adapter, count is 0,
					// so a request for 3 becomes page 0.
					viewPager.setCurrentItem(
						newProduct.coerceIn(
							0, viewPager.adapter?.count ?: 0
						), true
					)
				}
			}.addTo(disposable)

		return disposable

	}

	class SavedState : View.BaseSavedState {
		var drawerVisible: Boolean? = null

		constructor(superState: Parcelable?) : super(superState)

		constructor(inParcel: Parcel) : super(inParcel) {

			// Any non-zero int reads back as true.
			val localDrawerVisible = inParcel.readInt() != 0
			drawerVisible = localDrawerVisible
		}

		override fun writeToParcel(outParcel: Parcel, flags: Int) {

			// Superclass state is read first, so it has to be written first
			super.writeToParcel(outParcel, flags)

			// Nothing is written after the superclass state while the flag is null.
			drawerVisible?.also {
				outParcel.writeInt(if (it) 1 else 0)
			}
		}

		override fun describeContents(): Int {
			return 0
		}

		/**
		 * Naming the companion CREATOR exposes the static CREATOR field that Parcelable
		 * unmarshalling looks up.
		 */
		companion object CREATOR : Parcelable.Creator<SavedState> {
			override fun createFromParcel(parcel: Parcel): SavedState {
				return SavedState(parcel)
			}

			override fun newArray(size: Int): Array<SavedState?> {
				return arrayOfNulls(size)
			}
		}
	}
}
