/*
 * Shows a lookbook's looks in a vertical RecyclerView driven by a LookbookViewModel. onCreate
 * injects the factory and puts the view model built from the fragment arguments into a
 * BehaviorSubject. Both the view binding in onViewCreated and getFragmentViewModel read from that
 * subject. The adapter subscription lasts from onViewCreated to onDestroyView. newInstance stores
 * the lookbook id in the arguments that the factory reads.
 */
package com.solletix.core.fragments.lookbooks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.solletix.core.R
import com.solletix.core.SolletixApplication
import com.solletix.core.adapters.LookbookAdapter
import com.solletix.core.fragments.NavigationControllerFragmentInterface
import com.solletix.core.library.util.argumentsOrEmpty
import com.solletix.core.ui.LinearLayoutManager
import com.solletix.core.util.Optional
import com.solletix.core.viewmodels.HasFragmentViewModel
import com.solletix.core.viewmodels.lookbooks.LookbookViewModel
import com.solletix.core.views.lookbooks.LookItemView
import rx.Observable
import rx.Subscription
import rx.subjects.BehaviorSubject
import javax.inject.Inject

/** An image lookbook: its looks, one under the other, with their product hotspots. */
class LookbookFragment : Fragment(), HasFragmentViewModel, NavigationControllerFragmentInterface {
    /**
     * Filled in onCreate, so it is only usable from onCreate onward.
     */
    @Inject internal lateinit var viewModelFactory: LookbookViewModel.Factory

    /**
     * A BehaviorSubject replays its latest value, so subscribers that arrive late still get the
     * current view model.
     */
    private val viewModels = BehaviorSubject.create<LookbookViewModel>()
    /**
     * Reads the subject's latest value. It is valid only after onCreate has emitted the view
     * model.
     */
    private val viewModel: LookbookViewModel get() = viewModels.value
    /**
     * Holds the adapter's binding for the current view only.
     */
    private var binding: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SolletixApplication.getComponent().inject(this)
        // The view model is built once per fragment instance, in onCreate. A recreated view
        // therefore binds to the same view model.
        viewModels.onNext(viewModelFactory.create(argumentsOrEmpty))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_lookbook_looks, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<RecyclerView>(R.id.lookbook_looks)
        val adapter = LookbookAdapter()
        // The layout manager is the app's own LinearLayoutManager from the ui package, not the
        // RecyclerView one.
        list.layoutManager = LinearLayoutManager(view.context)
        list.adapter = adapter
        // Rows report how much of them shows, which brings out their hotspots.
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // On each scroll callback, every attached child that is a LookItemView gets
                // setParallax(1f). Other children are skipped by the as? cast.
                for (i in 0 until recyclerView.childCount) (recyclerView.getChildAt(i) as? LookItemView)?.setParallax(1f)
            }
        })
        // The binding is stored so onDestroyView can end it. Each new view creates a new binding.
        binding = adapter.bindViewModel(viewModel)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unsubscribing stops the adapter from updating a view that has been destroyed.
        binding?.unsubscribe()
    }

    /**
     * Exposes the subject read-only, so callers cannot emit a different view model.
     */
    override fun getFragmentViewModel(): Observable<LookbookViewModel> = viewModels.asObservable()

    override fun applyBottomNavigationTranslationY(translationY: Float) {}

    override fun bottomAccessoryViewHeight(): Observable<Optional<Int>> = Observable.just(Optional.empty())

    override fun asFragment(): Fragment = this

    companion object {
        /**
         * The id travels in the arguments, so a fragment rebuilt by the system still finds it in
         * onCreate.
         */
        fun newInstance(lookbookId: Int) = LookbookFragment().apply { arguments = LookbookViewModel.bundle(lookbookId) }
    }
}
