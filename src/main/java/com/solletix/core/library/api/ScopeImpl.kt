package com.solletix.core.library.api

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.solletix.core.jsonmodels.Category
import com.solletix.core.jsonmodels.Checkout_method
import com.solletix.core.jsonmodels.Finalized_checkout
import com.solletix.core.jsonmodels.Native_checkout
import com.solletix.core.jsonmodels.Account
import com.solletix.core.jsonmodels.Content_page_item
import com.solletix.core.jsonmodels.Country
import com.solletix.core.jsonmodels.Detailed_product
import com.solletix.core.jsonmodels.Lookbook
import com.solletix.core.jsonmodels.Lookbook_detail
import com.solletix.core.jsonmodels.Media_item
import com.solletix.core.jsonmodels.Notification_settings
import com.solletix.core.jsonmodels.Outlined_product
import com.solletix.core.jsonmodels.Product_availability
import com.solletix.core.jsonmodels.Product_list
import com.solletix.core.jsonmodels.Storefronts
import com.solletix.core.jsonmodels.Token
import com.solletix.core.jsonmodels.Tile
import com.solletix.core.library.analytics.Analytics
import com.solletix.core.library.checkout.CheckoutParser
import com.solletix.core.library.preferences.DeveloperPreferences
import com.solletix.core.models.accounts.PasswordRecoveryResponse
import com.solletix.core.models.api.responses.AccountActivationResponse
import com.solletix.core.models.orders.Order
import com.solletix.core.models.orders.OrderDetails
import com.solletix.core.models.cart.CartLocalState
import com.solletix.core.models.cart.Promotion
import com.solletix.core.models.checkout.Checkout
import com.solletix.core.models.checkout.CheckoutMethod
import com.solletix.core.models.checkout.CheckoutMethodOptions
import com.solletix.core.models.checkout.CheckoutUpdate
import com.solletix.core.models.checkout.PickUpPoint
import com.solletix.core.models.checkout.SelectedCheckoutMethod
import com.solletix.core.models.settings.Configuration
import com.solletix.core.models.stores.StoreLocation
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import rx.Observable
import rx.schedulers.Schedulers
import java.io.IOException
import java.lang.reflect.Type

