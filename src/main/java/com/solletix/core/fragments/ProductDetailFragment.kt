/*
 * Shows one product and lets the user configure it and add it to the cart. onCreate builds a
 * single view model from the fragment arguments and holds it in a BehaviorSubject, so
 * getFragmentViewModel replays it to any later subscriber. onViewCreated waits for the view
 * model's configurator and then binds the name, price, description, extension rows, image,
 * info-line extensions, option buttons and add-to-cart button to the configurator's streams. Every
 * binding goes into one CompositeSubscription, which onDestroyView clears. newInstance is the way
 * in: it puts the datasource spec and index into the arguments that onCreate reads.
 */
package com.solletix.core.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.solletix.core.R
import com.solletix.core.SolletixApplication
import com.solletix.core.adapters.formatted
import com.solletix.core.extensions.ProductDescriptionExtension
import com.solletix.core.extensions.ProductDescriptionExtensionPoint
import com.solletix.core.extensions.ProductInfoViewExtensionPoint
import com.solletix.core.library.api.ImageService
import com.solletix.core.library.datasources.MultipleDetailedProductsDatasource
import com.solletix.core.library.extensions.ExtensionManager
import com.solletix.core.library.resources.Resources
import com.solletix.core.library.stores.StoreConfiguration
import com.solletix.core.ui.Button
import com.solletix.core.util.Optional
import com.solletix.core.viewmodels.ProductConfigurator
import com.solletix.core.viewmodels.ProductCoreInfoViewModel
import com.solletix.core.viewmodels.ProductDetailViewModel
import com.solletix.core.viewmodels.ProductInfoViewModel
import com.solletix.core.viewmodels.configuration.ConfigurableItemOption
import com.solletix.core.views.ProductInfoLines
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.subjects.BehaviorSubject
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/**
 * A product: its image, its info lines (which the store's extensions may change), a row of option buttons for each
 * thing to choose, the add-to-cart button, and its description with the rows the store's extensions add.
 */
class ProductDetailFragment : Fragment(), NavigationControllerFragmentInterface {
    @Inject internal lateinit var viewModelFactory: ProductDetailViewModel.Factory
    @Inject internal lateinit var storeConfiguration: StoreConfiguration
    @Inject internal lateinit var resources: Resources
    @Inject internal lateinit var imageService: ImageService

    /**
     * Keeps the latest view model for late subscribers; the viewModel getter reads its current
     * value, so it only has something to return once onCreate has pushed one.
     */
    private val viewModels = BehaviorSubject.create<ProductDetailViewModel>()
    val viewModel: ProductDetailViewModel get() = viewModels.value
    /**
     * One composite holds every binding of the current view; clear() unsubscribes them but leaves
     * the composite usable when the view is created again.
     */
    private val subscriptions = CompositeSubscription()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come first, because the next line uses the injected factory.
        SolletixApplication.getComponent().inject(this)
        // requireArguments throws when no arguments were set; newInstance always sets them.
        viewModels.onNext(viewModelFactory.create(requireArguments()))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_product_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The name and price views are created in code rather than found in the layout; they are
        // passed to ProductInfoLines.load, and the productInfo subscription below fills them.
        val name = TextView(view.context)
        val price = TextView(view.context)
        val infoExtensions = ProductInfoLines.load(view.findViewById(R.id.product_info_lines), name, price, storeConfiguration,
            ProductInfoViewExtensionPoint.Situation.DETAIL_DESCRIPTION_PRODUCT)
        // The description extensions are loaded once per view and queried again for every master
        // product that arrives.
        val descriptionExtensions = ExtensionManager<ProductDescriptionExtensionPoint, ProductDescriptionExtension>(storeConfiguration)
        descriptionExtensions.loadExtensions(ProductDescriptionExtensionPoint(resources))

