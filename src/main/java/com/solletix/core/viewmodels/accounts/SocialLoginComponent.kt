/*
 * Builds loader-button components from social login states, stores each one in a ChildMap under a
 * prefixed id, places them in a grid, and maps click events from the host back to the spec id.
 * createSocialLoginSection calls createSocialLoginButton once for each state. Ids are built with
 * buttonId, and clicks strips the prefix off again through idFromButton, so both sides must use
 * the same prefix. A button whose state is loading gets an empty title and no icon.
 */
package com.solletix.core.viewmodels.accounts

import com.solletix.core.library.components.ChildMap
import com.solletix.core.library.components.ComponentEvent
import com.solletix.core.library.components.ComponentLayout
import com.solletix.core.library.components.specs.Component
import com.solletix.core.library.components.specs.GridLayoutComponent
import com.solletix.core.library.components.specs.LoaderButtonComponent
import com.solletix.core.library.components.views.ComponentHostViewEvents
import com.solletix.core.library.reactive3.helpers.filterPresent
import com.solletix.core.library.resources.Resources
import com.solletix.core.ui.LoaderButton
import com.solletix.core.util.Optional

import io.reactivex.rxjava3.core.Observable

interface SocialLoginComponent {
    companion object {
        /**
         * Added in front of each spec id. clicks recognises only ids that contain this prefix.
         */
        const val socialLoginButtonIdPrefix = "SocialLoginComponent::button_"
        const val facebookLoginButtonId = "AccountCreationComponent::facebookLoginButtonId"
        const val googleLoginButtonId = "AccountCreationComponent::googleLoginButtonId"
        const val merchantLoginButtonId = "AccountCreationComponent::merchantLoginButtonId"
        const val externalAccountCreationButtonId = "AccountCreationComponent::externalAccountCreationButtonId"
        private val defaultButtonLayout: ComponentLayout = ComponentLayout.b()
                .setMinimumHeight(44)
                .build()

        fun getDefaultButtonLayout() = defaultButtonLayout

        fun createSocialLoginSection(
            m: ChildMap,
            r: Resources,
            loginStates: List<SocialLoginViewModel.LoginButtonState>,
            layout: ComponentLayout = ComponentLayout.LINE
        ): Component<*, *> {
            // The buttons keep the order of loginStates, and each one is also stored in m as a
            // side effect.
            val loginButtons: Array<Component<*, *>> = loginStates.map { createSocialLoginButton(it, m, r) }.toTypedArray()
            return GridLayoutComponent(layout, loginButtons, 2, null)
        }

        fun createSocialLoginButton(
            it: SocialLoginViewModel.LoginButtonState,
            m: ChildMap,
            r: Resources,
            layout: ComponentLayout = defaultButtonLayout
        ): LoaderButtonComponent {
            // The component that m.set stores is also the return value. While loading, the title
            // is empty and no drawable is passed. Otherwise the title comes from resources, and a
            // drawable is added only when iconRes is not 0.
            return if (it.resultInfo.type == LoaderButton.ResultInfo.Type.LOADING)
                m.set(buttonId(it.spec.id), LoaderButtonComponent(
                    buttonId(it.spec.id),
                    "",
                    true,
                    it.resultInfo,
                    layout,
                    null,
                    false,
                    it.spec.themingSelector
                ))
            else m.set(buttonId(it.spec.id), LoaderButtonComponent(
                buttonId(it.spec.id),
                r.getString(it.spec.title),
                true,
                it.resultInfo,
                layout,
                it.spec.iconRes.takeIf { res -> res != 0 }?.let { res -> r.getDrawable(intArrayOf(res)) },
                false,
                it.spec.themingSelector
            ))
        }

        /**
         * Only OnClick events pass through. Any other event, or an id without the prefix, maps to
         * empty, and filterPresent removes it from the stream.
         */
        fun clicks(events: ComponentHostViewEvents): io.reactivex.rxjava3.core.Observable<String> =
            events
                .events(true)
                .map { (id, event) ->
                    if (event === ComponentEvent.OnClick) idFromButton(id) else Optional.empty()
                }
                .filterPresent()

        fun buttonId(specId: String) = socialLoginButtonIdPrefix + specId

        /**
         * The prefix is matched anywhere in the id, and every occurrence of it is removed. For
         * example, "SocialLoginComponent::button_google" gives "google".
         */
        fun idFromButton(buttonId: String): Optional<String> =
            if (buttonId.contains(socialLoginButtonIdPrefix))
                Optional.of(buttonId.replace(socialLoginButtonIdPrefix, ""))
            else Optional.empty()
    }
}
