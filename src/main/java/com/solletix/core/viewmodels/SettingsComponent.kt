/*
 * Builds a settings screen as a component tree: a toolbar wrapping a scrolling vertical stack of
 * headers, card sections and footnotes, with a notification toggle, a mobile-data toggle and an
 * optional storefront picker row. While the tree is built, each row is registered in one shared
 * ChildMap under its string id, and so is the finished toolbar. The companion's observable helpers
 * later read toggle values and clicks back from a FormComponentHostView using those same ids, so
 * the ids used in create and in the helpers must stay in step.
 */
package com.solletix.core.viewmodels

import android.view.View
import android.widget.LinearLayout
import com.solletix.core.R
import com.solletix.core.library.components.ChildMap
import com.solletix.core.library.components.ComponentLayout
import com.solletix.core.library.components.specs.Component
import com.solletix.core.library.components.specs.CompositeComponent
import com.solletix.core.library.components.specs.ScrollComponent
import com.solletix.core.library.components.specs.StackLayoutComponent
import com.solletix.core.library.components.specs.TextComponent
import com.solletix.core.library.components.specs.ToolbarLayoutComponent
import com.solletix.core.library.components.specs.composite.CardComponent
import com.solletix.core.library.components.specs.composite.ClickableComponent
import com.solletix.core.library.components.specs.composite.PickerTableRowComponent
import com.solletix.core.library.components.specs.composite.SwitchTableRowComponent
import com.solletix.core.library.components.specs.composite.ViewIdComponent
import com.solletix.core.library.components.specs.composite.withId
import com.solletix.core.library.components.views.FormComponentHostView
import com.solletix.core.library.resources.Resources
import com.solletix.core.library.theming.selectors.Selector
import com.solletix.core.viewmodels.base.valuesOfField
import com.solletix.core.viewmodels.helpers.navigationrequests.NavigationRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.StorefrontPickerNavigationRequest
import io.reactivex.rxjava3.core.Observable

/**
 * Keeps the ChildMap filled during create next to the root toolbar, which is passed up to
 * CompositeComponent as the single child.
 */
