/*
 * A stand-in for the store's HTTP API, which can't be had here: a small server on a loopback port that
 * answers the app's store API requests from in-memory data loaded from store-data.json beside this file.
 */
package com.solletix.stubs.storeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StoreServer {
    public static final String DATA_FILE = "stubs/com/solletix/stubs/storeserver/store-data.json";
    /** The header in which the app's session requests name the selected storefront. */
    static final String STOREFRONT_HEADER = "Storefront";

    /** A request: the exchange and the groups its path matched. */
    public static final class Request {
        public final HttpExchange exchange;
        public final Matcher path;

        Request(HttpExchange exchange, Matcher path) {
            this.exchange = exchange;
            this.path = path;
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public JsonObject jsonBody() throws IOException {
            return JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** An answer: status, content type and body. */
    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    public interface Handler {
        Reply handle(Request request) throws IOException;
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    private final JsonObject data;
    private final List<Route> routes = new ArrayList<>();
    /** Push-notification settings by device and account ("device" or "device/e-mail"). */
    private final Map<String, JsonObject> notifications = new ConcurrentHashMap<>();
    /** Signed-in tokens and their accounts. */
    private final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();
    /** Open checkouts by id: their lines (priced when opened), addresses, e-mail, methods and coupons. */
    private final Map<String, JsonObject> checkouts = new ConcurrentHashMap<>();
    private int orders = 0;
    private HttpServer server;

    public StoreServer(Path dataFile) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        route("GET", "/storefronts", r -> storefronts());
        route("GET", "/storefronts/([^/]+)/configuration", r -> json(storefront(r.path.group(1)), "configuration"));
        route("GET", "/media/(launch_image|account_header_image)", this::mediaItem);
        route("GET", "/countries", this::countries);
        route("GET", "/categories(?:/([^/]+)/subcategories)?", this::categories);
        route("GET", "/images/([^/]+)\\.png", r -> image(r.path.group(1)));
        route("POST", "/account/token", this::signIn);
        route("GET", "/account", this::account);
        route("GET", "/account/favorites", this::favorites);
        route("DELETE", "/account/token", this::signOut);
        route("POST", "/account", this::createAccount);
        route("PATCH", "/account", this::updateAccount);
        route("POST", "/account/activation", this::activate);
        route("POST", "/account/password_recovery", this::passwordRecovery);
        route("GET", "/sso/([^/]+)", this::ssoLoginUrl);
        route("GET", "/web_components/([^/]+)", r -> new Reply(200, "text/html",
                ("<h1>" + r.path.group(1) + "</h1>").getBytes(StandardCharsets.UTF_8)));
        route("GET", "/account/orders", this::orders);
        route("GET", "/account/orders/([^/]+)", this::order);
        route("GET", "/products/([^/]+)", r -> member("products", r.path.group(1)));
        route("GET", "/products/([^/]+)/availability", r -> availability(r.path.group(1)));
        route("POST", "/product_lists", this::productList);
        route("GET", "/home_wall", r -> json(absolute(data.get("home_wall"))));
        route("GET", "/lookbooks", r -> lookbooks());
        route("GET", "/lookbooks/([^/]+)", r -> lookbook(r.path.group(1)));
        route("GET", "/videos/([^/]+)", r -> video(r.path.group(1)));
        route("POST", "/cart/promotions", this::cartPromotions);
        route("POST", "/checkouts", this::openCheckout);
        route("GET", "/checkouts/([^/]+)", r -> checkoutReply(r.path.group(1)));
        route("PATCH", "/checkouts/([^/]+)", this::updateCheckout);
        route("GET", "/checkouts/([^/]+)/(shipping_methods|payment_methods)",
                r -> checkouts.containsKey(r.path.group(1)) ? json(methods(checkouts.get(r.path.group(1)), r.path.group(2))) : notFound());
        route("GET", "/shipping_methods/([^/]+)/pick_up_points/([^/]+)", r -> pickUpPoints(r.path.group(1), r.path.group(2), null));
        route("GET", "/shipping_methods/([^/]+)/pick_up_point/([^/]+)", r -> pickUpPoints(r.path.group(1), null, r.path.group(2)));
        route("GET", "/stores/([^/]+)", r -> stores(r.path.group(1)));
        route("POST", "/checkouts/([^/]+)/finalize", r -> finalizeCheckout(r.path.group(1)));
        route("GET", "/payments/([^/]+)", this::paymentPage);
        route("GET", "/checkouts/([^/]+)/web", r -> webCheckout(r.path.group(1)));
        route("GET", "/checkouts/([^/]+)/payment", r -> html("Payment", "<form action=\"success\"><button type=\"submit\">Pay</button></form>"
                + "<a href=\"" + baseUrl() + "checkouts/" + r.path.group(1) + "/failure\">Payment fails</a>"));
        route("GET", "/checkouts/([^/]+)/(success|failure)", r -> webOutcome(r.path.group(1), r.path.group(2)));
        route("GET", "/terms", r -> new Reply(200, "text/html", checkoutData().get("terms").getAsString().getBytes(StandardCharsets.UTF_8)));
        route("GET", "/content_pages", r -> json(absolute(data.get("content_pages"))));
        route("GET", "/pages/([^/]+)", r -> page(r.path.group(1)));
        route("GET", "/notifications/([^/]+)", r -> json(notifications.getOrDefault(notificationsKey(r), defaultNotifications())));
        route("PUT", "/notifications/([^/]+)", this::putNotifications);
    }

    /** Answers method requests whose whole path matches the regular expression. */
    public void route(String method, String pathRegex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(pathRegex), handler));
    }

    public StoreServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::dispatch);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public String baseUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/";
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply = notFound();
        try {
            for (Route route : routes) {
                Matcher matcher = route.path.matcher(exchange.getRequestURI().getPath());
                if (route.method.equals(exchange.getRequestMethod()) && matcher.matches()) {
                    reply = route.handler.handle(new Request(exchange, matcher));
                    break;
                }
            }
        } catch (RuntimeException | IOException e) {
            reply = new Reply(500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply storefronts() {
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("storefronts")) {
            JsonObject storefront = element.getAsJsonObject(), item = new JsonObject();
            for (String field : new String[]{"id", "language", "countries"}) item.add(field, storefront.get(field));
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("storefronts", list);
        answer.add("fallback", data.get("fallback"));
        return json(answer);
    }

    private JsonObject storefront(String id) {
        for (JsonElement element : data.getAsJsonArray("storefronts")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) return element.getAsJsonObject();
        }
        return null;
    }

    /** The storefront the session request names, else the fallback one. */
    private JsonObject sessionStorefront(Request request) {
        String id = request.header(STOREFRONT_HEADER);
        return storefront(id != null ? id : data.get("fallback").getAsString());
    }

    private Reply mediaItem(Request request) {
        JsonObject storefront = sessionStorefront(request);
        if (storefront == null) return notFound();
        JsonObject item = new JsonObject();
        item.addProperty("url", baseUrl() + "images/" + storefront.get(request.path.group(1)).getAsString() + ".png");
        return json(item);
    }

    private Reply countries(Request request) {
        JsonObject storefront = sessionStorefront(request);
        if (storefront == null) return notFound();
        JsonArray list = new JsonArray();
        for (JsonElement code : storefront.getAsJsonArray("countries")) {
            JsonObject country = new JsonObject();
            country.add("code", code);
            country.add("name", data.getAsJsonObject("countries").get(code.getAsString()));
            JsonObject configs = data.getAsJsonObject("address_field_config");
            country.add("address_field_config", configs.has(code.getAsString()) ? configs.get(code.getAsString()) : configs.get("default"));
            list.add(country);
        }
        return json(list);
    }

    /** The categories whose parent is the one the path names (none: the top-level ones). */
    private Reply categories(Request request) {
        String parent = request.path.group(1);
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("categories")) {
            JsonElement categoryParent = element.getAsJsonObject().get("parent");
            if (parent == null ? categoryParent == null : categoryParent != null && parent.equals(categoryParent.getAsString())) {
                list.add(element);
            }
        }
        return json(list);
    }

    /** A token for the account with that e-mail and password; else the field that is wrong. */
    private Reply signIn(Request request) throws IOException {
        JsonObject credentials = request.jsonBody();
        JsonObject account = null;
        for (JsonElement element : data.getAsJsonArray("accounts")) {
            if (element.getAsJsonObject().get("email").equals(credentials.get("email"))) account = element.getAsJsonObject();
        }
        if (account == null) return validationError(422, "invalid", "email", "No account with this e-mail address");
        if (account.get("password") == null || !account.get("password").equals(credentials.get("password"))) {
            return validationError(422, "invalid", "password", "Wrong password");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        JsonObject answer = new JsonObject();
        answer.addProperty("token", token);
        return json(answer);
    }

    private Reply account(Request request) {
        JsonObject account = tokens.get(bearer(request));
        if (account == null) return notSignedIn();
        JsonObject answer = account.deepCopy();
        answer.remove("password");
        return json(answer);
    }

    private Reply signOut(Request request) {
        if (tokens.remove(bearer(request)) == null) return notSignedIn();
        return new Reply(204, "application/json", new byte[0]);
    }

    /** The signed-in account's orders, each summed up with its number of items and grand total. */
    private Reply orders(Request request) {
        JsonObject account = tokens.get(bearer(request));
        if (account == null) return notSignedIn();
        JsonArray list = new JsonArray();
        for (JsonElement element : accountOrders(account)) {
            JsonObject order = element.getAsJsonObject(), summary = new JsonObject();
            for (String field : new String[]{"id", "number", "created_at", "status"}) summary.add(field, order.get(field));
            int count = 0;
            for (JsonElement item : order.getAsJsonArray("items")) count += item.getAsJsonObject().get("quantity").getAsInt();
            summary.addProperty("item_count", count);
            summary.add("grand_total", order.getAsJsonObject("totals").get("grand_total"));
            list.add(summary);
        }
        return json(list);
    }

    /** One of the signed-in account's orders; another account's is not found. */
    private Reply order(Request request) {
        JsonObject account = tokens.get(bearer(request));
        if (account == null) return notSignedIn();
        for (JsonElement order : accountOrders(account)) {
            if (order.getAsJsonObject().get("id").getAsString().equals(request.path.group(1))) return json(absolute(order));
        }
        return notFound();
    }

    private JsonArray accountOrders(JsonObject account) {
        JsonElement orders = data.getAsJsonObject("orders").get(account.get("id").getAsString());
        return orders == null ? new JsonArray() : orders.getAsJsonArray();
    }

    /** The device the path names, with the e-mail of the account whose token the request carries. */
    private String notificationsKey(Request request) {
        JsonObject account = tokens.get(bearer(request));
        return request.path.group(1) + (account == null ? "" : "/" + account.get("email").getAsString());
    }

    private static JsonObject defaultNotifications() {
        JsonObject settings = new JsonObject();
        settings.addProperty("enabled", true);
        return settings;
    }

    private Reply putNotifications(Request request) throws IOException {
        JsonObject settings = new JsonObject();
        settings.addProperty("enabled", request.jsonBody().get("enabled").getAsBoolean());
        notifications.put(notificationsKey(request), settings);
        return json(settings);
    }

    /** A content page: its HTML from the data. */
    private Reply page(String name) {
        JsonElement html = data.getAsJsonObject("pages").get(name);
        return html == null ? notFound() : new Reply(200, "text/html", html.getAsString().getBytes(StandardCharsets.UTF_8));
    }

    /** The signed-in account's favourite products. */
    private Reply favorites(Request request) {
        JsonObject account = tokens.get(bearer(request));
        if (account == null) return notSignedIn();
        List<JsonObject> products = new ArrayList<>();
        for (JsonElement id : account.getAsJsonArray("favorites")) products.add(data.getAsJsonObject("products").getAsJsonObject(id.getAsString()));
        return json(outlined(products));
    }

    /**
     * The products of the asked category (and of its subcategories when asked) that have one of the chosen values
     * of each filter, in the chosen order, with the filters and sortings there are.
     */
    private Reply productList(Request request) throws IOException {
        JsonObject query = request.jsonBody();
        Set<String> categories = new HashSet<>(List.of(query.get("category").getAsString()));
        for (boolean added = query.has("include_subcategories") && query.get("include_subcategories").getAsBoolean(); added; ) {
            added = false;
            for (JsonElement element : data.getAsJsonArray("categories")) {
                JsonObject category = element.getAsJsonObject();
                if (category.has("parent") && categories.contains(category.get("parent").getAsString())) added |= categories.add(category.get("id").getAsString());
            }
        }
        JsonObject filters = query.has("filters") ? query.getAsJsonObject("filters") : new JsonObject();
        List<JsonObject> products = new ArrayList<>();
        for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("products").entrySet()) {
            JsonObject product = entry.getValue().getAsJsonObject();
            boolean matches = anyIn(product.getAsJsonArray("categories"), categories);
            for (String filter : filters.keySet()) {
                Set<String> chosen = new HashSet<>();
                filters.getAsJsonArray(filter).forEach(value -> chosen.add(value.getAsString()));
                matches &= anyIn(product.getAsJsonObject("refinements").getAsJsonArray(filter), chosen);
            }
            if (matches) products.add(product);
        }
        Comparator<JsonObject> byPrice = Comparator.comparingDouble(p -> p.getAsJsonObject("pricing").get("effective").getAsDouble());
        switch (query.has("sorting") ? query.get("sorting").getAsString() : "") {
            case "price-asc": products.sort(byPrice); break;
            case "price-desc": products.sort(byPrice.reversed()); break;
            case "name": products.sort(Comparator.comparing(p -> p.get("name").getAsString())); break;
            default: break;
        }
        JsonObject answer = new JsonObject();
        answer.add("products", outlined(products));
        answer.add("filters", data.get("filters"));
        answer.add("sortings", data.get("sortings"));
        return json(answer);
    }

    private static boolean anyIn(JsonArray values, Set<String> wanted) {
        if (values == null) return false;
        for (JsonElement value : values) if (wanted.contains(value.getAsString())) return true;
        return false;
    }

    /** The products as a list shows them: their first medium only, their "/..." strings made URLs. */
    private JsonArray outlined(List<JsonObject> products) {
        JsonArray list = new JsonArray();
        for (JsonObject product : products) {
            JsonObject item = new JsonObject();
            for (String field : new String[]{"id", "name", "sku", "available", "caption", "labels", "pricing", "promotions", "custom_attributes"}) {
                if (product.has(field)) item.add(field, product.get(field));
            }
            if (product.has("media")) item.add("media_item", product.getAsJsonArray("media").get(0));
            list.add(absolute(item));
        }
        return list;
    }

    private JsonObject accountWithEmail(JsonElement email) {
        for (JsonElement element : data.getAsJsonArray("accounts")) {
            if (element.getAsJsonObject().get("email").equals(email)) return element.getAsJsonObject();
        }
        return null;
    }

    /** A new account from its details, signed in; every detail is required and the e-mail must be new. */
    private Reply createAccount(Request request) throws IOException {
        JsonObject details = request.jsonBody();
        for (String field : new String[]{"first_name", "last_name", "email", "password"}) {
            if (!details.has(field) || details.get(field).isJsonNull() || details.get(field).getAsString().isBlank()) {
                return validationError(422, "invalid", field, "Required");
            }
        }
        if (accountWithEmail(details.get("email")) != null) return validationError(422, "invalid", "email", "An account with this e-mail address exists");
        JsonObject account = details.deepCopy();
        account.addProperty("id", String.valueOf(1000 + data.getAsJsonArray("accounts").size() + 1));
        data.getAsJsonArray("accounts").add(account);
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        JsonObject answer = new JsonObject();
        answer.addProperty("token", token);
        return json(answer);
    }

    /** Changes the signed-in account's name and address; a name may not be empty. */
    private Reply updateAccount(Request request) throws IOException {
        JsonObject account = tokens.get(bearer(request));
        if (account == null) return notSignedIn();
        JsonObject changes = request.jsonBody();
        for (String field : new String[]{"first_name", "last_name"}) {
            if (!changes.has(field) || changes.get(field).getAsString().isBlank()) return validationError(422, "invalid", field, "Required");
        }
        for (String field : new String[]{"first_name", "last_name", "address"}) {
            if (changes.has(field)) account.add(field, changes.get(field));
        }
        return account(request);
    }

    /** Sets the password of the account whose activation token matches: type 0, else 1 (expired). */
    private Reply activate(Request request) throws IOException {
        JsonObject body = request.jsonBody(), account = accountWithEmail(body.get("email")), answer = new JsonObject();
        boolean valid = account != null && account.has("activation_token") && account.get("activation_token").equals(body.get("token"));
        if (valid) {
            account.add("password", body.get("password"));
            account.remove("activation_token");
        }
        answer.addProperty("type", valid ? 0 : 1);
        return json(answer);
    }

    /** Mail sent for a known e-mail, or the storefront's own recovery page; unknown e-mail addresses are refused. */
    private Reply passwordRecovery(Request request) throws IOException {
        if (accountWithEmail(request.jsonBody().get("email")) == null) return validationError(422, "invalid", "email", "No account with this e-mail address");
        JsonObject storefront = sessionStorefront(request), answer = new JsonObject();
        if (storefront.has("password_recovery_url")) {
            answer.addProperty("type", "REDIRECT");
            answer.add("url", absolute(storefront.get("password_recovery_url")));
        } else {
            answer.addProperty("type", "SUCCESS");
        }
        return json(answer);
    }

    /** The store's sign-in page for a single sign-on provider the storefront offers. */
    private Reply ssoLoginUrl(Request request) {
        JsonObject storefront = sessionStorefront(request);
        String provider = request.path.group(1);
        JsonObject providers = storefront.getAsJsonObject("configuration").getAsJsonObject("single_sign_on_providers");
        for (String type : providers.keySet()) {
            if (providers.getAsJsonArray(type).contains(new JsonPrimitive(provider))) {
                JsonObject answer = new JsonObject();
                answer.addProperty("url", baseUrl() + "sso/" + provider + "/sign_in?storefront=" + storefront.get("id").getAsString());
                return json(answer);
            }
        }
        return notFound();
    }

    private JsonObject checkoutData() {
        return data.getAsJsonObject("checkout");
    }

    /**
     * A checkout for the posted lines, priced as the cart's lines are. A signed-in account's address and e-mail are filled in;
     * the first shipping and payment methods offered are chosen.
     */
    private Reply openCheckout(Request request) throws IOException {
        JsonArray lines = new JsonArray(), items = request.jsonBody().getAsJsonArray("items");
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject(), line = new JsonObject();
            if (!data.getAsJsonObject("products").has(item.get("product_id").getAsString())) return notFound();
            line.add("product_id", item.get("product_id"));
            line.add("quantity", item.get("quantity"));
            lines.add(line);
        }
        double[] prices = prices(items);
        for (int i = 0; i < prices.length; i++) lines.get(i).getAsJsonObject().addProperty("price", prices[i]);
        JsonObject checkout = new JsonObject();
        checkout.addProperty("checkout_id", UUID.randomUUID().toString());
        checkout.add("lines", lines);
        JsonObject addresses = new JsonObject();
        JsonObject account = tokens.get(bearer(request));
        if (account != null) {
            addresses.add("billing_address", account.get("address"));
            checkout.add("email", account.get("email"));
        }
        checkout.add("addresses", addresses);
        for (String kind : new String[]{"shipping_methods", "payment_methods"}) {
            JsonArray offered = methods(checkout, kind);
            checkout.add("selected_" + kind.substring(0, kind.length() - 1), offered.size() == 0 ? null : selection(offered.get(0)));
        }
        checkout.add("coupons", new JsonArray());
        checkouts.put(checkout.get("checkout_id").getAsString(), checkout);
        JsonObject answer = answer(checkout);
        String host = InetAddress.getLoopbackAddress().getHostAddress();
        JsonObject patterns = new JsonObject();
        for (String[] outcome : new String[][]{{"success", "/payments/success"}, {"failure", "/payments/failure"}, {"dismiss", "/payments/cancel"}}) {
            JsonObject pattern = new JsonObject();
            pattern.addProperty("host", host);
            pattern.addProperty("path", outcome[1]);
            JsonArray list = new JsonArray();
            list.add(pattern);
            patterns.add(outcome[0], list);
        }
        JsonObject configuration = new JsonObject();
        configuration.add("payment_url_patterns", patterns);
        configuration.add("images", new JsonArray());
        configuration.addProperty("terms_url", baseUrl() + "terms");
        answer.add("configuration", configuration);
        return json(answer);
    }

    /** The promotions whose minimum the cart's lines reach, and the vouchers when signed in; those the request names are added. */
    private Reply cartPromotions(Request request) throws IOException {
        JsonObject body = request.jsonBody();
        double total = ordinaryTotal(body.getAsJsonArray("items"), listPrices(body.getAsJsonArray("items")));
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("cart_promotions")) {
            JsonObject promotion = element.getAsJsonObject().deepCopy();
            if (promotion.has("voucher") ? !tokens.containsKey(bearer(request)) : total < promotion.get("min_total").getAsDouble()) continue;
            promotion.addProperty("added", body.getAsJsonArray("promotions").contains(promotion.get("id")));
            list.add(promotion);
        }
        return json(list);
    }

    /** The stock of the product and of each of its variants: its entry under `availability`, else its own `available` flag (none: available). */
    private Reply availability(String id) {
        JsonObject product = data.getAsJsonObject("products").getAsJsonObject(id);
        if (product == null) return notFound();
        JsonElement entries = data.getAsJsonObject("availability").get(id);
        List<JsonElement> items = new ArrayList<>(List.of(product));
        if (product.has("configuration")) product.getAsJsonObject("configuration").getAsJsonArray("variants").forEach(items::add);
        JsonArray stock = new JsonArray();
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject(), entry = new JsonObject();
            entry.add("id", item.get("id"));
            entry.addProperty("available", !item.has("available") || item.get("available").getAsBoolean());
            for (JsonElement listed : entries == null ? new JsonArray() : entries.getAsJsonArray()) {
                if (listed.getAsJsonObject().get("id").equals(item.get("id"))) entry = listed.getAsJsonObject();
            }
            stock.add(entry);
        }
        return json(stock);
    }

    /** Each line's price, as the product's variant the configuration picks (else as the product). */
    private double[] listPrices(JsonArray items) {
        double[] prices = new double[items.size()];
        for (int i = 0; i < prices.length; i++) {
            JsonObject item = items.get(i).getAsJsonObject();
            JsonObject product = data.getAsJsonObject("products").getAsJsonObject(item.get("product_id").getAsString());
            prices[i] = variant(product, item.getAsJsonArray("configuration")).getAsJsonObject("pricing").get("effective").getAsDouble();
        }
        return prices;
    }

    /** The promotion a line was taken for as its bonus (its `promotion_id`), else null. */
    private static JsonElement promotionId(JsonElement item) {
        JsonElement id = item.getAsJsonObject().get("promotion_id");
        return id == null || id.isJsonNull() ? null : id;
    }

    /** What the lines other than bonus lines cost at those prices, which a promotion's minimum is measured against. */
    private static double ordinaryTotal(JsonArray items, double[] prices) {
        double total = 0;
        for (int i = 0; i < prices.length; i++) {
            if (promotionId(items.get(i)) == null) total += prices[i] * items.get(i).getAsJsonObject().get("quantity").getAsInt();
        }
        return total;
    }

    /** Each line's price; the first line taken for a promotion is free when the other lines reach that promotion's minimum. */
    private double[] prices(JsonArray items) {
        double[] prices = listPrices(items);
        double total = ordinaryTotal(items, prices);
        for (JsonElement promotion : data.getAsJsonArray("cart_promotions")) {
            if (!promotion.getAsJsonObject().has("min_total") || total < promotion.getAsJsonObject().get("min_total").getAsDouble()) continue;
            for (int i = 0; i < prices.length; i++) {
                if (promotion.getAsJsonObject().get("id").equals(promotionId(items.get(i)))) {
                    prices[i] = 0;
                    break;
                }
            }
        }
        return prices;
    }

    /** The variant whose attribute values are the configuration's (entries of attributeId and valueId), else the product. */
    private static JsonObject variant(JsonObject product, JsonArray configuration) {
        if (configuration == null || configuration.size() == 0 || !product.has("configuration")) return product;
        for (JsonElement element : product.getAsJsonObject("configuration").getAsJsonArray("variants")) {
            JsonObject values = element.getAsJsonObject().getAsJsonObject("variation_attribute_values");
            boolean matches = true;
            for (JsonElement entry : configuration) {
                JsonElement value = values.get(entry.getAsJsonObject().get("attributeId").getAsString());
                matches &= value != null && value.equals(entry.getAsJsonObject().get("valueId"));
            }
            if (matches) return element.getAsJsonObject();
        }
        return product;
    }

    private static JsonObject selection(JsonElement method) {
        JsonObject selection = new JsonObject();
        selection.add("code", method.getAsJsonObject().get("code"));
        return selection;
    }

    private Reply checkoutReply(String id) {
        JsonObject checkout = checkouts.get(id);
        return checkout == null ? notFound() : json(answer(checkout));
    }

    /** Takes the given addresses, e-mail, custom data, methods and coupons. */
    private Reply updateCheckout(Request request) throws IOException {
        JsonObject checkout = checkouts.get(request.path.group(1));
        if (checkout == null) return notFound();
        JsonObject changes = request.jsonBody();
        for (String field : new String[]{"addresses", "email", "custom", "selected_shipping_method", "selected_payment_method", "coupons"}) {
            if (changes.has(field)) checkout.add(field, changes.get(field));
        }
        return json(answer(checkout));
    }

    /** The checkout with its totals and what is missing or wrong, computed from its lines and choices. */
    private JsonObject answer(JsonObject checkout) {
        JsonObject answer = checkout.deepCopy();
        JsonArray errors = new JsonArray();
        double subtotal = 0, discount = 0;
        for (JsonElement line : checkout.getAsJsonArray("lines")) {
            subtotal += line.getAsJsonObject().get("price").getAsDouble() * line.getAsJsonObject().get("quantity").getAsInt();
        }
        for (JsonElement code : checkout.getAsJsonArray("coupons")) {
            JsonElement value = checkoutData().getAsJsonObject("coupons").get(code.getAsString());
            if (value != null) discount += value.getAsDouble();
            else errors.add(error("coupons", "Unknown coupon " + code.getAsString()));
        }
        JsonObject shipping = method(checkout, "shipping_methods"), payment = method(checkout, "payment_methods");
        if (!checkout.getAsJsonObject("addresses").has("billing_address")) errors.add(error("billing_address", "Add your address"));
        for (String part : new String[]{"billing_address", "shipping_address"}) {
            JsonElement address = checkout.getAsJsonObject("addresses").get(part);
            if (address != null && address.isJsonObject()) addressErrors(part, address.getAsJsonObject(), errors);
        }
        if (!checkout.has("email")) errors.add(error("email", "Add your e-mail address"));
        if (shipping == null) errors.add(error("shipping_method", "Choose a shipping method"));
        if (payment == null) errors.add(error("payment_method", "Choose a payment method"));
        double shippingPrice = price(shipping, checkout.get("selected_shipping_method"));
        double grandTotal = Math.round((subtotal - discount + shippingPrice + price(payment, checkout.get("selected_payment_method"))) * 100) / 100.0;
        double rate = checkoutData().get("tax_rate").getAsDouble();
        JsonObject totals = new JsonObject();
        totals.addProperty("subtotal", Math.round(subtotal * 100) / 100.0);
        totals.addProperty("discount", discount);
        totals.addProperty("tax", Math.round(grandTotal * rate / (100 + rate) * 100) / 100.0);
        totals.addProperty("shipping", shippingPrice);
        totals.addProperty("grand_total", grandTotal);
        answer.add("totals", totals);
        answer.addProperty("tax_included", true);
        answer.add("errors", errors);
        return answer;
    }

    /** A required field left empty, or a postal code the store does not know in the address's country, is an error on that field. */
    private void addressErrors(String part, JsonObject address, JsonArray errors) {
        for (String field : new String[]{"first_name", "last_name", "street", "house_number", "postal_code", "city"}) {
            JsonElement value = address.get(field);
            if (value == null || value.isJsonNull() || value.getAsString().isBlank()) errors.add(error(part + "." + field, "Please fill in this field"));
        }
        JsonElement code = address.get("postal_code"), country = address.get("country_id");
        JsonElement known = country == null || country.isJsonNull() ? null : checkoutData().getAsJsonObject("postal_codes").get(country.getAsString());
        if (code != null && !code.isJsonNull() && !code.getAsString().isBlank() && (known == null || !known.getAsJsonArray().contains(code))) {
            errors.add(error(part + ".postal_code", "Unknown postal code"));
        }
    }

    /** The methods of that kind offered in the country of the checkout's delivery (else billing) address; all without one. */
    private JsonArray methods(JsonObject checkout, String kind) {
        JsonObject addresses = checkout.getAsJsonObject("addresses");
        JsonElement address = addresses.has("shipping_address") && addresses.get("shipping_address").isJsonObject()
                ? addresses.get("shipping_address") : addresses.get("billing_address");
        JsonArray offered = new JsonArray();
        for (JsonElement method : checkoutData().getAsJsonArray(kind)) {
            if (address == null || !address.isJsonObject()
                    || method.getAsJsonObject().getAsJsonArray("countries").contains(address.getAsJsonObject().get("country_id"))) offered.add(method);
        }
        return offered;
    }

    /** The offered method the checkout's selection of that kind names, with the option or pick-up point it needs; null for none. */
    private JsonObject method(JsonObject checkout, String kind) {
        JsonElement selection = checkout.get("selected_" + kind.substring(0, kind.length() - 1));
        if (selection == null || !selection.isJsonObject()) return null;
        for (JsonElement element : methods(checkout, kind)) {
            JsonObject method = element.getAsJsonObject();
            JsonArray options = method.getAsJsonArray(method.has("points") ? "points" : "options");
            if (method.get("code").equals(selection.getAsJsonObject().get("code"))) return options.size() == 0 || option(options, selection) != null ? method : null;
        }
        return null;
    }

    /** The option or pick-up point the selection names, null for none. */
    private static JsonObject option(JsonArray options, JsonElement selection) {
        JsonElement chosen = selection.getAsJsonObject().get("option");
        for (JsonElement option : options) {
            JsonElement code = option.getAsJsonObject().has("id") ? option.getAsJsonObject().get("id") : option.getAsJsonObject().get("code");
            if (chosen != null && chosen.isJsonObject() && code.equals(chosen.getAsJsonObject().get("code"))) return option.getAsJsonObject();
        }
        return null;
    }

    /** What the chosen method costs: its option's own price, else the method's; nothing for none. */
    private static double price(JsonObject method, JsonElement selection) {
        if (method == null) return 0;
        JsonObject option = method.has("options") ? option(method.getAsJsonArray("options"), selection) : null;
        return (option != null && !option.get("price").isJsonNull() ? option : method).get("price").getAsDouble();
    }

    /** The pick-up method's points whose postal code starts with the query (spaces and case aside) or whose city it is; or the one with that id. */
    private Reply pickUpPoints(String code, String query, String id) {
        for (JsonElement method : checkoutData().getAsJsonArray("shipping_methods")) {
            if (!method.getAsJsonObject().get("code").getAsString().equals(code) || !method.getAsJsonObject().has("points")) continue;
            JsonArray found = new JsonArray();
            for (JsonElement element : method.getAsJsonObject().getAsJsonArray("points")) {
                JsonObject point = element.getAsJsonObject();
                if (id != null ? point.get("id").getAsString().equals(id)
                        : startsWith(point.get("postal_code").getAsString(), query)
                        || point.get("city").getAsString().equalsIgnoreCase(query.trim())) found.add(point);
            }
            return id == null ? json(found) : found.size() > 0 ? json(found.get(0)) : notFound();
        }
        return notFound();
    }

    /** The data's stores whose city or postal code starts with the query (spaces and case aside). */
    private Reply stores(String query) {
        JsonArray found = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("stores")) {
            JsonObject store = element.getAsJsonObject();
            if (startsWith(store.get("city").getAsString(), query) || startsWith(store.get("postal_code").getAsString(), query)) found.add(store);
        }
        return json(found);
    }

    /** Whether the value starts with the query, spaces and case aside. */
    private static boolean startsWith(String value, String query) {
        return value.replace(" ", "").toLowerCase(Locale.ROOT).startsWith(query.replace(" ", "").toLowerCase(Locale.ROOT));
    }

    private static JsonObject error(String field, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", "invalid");
        error.addProperty("field", field);
        error.addProperty("message", message);
        return error;
    }

    /** Places the order when nothing is missing; a payment method with a payment page answers its URL. */
    private Reply finalizeCheckout(String id) {
        JsonObject checkout = checkouts.get(id);
        if (checkout == null) return notFound();
        JsonObject answer = answer(checkout);
        if (answer.getAsJsonArray("errors").size() > 0) {
            JsonObject refusal = new JsonObject();
            refusal.add("_errors", answer.get("errors"));
            return new Reply(422, "application/json", refusal.toString().getBytes(StandardCharsets.UTF_8));
        }
        checkouts.remove(id);
        JsonObject order = new JsonObject();
        String orderId = "LD-" + (1000 + ++orders);
        order.addProperty("order_id", orderId);
        if (method(checkout, "payment_methods").get("hpp").getAsBoolean()) {
            order.addProperty("hpp", baseUrl() + "payments/" + orderId);
        }
        return json(order);
    }

    /** The web checkout's page for a checkout: its lines and total, links to its payment page, to pay at the store and the terms. */
    private Reply webCheckout(String id) {
        JsonObject checkout = checkouts.get(id);
        if (checkout == null) return notFound();
        StringBuilder page = new StringBuilder("<ul>");
        for (JsonElement element : checkout.getAsJsonArray("lines")) {
            JsonObject line = element.getAsJsonObject();
            page.append("<li>").append(data.getAsJsonObject("products").getAsJsonObject(line.get("product_id").getAsString()).get("name").getAsString())
                    .append(" &times; ").append(line.get("quantity").getAsInt()).append("</li>");
        }
        String checkoutUrl = baseUrl() + "checkouts/" + id + "/";
        page.append("</ul><p>Total: ").append(answer(checkout).getAsJsonObject("totals").get("grand_total")).append("</p><a href=\"")
                .append(checkoutUrl).append("payment\">Pay</a> <a href=\"").append(checkoutUrl).append("success?payment=external\">Pay at the store</a> <a href=\"")
                .append(baseUrl()).append("terms\">Terms</a>");
        return html("Checkout", page.toString());
    }

    /** Where the web checkout ends; success places the order. */
    private Reply webOutcome(String id, String outcome) {
        if (outcome.equals("success") && checkouts.remove(id) == null) return notFound();
        return html(outcome.equals("success") ? "Thank you" : "Payment failed", "");
    }

    private static Reply html(String title, String body) {
        return new Reply(200, "text/html", ("<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body
                + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** The payment page: the payment succeeds at once and the customer is sent back to the app's completion link. */
    private Reply paymentPage(Request request) {
        request.exchange.getResponseHeaders().set("Location", "solletix://checkout_completion?reason=payment_succeeded");
        return new Reply(302, "text/plain", new byte[0]);
    }

    private static String bearer(Request request) {
        return String.valueOf(request.header("Authorization")).replaceFirst("^Bearer ", "");
    }

    private static Reply notSignedIn() {
        return validationError(401, "general", null, "Not signed in");
    }

    /** The store's refusal: an account object holding only its _errors. */
    private static Reply validationError(int status, String code, String field, String message) {
        JsonObject error = new JsonObject(), answer = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("field", field);
        error.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(error);
        answer.add("_errors", errors);
        return new Reply(status, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The named member of a top-level object of the data, its "/..." strings made absolute. */
    private Reply member(String object, String name) {
        JsonElement element = data.getAsJsonObject(object).get(name);
        return element == null ? notFound() : json(absolute(element));
    }

    /** A copy in which each string that starts with "/" is a URL on this server. */
    private JsonElement absolute(JsonElement element) {
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString() && element.getAsString().startsWith("/")) {
            return new JsonPrimitive(baseUrl() + element.getAsString().substring(1));
        }
        JsonElement copy = element.deepCopy();
        if (copy.isJsonObject()) {
            for (String key : element.getAsJsonObject().keySet()) copy.getAsJsonObject().add(key, absolute(element.getAsJsonObject().get(key)));
        } else if (copy.isJsonArray()) {
            for (int i = 0; i < copy.getAsJsonArray().size(); i++) copy.getAsJsonArray().set(i, absolute(element.getAsJsonArray().get(i)));
        }
        return copy;
    }

    /** The lookbooks' summaries, their image and preview names made URLs. */
    private Reply lookbooks() {
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("lookbooks")) {
            JsonObject lookbook = withUrls(element.getAsJsonObject()), item = new JsonObject();
            for (String field : new String[]{"id", "type", "title", "image", "preview_video"}) {
                if (lookbook.has(field)) item.add(field, lookbook.get(field));
            }
            list.add(item);
        }
        return json(list);
    }

    private Reply lookbook(String id) {
        for (JsonElement element : data.getAsJsonArray("lookbooks")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) return json(withUrls(element.getAsJsonObject()));
        }
        return notFound();
    }

    /** A copy of the lookbook whose image, look image, preview and video names are URLs on this server. */
    private JsonObject withUrls(JsonObject lookbook) {
        JsonObject copy = lookbook.deepCopy();
        copy.addProperty("image", baseUrl() + "images/" + lookbook.get("image").getAsString() + ".png");
        if (copy.has("looks")) {
            for (JsonElement look : copy.getAsJsonArray("looks")) {
                JsonObject object = look.getAsJsonObject();
                object.addProperty("image", baseUrl() + "images/" + object.get("image").getAsString() + ".png");
            }
        }
        if (copy.has("video")) copy.addProperty("video", baseUrl() + "videos/" + copy.get("video").getAsString());
        if (copy.has("preview_video")) {
            JsonObject preview = copy.getAsJsonObject("preview_video");
            for (String size : new String[]{"small", "large"}) preview.addProperty(size, baseUrl() + "videos/" + preview.get(size).getAsString());
        }
        return copy;
    }

    /** No real media: a one-segment HLS playlist for .m3u8 names, a few bytes for the rest. */
    private Reply video(String name) {
        if (name.endsWith(".m3u8")) {
            String playlist = "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10.0,\n" + name.replace(".m3u8", ".ts") + "\n#EXT-X-ENDLIST\n";
            return new Reply(200, "application/vnd.apple.mpegurl", playlist.getBytes(StandardCharsets.UTF_8));
        }
        return new Reply(200, "video/mp4", new byte[16]);
    }

    /** A PNG of one solid colour, of the size the data gives the named image. */
    private Reply image(String name) throws IOException {
        JsonObject spec = data.getAsJsonObject("images").getAsJsonObject(name);
        if (spec == null) return notFound();
        BufferedImage image = new BufferedImage(spec.get("width").getAsInt(), spec.get("height").getAsInt(), BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(spec.get("color").getAsString()).getRGB();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new Reply(200, "image/png", png.toByteArray());
    }

    private Reply json(JsonObject object, String member) {
        return object == null ? notFound() : json(absolute(object.get(member)));
    }

    public static Reply json(JsonElement element) {
        return new Reply(200, "application/json", element.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static Reply notFound() {
        return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** Arguments: [port, default 8080] [data file, default DATA_FILE, relative to the repository root]. */
    public static void main(String[] args) throws IOException {
        StoreServer store = new StoreServer(Paths.get(args.length > 1 ? args[1] : DATA_FILE))
                .start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Store stand-in at " + store.baseUrl());
    }
}
