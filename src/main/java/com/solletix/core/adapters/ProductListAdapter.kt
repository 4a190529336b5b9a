package com.solletix.core.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solletix.core.R
import com.solletix.core.library.api.ImageService
import com.solletix.core.models.catalog.products.PriceInfo
import com.solletix.core.models.catalog.products.ProductInfo
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.subjects.PublishSubject
import rx.subscriptions.Subscriptions

/** A plain product list: each product's image, name and price; taps come out as positions. */
class ProductListAdapter(private val imageService: ImageService, private val itemWidth: Int = ViewGroup.LayoutParams.MATCH_PARENT) :
    RecyclerView.Adapter<ProductListAdapter.Holder>() {
    private val clicks = PublishSubject.create<Int>()

    var products: List<ProductInfo> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    fun itemClicks(): Observable<Int> = clicks.asObservable()

    override fun getItemCount() = products.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.product_list_item, parent, false)
        view.layoutParams.width = itemWidth
        return Holder(view).also { holder -> view.setOnClickListener { clicks.onNext(holder.adapterPosition) } }
    }

    override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(products[position], imageService)

    override fun onViewRecycled(holder: Holder) = holder.imageLoad.unsubscribe()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.product_image)
        val name: TextView = view.findViewById(R.id.product_name)
        val price: TextView = view.findViewById(R.id.product_price)
        var imageLoad: Subscription = Subscriptions.unsubscribed()

        fun bind(product: ProductInfo, imageService: ImageService) {
            name.text = product.name
            price.text = product.priceInfo.formatted()
            image.setImageDrawable(null)
            imageLoad.unsubscribe()
            imageLoad = product.imagePath?.let { url ->
                imageService.simpleBitmap(url).observeOn(AndroidSchedulers.mainThread()).subscribe(image::setImageBitmap) {}
            } ?: Subscriptions.unsubscribed()
        }
    }
}

/** The price to pay, in euros. */
fun PriceInfo.formatted(): String = String.format("€ %.2f", effectivePrice ?: 0.0)
