/*
 * Builds a card by wrapping a FrameComponent of view class CARD_VIEW, then sets elevation and
 * content padding on the first bind. When the card has elevation and animatingOnHold is set,
 * update creates one spring per instance that scales the card, and the touch callbacks drive it
 * down or back. The companion's create builds the frame and takes the card padding from the
 * layout.
 */
package com.solletix.core.library.components.specs.composite

import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import com.facebook.rebound.Spring
import com.facebook.rebound.SpringConfig
import com.facebook.rebound.SpringListener
import com.facebook.rebound.SpringSystem
import com.solletix.core.library.components.ClickableComponentTouchDelegate
import com.solletix.core.library.components.ComponentLayout
import com.solletix.core.library.components.ComponentViewClass
import com.solletix.core.library.components.specs.Component
import com.solletix.core.library.components.specs.CompositeComponent
import com.solletix.core.library.components.specs.FrameComponent
import com.solletix.core.views.util.ViewUtils
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.addTo

/**
 * Creates a card view
 */
class CardComponent private constructor(
        component: FrameComponent,
        private val padding: IntArray?,
        val elevation: Float,
        val animatingOnHold: Boolean
): CompositeComponent<CardComponent, FrameComponent, FrameLayout>(component),
    ClickableComponentTouchDelegate {

    private var cardSpring: Spring? = null

    override fun update(view: FrameLayout, previousComponent: CardComponent?): Disposable? {
        val disposable = CompositeDisposable()
        val parentDisposable = super.update(view, previousComponent)
        parentDisposable?.addTo(disposable)

        // The FrameLayout built for CARD_VIEW must be a CardView, or this cast throws.
        view as CardView
        if (previousComponent == null) {
            view.setCardElevation(ViewUtils.dpToPxF(elevation))
            // setContentPadding reads entries 0 to 3 as left, top, right, bottom.
            paddingPx?.let {
                view.setContentPadding(
                    it[0],
                    it[1],
                    it[2],
                    it[3])
            }
        }
        // The spring belongs to this instance, so repeated updates reuse it; zero elevation means
        // no press animation.
        if (view.cardElevation != 0f && animatingOnHold && cardSpring == null) {
            initializeSprings(view)
        }
        return disposable
    }

    /**
     * Lazy, so the dp-to-px conversion runs once per instance, and null padding stays null.
     */
    private val paddingPx by lazy {
        padding?.map { ViewUtils.dpToPx(it) }?.toIntArray()
    }


    private fun initializeSprings(cardView: CardView) {
        cardSpring = SpringSystem.create().createSpring().apply {
            // The spring starts at 1.0, full size, and clamping keeps the scale from passing its
            // end value.
            this.setSpringConfig(SpringConfig(400.0, 15.0))
            this.setCurrentValue(1.0)
            this.setOvershootClampingEnabled(true)
            // scales the card with the spring value
            this.addListener(object : SpringListener {
                override fun onSpringUpdate(spring: Spring) {
                    val scale = spring.currentValue.toFloat()
                    cardView.scaleX = scale
                    cardView.scaleY = scale
                }

                override fun onSpringAtRest(spring: Spring) {}

                override fun onSpringActivate(spring: Spring) {}

                override fun onSpringEndStateChange(spring: Spring) {}
            })
        }
    }

    override fun onTouchDownStart() {
        cardSpring?.apply {
            // Pressing targets 0.975, so a card 200 px wide shrinks to 195 px; release returns it
            // to 1.0.
            setEndValue(0.975)
        }
    }

    override fun onTouchDownEnd() {
        cardSpring?.apply {
            setEndValue(1.0)
        }
    }



    companion object {
        const val DEFAULT_CARD_ELEVATION = 3f

        @JvmField
        val PADDED_LINE = ComponentLayout.LINE.copy(padding = intArrayOf(16, 16, 16, 16))
        @JvmField
        val PADDED_TOP_MARGIN = ComponentLayout.LINE
                .copy(
                        margin = intArrayOf(0, 24, 0, 0),
                        padding = intArrayOf(16, 16, 16, 16)
                )

        @JvmStatic
        @JvmOverloads
        fun create(identifier: String? = null,
                   children: Array<Component<*, *>> = arrayOf(),
                   layout: ComponentLayout = PADDED_LINE,
                   elevation: Float = DEFAULT_CARD_ELEVATION,
                   animatingOnHold: Boolean = false
        ): CardComponent = CardComponent(
                FrameComponent(
                        identifier?.let(::cardComponentIdentifier),
                        ComponentViewClass.CARD_VIEW,
                        layout,
                        children,
                        null
                ),
                layout.padding,
                elevation,
                animatingOnHold
        )


        /**
         * Prefixes the identifier, so "summary" becomes "CARDFRAME_summary"; create passes null
         * through unchanged.
         */
        fun cardComponentIdentifier(identifier: String) = "CARDFRAME_$identifier"
    }
}
