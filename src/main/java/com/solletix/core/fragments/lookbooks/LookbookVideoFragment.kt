/*
 * Shows a lookbook video with a product drawer that slides up from below, styled toolbar controls
 * and a cart button. onCreateView builds the view model from the fragment arguments and binds the
 * views. onViewCreated sends back and cart clicks plus the activity's cart-open flag into the view
 * model, then splits its shared state stream to drive the drawer's slide and fade, the player's
 * gravity and the stored manual-pause flag. Pause and resume are forwarded as view-model events,
 * and resume carries the last stored manual-pause and cart-open flags. onDestroyView drops every
 * subscription and withdraws the published view model, so getFragmentViewModel follows the view's
 * lifetime.
 */
package com.solletix.core.fragments.lookbooks

import android.animation.LayoutTransition
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.annotation.Nullable
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder

import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import com.solletix.core.SolletixApplication
import com.solletix.core.R
import com.solletix.core.activities.MainActivity
import com.solletix.core.fragments.NavigationControllerFragmentInterface
import com.solletix.core.library.reactive3.helpers.filterPresent
import com.solletix.core.library.reactive3.helpers.toV1Observable
import com.solletix.core.library.reactive3.helpers.toV3Observable
import com.solletix.core.library.theming.utils.ThemingUtils
import com.solletix.core.library.util.argumentsOrEmpty
import com.solletix.core.ui.Toolbar
import com.solletix.core.util.Optional
import com.solletix.core.viewmodels.HasFragmentViewModel
import com.solletix.core.viewmodels.lookbooks.LookbookVideoViewModel
import com.solletix.core.views.CartButton
import com.solletix.core.views.lookbooks.LookbookVideoProductDrawerView
import com.solletix.core.views.lookbooks.LookbookVideoView
import com.solletix.core.views.util.animateQuickFadeIn
import com.solletix.core.views.util.animateQuickFadeOut
import com.solletix.core.views.util.ViewUtils
import com.jakewharton.rxbinding4.view.clicks

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.subjects.BehaviorSubject

import javax.inject.Inject

import rx.Observable

class LookbookVideoFragment : Fragment(), HasFragmentViewModel, NavigationControllerFragmentInterface {
    private lateinit var cartButton: CartButton
    @BindView(R.id.menu_back_button) lateinit var menuBackButton : FrameLayout
    @BindView(R.id.menu_back_image_view) lateinit var menuBackImageView : AppCompatImageView
    @BindView(R.id.back_button_background) lateinit var menuBackButtonBackground : View
    @BindView(R.id.menu_toolbar) lateinit var toolbar : Toolbar
    private lateinit var unbinder: Unbinder
    @BindView(R.id.lookbookVideoView) lateinit var videoView: LookbookVideoView
    private lateinit var viewModel: LookbookVideoViewModel
    @BindView(R.id.lookbook_product_drawer) lateinit var productDrawer: LookbookVideoProductDrawerView
    @BindView(R.id.exoplayer_view) lateinit var playerView: SimpleExoPlayerView

    @Inject internal lateinit var viewModelFactory: LookbookVideoViewModel.Factory

    /**
     * Holds the current view model, or empty once the view is destroyed; getFragmentViewModel
     * reads from it.
     */
    private val viewModelSubject = BehaviorSubject.create<Optional<LookbookVideoViewModel>>()

    /**
     * Each subject starts at false, so value is never null and the non-null assertions in onResume
     * hold even before any state arrives.
     */
    private val productDrawerVisibleSubject = BehaviorSubject.createDefault<Boolean>(false)
    private val videoManualPauseSubject = BehaviorSubject.createDefault<Boolean>(false)
    private val cartOpenedSubject = BehaviorSubject.createDefault<Boolean>(false)

    /**
     * onDestroyView clears this rather than disposing it, so the same container can collect
     * subscriptions again when the view is recreated.
     */
    private val disposables = CompositeDisposable()



    /**
     * Injection runs in the constructor, so viewModelFactory is set before onCreateView uses it.
     */
    init {
        SolletixApplication.getComponent().inject(this)
    }

    @Nullable
    override fun onCreateView(inflater: LayoutInflater, @Nullable container: ViewGroup?, @Nullable savedInstanceState: Bundle?): View {
        // A new view model is built on each view creation from the arguments set by newInstance,
        // or from an empty bundle if there are none.
        viewModel = viewModelFactory.create(argumentsOrEmpty, inflater)
        val view = LayoutInflater.from(activity).inflate(R.layout.fragment_lookbook_video, container, false)
        unbinder = ButterKnife.bind(this, view)
        ThemingUtils.style(toolbar)
                .c(R.string.theme_identifier_class_transparent_toolbar)
        toolbar.inflateMenu(R.menu.essentials_menu)
        menuBackImageView.setImageDrawable(context?.resources?.getDrawable(R.drawable.back_arrow, null))
        menuBackButtonBackground = view.findViewById(R.id.back_button_background)
        // SRC_IN paints the background white while keeping the drawable's own shape and alpha.
        menuBackButtonBackground.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
        menuBackButtonBackground.translationZ = ViewUtils.dpToPxF(6f)
        menuBackButton.contentDescription = resources.getString(R.string.action_back)
        cartButton = view.findViewById(R.id.cart_open_cart_button)
        cartButton.backgroundEnabled(true)
        cartButton.setCartHeight()
        // Starts the drawer 200 dp down, the same offset the hide animation returns it to.
        productDrawer.translationY = ViewUtils.dpToPxF(200f)

        return view
    }

