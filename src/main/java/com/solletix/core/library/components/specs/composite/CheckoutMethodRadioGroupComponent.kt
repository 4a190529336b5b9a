/*
 * Builds the checkout-method picker as one vertical stack: a headline, a radio row per method and,
 * under the selected method, its details. Row identifiers encode the method code and, for option
 * rows, the option code. The click helpers parse these back out of the host view's OnClick events,
 * splitting method clicks from option clicks.
 */
package com.solletix.core.library.components.specs.composite

import android.graphics.Bitmap
import android.widget.LinearLayout
import com.solletix.core.R
import com.solletix.core.library.components.ComponentEvent
import com.solletix.core.library.components.ComponentLayout
import com.solletix.core.library.components.specs.ButtonComponent
import com.solletix.core.library.components.specs.Component
import com.solletix.core.library.components.specs.RadioComponent
import com.solletix.core.library.components.specs.StackLayoutComponent
import com.solletix.core.library.components.specs.TextComponent
import com.solletix.core.library.components.views.FormComponentHostView
import com.solletix.core.library.reactive3.helpers.filterPresent
import com.solletix.core.library.resources.Resources
import com.solletix.core.library.stores.StoreConfiguration
import com.solletix.core.models.checkout.CheckoutMethod
import com.solletix.core.models.checkout.CheckoutMethodOptions
import com.solletix.core.models.checkout.SelectedCheckoutMethod
import com.solletix.core.util.Optional
import com.solletix.core.viewmodels.checkout.CheckoutOverviewViewModel
import io.reactivex.rxjava3.core.Observable

/** The checkout methods as radio rows; the selected one shows its options or pick-up points below it. */
object CheckoutMethodRadioGroupComponent {
    private const val idPrefix = "CheckoutMethodRadioGroupComponent::"
    private const val toggleShowMoreId = "select_toggle_show_more"
    /**
     * Matches whole ids only: idPrefix + "dhl----express" yields dhl and express, while idPrefix +
     * "dhl" yields dhl and an empty second group.
     */
    private val idRegex = "$idPrefix(.*?)(?:----(.*))?".toRegex()

    /**
     * An empty or absent option part becomes null; ids without the prefix, and a null id, give
     * null.
     */
    fun methodAndOptionCodeFromId(id: String?): Pair<String, String?>? =
        id?.let { idRegex.matchEntire(it) }?.groupValues?.let { it[1] to it[2].ifEmpty { null } }

    fun idForCheckoutMethod(method: CheckoutMethod<*>): String = idPrefix + method.code

    /**
     * Keeps only OnClick events whose sender id parses; every other event is mapped to empty and
     * dropped.
     */
    private fun clicks(view: FormComponentHostView<*>): Observable<Pair<String, String?>> = view.events(false)
        .map { (id, event) -> Optional.ofNullable(if (event == ComponentEvent.OnClick) methodAndOptionCodeFromId(id) else null) }
        .filterPresent()

    fun methodClicks(view: FormComponentHostView<*>): Observable<String> = clicks(view).filter { it.second == null }.map { it.first }

    /**
     * The pairs still hold the method code, so the caller knows which method the option belongs
     * to.
     */
    fun methodOptionClicks(view: FormComponentHostView<*>): Observable<Pair<String, String?>> = clicks(view).filter { it.second != null }

    /**
     * Emits one Unit per tap on the show-more/show-less button.
     */
    fun selectMethodToggleShowMoreOptionsClicks(view: FormComponentHostView<*>): Observable<Unit> =
        view.clicksForComponent(toggleShowMoreId).map { }

    fun create(
        headline: String,
        methods: List<CheckoutMethod<out CheckoutMethodOptions>>,
        selected: SelectedCheckoutMethod?,
        details: SelectedMethodDetails?,
        methodImages: Map<String, Bitmap?>,
        storeConfiguration: StoreConfiguration,
        r: Resources
    ): Component<*, *> = StackLayoutComponent.create(content = arrayOf<Component<*, *>>(TextComponent.create(headline)) + methods.flatMap { method ->
        val isSelected = method.code == selected?.code
        // The selected method's details follow directly under its own row; with no selection, no
        // row is checked and no details show.
        listOf(row(idForCheckoutMethod(method), isSelected, method.title, CheckoutOverviewViewModel.formatPriceAndSubtitle(method.price, null, storeConfiguration))) +
            if (isSelected) details(method.code, details, storeConfiguration, r) else emptyList()
    })

    /**
     * A chosen option shows alone and checked; a list shows every option unchecked plus, when
     * canToggle is set, a button labelled show more while collapsed and show less otherwise.
     */
    private fun details(code: String, details: SelectedMethodDetails?, storeConfiguration: StoreConfiguration, r: Resources): List<Component<*, *>> = when (details) {
        is SelectedMethodDetails.Select.Selected -> listOf(option(code, details.option, true, storeConfiguration))
        is SelectedMethodDetails.Select.List -> details.options.map { option(code, it, false, storeConfiguration) } +
            if (details.canToggle) listOf(ButtonComponent.create(toggleShowMoreId, r.getString(
                if (details.isCollapsed) R.string.NativeCheckout_SelectMethod_ShowMore else R.string.NativeCheckout_SelectMethod_ShowLess), true, ComponentLayout.WRAP_CONTENT, true, null)) else emptyList()
        is SelectedMethodDetails.PickUpPoints -> listOf(PickUpPointsMethodDetailsComponent("$idPrefix$code::pickUpPoints", details.state))
        null -> emptyList()
    }

    /**
     * The "----" separator is what methodAndOptionCodeFromId splits on.
     */
    private fun option(code: String, option: CheckoutMethodOptions.Select.Option, checked: Boolean, storeConfiguration: StoreConfiguration) =
        row("$idPrefix$code----${option.code}", checked, option.title, CheckoutOverviewViewModel.formatPriceAndSubtitle(option.price, null, storeConfiguration))

    /**
     * The id sits on the stack inside the clickable wrapper; a null price leaves the row with just
     * the radio and the title.
     */
    private fun row(id: String, checked: Boolean, title: String, price: String?) = ClickableComponent(StackLayoutComponent.create(
        id, LinearLayout.HORIZONTAL, content = listOfNotNull(RadioComponent(checked = checked), TextComponent.create(title), price?.let { TextComponent.create(it) }).toTypedArray()
    ))
}
