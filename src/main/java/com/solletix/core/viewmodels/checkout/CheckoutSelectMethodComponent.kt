/*
 * Builds the select-method checkout screen as a component tree: a frame holding a scrolling radio
 * group of checkout methods and a submit button. create assembles the tree from the model,
 * view-model state, button result info and method images, and registers only the submit button in
 * the ChildMap kept on the component. The companion's click helpers turn a FormComponentHostView
 * into observables for submit taps and, by delegating to CheckoutMethodRadioGroupComponent, for
 * method, option and show-more taps. onReceivedEvent puts a layout-transition request ahead of
 * events that change the radio group.
 */
package com.solletix.core.viewmodels.checkout

import android.graphics.Bitmap
import android.view.Gravity
import android.view.View

import com.solletix.core.R
import com.solletix.core.library.components.ChildMap
import com.solletix.core.library.components.ComponentEvent
import com.solletix.core.library.components.ComponentLayout
import com.solletix.core.library.components.specs.Component
import com.solletix.core.library.components.specs.CompositeComponent
import com.solletix.core.library.components.specs.ForwardTouchFrameComponent
import com.solletix.core.library.components.specs.LoaderButtonComponent
import com.solletix.core.library.components.specs.ScrollComponent
import com.solletix.core.library.components.specs.composite.CheckoutMethodRadioGroupComponent
import com.solletix.core.library.components.specs.composite.ViewIdComponent
import com.solletix.core.library.components.specs.composite.withId
import com.solletix.core.library.components.views.FormComponentHostView
import com.solletix.core.library.resources.Resources
import com.solletix.core.library.stores.StoreConfiguration
import com.solletix.core.library.theming.selectors.Selector
import com.solletix.core.ui.ForwardTouchFrameLayout
import com.solletix.core.ui.LoaderButton

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

/**
 * Holds the ChildMap built in create next to the frame it wraps, so the submit button can be
 * looked up by id.
 */
class CheckoutSelectMethodComponent(
    val childMap: ChildMap,
    component: ForwardTouchFrameComponent
) : CompositeComponent<CheckoutSelectMethodComponent, ForwardTouchFrameComponent, ForwardTouchFrameLayout>(component) {

    /**
     * Returns the result of the last super call. For events that change the radio group, a
     * RequestLayoutTransition tagged with the same source id reaches super before the original
     * event.
     */
    override fun onReceivedEvent(sourcedEventValue: Pair<String, ComponentEvent>?): Boolean {
        return when {
            // The show-more toggle id takes the same two-step path as method and option ids.
            sourcedEventValue?.first == "select_toggle_show_more" -> {
                super.onReceivedEvent(Pair(sourcedEventValue.first, ComponentEvent.RequestLayoutTransition))
                super.onReceivedEvent(sourcedEventValue)
            }
            // A null pair, or an id from which methodAndOptionCodeFromId extracts nothing, is
            // forwarded unchanged with no transition request.
            sourcedEventValue == null ||
                    CheckoutMethodRadioGroupComponent.methodAndOptionCodeFromId(sourcedEventValue.first) == null ->
                super.onReceivedEvent(sourcedEventValue)

            else -> {
                // Here the id parses as a method or option, so the transition request precedes the
                // selection event.
                super.onReceivedEvent(Pair(sourcedEventValue.first, ComponentEvent.RequestLayoutTransition))
                super.onReceivedEvent(sourcedEventValue)
            }
        }
    }

    companion object {
        /**
         * Serves both as the ChildMap key and as the button's component id, which
         * submitButtonClicks listens on.
         */
        const val submitButtonId = "CheckoutSelectMethodComponent::submitButtonId"

        fun submitButtonClicks(view: FormComponentHostView<*>): Observable<Any> {
            return view.clicksForComponent(submitButtonId)
        }

        fun methodClicks(view: FormComponentHostView<*>): Observable<String> {
            return CheckoutMethodRadioGroupComponent.methodClicks(view)
        }

        /**
         * Each item pairs a string with an optional second string, exactly as the radio group
         * emits it.
         */
        fun methodOptionClicks(
            view: FormComponentHostView<*>
        ): Observable<Pair<String, String?>> {
            return CheckoutMethodRadioGroupComponent.methodOptionClicks(view)
        }

        fun selectMethodToggleShowMoreOptionsClicks(
            view: FormComponentHostView<*>
        ): Observable<Unit> {
            return CheckoutMethodRadioGroupComponent.selectMethodToggleShowMoreOptionsClicks(view)
        }

        /**
         * Each call builds a fresh ChildMap and component tree from the given state, result info
         * and images.
         */
        fun create(
            model: CheckoutSelectMethodModel,
            state: CheckoutSelectMethodViewModel.State,
            resultInfo: LoaderButton.ResultInfo,
            methodImages: Map<String, Bitmap?>,
            r: Resources,
            storeConfiguration: StoreConfiguration
        ): CheckoutSelectMethodComponent {
            val map = ChildMap()
            val scrollComponent = ScrollComponent.create(
                radioGroupComponent(model, state, r, storeConfiguration, methodImages)
            )
            // The cast expects map.set to return the component it stored, which withId produced.
            val submitButton = map.set(
                submitButtonId,
                LoaderButtonComponent.create(
                    submitButtonId,
                    r.getString(R.string.HS_DoneButton_Title),
                    resultInfo.type != LoaderButton.ResultInfo.Type.NO_RESULTS,
                    resultInfo,
                    ComponentLayout.LINE.copy(
                        gravity = Gravity.BOTTOM,
                        weight = 6f,
                        padding = intArrayOf(26, 16, 26, 16),
                        minimumHeight = 44
                    ),
                    Function { context ->
                        Selector.Builder.sel()
                            .c(
                                context,
                                R.string.theme_identifier_class_button1_1
                            )
                            .build()
                    }
                ).withId(R.id.submit_button)
            ) as ViewIdComponent
            // The scroll content comes first and the button second.
            val frameComponent = ForwardTouchFrameComponent(
                ComponentLayout.MATCH_PARENT,
                arrayOf<Component<*, *>>(scrollComponent, submitButton)
            )
            return CheckoutSelectMethodComponent(map, frameComponent)
        }

        private fun radioGroupComponent(
            model: CheckoutSelectMethodModel,
            state: CheckoutSelectMethodViewModel.State,
            r: Resources,
            storeConfiguration: StoreConfiguration,
            methodImages: Map<String, Bitmap?>
        ): Component<*, *> {
            // The headline comes from the model's string resource, while the methods, selection
            // and details come from state.
            val headline = r.getString(model.cardHeaderResource)

            return CheckoutMethodRadioGroupComponent.create(
                headline,
                state.checkoutMethods,
                state.selectedCheckoutMethod,
                state.selectedMethodDetails,
                methodImages,
                storeConfiguration,
                r
            )
        }
    }
}
