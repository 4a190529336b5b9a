/*
 * Shows a circular avatar as three stacked children of a FrameLayout: a bordered placeholder
 * circle, a bordered profile-picture circle above it, and a centered initials label on top. Every
 * constructor calls initView, which injects dependencies, styles the children and adds them in
 * that order, so later children draw over earlier ones. After construction, bindView subscribes to
 * a view model and fades in either the picture or the initials. It returns one Disposable that
 * ends both subscriptions. updateThemeAccordingToToolbar copies a toolbar title's text styling
 * onto the initials.
 */
package com.solletix.core.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.solletix.core.SolletixApplication
import com.solletix.core.R
import com.solletix.core.library.theming.ThemingEngine
import com.solletix.core.library.theming.utils.ThemingUtils
import com.solletix.core.ui.CircularImageView
import com.solletix.core.ui.Toolbar
import com.solletix.core.viewmodels.AvatarViewModel
import com.solletix.core.views.util.ViewUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import javax.inject.Inject

class AvatarView : FrameLayout, Viewable<AvatarView> {

    @Inject
    lateinit var themingEngine: ThemingEngine

    /**
     * These three views are built in property initializers, which run after the super constructor
     * call and before initView, so context is already set here.
     */
    val circularPlaceHolderImageView = CircularImageView(context)
    val circularProfileImageView = CircularImageView(context)
    val initialsTextView = TextView(context)

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        initView()
    }

    private fun initView() {
        // Fills the lateinit themingEngine; reading it before this line would throw.
        SolletixApplication.getComponent().inject(this)

        ThemingUtils.setStyleId(initialsTextView, context.getString(R.string.theme_identifier_id_avatar_initials_text_view))

        circularPlaceHolderImageView.setBorderColor(Color.WHITE)
        circularPlaceHolderImageView.setBorderWidth(ViewUtils.dpToPx(2f))
        val placeHolderParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        circularPlaceHolderImageView.layoutParams = placeHolderParams
        // The order of the addView calls sets drawing order: placeholder at the bottom, picture in
        // the middle, initials on top.
        addView(circularPlaceHolderImageView)

        circularProfileImageView.setBorderColor(Color.WHITE)
        circularProfileImageView.setBorderWidth(ViewUtils.dpToPx(2f))
        val profileParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        circularProfileImageView.layoutParams = profileParams
        // The dark gray fill stays in the picture circle until bindView sets a real drawable, and
        // it is hidden by the zero alpha below.
        circularProfileImageView.setImageDrawable(ColorDrawable(Color.DKGRAY))
        addView(circularProfileImageView)

        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        // Both stay hidden until bindView decides whether the picture or the initials are shown
        initialsTextView.alpha =
            0F
        circularProfileImageView.alpha =
            0F
        addView(initialsTextView, params)
    }

    fun bindView(viewModel: AvatarViewModel): Disposable {
        val compositeDisposable = CompositeDisposable()

        val initialsDisposable = viewModel.initials.subscribe {
            initialsTextView.text = it
        }

        val profilePictureDisposable = viewModel.getProfilePicture()
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // A present picture hides the initials at once and fades the picture in. An absent
                // one hides the picture at once and fades the initials in. So an empty emission
                // followed by a present one switches the avatar from the initials to the picture.
                if (it.isPresent) {
                    initialsTextView.alpha = 0f
                    circularProfileImageView.setImageDrawable(it.get().drawable)
                    circularProfileImageView.animate().alpha(1f)
                } else {
                    circularProfileImageView.alpha = 0f
                    initialsTextView.animate().alpha(1f)
                }
            }

        // Both subscriptions share one container, so the caller's single dispose call cancels
        // both.
        compositeDisposable.add(initialsDisposable)
        compositeDisposable.add(profilePictureDisposable)

        return compositeDisposable
    }

    fun updateThemeAccordingToToolbar(collapsingToolbar: Toolbar) {
        // Letter spacing, line spacing (extra and multiplier) and typeface are read from the
        // toolbar title so the initials match its text.
        initialsTextView.letterSpacing = collapsingToolbar.getTitleTextLetterSpacing()
        initialsTextView.setLineSpacing(
            collapsingToolbar.getTitleTextLineSpacingExtra(),
            collapsingToolbar.getTitleTextLineSpacingMultiplier()
        )
        initialsTextView.typeface = collapsingToolbar.getTitleTypeface()
    }

    /**
     * Viewable needs the concrete view, and this class is that view.
     */
    override fun asView(): AvatarView {
        return this
    }
}
