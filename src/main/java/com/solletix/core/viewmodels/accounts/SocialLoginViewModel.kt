/*
 * Builds the social sign-on buttons for the selected storefront and turns button clicks into login
 * URL requests. Provider ids come from the storefront configuration for the model's sign-on type
 * and resolve to SsoMethod specs through extensions, with SsoMethod as the fallback. Clicked ids
 * feed one shared progress stream, which loginButtonStates turns into button states and
 * loginUrlsToLoad turns into URL or error results.
 */
package com.solletix.core.viewmodels.accounts

import com.solletix.core.extensions.SsoMethodExtension
import com.solletix.core.extensions.SsoMethodExtensionPoint
import com.solletix.core.library.accounts.AccountManager
import com.solletix.core.library.components.views.ComponentHostViewEvents
import com.solletix.core.library.extensions.ExtensionManager
import com.solletix.core.library.reactive3.helpers.toV3Observable
import com.solletix.core.library.stores.StorefrontApiController
import com.solletix.core.models.accounts.SsoMethod
import com.solletix.core.models.settings.Configuration
import com.solletix.core.ui.LoaderButton
import com.solletix.core.util.CrashReporter
import com.solletix.core.util.Optional
import com.solletix.core.viewmodels.base.BaseViewModel
import com.solletix.core.viewmodels.helpers.TaskProgress
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import rx.functions.Func1
import javax.inject.Inject
import javax.inject.Named

class SocialLoginViewModel(
    dependencies: Dependencies,
    model: Model,
    bindings: Bindings,
    subscriptions: (Disposable) -> Unit
) : BaseViewModel<SocialLoginViewModel.Dependencies, SocialLoginViewModel.Model, SocialLoginViewModel.Bindings>(
    dependencies,
    model,
    bindings
), SsoMethodExtensionPoint {
    class Model(
        val type: Configuration.SsoType
    )

    class Bindings(val events: ComponentHostViewEvents)

    class Dependencies @Inject constructor(
        internal val accountManager: AccountManager,
        internal val storefrontApiController: StorefrontApiController,
        @Named("mainThread") internal val mainThread: Scheduler,
        internal val crashReporter: CrashReporter,
        internal val extensionManager: ExtensionManager<SsoMethodExtensionPoint, SsoMethodExtension>
    )

    override fun unbind(): Model {
        return model
    }

    /**
     * Registers this view model with the extension manager so getSsoMethod can query the loaded
     * extensions.
     */
    init {
        dependencies.extensionManager.loadExtensions(this)
    }

    /**
     * replay(1).refCount() lets both public streams share one click subscription and one request
     * per click; a late subscriber gets the latest progress, and upstream is disposed when no
     * subscriber is left.
     */
    private val sharedLoginUrlProgress: Observable<Pair<String, TaskProgress<String, Throwable>>> =
        loginUrlForProvider(SocialLoginComponent.clicks(bindings.events))
            .replay(1).refCount()

    /**
     * The initial empty Optional gives every button an UNKNOWN state before any click;
     * withLatestFrom emits nothing until loginSpecs has emitted, so earlier progress items are
     * dropped.
     */
    fun loginButtonStates(): Observable<List<LoginButtonState>> =
        sharedLoginUrlProgress
            .map { Optional.of(it) }
            .startWithItem(Optional.empty())
            .withLatestFrom(loginSpecs()) { a, b -> b to a }
            .map { (specs, progress) ->
                specs.map { config ->
                    val resultInfo = if (progress.isPresent && config.id == progress.get().first) {
                        // Only the button whose spec id matches the clicked id shows progress;
                        // clicking "google" leaves all other buttons UNKNOWN.
                        progress.get().second.toResultInfo()
                    } else {
                        LoaderButton.ResultInfo.UNKNOWN
                    }
                    LoginButtonState(
                        spec = config,
                        resultInfo = resultInfo
                    )
                }
            }
            .observeOn(dependencies.mainThread)

    /**
     * SUCCESS and FAILURE both reset the button to UNKNOWN; their outcome reaches subscribers
     * through loginUrlsToLoad instead.
     */
    private fun TaskProgress<String, Throwable>.toResultInfo() = when (type) {
        TaskProgress.Type.START -> LoaderButton.ResultInfo.LOADING
        else -> LoaderButton.ResultInfo.UNKNOWN
    }

    data class LoginButtonState(
        val spec: SsoMethod,
        val resultInfo: LoaderButton.ResultInfo
    )

    open class UrlResult
    data class SuccessUrlResult(val url: String) : UrlResult()
    data class ErrorUrlResult(val throwable: Throwable) : UrlResult()

    /**
     * START items are filtered out, so each request yields one result here; an upstream error
     * becomes a final ErrorUrlResult and ends the stream.
     */
    fun loginUrlsToLoad(): Observable<UrlResult> =
        sharedLoginUrlProgress
            .filter { !it.second.isStart }
            .map { pair ->
                val taskProgress = pair.second
                when (taskProgress.type) {
                    TaskProgress.Type.FAILURE -> ErrorUrlResult(taskProgress.error!!)
                    TaskProgress.Type.SUCCESS -> SuccessUrlResult(taskProgress.value)
                    else -> throw IllegalStateException("can't handle $pair")
                }
            }
            .onErrorReturn { ErrorUrlResult(it) }

    /**
     * switchMap drops the pending request when a new id arrives; each request emits START, then
     * SUCCESS or FAILURE, paired with its id.
     */
    private fun loginUrlForProvider(clicks: Observable<String>): Observable<Pair<String, TaskProgress<String, Throwable>>> =
        clicks
            .switchMap { id ->
                dependencies.accountManager
                    .getSsoLoginUrl(id)
                    .toV3Observable()
                    .map { TaskProgress.success<String, Throwable>(it) }
                    .onErrorReturn {
                        // Reporting and converting the error keeps a failed request from
                        // terminating the click stream.
                        dependencies.crashReporter.reportNonFatal(it)
                        TaskProgress.failure(it)
                    }
                    .startWithItem(TaskProgress.start())
                    .map { Pair(id, it) }
            }

    /**
     * "apple" is skipped without a report; unresolvable ids are reported and dropped, so
     * ["google", "apple", "x"] yields only the "google" spec if "x" resolves to nothing.
     */
    private fun loginSpecs(): Observable<Array<SsoMethod>> =
        ssoProviders()
            .map { ids ->
                ids
                    .mapNotNull { it ->
                        if (it == "apple") null // skip apple-signin
                        else getSsoMethod(it)
                            ?: run {
                                dependencies.crashReporter.reportNonFatal(IllegalArgumentException("Cannot handle $it"))
                                null
                            }
                    }
                    .toTypedArray()
            }

    /**
     * first() reads only the storefront selected at subscription time, so later changes do not
     * update the list.
     */
    private fun ssoProviders(): Observable<List<String>> =
        dependencies.storefrontApiController
            .selectedStorefront()
            .first()
            .toV3Observable()
            .map { sf -> sf.configuration.getSingleSignOnProviderIds(model.type) }

    private fun getSsoMethod(id: String): SsoMethod? {
        val methods = dependencies.extensionManager.callResult(Func1 { extension -> extension.getSsoMethod(id) })
        // The last extension result wins; SsoMethod.getMethod is used only when no extension
        // returns a method.
        return methods.lastOrNull() ?: SsoMethod.getMethod(id)
    }

}
