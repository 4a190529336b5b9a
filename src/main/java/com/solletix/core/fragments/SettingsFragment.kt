/*
 * Builds the settings screen on ComponentFragment. It creates a detached view model from the
 * injected dependencies with Unit as its model, shows it in a form-style component host view, and
 * binds it through that host view. When the screen resumes, it pushes the current notification
 * permission into the view model.
 */
package com.solletix.core.fragments

import android.content.Context
import android.os.Bundle
import android.view.View
import com.solletix.core.SolletixApplication
import com.solletix.core.library.components.ComponentHostView
import com.solletix.core.library.components.specs.Component
import com.solletix.core.library.components.views.FormComponentHostView
import com.solletix.core.library.theming.ThemingEngine
import com.solletix.core.library.util.UserPermissions
import com.solletix.core.util.Optional
import com.solletix.core.viewmodels.SettingsComponent
import com.solletix.core.viewmodels.SettingsViewModel
import com.solletix.core.viewmodels.base.AnyAttachable
import com.solletix.core.viewmodels.base.AttachableI
import io.reactivex.rxjava3.disposables.Disposable
import rx.Observable
import javax.inject.Inject

/** The settings: notification and video-data switches and the storefront (country) row. */
class SettingsFragment : ComponentFragment<SettingsViewModel, SettingsComponent>(), NavigationControllerFragmentInterface {
    @Inject internal lateinit var dependencies: SettingsViewModel.Dependencies

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate, so dependencies is already set while the base
        // class does its own creation work.
        SolletixApplication.getComponent().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateViewModel(savedInstanceState: Bundle?): AttachableI.DetachedI<*, *, *, SettingsViewModel> =
        AnyAttachable.Detached(dependencies, Unit, ::SettingsViewModel)

    /**
     * The host view returned by the base class is itself the binding object.
     */
    override fun viewModelBindings(): Any = componentHostView

    /**
     * Nothing beyond the base class's own binding needs disposing, so an already-disposed handle
     * is returned.
     */
    override fun onViewModelAttached(viewModel: SettingsViewModel): Disposable = Disposable.disposed()

    override fun createHostView(context: Context, themingEngine: ThemingEngine): ComponentHostView<Component<*, out View>> =
        FormComponentHostView(context, themingEngine)

    /** Back from the system settings, the notification switch follows what the user allowed there. */
    override fun onResume() {
        super.onResume()
        // When no view model is attached, the safe calls skip the update.
        viewModel.value?.globalPushNotificationsSetting?.onNext(UserPermissions.isNotificationEnabled(requireContext()))
    }

    override fun onDisappearTransitionStart() {}

    override fun applyBottomInset(bottomInset: Int) {}

    override fun applyBottomNavigationTranslationY(translationY: Float) {}

    override fun bottomAccessoryViewHeight(): Observable<Optional<Int>> = Observable.just(Optional.empty())

    companion object {
        fun newInstance() = SettingsFragment()
    }
}
