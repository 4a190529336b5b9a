/*
 * Drives a settings form that toggles app notifications and the mobile-data-for-video preference,
 * opens the system notification settings, and publishes the form's state and navigation as
 * streams. The init block requires a current storefront and reads the video default from its
 * configuration. It also subscribes three binding event streams to side effects and hands their
 * combined disposable to the caller. component() builds a new form model on each
 * globalPushNotificationsSetting emission, starting with the current OS permission.
 * navigationRequests() merges storefront picker requests with toolbar back taps mapped to
 * BackRequest.
 */
package com.solletix.core.viewmodels

import com.solletix.core.library.analytics.AnalyticsTracker
import com.solletix.core.library.components.views.FormComponentHostView
import com.solletix.core.library.preferences.Preferences
import com.solletix.core.library.push.NotificationsApiController
import com.solletix.core.library.reactive3.helpers.toV1Observable
import com.solletix.core.library.resources.Resources
import com.solletix.core.library.stores.StoreConfiguration
import com.solletix.core.library.stores.StorefrontApiController
import com.solletix.core.library.util.UserPermissions
import com.solletix.core.util.Optional
import com.solletix.core.util.startNotificationSettingsIntent
import com.solletix.core.viewmodels.accounts.AccountsViewModel
import com.solletix.core.viewmodels.base.BaseViewModel
import com.solletix.core.viewmodels.base.ComponentViewModel
import com.solletix.core.viewmodels.helpers.navigationrequests.BackRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.NavigationRequest
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.subjects.PublishSubject
import javax.inject.Inject
import javax.inject.Named

class SettingsViewModel(
        dependencies: Dependencies,
        model: Unit,
        bindings: FormComponentHostView<SettingsComponent>,
        disposable: (Disposable) -> Unit
) : BaseViewModel<SettingsViewModel.Dependencies, Unit, FormComponentHostView<SettingsComponent>>(dependencies, model, bindings), ComponentViewModel<SettingsComponent>, AccountsViewModel {
    /**
     * Default for the video preference when no stored value exists; fixed at construction from the
     * storefront configuration.
     */
    private val useDataForVideoFallback: Boolean

    data class Dependencies @Inject constructor(
            val resources: Resources,
            val notificationsApiController: NotificationsApiController,
            val sfApiController: StorefrontApiController,
            val preferences: Preferences,
            val analyticsTracker: AnalyticsTracker,
            val storeConfiguration: StoreConfiguration,
            @Named("mainThread") val scheduler: Scheduler
    )

    /**
     * A PublishSubject replays nothing, so emissions sent before component() is subscribed are
     * lost; startWithItem there supplies the starting value.
     */
    val globalPushNotificationsSetting = PublishSubject.create<Boolean>()

    init {
        /**
         * Construction throws IllegalStateException when no storefront is selected, so this view
         * model can only be created after one is set.
         */
        val currentStorefront = dependencies.sfApiController.currentStorefront
                ?: throw IllegalStateException("No current storefront")
        useDataForVideoFallback = currentStorefront.configuration.dataForVideoFallback
        /**
         * All three subscriptions share this CompositeDisposable so the caller can dispose them
         * together through the disposable callback.
         */
        val disposables = CompositeDisposable()
        SettingsComponent.notificationsEnabledChanges(bindings)
                .subscribe { notificationsEnabled ->
                    dependencies.notificationsApiController.setNotificationsEnabled(notificationsEnabled) }
                .addTo(disposables)
        SettingsComponent.mobileDataForVideoEnabledChanges(bindings)
                .subscribe { useMobileDataForVideoEnabled ->
                    dependencies.preferences.putBoolean("key_mobile_data_for_video", useMobileDataForVideoEnabled)
                    // Analytics fires on every change event, after the preference write.
                    dependencies.analyticsTracker.eventAccountMobileDataForVideoSwitchValueChanged(useMobileDataForVideoEnabled)
                }
                .addTo(disposables)

        SettingsComponent.notificationsFootnoteClicks(bindings)
                .subscribe {
                    // Opens the system screen where the global permission that component() reads
                    // can be changed.
                    bindings.context.startNotificationSettingsIntent()
                }
                .addTo(disposables)
        disposable(disposables)
    }

    /**
     * The merge is built with RxJava 3 and converted to the RxJava 1 type the interface returns.
     */
    override fun navigationRequests(): rx.Observable<NavigationRequest> {
        return Observable.merge<NavigationRequest>(
                SettingsComponent.storefrontPicker(bindings),
                SettingsComponent.toolbarNavigationItemClicks(bindings)
                        .doOnNext { dependencies.analyticsTracker.eventNavigationBarBackButtonTapped() }
                        .map { BackRequest }
        ).toV1Observable()
    }

    override fun component(): Observable<SettingsComponent> {
        // Example: with the OS permission off, the first model has the global flag false; a later
        // onNext(true) builds a new model with true and re-reads every other value at that moment.
        return globalPushNotificationsSetting.startWithItem(UserPermissions.isNotificationEnabled(bindings.context))
                .map { globalPushNotificationsEnabled ->
                    SettingsComponent.create(
                            dependencies.resources,
                            dependencies.notificationsApiController.isNotificationsEnabled(),
                            globalPushNotificationsEnabled,
                            dependencies.preferences.getBoolean("key_mobile_data_for_video", useDataForVideoFallback),
                            dependencies.sfApiController.currentStoreFrontAsTitle,
                            dependencies.storeConfiguration.isCountryPickerEnabled()
                    )
                }
    }

    override fun focusRequests(): Observable<Optional<String>> {
        // This form never requests focus, so the stream completes at once.
        return Observable.empty()
    }

    // Nothing to release here; subscriptions are handed to the caller's disposable.
    override fun unbind() {}
}