    override fun onViewCreated(view: View, @Nullable savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as MainActivity).cartIsOpen.toV3Observable()
                .replay(1)
                .refCount()
                .subscribe{
                    cartOpenedSubject.onNext(it)
                }.addTo(disposables)
        viewModel.bind(
                menuBackButton.clicks(),
                cartButton.clicks(),
                cartOpenedSubject
        ).addTo(disposables)
        videoView.bindViewModel(viewModel)
                .addTo(disposables)
        // share lets the derived streams below use one upstream subscription instead of one each.
        val state = viewModel.state.share()

        val productDrawerViewModel = viewModel.lookbookVideoProductDrawerViewModel
                                    // distinctUntilChanged keeps the drawer from rebinding unless
                                    // the visible product actually changes.
                                    val productDrawerState = state.map { it.visibleProduct }.distinctUntilChanged()

        productDrawer.bindViewModel(
                productDrawerViewModel,
                productDrawerState)
                .addTo(disposables)

        // Showing sets VISIBLE before sliding to 0. Hiding slides back 200 dp and sets INVISIBLE
        // only in the end action, so the slide stays on screen until it finishes. Either way the
        // player's gravity is moved to match.
        state.map { it.visibleProductDrawer }.distinctUntilChanged()
                .subscribe{ visibility ->
                    if(visibility){
                            productDrawer.visibility = View.VISIBLE
                            productDrawer.animate().setDuration(300).translationY(0f).start()
                            animateVideo(true)
                            productDrawerVisibleSubject.onNext(true)
                    }else{
                        val drawer = productDrawer
                        drawer.animate().setDuration(300).translationY(ViewUtils.dpToPxF(200f))
                                .withEndAction { drawer.visibility = View.INVISIBLE }.start()
                        animateVideo(false)
                        productDrawerVisibleSubject.onNext(false)
                    }
                }.addTo(disposables)
        // FADE_OUT and IDLE fade the drawer out and back in. Any other effect value leaves it as
        // it is.
        state.map{ state ->
            state.fadeEffect
        }.distinctUntilChanged()
                .subscribe{ state ->
                    when(state){
                        LookbookVideoView.FadeEffect.FADE_OUT ->
                            productDrawer.animateQuickFadeOut()
                        LookbookVideoView.FadeEffect.IDLE ->
                            productDrawer.animateQuickFadeIn()
                        else -> {}
                    }
                }.addTo(disposables)

        // Keeps the latest manual-pause flag so onResume can pass it back to the view model.
        state.map{ state ->
            state.manualPause
        }.distinctUntilChanged()
                .subscribe{
                    videoManualPauseSubject.onNext(it)
                }.addTo(disposables)


        // Published only after every binding above is in place, so subscribers receive a view
        // model that is already wired to the views.
        viewModelSubject.onNext(Optional.of(viewModel))
    }

    /**
     * Installs a 300 ms LayoutTransition with CHANGING enabled on videoView so the layout change
     * that follows animates. The player is pinned to the top while the drawer is shown (expand
     * true) and centred otherwise.
     */
    private fun animateVideo(expand: Boolean){
        var transition = LayoutTransition()
        transition.enableTransitionType (LayoutTransition.CHANGING)
        transition.setDuration(300)
        videoView.layoutTransition= transition
        val params = playerView.layoutParams as FrameLayout.LayoutParams

        var gravity: Int
        if(expand) {
            gravity = Gravity.TOP
        }else{
            gravity = Gravity.CENTER
        }


        params.gravity = gravity
        // Reassigning layoutParams requests a new layout; changing the gravity field alone would
        // not.
        playerView.layoutParams = params
    }

    /**
     * Subscriptions are cleared before the subject is emptied and the views are unbound, so no
     * state emission reaches unbound views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
        viewModelSubject.onNext(Optional.empty())
        unbinder.unbind()
    }

    override fun onPause() {
        super.onPause()
        viewModel.events.onNext(LookbookVideoViewModel.Event.Pause)
    }

    override fun onResume() {
        super.onResume()
        // Resume tells the view model whether the user had paused manually and whether the cart is
        // open.
        viewModel.events.onNext(LookbookVideoViewModel.Event.Resume(
                videoManualPauseSubject.value!!,
                cartOpenedSubject.value!!))
    }

    /**
     * The bottom navigation stays hidden and no accessory height is reported while this fragment
     * is shown.
     */
    override fun shouldDisplayBottomNavigation(): Observable<Boolean> {
        return Observable.just(false)
    }

    override fun bottomAccessoryViewHeight(): Observable<Optional<Int>> {
        return Observable.just(Optional.empty())
    }


    override fun applyBottomNavigationTranslationY(translationY: Float) {

    }

    override fun asFragment(): Fragment {
        return this
    }

    override fun getFragmentViewModel(): Observable<LookbookVideoViewModel> {
        // Only present view models are passed on, converted to the older Rx Observable that the
        // interface requires.
        return viewModelSubject.filterPresent().toV1Observable()
    }

    companion object {
        fun newInstance(lookbookVideo: Int): LookbookVideoFragment {
            // The video id goes into the bundle through the view model's helper, and onCreateView
            // hands that bundle back to the factory.
            val bundle = LookbookVideoViewModel.bundle(lookbookVideo)
            val fragment = LookbookVideoFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