class SettingsComponent(
    val childMap: ChildMap,
    toolbar: ToolbarLayoutComponent,
) : CompositeComponent<SettingsComponent, ToolbarLayoutComponent, LinearLayout>(
    toolbar
) {
    companion object {
        /**
         * Also feeds ToolbarLayoutComponent.toolbarIdentifier, which derives the id that
         * toolbarNavigationItemClicks listens on.
         */
        const val toolbarLayoutId = "SettingsComponent::toolbarLayoutId"

        /**
         * These strings serve both as ChildMap keys and as component identifiers that the
         * observable helpers below filter on.
         */
        const val notificationToggleRowId = "SettingsComponent::notificationsToggleRowId"
        const val mobileDataToggleRowId = "SettingsComponent::mobileDataToggleRowId"
        const val storefrontPickerRowId = "SettingsComponent::storefrontPicker"
        const val notificationsFootnoteId = "SettingsComponent::notificationsFootnoteId"

        /**
         * When isCountryPickerEnabled is false, the country header, picker card and storefront
         * footer are all left out. When globalNotificationsEnabled is false, the toggle is locked
         * and a clickable footnote is added.
         */
        fun create(
            r: Resources,
            notificationsEnabled: Boolean,
            globalNotificationsEnabled: Boolean,
            mobileDataEnabled: Boolean,
            storefront: String,
            isCountryPickerEnabled: Boolean
        ): SettingsComponent {
            // One map is shared by every createSection call so that all rows and the toolbar land
            // in the same lookup.
            val m = ChildMap()

            // The switch can only be flipped when globalNotificationsEnabled is true; otherwise it
            // still shows notificationsEnabled but is locked.
            val notificationRowSpec = arrayOf(
                RowSpec(
                    layoutId = notificationToggleRowId,
                    title = r.getString(R.string.accounts_notification_toggle_title),
                    initialValue = notificationsEnabled,
                    isInteractive = globalNotificationsEnabled
                )
            )
            val mobileDataRowSpec = arrayOf(
                RowSpec(
                    layoutId = mobileDataToggleRowId,
                    title = r.getString(R.string.settings_mobile_data_for_video),
                    initialValue = mobileDataEnabled,
                    isInteractive = true
                )
            )
            // initialValue is the storefront String rather than a Boolean, so createSection builds
            // a picker row for it instead of a switch.
            val countryPickerRowSpec = if(isCountryPickerEnabled) arrayOf(
                RowSpec(
                    layoutId = storefrontPickerRowId,
                    title = storefront,
                    initialValue = storefront,
                    isInteractive = true,
                )
            ) else null

            // The order of this list is the top-to-bottom order of the screen.
            val sections = mutableListOf<Component<*, *>>(
                createHeader(r.getString(R.string.accounts_notification_settings)),
                createSection(r, m, notificationRowSpec),
            )
            // The footnote exists only in this case, so notificationsFootnoteClicks has nothing to
            // emit when global notifications are on.
            if(!globalNotificationsEnabled) {
                sections.add(
                    createClickableSectionFooter(
                    notificationsFootnoteId, TextComponent.underLineEmphasis(r.getString(R.string.open_settings_notifications_disabled))
                ))
            }

            sections.apply {
                addAll(
                    arrayOf(
                    createHeader(r.getString(R.string.settings_section_data_usage)),
                    createSection(r, m, mobileDataRowSpec),
                    )
                )
            }

            countryPickerRowSpec?.let {
                sections.apply {
                    addAll(
                        arrayOf(
                        createHeader(r.getString(R.string.form_country)),
                        createCountryPickerComponent(r, m, it),
                        createSectionFooter(
                                null,
                                r.getString(R.string.AccountSettingsView_Storefronts_Footer)
                            )
                        )
                    )
                }
            }

            // The toolbar is stored in the map under toolbarLayoutId, and the same instance m.set
            // returns becomes the root child.
            return SettingsComponent(
                m,
                m.set(
                    toolbarLayoutId,
                    ToolbarLayoutComponent.create(
                        toolbarLayoutId,
                        r.getString(R.string.settings_title),
                        true,
                        ScrollComponent.create(
                            StackLayoutComponent.create(
                                content = sections.toTypedArray(),
                                layout = ComponentLayout.b()
                                    .setWidthMatchParent()
                                    .setHeightWrapContent()
                                    .setPadding(16, 0, 16, 16)
                                    .build(),
                            ),
                            { Selector.Builder.sel().build() }
                        ),
                        { Selector.Builder.sel().build() }
                    )
                )
            )
        }

        /**
         * The runtime type of initialValue picks the row kind in createSection: a Boolean gives a
         * switch, anything else gives a picker.
         */
        data class RowSpec(
            val layoutId: String,
            val title: String,
            val initialValue: Any,
            val isInteractive: Boolean
        )

        /**
         * The storefront footer passes a null identifier, so it cannot be looked up by id.
         */
        private fun createSectionFooter(
            identifier: String?,
            text: CharSequence
        ): Component<*, out View> {
            return TextComponent.create(
                identifier,
                text,
                ComponentLayout.WRAP_CONTENT.copy(padding = intArrayOf(4, 10, 0, 0)),
                { ctx ->
                    Selector.Builder.sel().c(ctx, R.string.theme_identifier_class_footnote).build()
                }
            )
        }

        /**
         * Same text and padding as createSectionFooter, but wrapped in ClickableComponent. Its
         * identifier is the id that notificationsFootnoteClicks reads clicks for.
         */
        private fun createClickableSectionFooter(
            identifier: String?,
            text: CharSequence
        ): Component<*, out View> {
            return ClickableComponent(
                TextComponent.create(
                    identifier,
                    text,
                    ComponentLayout.WRAP_CONTENT.copy(padding = intArrayOf(4, 10, 0, 0)),
                    { ctx ->
                        Selector.Builder.sel().c(ctx, R.string.theme_identifier_class_footnote)
                            .build()
                    }
                ))
        }

        /**
         * withId attaches the Android view id R.id.country_picker to the whole card.
         */
        private fun createCountryPickerComponent(
            r: Resources,
            m: ChildMap,
            countryPickerRowSpec: Array<RowSpec>
        ): ViewIdComponent<*, *> {
            return createSection(r, m, countryPickerRowSpec).withId(R.id.country_picker)
        }

        /**
         * Produces one padded card holding a line stack of rows. Each row is registered in m under
         * its layoutId as it is made, and the registered instance is placed in the stack.
         */
        private fun createSection(r: Resources, m: ChildMap, rowSpecs: Array<RowSpec>): CardComponent {
            return CardComponent.create(
                children = arrayOf(
                    StackLayoutComponent.create(
                        content = rowSpecs.map<RowSpec, Component<*, *>> { rowSpec ->
                            val (layoutId, title, initialValue, isInteractive) = rowSpec
                            // Example: the notification spec with initialValue true becomes a
                            // SwitchTableRowComponent, while a storefront spec with initialValue
                            // "US" falls to the else branch and becomes a picker row titled "US".
                            when (initialValue) {
                                is Boolean -> m.set(
                                    layoutId, createToggleRow(layoutId, title, initialValue, isInteractive)
                                )
                                else -> m.set(layoutId, createSimpleRow(title))
                            }
                        }.toTypedArray(),
                        layout = ComponentLayout.LINE
                    )
                ),
                layout = CardComponent.PADDED_LINE.copy(padding = intArrayOf(0, 12, 0, 0))
            )
        }

        /**
         * The null argument passes no secondary text; isInteractive decides whether the switch
         * accepts input.
         */
        private fun createToggleRow(
            layoutId: String,
            title: String,
            initiallyEnabled: Boolean,
            isInteractive: Boolean
        ): SwitchTableRowComponent {
            return SwitchTableRowComponent.create(
                layoutId,
                title,
                null,
                initiallyEnabled,
                isInteractive
            )
        }

        /**
         * The row's identifier is always storefrontPickerRowId, whatever layoutId the spec
         * carried, which is the id storefrontPicker listens on.
         */
        private fun createSimpleRow(country: String): PickerTableRowComponent {
            return PickerTableRowComponent.create(
                storefrontPickerRowId,
                country,
                null,
                true
            )
        }

        /**
         * Headers get no identifier, so they are not registered or observable.
         */
        private fun createHeader(title: String): TextComponent {
            return TextComponent.create(
                title,
                ComponentLayout.WRAP_CONTENT.copy(padding = intArrayOf(4, 24, 0, 0)),
                { ctx ->
                    Selector.Builder.sel().c(ctx, R.string.theme_identifier_class_card_header)
                        .build()
                }
            )
        }

        /**
         * Takes field changes, keeps those for the notification row and casts them to Boolean.
         * skip(1) drops the first value that arrives, so emissions true, false, true reach
         * subscribers as false, true.
         */
        fun notificationsEnabledChanges(bindings: FormComponentHostView<SettingsComponent>): Observable<Boolean> = bindings.fieldValueChanges(
            false
        ).valuesOfField(notificationToggleRowId).map {
            it.value as Boolean
        }.skip(1)

        /**
         * Works like notificationsEnabledChanges but for the mobile-data row, and it likewise
         * drops the first emitted value.
         */
        fun mobileDataForVideoEnabledChanges(bindings: FormComponentHostView<SettingsComponent>): Observable<Boolean> = bindings.fieldValueChanges(
            false
        ).valuesOfField(mobileDataToggleRowId).map {
            it.value as Boolean
        }.skip(1)

        /**
         * Only emits when create added the footnote, which happens just when global notifications
         * were disabled.
         */
        fun notificationsFootnoteClicks(bindings: FormComponentHostView<SettingsComponent>): Observable<Any> = bindings.clicksForComponent(notificationsFootnoteId)

        /**
         * Every tap on the picker row maps to the same singleton
         * StorefrontPickerNavigationRequest.
         */
        fun storefrontPicker(bindings: FormComponentHostView<SettingsComponent>): Observable<NavigationRequest> = bindings.clicksForComponent(
            storefrontPickerRowId
        ).map<NavigationRequest> { StorefrontPickerNavigationRequest.INSTANCE }

        /**
         * Listens on the id derived from toolbarLayoutId, not on toolbarLayoutId itself.
         */
        fun toolbarNavigationItemClicks(bindings: FormComponentHostView<SettingsComponent>): Observable<Any> = bindings.clicksForComponent(
            ToolbarLayoutComponent.toolbarIdentifier(toolbarLayoutId)
        )
    }
}