/** The store API's operations; each request runs on the I/O scheduler when subscribed. */
class ScopeImpl internal constructor(
    private val client: OkHttpClient,
    private val gson: Gson,
    private val developerPreferences: DeveloperPreferences,
    private val headers: () -> Map<String, String?>
) {
    companion object {
        const val STOREFRONT_HEADER = "Storefront"
        private val JSON = MediaType.get("application/json; charset=utf-8")
    }

    /** The store refused the request with its validation errors (`error.get_errors()`). */
    class ValidationException(val code: Int, val error: Account) : IOException("HTTP $code: ${error._errors?.map { it.message }}")

    fun getStorefronts(): Observable<Storefronts> = get(Storefronts::class.java, "storefronts")

    fun getStorefrontConfiguration(id: String): Observable<Configuration> =
        get(Configuration::class.java, "storefronts", id, "configuration")

    fun getLaunchImageURL(): Observable<Media_item> = get(Media_item::class.java, "media", "launch_image")

    fun getAccountHeaderImageURL(): Observable<Media_item> = get(Media_item::class.java, "media", "account_header_image")

    fun getCategories(parentId: String?): Observable<List<Category>> = get(object : TypeToken<List<Category>>() {}.type,
        *(if (parentId == null) arrayOf("categories") else arrayOf("categories", parentId, "subcategories")))

    fun getCountries(): Observable<List<Country>> = get(object : TypeToken<List<Country>>() {}.type, "countries")

    fun getLookbooks(): Observable<Array<Lookbook>> = get(Array<Lookbook>::class.java, "lookbooks")

    fun getLookbookDetail(id: Int): Observable<Lookbook_detail> = get(Lookbook_detail::class.java, "lookbooks", id.toString())

    fun getProduct(id: String): Observable<Detailed_product> = get(Detailed_product::class.java, "products", id)

    fun getProductAvailability(id: String): Observable<List<Product_availability>> =
        get(object : TypeToken<List<Product_availability>>() {}.type, "products", id, "availability")

    /** A product list: [query] names the category, include_subcategories, the chosen filters' values and the sorting. */
    fun getProductList(query: Map<String, Any?>): Observable<Product_list> =
        call(Product_list::class.java, "POST", null, query, "product_lists")

    /** The favourite products of the account the token names. */
    fun getFavorites(token: String): Observable<List<Outlined_product>> =
        call(object : TypeToken<List<Outlined_product>>() {}.type, "GET", token, null, "account", "favorites")

    fun getHomeWallTiles(): Observable<List<Tile>> = get(object : TypeToken<List<Tile>>() {}.type, "home_wall")

    /** Signs in with e-mail and password; the token names the account in later requests. */
    fun login(email: String, password: String): Observable<Token> =
        call(Token::class.java, "POST", null, mapOf("email" to email, "password" to password), "account", "token")

    fun getAccount(token: String): Observable<Account> = call(Account::class.java, "GET", token, null, "account")

    fun logout(token: String): Observable<Unit> =
        call<Any?>(Any::class.java, "DELETE", token, null, "account", "token").map { Unit }

    /** Creates an account from its details (email, password, first_name, last_name), signed in. */
    fun createAccount(details: Map<String, String?>): Observable<Token> = call(Token::class.java, "POST", null, details, "account")

    /** Sets the password of the account whose activation link carried the token. */
    fun activateAccount(email: String, token: String, password: String): Observable<AccountActivationResponse> =
        call(AccountActivationResponse::class.java, "POST", null, mapOf("email" to email, "token" to token, "password" to password), "account", "activation")

    fun passwordRecovery(email: String): Observable<PasswordRecoveryResponse> =
        call(PasswordRecoveryResponse::class.java, "POST", null, mapOf("email" to email), "account", "password_recovery")

    /** Changes the signed-in account's details; answers the account as the store then has it. */
    fun updateAccount(token: String, account: Account): Observable<Account> = call(Account::class.java, "PATCH", token, account, "account")

    /** The address of the store's sign-in page for the single sign-on provider. */
    fun getSsoLoginUrl(provider: String): Observable<String> =
        call<Map<String, String>>(object : TypeToken<Map<String, String>>() {}.type, "GET", null, null, "sso", provider).map { it["url"] }

    /** The orders of the account the token signs in; the store refuses them without one. */
    fun getOrders(token: String?): Observable<List<Order>> =
        call(object : TypeToken<List<Order>>() {}.type, "GET", token, null, "account", "orders")

    fun getOrderDetails(token: String?, id: String): Observable<OrderDetails> =
        call(OrderDetails::class.java, "GET", token, null, "account", "orders", id)
    /** The root of the content-page tree (help and information pages). */
    fun getContentPages(): Observable<Content_page_item> = get(Content_page_item::class.java, "content_pages")

    /** The push-notification setting of the device, for the signed-in account when a token is given. */
    fun getNotificationSettings(device: String, token: String?): Observable<Notification_settings> =
        call(Notification_settings::class.java, "GET", token, null, "notifications", device)

    fun setNotificationSettings(device: String, token: String?, settings: Notification_settings): Observable<Notification_settings> =
        call(Notification_settings::class.java, "PUT", token, settings, "notifications", device)

    /** The store's refusal to finalize a checkout, with its validation errors (`error.get_errors()`). */
    class FinalizeCheckoutException(val error: Account) : IOException("Checkout not finalized: ${error._errors?.map { it.message }}")

    /** Opens a checkout for the cart's lines; the token (none for the guest) lets the store fill in the account's details. */
    fun createCheckout(token: String?, cart: CartLocalState): Observable<Native_checkout> = call(Native_checkout::class.java, "POST", token, lines(cart), "checkouts")

    /** The promotions and the account's vouchers the store offers for the cart; those of [added] (their ids) are marked added. */
    fun getCartPromotions(token: String?, cart: CartLocalState, added: List<String>): Observable<List<Promotion>> =
        call(object : TypeToken<List<Promotion>>() {}.type, "POST", token, lines(cart) + ("promotions" to added), "cart", "promotions")

    private fun lines(cart: CartLocalState) =
        mapOf("items" to cart.items.map { mapOf("product_id" to it.productId, "quantity" to it.quantity, "configuration" to it.localState.configurationEntries,
            "promotion_id" to it.localState.promotionId) })

    fun getCheckout(checkoutId: String): Observable<Checkout> =
        get<Native_checkout>(Native_checkout::class.java, "checkouts", checkoutId).map { CheckoutParser.parse(it) }

    fun updateCheckout(checkoutId: String, update: CheckoutUpdate): Observable<Checkout> =
        call<Native_checkout>(Native_checkout::class.java, "PATCH", null, update.fields, "checkouts", checkoutId).map { CheckoutParser.parse(it) }

    fun getShippingMethods(checkoutId: String): Observable<List<CheckoutMethod<out CheckoutMethodOptions>>> = checkoutMethods(checkoutId, "shipping_methods")

    fun getPaymentMethods(checkoutId: String): Observable<List<CheckoutMethod<out CheckoutMethodOptions>>> = checkoutMethods(checkoutId, "payment_methods")

    private fun checkoutMethods(checkoutId: String, kind: String) =
        get<List<Checkout_method>>(object : TypeToken<List<Checkout_method>>() {}.type, "checkouts", checkoutId, kind).map { CheckoutParser.parseMethods(it) }

    /** The pick-up points of the shipping method found for a postal code, city or name. */
    fun getPickUpPoints(query: String, method: SelectedCheckoutMethod): Observable<List<PickUpPoint>> =
        get<List<Map<String, String>>>(object : TypeToken<List<Map<String, String>>>() {}.type, "shipping_methods", method.code, "pick_up_points", query)
            .map { points -> points.map { PickUpPoint(PickUpPoint.Id(method.code, it["id"]!!), it["name"]!!) } }

    fun getPickUpPoint(id: PickUpPoint.Id): Observable<PickUpPoint> =
        get<Map<String, String>>(object : TypeToken<Map<String, String>>() {}.type, "shipping_methods", id.checkoutMethodCode, "pick_up_point", id.pickUpPointId)
            .map { PickUpPoint(id, it["name"]!!) }

    /** The shops whose city or postal code begins with the query. */
    fun getStores(query: String): Observable<List<StoreLocation>> =
        get<List<Map<String, String>>>(object : TypeToken<List<Map<String, String>>>() {}.type, "stores", query)
            .map { stores -> stores.map { StoreLocation(it["name"]!!, "${it["street"]}, ${it["postal_code"]} ${it["city"]}") } }

    /** Places the order; the answer names the payment page still to visit, if any. */
    fun finalizeCheckout(checkoutId: String, analytics: Analytics): Observable<Finalized_checkout> =
        call<Finalized_checkout>(Finalized_checkout::class.java, "POST", null, mapOf("analytics_client_id" to analytics.clientId), "checkouts", checkoutId, "finalize")
            .onErrorResumeNext { e -> Observable.error(if (e is ValidationException) FinalizeCheckoutException(e.error) else e) }

    private fun <T> get(type: Type, vararg path: String): Observable<T> = call(type, "GET", null, null, *path)

    /** The store's web checkout page of an opened checkout, asked for with this scope's headers. */
    fun webCheckoutRequest(token: String?, checkoutId: String): Request = request("GET", token, null, "checkouts", checkoutId, "web")

    private fun request(method: String, token: String?, body: Any?, vararg path: String): Request {
        val base = developerPreferences.apiBaseUrl ?: throw IOException("No store API base URL set")
        val url = HttpUrl.get(base).newBuilder()
        path.forEach { url.addPathSegment(it) }
        val request = Request.Builder().url(url.build()).method(method, body?.let { RequestBody.create(JSON, gson.toJson(it)) })
        headers().forEach { (name, value) -> if (value != null) request.header(name, value) }
        if (token != null) request.header("Authorization", "Bearer $token")
        return request.build()
    }

    private fun <T> call(type: Type, method: String, token: String?, body: Any?, vararg path: String): Observable<T> = Observable.fromCallable {
        client.newCall(request(method, token, body, *path)).execute().use { response ->
            if (!response.isSuccessful) throw failure(response)
            gson.fromJson<T>(response.body()!!.charStream(), type)
        }
    }.subscribeOn(Schedulers.io())

    /** The store's validation errors when it answers them as JSON, else the status alone. */
    private fun failure(response: Response): IOException {
        val error = if (response.body()?.contentType()?.subtype() == "json") gson.fromJson(response.body()!!.charStream(), Account::class.java) else null
        return if (error?._errors != null) ValidationException(response.code(), error)
        else IOException("HTTP ${response.code()} for ${response.request().url()}")
    }
}