        // Every binding needs the configurator, so all of them are set up inside its subscription;
        // an error in this stream is only printed.
        subscriptions.add(viewModel.configurator.subscribe({ configurator ->
            val info = configurator.productInfo
            subscriptions.add(info.subscribe { product ->
                name.text = product.name
                price.text = product.priceInfo.formatted()
            })
            subscriptions.add(configurator.masterProductInfo.subscribe { product ->
                view.findViewById<TextView>(R.id.product_description).text = product.description
                val rows = view.findViewById<LinearLayout>(R.id.product_description_rows)
                // Old rows are removed first, so a new master product replaces the rows instead of
                // adding to them.
                rows.removeAllViews()
                // Each extension returns a list of items and the lists are flattened; only row
                // items become a "title: value" line, and other item kinds are dropped.
                descriptionExtensions.callResult { it.getItems(product, viewModel.purchaseContext) }.flatten()
                    .filterIsInstance<ProductDescriptionExtension.RowDescriptionConfiguration>()
                    .forEach { row -> rows.addView(TextView(view.context).apply { text = "${row.title}: ${row.value}" }) }
            })
            // Null image paths are skipped and an unchanged path is not loaded twice; switchMap
            // drops a load still running when the path changes; the bitmap is set on the main
            // thread; a failed load ends this stream without showing anything.
            subscriptions.add(info.map { it.imagePath }.filter { it != null }.distinctUntilChanged()
                .switchMap { imageService.simpleBitmap(it!!) }.observeOn(AndroidSchedulers.mainThread())
                .subscribe(view.findViewById<ImageView>(R.id.product_image)::setImageBitmap) {})
            // Each info-line extension binds to a view model that wraps the same productInfo
            // stream; the subscriptions it returns join the composite, so they end with the view.
            infoExtensions.callResult { it.bindViewModel(ProductInfoViewModel { ProductCoreInfoViewModel { info } }) }.forEach(subscriptions::add)
            showOptions(view.findViewById(R.id.product_options), configurator)
            val addToCart = view.findViewById<Button>(R.id.product_add_to_cart)
            // The click uses the configurator captured here, so the cart receives its current
            // configuration.
            addToCart.setOnClickListener { viewModel.addToCart(configurator) }
            subscriptions.add(viewModel.canAddToCart(configurator).subscribe(addToCart::setEnabled))
        }, Throwable::printStackTrace))
    }

    /** For each thing to choose: its title, and a button for each option, selected while chosen. */
    private fun showOptions(options: LinearLayout, configurator: ProductConfigurator) {
        // first() means only the first list of items builds the option rows; a later list does not
        // rebuild them. Each item gets a title line and then a LinearLayout row, horizontal by
        // default, that holds its buttons.
        subscriptions.add(configurator.configurableItems.first().subscribe { items ->
            for (item in items) {
                options.addView(TextView(options.context).apply { text = item.title })
                val row = LinearLayout(options.context)
                options.addView(row)
                // Again only the first list of options for the item is used to create buttons.
                subscriptions.add(configurator.getConfigurableOptions(item).first().subscribe { itemOptions ->
                    for (option in itemOptions) {
                        val button = Button(options.context).apply { text = option.name }
                        // A tap only updates the configuration; the isSelected and state streams
                        // then restyle the buttons.
                        button.setOnClickListener { configurator.updateConfiguration(item, option) }
                        subscriptions.add(option.isSelected.subscribe(button::setSelected))
                        // A button is disabled only for COMPLETELY_UNAVAILABLE; every other state
                        // leaves it tappable.
                        subscriptions.add(option.state.subscribe { button.isEnabled = it.state != ConfigurableItemOption.State.COMPLETELY_UNAVAILABLE })
                        row.addView(button)
                    }
                })
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ends every binding made in onViewCreated and showOptions, so none of them writes to
        // views that are gone.
        subscriptions.clear()
    }

    /**
     * asObservable hides the subject, so callers can read the view model but cannot push one.
     */
    override fun getFragmentViewModel(): Observable<ProductDetailViewModel> = viewModels.asObservable()

    override fun applyBottomNavigationTranslationY(translationY: Float) {}

    override fun bottomAccessoryViewHeight(): Observable<Optional<Int>> = Observable.just(Optional.empty())

    override fun asFragment(): Fragment = this

    companion object {
        /**
         * JvmStatic lets Java code call ProductDetailFragment.newInstance directly.
         */
        @JvmStatic
        fun newInstance(spec: MultipleDetailedProductsDatasource.Spec, index: Int) =
            ProductDetailFragment().apply { arguments = ProductDetailViewModel.bundle(spec, index) }
    }
}
