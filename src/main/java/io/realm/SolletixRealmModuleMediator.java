/*
 * Connects Realm's per-class operations to each model's proxy: table and schema setup, table
 * checks, field and table names, proxy construction, copy, insert, JSON import and detached
 * copies. Methods that receive a Class run checkClass and then compare that class. Methods that
 * receive an object first work out the model class from the object, taking one superclass step
 * when the object is a proxy. The only shared state is the read-only MODEL_CLASSES set, built once
 * at class load, and the BaseRealm object context, which newInstance fills and clears around one
 * construction. Bulk inserts pick one proxy from the first element and hand it the rest through
 * the same iterator and cache.
 */
package io.realm;

import android.util.JsonReader;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps each of the 25 classes in MODEL_CLASSES to the static methods of its proxy. In the naming
 * used here that proxy is io.realm.<simple name>RealmProxy; for example,
 * com.solletix.core.library.accounts.RealmAccount goes to io.realm.RealmAccountRealmProxy. Every
 * method repeats the same 25-branch chain, compared with Class.equals, so a class matches only its
 * own branch and never a subclass's. Adding or removing a model class means changing MODEL_CLASSES
 * and every chain together. A class missing from one chain reaches getMissingProxyClassException
 * in that method only. Because the proxy name comes from the simple name, two model classes
 * sharing a simple name in different packages would map to the same proxy name.
 */
@RealmModule
class SolletixRealmModuleMediator extends RealmProxyMediator {

    /**
     * getModelClasses returns this reference as is, so every caller shares one instance. Because
     * it is wrapped by Collections.unmodifiableSet, any add or remove through it throws
     * UnsupportedOperationException. Membership in this set and a branch in each method's chain
     * are two separate lists. Nothing checks one against the other, so they must be kept in step
     * by hand.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // The static initializer runs once, before the class is first used, so MODEL_CLASSES is
        // complete before any method can read it. A HashSet keeps no insertion order, so code
        // iterating getModelClasses sees the classes in hash order, not in the order of the add
        // calls below. Nothing may rely on CartServerStateError coming first.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>();
        // Each add registers one model class by its fully qualified class literal. A repeated add
        // would be dropped silently by the set, so a size of 25 is a quick cross-check against the
        // 25 branches each chain should hold.
        modelClasses.add(com.solletix.core.models.cart.CartServerStateError.class);
        modelClasses.add(com.solletix.core.models.cart.ProductAttributeEntry.class);
        modelClasses.add(com.solletix.core.models.cart.VoucherInfoCache.class);
        modelClasses.add(com.solletix.core.models.cart.CartItemServerStatePrices.class);
        modelClasses.add(com.solletix.core.models.cart.CartServerState.class);
        // ProductLabel and ProductPromotion come from a catalog.products package, while most other
        // entries come from models.cart. Their package matters only because each chain compares
        // the fully qualified class. Moving either class means every class literal naming it must
        // follow.
        modelClasses.add(com.solletix.core.models.catalog.products.ProductLabel.class);
        modelClasses.add(com.solletix.core.models.cart.VoucherCartItemLocalState.class);
        modelClasses.add(com.solletix.core.models.cart.PriceInfoCache.class);
        modelClasses.add(com.solletix.core.models.cart.UserInfoEntry.class);
        modelClasses.add(com.solletix.core.models.favorites.RealmUserProductInfo.class);
        modelClasses.add(com.solletix.core.models.catalog.products.ProductPromotion.class);
        modelClasses.add(com.solletix.core.models.cart.ConfigurationEntry.class);
        modelClasses.add(com.solletix.core.models.cart.CartLocalState.class);
        modelClasses.add(com.solletix.core.models.cart.ProductInfoCache.class);
        modelClasses.add(com.solletix.core.models.cart.VoucherCartItemServerState.class);
        modelClasses.add(com.solletix.core.models.cart.ProductCartItemServerState.class);
        modelClasses.add(com.solletix.core.models.loyalty.RealmLoyaltyInfo.class);
        modelClasses.add(com.solletix.core.models.cart.ProductCartItemLocalState.class);
        modelClasses.add(com.solletix.core.models.settings.RealmAttribute.class);
        // RealmAccount is the only entry under a library package; RealmToken, its neighbour, sits
        // under models.accounts. Because matching is by Class identity, the package of each
        // literal must agree in this set and in every chain, or the class appears in the set but
        // reaches the missing-proxy exception.
        modelClasses.add(com.solletix.core.library.accounts.RealmAccount.class);
        modelClasses.add(com.solletix.core.models.accounts.RealmToken.class);
        modelClasses.add(com.solletix.core.models.settings.AnalyticsTrackerEntry.class);
        modelClasses.add(com.solletix.core.models.cart.CartServerStateTotals.class);
        // CartServerStatePromotionalItem and CartServerStatePromotionalItems differ by one letter
        // but are separate model classes with separate proxies. When editing any chain, check
        // these two branches by full name. A swap in a chain that passes only sharedRealm would
        // still compile.
        modelClasses.add(com.solletix.core.models.cart.CartServerStatePromotionalItem.class);
        modelClasses.add(com.solletix.core.models.cart.CartServerStatePromotionalItems.class);
        // The wrap happens only after all 25 adds. From then on, the local HashSet is the only
        // mutable reference, and it goes out of scope when the static block ends.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Returns the Table produced by the matching proxy's initTable for the shared realm handle;
     * this method adds no caching of its own. The order is fixed: checkClass first, then the
     * comparisons, then the thrown missing-proxy exception when no comparison matches.
     */
    @Override
    public Table createTable(Class<? extends RealmModel> clazz, SharedRealm sharedRealm) {
        // Runs before any comparison, so an argument that checkClass rejects never reaches
        // clazz.equals or a proxy.
        checkClass(clazz);

        if (clazz.equals(com.solletix.core.models.cart.CartServerStateError.class)) {
            // Example: createTable(CartServerStateError.class, sharedRealm) matches the first
            // comparison and returns CartServerStateErrorRealmProxy.initTable(sharedRealm) without
            // evaluating the other 24 comparisons.
            return io.realm.CartServerStateErrorRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.solletix.core.models.cart.ProductAttributeEntry.class)) {
            return io.realm.ProductAttributeEntryRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.solletix.core.models.cart.VoucherInfoCache.class)) {
            return io.realm.VoucherInfoCacheRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.solletix.core.models.cart.CartItemServerStatePrices.class)) {
            return io.realm.CartItemServerStatePricesRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.solletix.core.models.cart.CartServerState.class)) {
            // CartServerState, CartServerStateError, CartServerStateTotals and the two
            // promotional-item classes are five distinct classes, each with its own proxy and
            // table. The shared prefix plays no part in matching, which compares whole Class
            // objects.
            return io.realm.CartServerStateRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.solletix.core.models.catalog.products.ProductLabel.class)) {
            return io.realm.ProductLabelRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.solletix.core.models.cart.VoucherCartItemLocalState.class)) {
            return io.realm.VoucherCartItemLocalStateRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.solletix.core.models.cart.PriceInfoCache.class)) {
            return io.realm.PriceInfoCacheRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.solletix.core.models.cart.UserInfoEntry.class)) {
            return io.realm.UserInfoEntryRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.solletix.core.models.favorites.RealmUserProductInfo.class)) {
            return io.realm.RealmUserProductInfoRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.solletix.core.models.catalog.products.ProductPromotion.class)) {
            return io.realm.ProductPromotionRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.solletix.core.models.cart.ConfigurationEntry.class)) {
            return io.realm.ConfigurationEntryRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.solletix.core.models.cart.CartLocalState.class)) {
            return io.realm.CartLocalStateRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.solletix.core.models.cart.ProductInfoCache.class)) {
            return io.realm.ProductInfoCacheRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.solletix.core.models.cart.VoucherCartItemServerState.class)) {
            return io.realm.VoucherCartItemServerStateRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.solletix.core.models.cart.ProductCartItemServerState.class)) {
            return io.realm.ProductCartItemServerStateRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.solletix.core.models.loyalty.RealmLoyaltyInfo.class)) {
            return io.realm.RealmLoyaltyInfoRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.solletix.core.models.cart.ProductCartItemLocalState.class)) {
            return io.realm.ProductCartItemLocalStateRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.solletix.core.models.settings.RealmAttribute.class)) {
            return io.realm.RealmAttributeRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.solletix.core.library.accounts.RealmAccount.class)) {
            // Example: createTable(RealmAccount.class, sharedRealm) fails 19 comparisons and
            // matches the 20th, which calls RealmAccountRealmProxy.initTable. Branch position
            // affects only how many equals calls run before a match, never which proxy is chosen.
            return io.realm.RealmAccountRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.solletix.core.models.accounts.RealmToken.class)) {
            return io.realm.RealmTokenRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.solletix.core.models.settings.AnalyticsTrackerEntry.class)) {
            return io.realm.AnalyticsTrackerEntryRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.solletix.core.models.cart.CartServerStateTotals.class)) {
            return io.realm.CartServerStateTotalsRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.solletix.core.models.cart.CartServerStatePromotionalItem.class)) {
            return io.realm.CartServerStatePromotionalItemRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.solletix.core.models.cart.CartServerStatePromotionalItems.class)) {
            // The last class in the chain costs 25 equals calls before its proxy is reached. Each
            // class matches exactly one branch, so reordering branches would change only that
            // cost.
            return io.realm.CartServerStatePromotionalItemsRealmProxy.initTable(sharedRealm);
        } else {
            // Reached only after all 25 comparisons fail. getMissingProxyClassException builds the
            // exception and this statement throws it, so the method never returns null for a class
            // it cannot serve.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns the RealmObjectSchema that the matching proxy builds against realmSchema. The
     * mediator itself neither reads nor changes realmSchema; it only forwards it. The guard order
     * is the same as in createTable: checkClass, then the chain, then the thrown exception.
     */
    @Override
    public RealmObjectSchema createRealmObjectSchema(Class<? extends RealmModel> clazz, RealmSchema realmSchema) {
        checkClass(clazz);

        if (clazz.equals(com.solletix.core.models.cart.CartServerStateError.class)) {
            // Example: createRealmObjectSchema(CartServerStateError.class, schema) hands schema to
            // CartServerStateErrorRealmProxy.createRealmObjectSchema and returns its result
            // unchanged.
            return io.realm.CartServerStateErrorRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.solletix.core.models.cart.ProductAttributeEntry.class)) {
            return io.realm.ProductAttributeEntryRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.solletix.core.models.cart.VoucherInfoCache.class)) {
            return io.realm.VoucherInfoCacheRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.solletix.core.models.cart.CartItemServerStatePrices.class)) {
            return io.realm.CartItemServerStatePricesRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.solletix.core.models.cart.CartServerState.class)) {
            return io.realm.CartServerStateRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.solletix.core.models.catalog.products.ProductLabel.class)) {
            return io.realm.ProductLabelRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.solletix.core.models.cart.VoucherCartItemLocalState.class)) {
            return io.realm.VoucherCartItemLocalStateRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.solletix.core.models.cart.PriceInfoCache.class)) {
            return io.realm.PriceInfoCacheRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.solletix.core.models.cart.UserInfoEntry.class)) {
            return io.realm.UserInfoEntryRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.solletix.core.models.favorites.RealmUserProductInfo.class)) {
            return io.realm.RealmUserProductInfoRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.solletix.core.models.catalog.products.ProductPromotion.class)) {
            return io.realm.ProductPromotionRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.solletix.core.models.cart.ConfigurationEntry.class)) {
            return io.realm.ConfigurationEntryRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.solletix.core.models.cart.CartLocalState.class)) {
            return io.realm.CartLocalStateRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.solletix.core.models.cart.ProductInfoCache.class)) {
            return io.realm.ProductInfoCacheRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.solletix.core.models.cart.VoucherCartItemServerState.class)) {
            return io.realm.VoucherCartItemServerStateRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.solletix.core.models.cart.ProductCartItemServerState.class)) {
            return io.realm.ProductCartItemServerStateRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.solletix.core.models.loyalty.RealmLoyaltyInfo.class)) {
            return io.realm.RealmLoyaltyInfoRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.solletix.core.models.cart.ProductCartItemLocalState.class)) {
            return io.realm.ProductCartItemLocalStateRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.solletix.core.models.settings.RealmAttribute.class)) {
            return io.realm.RealmAttributeRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.solletix.core.library.accounts.RealmAccount.class)) {
            // RealmAccount's schema comes from RealmAccountRealmProxy, whose name is built from
            // the simple name only. The library package of RealmAccount leaves no trace in the
            // proxy that is chosen.
            return io.realm.RealmAccountRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.solletix.core.models.accounts.RealmToken.class)) {
            return io.realm.RealmTokenRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.solletix.core.models.settings.AnalyticsTrackerEntry.class)) {
            return io.realm.AnalyticsTrackerEntryRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.solletix.core.models.cart.CartServerStateTotals.class)) {
            return io.realm.CartServerStateTotalsRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.solletix.core.models.cart.CartServerStatePromotionalItem.class)) {
            return io.realm.CartServerStatePromotionalItemRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.solletix.core.models.cart.CartServerStatePromotionalItems.class)) {
            return io.realm.CartServerStatePromotionalItemsRealmProxy.createRealmObjectSchema(realmSchema);
        } else {
            // As in createTable, a class that passed checkClass but has no branch here ends in the
            // thrown missing-proxy exception. That happens even if the class is listed in
            // MODEL_CLASSES, because this chain is checked on its own.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns the ColumnInfo produced by the matching proxy's validateTable. allowExtraColumns is
     * forwarded unchanged and this method applies no policy of its own, so whether extra columns
     * are accepted is decided entirely by each proxy.
     */
    @Override
    public ColumnInfo validateTable(Class<? extends RealmModel> clazz, SharedRealm sharedRealm, boolean allowExtraColumns) {
        checkClass(clazz);

        if (clazz.equals(com.solletix.core.models.cart.CartServerStateError.class)) {
            // Both the realm handle and the allowExtraColumns flag go to the proxy exactly as
            // received. A true flag from the caller is not narrowed or defaulted on the way.
            return io.realm.CartServerStateErrorRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.solletix.core.models.cart.ProductAttributeEntry.class)) {
            return io.realm.ProductAttributeEntryRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.solletix.core.models.cart.VoucherInfoCache.class)) {
            return io.realm.VoucherInfoCacheRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.solletix.core.models.cart.CartItemServerStatePrices.class)) {
            return io.realm.CartItemServerStatePricesRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.solletix.core.models.cart.CartServerState.class)) {
            return io.realm.CartServerStateRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.solletix.core.models.catalog.products.ProductLabel.class)) {
            return io.realm.ProductLabelRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.solletix.core.models.cart.VoucherCartItemLocalState.class)) {
            return io.realm.VoucherCartItemLocalStateRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.solletix.core.models.cart.PriceInfoCache.class)) {
            return io.realm.PriceInfoCacheRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.solletix.core.models.cart.UserInfoEntry.class)) {
            return io.realm.UserInfoEntryRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.solletix.core.models.favorites.RealmUserProductInfo.class)) {
            return io.realm.RealmUserProductInfoRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.solletix.core.models.catalog.products.ProductPromotion.class)) {
            return io.realm.ProductPromotionRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.solletix.core.models.cart.ConfigurationEntry.class)) {
            return io.realm.ConfigurationEntryRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.solletix.core.models.cart.CartLocalState.class)) {
            return io.realm.CartLocalStateRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.solletix.core.models.cart.ProductInfoCache.class)) {
            return io.realm.ProductInfoCacheRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.solletix.core.models.cart.VoucherCartItemServerState.class)) {
            return io.realm.VoucherCartItemServerStateRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.solletix.core.models.cart.ProductCartItemServerState.class)) {
            return io.realm.ProductCartItemServerStateRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.solletix.core.models.loyalty.RealmLoyaltyInfo.class)) {
            return io.realm.RealmLoyaltyInfoRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.solletix.core.models.cart.ProductCartItemLocalState.class)) {
            return io.realm.ProductCartItemLocalStateRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.solletix.core.models.settings.RealmAttribute.class)) {
            return io.realm.RealmAttributeRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.solletix.core.library.accounts.RealmAccount.class)) {
            // Example: validateTable(RealmAccount.class, sharedRealm, false) passes checkClass,
            // fails 19 comparisons and returns RealmAccountRealmProxy.validateTable(sharedRealm,
            // false).
            return io.realm.RealmAccountRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.solletix.core.models.accounts.RealmToken.class)) {
            return io.realm.RealmTokenRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.solletix.core.models.settings.AnalyticsTrackerEntry.class)) {
            return io.realm.AnalyticsTrackerEntryRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.solletix.core.models.cart.CartServerStateTotals.class)) {
            return io.realm.CartServerStateTotalsRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.solletix.core.models.cart.CartServerStatePromotionalItem.class)) {
            return io.realm.CartServerStatePromotionalItemRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.solletix.core.models.cart.CartServerStatePromotionalItems.class)) {
            return io.realm.CartServerStatePromotionalItemsRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else {
            // Any validation failure raised inside a proxy propagates unchanged, because nothing
            // in this method catches. Only an unmatched class produces this mediator's own
            // missing-proxy exception.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns the List object held by the matching proxy, with no copy and no wrapping. Whether
     * the list can be modified, and whether repeated calls return the same instance, is up to the
     * proxy and not to this method.
     */
    @Override
    public List<String> getFieldNames(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(com.solletix.core.models.cart.CartServerStateError.class)) {
            // The proxy's getFieldNames takes no arguments. The result therefore depends only on
            // the class chosen, not on any realm or row.
            return io.realm.CartServerStateErrorRealmProxy.getFieldNames();
        } else if (clazz.equals(com.solletix.core.models.cart.ProductAttributeEntry.class)) {
            return io.realm.ProductAttributeEntryRealmProxy.getFieldNames();
        } else if (clazz.equals(com.solletix.core.models.cart.VoucherInfoCache.class)) {
            return io.realm.VoucherInfoCacheRealmProxy.getFieldNames();
        } else if (clazz.equals(com.solletix.core.models.cart.CartItemServerStatePrices.class)) {
            return io.realm.CartItemServerStatePricesRealmProxy.getFieldNames();
        } else if (clazz.equals(com.solletix.core.models.cart.CartServerState.class)) {
            return io.realm.CartServerStateRealmProxy.getFieldNames();
        } else if (clazz.equals(com.solletix.core.models.catalog.products.ProductLabel.class)) {
            return io.realm.ProductLabelRealmProxy.getFieldNames();
        } else if (clazz.equals(com.solletix.core.models.cart.VoucherCartItemLocalState.class)) {
            return io.realm.VoucherCartItemLocalStateRealmProxy.getFieldNames();
        } else if (clazz.equals(com.solletix.core.models.cart.PriceInfoCache.class)) {
            return io.realm.PriceInfoCacheRealmProxy.getFieldNames();
        } else if (clazz.equals(com.solletix.core.models.cart.UserInfoEntry.class)) {
            return io.realm.UserInfoEntryRealmProxy.getFieldNames();
        } else if (clazz.equals(com.solletix.core.models.favorites.RealmUserProductInfo.class)) {
            return io.realm.RealmUserProductInfoRealmProxy.getFieldNames();
        } else if (clazz.equals(com.solletix.core.models.catalog.products.ProductPromotion.class)) {
            return io.realm.ProductPromotionRealmProxy.getFieldNames();
        } else if (clazz.equals(com.solletix.core.models.cart.ConfigurationEntry.class)) {
            return io.realm.ConfigurationEntryRealmProxy.getFieldNames();
        } else if (clazz.equals(com.solletix.core.models.cart.CartLocalState.class)) {
            return io.realm.CartLocalStateRealmProxy.getFieldNames();
        } else if (clazz.equals(com.solletix.core.models.cart.ProductInfoCache.class)) {
            return io.realm.ProductInfoCacheRealmProxy.getFieldNames();
        } else if (clazz.equals(com.solletix.core.models.cart.VoucherCartItemServerState.class)) {
            return io.realm.VoucherCartItemServerStateRealmProxy.getFieldNames();
        } else if (clazz.equals(com.solletix.core.models.cart.ProductCartItemServerState.class)) {
            return io.realm.ProductCartItemServerStateRealmProxy.getFieldNames();
        } else if (clazz.equals(com.solletix.core.models.loyalty.RealmLoyaltyInfo.class)) {
            return io.realm.RealmLoyaltyInfoRealmProxy.getFieldNames();
        } else if (clazz.equals(com.solletix.core.models.cart.ProductCartItemLocalState.class)) {
            return io.realm.ProductCartItemLocalStateRealmProxy.getFieldNames();
        } else if (clazz.equals(com.solletix.core.models.settings.RealmAttribute.class)) {
            return io.realm.RealmAttributeRealmProxy.getFieldNames();
        } else if (clazz.equals(com.solletix.core.library.accounts.RealmAccount.class)) {
            // Example: getFieldNames(RealmAccount.class) returns
            // RealmAccountRealmProxy.getFieldNames() after 19 failed comparisons.
            return io.realm.RealmAccountRealmProxy.getFieldNames();
        } else if (clazz.equals(com.solletix.core.models.accounts.RealmToken.class)) {
            return io.realm.RealmTokenRealmProxy.getFieldNames();
        } else if (clazz.equals(com.solletix.core.models.settings.AnalyticsTrackerEntry.class)) {
            return io.realm.AnalyticsTrackerEntryRealmProxy.getFieldNames();
        } else if (clazz.equals(com.solletix.core.models.cart.CartServerStateTotals.class)) {
            return io.realm.CartServerStateTotalsRealmProxy.getFieldNames();
        } else if (clazz.equals(com.solletix.core.models.cart.CartServerStatePromotionalItem.class)) {
            return io.realm.CartServerStatePromotionalItemRealmProxy.getFieldNames();
        } else if (clazz.equals(com.solletix.core.models.cart.CartServerStatePromotionalItems.class)) {
            return io.realm.CartServerStatePromotionalItemsRealmProxy.getFieldNames();
        } else {
            // An unmatched class throws instead of returning an empty list. A caller cannot tell
            // "no fields" from "no proxy" by checking for an empty result.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns the matching proxy's table name, with no prefix added and no lookup cache. Each call
     * walks the chain again from the first comparison.
     */
    @Override
    public String getTableName(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(com.solletix.core.models.cart.CartServerStateError.class)) {
            // The name comes entirely from the proxy's no-argument getTableName. Renaming a model
            // class therefore changes the result only through the proxy that the renamed class
            // maps to.
            return io.realm.CartServerStateErrorRealmProxy.getTableName();
        } else if (clazz.equals(com.solletix.core.models.cart.ProductAttributeEntry.class)) {
            return io.realm.ProductAttributeEntryRealmProxy.getTableName();
        } else if (clazz.equals(com.solletix.core.models.cart.VoucherInfoCache.class)) {
            return io.realm.VoucherInfoCacheRealmProxy.getTableName();
        } else if (clazz.equals(com.solletix.core.models.cart.CartItemServerStatePrices.class)) {
            return io.realm.CartItemServerStatePricesRealmProxy.getTableName();
        } else if (clazz.equals(com.solletix.core.models.cart.CartServerState.class)) {
            return io.realm.CartServerStateRealmProxy.getTableName();
        } else if (clazz.equals(com.solletix.core.models.catalog.products.ProductLabel.class)) {
            return io.realm.ProductLabelRealmProxy.getTableName();
        } else if (clazz.equals(com.solletix.core.models.cart.VoucherCartItemLocalState.class)) {
            return io.realm.VoucherCartItemLocalStateRealmProxy.getTableName();
        } else if (clazz.equals(com.solletix.core.models.cart.PriceInfoCache.class)) {
            return io.realm.PriceInfoCacheRealmProxy.getTableName();
        } else if (clazz.equals(com.solletix.core.models.cart.UserInfoEntry.class)) {
            return io.realm.UserInfoEntryRealmProxy.getTableName();
        } else if (clazz.equals(com.solletix.core.models.favorites.RealmUserProductInfo.class)) {
            return io.realm.RealmUserProductInfoRealmProxy.getTableName();
        } else if (clazz.equals(com.solletix.core.models.catalog.products.ProductPromotion.class)) {
            return io.realm.ProductPromotionRealmProxy.getTableName();
        } else if (clazz.equals(com.solletix.core.models.cart.ConfigurationEntry.class)) {
            return io.realm.ConfigurationEntryRealmProxy.getTableName();
        } else if (clazz.equals(com.solletix.core.models.cart.CartLocalState.class)) {
            return io.realm.CartLocalStateRealmProxy.getTableName();
        } else if (clazz.equals(com.solletix.core.models.cart.ProductInfoCache.class)) {
            return io.realm.ProductInfoCacheRealmProxy.getTableName();
        } else if (clazz.equals(com.solletix.core.models.cart.VoucherCartItemServerState.class)) {
            return io.realm.VoucherCartItemServerStateRealmProxy.getTableName();
        } else if (clazz.equals(com.solletix.core.models.cart.ProductCartItemServerState.class)) {
            return io.realm.ProductCartItemServerStateRealmProxy.getTableName();
        } else if (clazz.equals(com.solletix.core.models.loyalty.RealmLoyaltyInfo.class)) {
            return io.realm.RealmLoyaltyInfoRealmProxy.getTableName();
        } else if (clazz.equals(com.solletix.core.models.cart.ProductCartItemLocalState.class)) {
            return io.realm.ProductCartItemLocalStateRealmProxy.getTableName();
        } else if (clazz.equals(com.solletix.core.models.settings.RealmAttribute.class)) {
            return io.realm.RealmAttributeRealmProxy.getTableName();
        } else if (clazz.equals(com.solletix.core.library.accounts.RealmAccount.class)) {
            return io.realm.RealmAccountRealmProxy.getTableName();
        } else if (clazz.equals(com.solletix.core.models.accounts.RealmToken.class)) {
            // Example: getTableName(RealmToken.class) passes checkClass, fails 20 comparisons,
            // matches the 21st and returns RealmTokenRealmProxy.getTableName().
            return io.realm.RealmTokenRealmProxy.getTableName();
        } else if (clazz.equals(com.solletix.core.models.settings.AnalyticsTrackerEntry.class)) {
            return io.realm.AnalyticsTrackerEntryRealmProxy.getTableName();
        } else if (clazz.equals(com.solletix.core.models.cart.CartServerStateTotals.class)) {
            return io.realm.CartServerStateTotalsRealmProxy.getTableName();
        } else if (clazz.equals(com.solletix.core.models.cart.CartServerStatePromotionalItem.class)) {
            return io.realm.CartServerStatePromotionalItemRealmProxy.getTableName();
        } else if (clazz.equals(com.solletix.core.models.cart.CartServerStatePromotionalItems.class)) {
            return io.realm.CartServerStatePromotionalItemsRealmProxy.getTableName();
        } else {
            // Same failure path as the other Class-keyed methods: the checkClass call, then all 25
            // comparisons, then the thrown missing-proxy exception.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Constructs a new, empty proxy of the requested class while the BaseRealm object context
     * holds this call's realm, row, column info, default-value flag and excluded fields. Unlike
     * the other Class-keyed methods, all the work, including checkClass, runs inside try so that
     * the finally block always clears the context.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // The context object is fetched before try, so the finally block can refer to it. Its set
        // and clear calls bracket checkClass, the chain and the constructor call.
        BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // The context is filled before the proxy is constructed, so whatever the constructor
            // reads from it holds this call's arguments. The cast of baseRealm to BaseRealm throws
            // ClassCastException for any other type; that happens inside try, so finally still
            // runs.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // Runs after the context is set, so a rejected class still goes through finally and
            // leaves the context cleared.
            checkClass(clazz);

            if (clazz.equals(com.solletix.core.models.cart.CartServerStateError.class)) {
                // clazz.cast gives the E return type without an unchecked cast. It throws
                // ClassCastException if the new proxy is not an instance of clazz.
                return clazz.cast(new io.realm.CartServerStateErrorRealmProxy());
            } else if (clazz.equals(com.solletix.core.models.cart.ProductAttributeEntry.class)) {
                return clazz.cast(new io.realm.ProductAttributeEntryRealmProxy());
            } else if (clazz.equals(com.solletix.core.models.cart.VoucherInfoCache.class)) {
                return clazz.cast(new io.realm.VoucherInfoCacheRealmProxy());
            } else if (clazz.equals(com.solletix.core.models.cart.CartItemServerStatePrices.class)) {
                return clazz.cast(new io.realm.CartItemServerStatePricesRealmProxy());
            } else if (clazz.equals(com.solletix.core.models.cart.CartServerState.class)) {
                return clazz.cast(new io.realm.CartServerStateRealmProxy());
            } else if (clazz.equals(com.solletix.core.models.catalog.products.ProductLabel.class)) {
                return clazz.cast(new io.realm.ProductLabelRealmProxy());
            } else if (clazz.equals(com.solletix.core.models.cart.VoucherCartItemLocalState.class)) {
                return clazz.cast(new io.realm.VoucherCartItemLocalStateRealmProxy());
            } else if (clazz.equals(com.solletix.core.models.cart.PriceInfoCache.class)) {
                return clazz.cast(new io.realm.PriceInfoCacheRealmProxy());
            } else if (clazz.equals(com.solletix.core.models.cart.UserInfoEntry.class)) {
                return clazz.cast(new io.realm.UserInfoEntryRealmProxy());
            } else if (clazz.equals(com.solletix.core.models.favorites.RealmUserProductInfo.class)) {
                return clazz.cast(new io.realm.RealmUserProductInfoRealmProxy());
            } else if (clazz.equals(com.solletix.core.models.catalog.products.ProductPromotion.class)) {
                return clazz.cast(new io.realm.ProductPromotionRealmProxy());
            } else if (clazz.equals(com.solletix.core.models.cart.ConfigurationEntry.class)) {
                return clazz.cast(new io.realm.ConfigurationEntryRealmProxy());
            } else if (clazz.equals(com.solletix.core.models.cart.CartLocalState.class)) {
                return clazz.cast(new io.realm.CartLocalStateRealmProxy());
            } else if (clazz.equals(com.solletix.core.models.cart.ProductInfoCache.class)) {
                return clazz.cast(new io.realm.ProductInfoCacheRealmProxy());
            } else if (clazz.equals(com.solletix.core.models.cart.VoucherCartItemServerState.class)) {
                return clazz.cast(new io.realm.VoucherCartItemServerStateRealmProxy());
            } else if (clazz.equals(com.solletix.core.models.cart.ProductCartItemServerState.class)) {
                return clazz.cast(new io.realm.ProductCartItemServerStateRealmProxy());
            } else if (clazz.equals(com.solletix.core.models.loyalty.RealmLoyaltyInfo.class)) {
                return clazz.cast(new io.realm.RealmLoyaltyInfoRealmProxy());
            } else if (clazz.equals(com.solletix.core.models.cart.ProductCartItemLocalState.class)) {
                return clazz.cast(new io.realm.ProductCartItemLocalStateRealmProxy());
            } else if (clazz.equals(com.solletix.core.models.settings.RealmAttribute.class)) {
                return clazz.cast(new io.realm.RealmAttributeRealmProxy());
            } else if (clazz.equals(com.solletix.core.library.accounts.RealmAccount.class)) {
                // Example: newInstance(RealmAccount.class, realm, row, info, true, excluded) fills
                // the context with those five values, then constructs RealmAccountRealmProxy, then
                // clears the context before the value is returned.
                return clazz.cast(new io.realm.RealmAccountRealmProxy());
            } else if (clazz.equals(com.solletix.core.models.accounts.RealmToken.class)) {
                return clazz.cast(new io.realm.RealmTokenRealmProxy());
            } else if (clazz.equals(com.solletix.core.models.settings.AnalyticsTrackerEntry.class)) {
                return clazz.cast(new io.realm.AnalyticsTrackerEntryRealmProxy());
            } else if (clazz.equals(com.solletix.core.models.cart.CartServerStateTotals.class)) {
                return clazz.cast(new io.realm.CartServerStateTotalsRealmProxy());
            } else if (clazz.equals(com.solletix.core.models.cart.CartServerStatePromotionalItem.class)) {
                return clazz.cast(new io.realm.CartServerStatePromotionalItemRealmProxy());
            } else if (clazz.equals(com.solletix.core.models.cart.CartServerStatePromotionalItems.class)) {
                return clazz.cast(new io.realm.CartServerStatePromotionalItemsRealmProxy());
            } else {
                // Throwing here still triggers finally, so even an unmatched class never leaves
                // row or column info in the context.
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Runs after a normal return and after every exception. Without it, the next
            // construction that reads the same context could pick up this call's row and column
            // info.
            objectContext.clear();
        }
    }

    /**
     * Returns the same unmodifiable set on every call. No copy is made, so calls are cheap and the
     * results of separate calls are the same object.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Works out the model class from obj rather than from a Class argument, so no checkClass call
     * is made here. The update flag and the caller's cache map go to the proxy unchanged. The
     * unchecked suppression covers the (E) casts, which are needed because clazz is only a Class
     * of wildcard type.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // A managed object is an instance of a proxy, and getSuperclass steps up to the model
        // class; any other object is used with its own class. Example: a RealmAccountRealmProxy
        // instance and a plain RealmAccount both yield RealmAccount. A null obj fails here with
        // NullPointerException, because null instanceof is false and the else arm calls getClass
        // on null.
        Class<?> clazz = (obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass();

        if (clazz.equals(com.solletix.core.models.cart.CartServerStateError.class)) {
            // The (CartServerStateError) obj cast cannot fail, because this branch runs only when
            // obj's class, or its superclass for a proxy, is exactly CartServerStateError.
            // clazz.cast checks the proxy's result at run time; the (E) cast that follows adds no
            // check.
            return (E) clazz.cast(io.realm.CartServerStateErrorRealmProxy.copyOrUpdate(realm, (com.solletix.core.models.cart.CartServerStateError) obj, update, cache));
        } else if (clazz.equals(com.solletix.core.models.cart.ProductAttributeEntry.class)) {
            return (E) clazz.cast(io.realm.ProductAttributeEntryRealmProxy.copyOrUpdate(realm, (com.solletix.core.models.cart.ProductAttributeEntry) obj, update, cache));
        } else if (clazz.equals(com.solletix.core.models.cart.VoucherInfoCache.class)) {
            return (E) clazz.cast(io.realm.VoucherInfoCacheRealmProxy.copyOrUpdate(realm, (com.solletix.core.models.cart.VoucherInfoCache) obj, update, cache));
        } else if (clazz.equals(com.solletix.core.models.cart.CartItemServerStatePrices.class)) {
            return (E) clazz.cast(io.realm.CartItemServerStatePricesRealmProxy.copyOrUpdate(realm, (com.solletix.core.models.cart.CartItemServerStatePrices) obj, update, cache));
        } else if (clazz.equals(com.solletix.core.models.cart.CartServerState.class)) {
            return (E) clazz.cast(io.realm.CartServerStateRealmProxy.copyOrUpdate(realm, (com.solletix.core.models.cart.CartServerState) obj, update, cache));
        } else if (clazz.equals(com.solletix.core.models.catalog.products.ProductLabel.class)) {
            return (E) clazz.cast(io.realm.ProductLabelRealmProxy.copyOrUpdate(realm, (com.solletix.core.models.catalog.products.ProductLabel) obj, update, cache));
        } else if (clazz.equals(com.solletix.core.models.cart.VoucherCartItemLocalState.class)) {
            return (E) clazz.cast(io.realm.VoucherCartItemLocalStateRealmProxy.copyOrUpdate(realm, (com.solletix.core.models.cart.VoucherCartItemLocalState) obj, update, cache));
        } else if (clazz.equals(com.solletix.core.models.cart.PriceInfoCache.class)) {
            return (E) clazz.cast(io.realm.PriceInfoCacheRealmProxy.copyOrUpdate(realm, (com.solletix.core.models.cart.PriceInfoCache) obj, update, cache));
        } else if (clazz.equals(com.solletix.core.models.cart.UserInfoEntry.class)) {
            return (E) clazz.cast(io.realm.UserInfoEntryRealmProxy.copyOrUpdate(realm, (com.solletix.core.models.cart.UserInfoEntry) obj, update, cache));
        } else if (clazz.equals(com.solletix.core.models.favorites.RealmUserProductInfo.class)) {
            return (E) clazz.cast(io.realm.RealmUserProductInfoRealmProxy.copyOrUpdate(realm, (com.solletix.core.models.favorites.RealmUserProductInfo) obj, update, cache));
        } else if (clazz.equals(com.solletix.core.models.catalog.products.ProductPromotion.class)) {
            return (E) clazz.cast(io.realm.ProductPromotionRealmProxy.copyOrUpdate(realm, (com.solletix.core.models.catalog.products.ProductPromotion) obj, update, cache));
        } else if (clazz.equals(com.solletix.core.models.cart.ConfigurationEntry.class)) {
            return (E) clazz.cast(io.realm.ConfigurationEntryRealmProxy.copyOrUpdate(realm, (com.solletix.core.models.cart.ConfigurationEntry) obj, update, cache));
        } else if (clazz.equals(com.solletix.core.models.cart.CartLocalState.class)) {
            return (E) clazz.cast(io.realm.CartLocalStateRealmProxy.copyOrUpdate(realm, (com.solletix.core.models.cart.CartLocalState) obj, update, cache));
        } else if (clazz.equals(com.solletix.core.models.cart.ProductInfoCache.class)) {
            return (E) clazz.cast(io.realm.ProductInfoCacheRealmProxy.copyOrUpdate(realm, (com.solletix.core.models.cart.ProductInfoCache) obj, update, cache));
        } else if (clazz.equals(com.solletix.core.models.cart.VoucherCartItemServerState.class)) {
            return (E) clazz.cast(io.realm.VoucherCartItemServerStateRealmProxy.copyOrUpdate(realm, (com.solletix.core.models.cart.VoucherCartItemServerState) obj, update, cache));
        } else if (clazz.equals(com.solletix.core.models.cart.ProductCartItemServerState.class)) {
            return (E) clazz.cast(io.realm.ProductCartItemServerStateRealmProxy.copyOrUpdate(realm, (com.solletix.core.models.cart.ProductCartItemServerState) obj, update, cache));
        } else if (clazz.equals(com.solletix.core.models.loyalty.RealmLoyaltyInfo.class)) {
            return (E) clazz.cast(io.realm.RealmLoyaltyInfoRealmProxy.copyOrUpdate(realm, (com.solletix.core.models.loyalty.RealmLoyaltyInfo) obj, update, cache));
        } else if (clazz.equals(com.solletix.core.models.cart.ProductCartItemLocalState.class)) {
            return (E) clazz.cast(io.realm.ProductCartItemLocalStateRealmProxy.copyOrUpdate(realm, (com.solletix.core.models.cart.ProductCartItemLocalState) obj, update, cache));
        } else if (clazz.equals(com.solletix.core.models.settings.RealmAttribute.class)) {
            return (E) clazz.cast(io.realm.RealmAttributeRealmProxy.copyOrUpdate(realm, (com.solletix.core.models.settings.RealmAttribute) obj, update, cache));
        } else if (clazz.equals(com.solletix.core.library.accounts.RealmAccount.class)) {
            // Example: copyOrUpdate(realm, account, true, cache), where account is a plain
            // RealmAccount, fails 19 comparisons and passes account, true and the same cache map
            // to RealmAccountRealmProxy.copyOrUpdate.
            return (E) clazz.cast(io.realm.RealmAccountRealmProxy.copyOrUpdate(realm, (com.solletix.core.library.accounts.RealmAccount) obj, update, cache));
        } else if (clazz.equals(com.solletix.core.models.accounts.RealmToken.class)) {
            return (E) clazz.cast(io.realm.RealmTokenRealmProxy.copyOrUpdate(realm, (com.solletix.core.models.accounts.RealmToken) obj, update, cache));
        } else if (clazz.equals(com.solletix.core.models.settings.AnalyticsTrackerEntry.class)) {
            return (E) clazz.cast(io.realm.AnalyticsTrackerEntryRealmProxy.copyOrUpdate(realm, (com.solletix.core.models.settings.AnalyticsTrackerEntry) obj, update, cache));
        } else if (clazz.equals(com.solletix.core.models.cart.CartServerStateTotals.class)) {
            return (E) clazz.cast(io.realm.CartServerStateTotalsRealmProxy.copyOrUpdate(realm, (com.solletix.core.models.cart.CartServerStateTotals) obj, update, cache));
        } else if (clazz.equals(com.solletix.core.models.cart.CartServerStatePromotionalItem.class)) {
            return (E) clazz.cast(io.realm.CartServerStatePromotionalItemRealmProxy.copyOrUpdate(realm, (com.solletix.core.models.cart.CartServerStatePromotionalItem) obj, update, cache));
        } else if (clazz.equals(com.solletix.core.models.cart.CartServerStatePromotionalItems.class)) {
            // The result is checked against the matched model class by clazz.cast, so a proxy
            // returning an object of another model type would fail here rather than be handed back
            // under the wrong type.
            return (E) clazz.cast(io.realm.CartServerStatePromotionalItemsRealmProxy.copyOrUpdate(realm, (com.solletix.core.models.cart.CartServerStatePromotionalItems) obj, update, cache));
        } else {
            // Reached for an object whose derived class has no branch. Since the class was derived
            // rather than passed in, this is the only check such an object meets before the
            // exception.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Routes one object to its proxy's static insert and returns nothing. The caller's cache map
     * is passed through by reference, so whatever the proxy records in it stays visible to the
     * caller, and to later calls that reuse the same map.
     */
    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // Same class derivation as copyOrUpdate: one superclass step for a proxy, the object's own
        // class otherwise. A null object throws NullPointerException before any proxy is called.
        Class<?> clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

        if (clazz.equals(com.solletix.core.models.cart.CartServerStateError.class)) {
            io.realm.CartServerStateErrorRealmProxy.insert(realm, (com.solletix.core.models.cart.CartServerStateError) object, cache);
        } else if (clazz.equals(com.solletix.core.models.cart.ProductAttributeEntry.class)) {
            io.realm.ProductAttributeEntryRealmProxy.insert(realm, (com.solletix.core.models.cart.ProductAttributeEntry) object, cache);
        } else if (clazz.equals(com.solletix.core.models.cart.VoucherInfoCache.class)) {
            io.realm.VoucherInfoCacheRealmProxy.insert(realm, (com.solletix.core.models.cart.VoucherInfoCache) object, cache);
        } else if (clazz.equals(com.solletix.core.models.cart.CartItemServerStatePrices.class)) {
            io.realm.CartItemServerStatePricesRealmProxy.insert(realm, (com.solletix.core.models.cart.CartItemServerStatePrices) object, cache);
        } else if (clazz.equals(com.solletix.core.models.cart.CartServerState.class)) {
            io.realm.CartServerStateRealmProxy.insert(realm, (com.solletix.core.models.cart.CartServerState) object, cache);
        } else if (clazz.equals(com.solletix.core.models.catalog.products.ProductLabel.class)) {
            io.realm.ProductLabelRealmProxy.insert(realm, (com.solletix.core.models.catalog.products.ProductLabel) object, cache);
        } else if (clazz.equals(com.solletix.core.models.cart.VoucherCartItemLocalState.class)) {
            io.realm.VoucherCartItemLocalStateRealmProxy.insert(realm, (com.solletix.core.models.cart.VoucherCartItemLocalState) object, cache);
        } else if (clazz.equals(com.solletix.core.models.cart.PriceInfoCache.class)) {
            io.realm.PriceInfoCacheRealmProxy.insert(realm, (com.solletix.core.models.cart.PriceInfoCache) object, cache);
        } else if (clazz.equals(com.solletix.core.models.cart.UserInfoEntry.class)) {
            io.realm.UserInfoEntryRealmProxy.insert(realm, (com.solletix.core.models.cart.UserInfoEntry) object, cache);
        } else if (clazz.equals(com.solletix.core.models.favorites.RealmUserProductInfo.class)) {
            io.realm.RealmUserProductInfoRealmProxy.insert(realm, (com.solletix.core.models.favorites.RealmUserProductInfo) object, cache);
        } else if (clazz.equals(com.solletix.core.models.catalog.products.ProductPromotion.class)) {
            io.realm.ProductPromotionRealmProxy.insert(realm, (com.solletix.core.models.catalog.products.ProductPromotion) object, cache);
        } else if (clazz.equals(com.solletix.core.models.cart.ConfigurationEntry.class)) {
            io.realm.ConfigurationEntryRealmProxy.insert(realm, (com.solletix.core.models.cart.ConfigurationEntry) object, cache);
        } else if (clazz.equals(com.solletix.core.models.cart.CartLocalState.class)) {
            io.realm.CartLocalStateRealmProxy.insert(realm, (com.solletix.core.models.cart.CartLocalState) object, cache);
        } else if (clazz.equals(com.solletix.core.models.cart.ProductInfoCache.class)) {
            io.realm.ProductInfoCacheRealmProxy.insert(realm, (com.solletix.core.models.cart.ProductInfoCache) object, cache);
        } else if (clazz.equals(com.solletix.core.models.cart.VoucherCartItemServerState.class)) {
            io.realm.VoucherCartItemServerStateRealmProxy.insert(realm, (com.solletix.core.models.cart.VoucherCartItemServerState) object, cache);
        } else if (clazz.equals(com.solletix.core.models.cart.ProductCartItemServerState.class)) {
            io.realm.ProductCartItemServerStateRealmProxy.insert(realm, (com.solletix.core.models.cart.ProductCartItemServerState) object, cache);
        } else if (clazz.equals(com.solletix.core.models.loyalty.RealmLoyaltyInfo.class)) {
            io.realm.RealmLoyaltyInfoRealmProxy.insert(realm, (com.solletix.core.models.loyalty.RealmLoyaltyInfo) object, cache);
        } else if (clazz.equals(com.solletix.core.models.cart.ProductCartItemLocalState.class)) {
            io.realm.ProductCartItemLocalStateRealmProxy.insert(realm, (com.solletix.core.models.cart.ProductCartItemLocalState) object, cache);
        } else if (clazz.equals(com.solletix.core.models.settings.RealmAttribute.class)) {
            io.realm.RealmAttributeRealmProxy.insert(realm, (com.solletix.core.models.settings.RealmAttribute) object, cache);
        } else if (clazz.equals(com.solletix.core.library.accounts.RealmAccount.class)) {
            // Example: inserting a RealmAccountRealmProxy instance derives RealmAccount, fails 19
            // comparisons and casts the object to RealmAccount for RealmAccountRealmProxy.insert.
            // That cast succeeds because the proxy is a subclass of the class it was derived from.
            io.realm.RealmAccountRealmProxy.insert(realm, (com.solletix.core.library.accounts.RealmAccount) object, cache);
        } else if (clazz.equals(com.solletix.core.models.accounts.RealmToken.class)) {
            io.realm.RealmTokenRealmProxy.insert(realm, (com.solletix.core.models.accounts.RealmToken) object, cache);
        } else if (clazz.equals(com.solletix.core.models.settings.AnalyticsTrackerEntry.class)) {
            io.realm.AnalyticsTrackerEntryRealmProxy.insert(realm, (com.solletix.core.models.settings.AnalyticsTrackerEntry) object, cache);
        } else if (clazz.equals(com.solletix.core.models.cart.CartServerStateTotals.class)) {
            io.realm.CartServerStateTotalsRealmProxy.insert(realm, (com.solletix.core.models.cart.CartServerStateTotals) object, cache);
        } else if (clazz.equals(com.solletix.core.models.cart.CartServerStatePromotionalItem.class)) {
            io.realm.CartServerStatePromotionalItemRealmProxy.insert(realm, (com.solletix.core.models.cart.CartServerStatePromotionalItem) object, cache);
        } else if (clazz.equals(com.solletix.core.models.cart.CartServerStatePromotionalItems.class)) {
            io.realm.CartServerStatePromotionalItemsRealmProxy.insert(realm, (com.solletix.core.models.cart.CartServerStatePromotionalItems) object, cache);
        } else {
            // No row is inserted when this throws, because no proxy method has been called for the
            // object.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts a whole collection with one proxy chosen from the first element. That element goes
     * through the single-object insert, and the rest go through the proxy's iterator-based insert.
     * Both calls share one cache map created per call.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        // One iterator serves both steps. next() below takes the first element, and the iterator
        // is handed on already past it, so the proxy continues from the second element.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // The map is local to this call and sized to the collection, so entries never carry over
        // between calls. Example: a collection of 10 objects gets a map with initial capacity 10.
        // An empty collection still creates the map, then skips everything else.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // An empty collection skips the whole block: no proxy is called and no exception is
        // thrown, even though no class can be determined.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // The first element alone decides the proxy for the whole collection. Example: a list
            // holding a CartLocalState and then a RealmToken sends both to
            // CartLocalStateRealmProxy, and this method checks no later element's class. A null
            // first element throws NullPointerException here.
            Class<?> clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

            if (clazz.equals(com.solletix.core.models.cart.CartServerStateError.class)) {
                // The first element goes through the single-object insert with the same cache map.
                // The bulk call below therefore starts with whatever that insert put into the map.
                io.realm.CartServerStateErrorRealmProxy.insert(realm, (com.solletix.core.models.cart.CartServerStateError) object, cache);
            } else if (clazz.equals(com.solletix.core.models.cart.ProductAttributeEntry.class)) {
                io.realm.ProductAttributeEntryRealmProxy.insert(realm, (com.solletix.core.models.cart.ProductAttributeEntry) object, cache);
            } else if (clazz.equals(com.solletix.core.models.cart.VoucherInfoCache.class)) {
                io.realm.VoucherInfoCacheRealmProxy.insert(realm, (com.solletix.core.models.cart.VoucherInfoCache) object, cache);
            } else if (clazz.equals(com.solletix.core.models.cart.CartItemServerStatePrices.class)) {
                io.realm.CartItemServerStatePricesRealmProxy.insert(realm, (com.solletix.core.models.cart.CartItemServerStatePrices) object, cache);
            } else if (clazz.equals(com.solletix.core.models.cart.CartServerState.class)) {
                io.realm.CartServerStateRealmProxy.insert(realm, (com.solletix.core.models.cart.CartServerState) object, cache);
            } else if (clazz.equals(com.solletix.core.models.catalog.products.ProductLabel.class)) {
                io.realm.ProductLabelRealmProxy.insert(realm, (com.solletix.core.models.catalog.products.ProductLabel) object, cache);
            } else if (clazz.equals(com.solletix.core.models.cart.VoucherCartItemLocalState.class)) {
                io.realm.VoucherCartItemLocalStateRealmProxy.insert(realm, (com.solletix.core.models.cart.VoucherCartItemLocalState) object, cache);
            } else if (clazz.equals(com.solletix.core.models.cart.PriceInfoCache.class)) {
                io.realm.PriceInfoCacheRealmProxy.insert(realm, (com.solletix.core.models.cart.PriceInfoCache) object, cache);
            } else if (clazz.equals(com.solletix.core.models.cart.UserInfoEntry.class)) {
                io.realm.UserInfoEntryRealmProxy.insert(realm, (com.solletix.core.models.cart.UserInfoEntry) object, cache);
            } else if (clazz.equals(com.solletix.core.models.favorites.RealmUserProductInfo.class)) {
                io.realm.RealmUserProductInfoRealmProxy.insert(realm, (com.solletix.core.models.favorites.RealmUserProductInfo) object, cache);
            } else if (clazz.equals(com.solletix.core.models.catalog.products.ProductPromotion.class)) {
                io.realm.ProductPromotionRealmProxy.insert(realm, (com.solletix.core.models.catalog.products.ProductPromotion) object, cache);
            } else if (clazz.equals(com.solletix.core.models.cart.ConfigurationEntry.class)) {
                io.realm.ConfigurationEntryRealmProxy.insert(realm, (com.solletix.core.models.cart.ConfigurationEntry) object, cache);
            } else if (clazz.equals(com.solletix.core.models.cart.CartLocalState.class)) {
                io.realm.CartLocalStateRealmProxy.insert(realm, (com.solletix.core.models.cart.CartLocalState) object, cache);
            } else if (clazz.equals(com.solletix.core.models.cart.ProductInfoCache.class)) {
                io.realm.ProductInfoCacheRealmProxy.insert(realm, (com.solletix.core.models.cart.ProductInfoCache) object, cache);
            } else if (clazz.equals(com.solletix.core.models.cart.VoucherCartItemServerState.class)) {
                io.realm.VoucherCartItemServerStateRealmProxy.insert(realm, (com.solletix.core.models.cart.VoucherCartItemServerState) object, cache);
            } else if (clazz.equals(com.solletix.core.models.cart.ProductCartItemServerState.class)) {
                io.realm.ProductCartItemServerStateRealmProxy.insert(realm, (com.solletix.core.models.cart.ProductCartItemServerState) object, cache);
            } else if (clazz.equals(com.solletix.core.models.loyalty.RealmLoyaltyInfo.class)) {
                io.realm.RealmLoyaltyInfoRealmProxy.insert(realm, (com.solletix.core.models.loyalty.RealmLoyaltyInfo) object, cache);
            } else if (clazz.equals(com.solletix.core.models.cart.ProductCartItemLocalState.class)) {
                io.realm.ProductCartItemLocalStateRealmProxy.insert(realm, (com.solletix.core.models.cart.ProductCartItemLocalState) object, cache);
            } else if (clazz.equals(com.solletix.core.models.settings.RealmAttribute.class)) {
                io.realm.RealmAttributeRealmProxy.insert(realm, (com.solletix.core.models.settings.RealmAttribute) object, cache);
            } else if (clazz.equals(com.solletix.core.library.accounts.RealmAccount.class)) {
                // Example: a list of three RealmAccount objects inserts the first here through
                // RealmAccountRealmProxy.insert. The remaining two then reach
                // RealmAccountRealmProxy.insert with the iterator.
                io.realm.RealmAccountRealmProxy.insert(realm, (com.solletix.core.library.accounts.RealmAccount) object, cache);
            } else if (clazz.equals(com.solletix.core.models.accounts.RealmToken.class)) {
                io.realm.RealmTokenRealmProxy.insert(realm, (com.solletix.core.models.accounts.RealmToken) object, cache);
            } else if (clazz.equals(com.solletix.core.models.settings.AnalyticsTrackerEntry.class)) {
                io.realm.AnalyticsTrackerEntryRealmProxy.insert(realm, (com.solletix.core.models.settings.AnalyticsTrackerEntry) object, cache);
            } else if (clazz.equals(com.solletix.core.models.cart.CartServerStateTotals.class)) {
                io.realm.CartServerStateTotalsRealmProxy.insert(realm, (com.solletix.core.models.cart.CartServerStateTotals) object, cache);
            } else if (clazz.equals(com.solletix.core.models.cart.CartServerStatePromotionalItem.class)) {
                io.realm.CartServerStatePromotionalItemRealmProxy.insert(realm, (com.solletix.core.models.cart.CartServerStatePromotionalItem) object, cache);
            } else if (clazz.equals(com.solletix.core.models.cart.CartServerStatePromotionalItems.class)) {
                io.realm.CartServerStatePromotionalItemsRealmProxy.insert(realm, (com.solletix.core.models.cart.CartServerStatePromotionalItems) object, cache);
            } else {
                // An unmatched first element throws before the iterator is read any further, so
                // the elements after it are neither read nor inserted.
                throw getMissingProxyClassException(clazz);
            }
            // With exactly one element this check is false and only the single-object insert above
            // runs. The second chain repeats the first chain's comparisons on the same clazz, in
            // the same order, so it takes the matching branch; a class added to one chain must be
            // added to both.
            if (iterator.hasNext()) {
                if (clazz.equals(com.solletix.core.models.cart.CartServerStateError.class)) {
                    // The proxy receives the iterator, not the collection, so it sees only the
                    // elements not yet consumed, together with the cache filled by the first
                    // insert.
                    io.realm.CartServerStateErrorRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.solletix.core.models.cart.ProductAttributeEntry.class)) {
                    io.realm.ProductAttributeEntryRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.solletix.core.models.cart.VoucherInfoCache.class)) {
                    io.realm.VoucherInfoCacheRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.solletix.core.models.cart.CartItemServerStatePrices.class)) {
                    io.realm.CartItemServerStatePricesRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.solletix.core.models.cart.CartServerState.class)) {
                    io.realm.CartServerStateRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.solletix.core.models.catalog.products.ProductLabel.class)) {
                    io.realm.ProductLabelRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.solletix.core.models.cart.VoucherCartItemLocalState.class)) {
                    io.realm.VoucherCartItemLocalStateRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.solletix.core.models.cart.PriceInfoCache.class)) {
                    io.realm.PriceInfoCacheRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.solletix.core.models.cart.UserInfoEntry.class)) {
                    io.realm.UserInfoEntryRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.solletix.core.models.favorites.RealmUserProductInfo.class)) {
                    io.realm.RealmUserProductInfoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.solletix.core.models.catalog.products.ProductPromotion.class)) {
                    io.realm.ProductPromotionRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.solletix.core.models.cart.ConfigurationEntry.class)) {
                    io.realm.ConfigurationEntryRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.solletix.core.models.cart.CartLocalState.class)) {
                    io.realm.CartLocalStateRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.solletix.core.models.cart.ProductInfoCache.class)) {
                    io.realm.ProductInfoCacheRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.solletix.core.models.cart.VoucherCartItemServerState.class)) {
                    io.realm.VoucherCartItemServerStateRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.solletix.core.models.cart.ProductCartItemServerState.class)) {
                    io.realm.ProductCartItemServerStateRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.solletix.core.models.loyalty.RealmLoyaltyInfo.class)) {
                    io.realm.RealmLoyaltyInfoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.solletix.core.models.cart.ProductCartItemLocalState.class)) {
                    io.realm.ProductCartItemLocalStateRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.solletix.core.models.settings.RealmAttribute.class)) {
                    io.realm.RealmAttributeRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.solletix.core.library.accounts.RealmAccount.class)) {
                    // For the three-account example, this call receives the iterator positioned at
                    // the second account and the map already holding the first insert's entries.
                    io.realm.RealmAccountRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.solletix.core.models.accounts.RealmToken.class)) {
                    io.realm.RealmTokenRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.solletix.core.models.settings.AnalyticsTrackerEntry.class)) {
                    io.realm.AnalyticsTrackerEntryRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.solletix.core.models.cart.CartServerStateTotals.class)) {
                    io.realm.CartServerStateTotalsRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.solletix.core.models.cart.CartServerStatePromotionalItem.class)) {
                    io.realm.CartServerStatePromotionalItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.solletix.core.models.cart.CartServerStatePromotionalItems.class)) {
                    io.realm.CartServerStatePromotionalItemsRealmProxy.insert(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Same routing as the single-object insert, but each branch calls the proxy's insertOrUpdate.
     * The caller's cache map is again passed through by reference and nothing is returned.
     */
    @Override
    public void insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        // Derived exactly as in insert, so a null obj throws NullPointerException and a proxy
        // instance maps to its superclass.
        Class<?> clazz = (obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass();

        if (clazz.equals(com.solletix.core.models.cart.CartServerStateError.class)) {
            io.realm.CartServerStateErrorRealmProxy.insertOrUpdate(realm, (com.solletix.core.models.cart.CartServerStateError) obj, cache);
        } else if (clazz.equals(com.solletix.core.models.cart.ProductAttributeEntry.class)) {
            io.realm.ProductAttributeEntryRealmProxy.insertOrUpdate(realm, (com.solletix.core.models.cart.ProductAttributeEntry) obj, cache);
        } else if (clazz.equals(com.solletix.core.models.cart.VoucherInfoCache.class)) {
            io.realm.VoucherInfoCacheRealmProxy.insertOrUpdate(realm, (com.solletix.core.models.cart.VoucherInfoCache) obj, cache);
        } else if (clazz.equals(com.solletix.core.models.cart.CartItemServerStatePrices.class)) {
            io.realm.CartItemServerStatePricesRealmProxy.insertOrUpdate(realm, (com.solletix.core.models.cart.CartItemServerStatePrices) obj, cache);
        } else if (clazz.equals(com.solletix.core.models.cart.CartServerState.class)) {
            io.realm.CartServerStateRealmProxy.insertOrUpdate(realm, (com.solletix.core.models.cart.CartServerState) obj, cache);
        } else if (clazz.equals(com.solletix.core.models.catalog.products.ProductLabel.class)) {
            io.realm.ProductLabelRealmProxy.insertOrUpdate(realm, (com.solletix.core.models.catalog.products.ProductLabel) obj, cache);
        } else if (clazz.equals(com.solletix.core.models.cart.VoucherCartItemLocalState.class)) {
            io.realm.VoucherCartItemLocalStateRealmProxy.insertOrUpdate(realm, (com.solletix.core.models.cart.VoucherCartItemLocalState) obj, cache);
        } else if (clazz.equals(com.solletix.core.models.cart.PriceInfoCache.class)) {
            io.realm.PriceInfoCacheRealmProxy.insertOrUpdate(realm, (com.solletix.core.models.cart.PriceInfoCache) obj, cache);
        } else if (clazz.equals(com.solletix.core.models.cart.UserInfoEntry.class)) {
            io.realm.UserInfoEntryRealmProxy.insertOrUpdate(realm, (com.solletix.core.models.cart.UserInfoEntry) obj, cache);
        } else if (clazz.equals(com.solletix.core.models.favorites.RealmUserProductInfo.class)) {
            io.realm.RealmUserProductInfoRealmProxy.insertOrUpdate(realm, (com.solletix.core.models.favorites.RealmUserProductInfo) obj, cache);
        } else if (clazz.equals(com.solletix.core.models.catalog.products.ProductPromotion.class)) {
            io.realm.ProductPromotionRealmProxy.insertOrUpdate(realm, (com.solletix.core.models.catalog.products.ProductPromotion) obj, cache);
        } else if (clazz.equals(com.solletix.core.models.cart.ConfigurationEntry.class)) {
            io.realm.ConfigurationEntryRealmProxy.insertOrUpdate(realm, (com.solletix.core.models.cart.ConfigurationEntry) obj, cache);
        } else if (clazz.equals(com.solletix.core.models.cart.CartLocalState.class)) {
            io.realm.CartLocalStateRealmProxy.insertOrUpdate(realm, (com.solletix.core.models.cart.CartLocalState) obj, cache);
        } else if (clazz.equals(com.solletix.core.models.cart.ProductInfoCache.class)) {
            io.realm.ProductInfoCacheRealmProxy.insertOrUpdate(realm, (com.solletix.core.models.cart.ProductInfoCache) obj, cache);
        } else if (clazz.equals(com.solletix.core.models.cart.VoucherCartItemServerState.class)) {
            io.realm.VoucherCartItemServerStateRealmProxy.insertOrUpdate(realm, (com.solletix.core.models.cart.VoucherCartItemServerState) obj, cache);
        } else if (clazz.equals(com.solletix.core.models.cart.ProductCartItemServerState.class)) {
            io.realm.ProductCartItemServerStateRealmProxy.insertOrUpdate(realm, (com.solletix.core.models.cart.ProductCartItemServerState) obj, cache);
        } else if (clazz.equals(com.solletix.core.models.loyalty.RealmLoyaltyInfo.class)) {
            io.realm.RealmLoyaltyInfoRealmProxy.insertOrUpdate(realm, (com.solletix.core.models.loyalty.RealmLoyaltyInfo) obj, cache);
        } else if (clazz.equals(com.solletix.core.models.cart.ProductCartItemLocalState.class)) {
            io.realm.ProductCartItemLocalStateRealmProxy.insertOrUpdate(realm, (com.solletix.core.models.cart.ProductCartItemLocalState) obj, cache);
        } else if (clazz.equals(com.solletix.core.models.settings.RealmAttribute.class)) {
            io.realm.RealmAttributeRealmProxy.insertOrUpdate(realm, (com.solletix.core.models.settings.RealmAttribute) obj, cache);
        } else if (clazz.equals(com.solletix.core.library.accounts.RealmAccount.class)) {
            // Example: insertOrUpdate(realm, account, cache) with a RealmAccount routes to
            // RealmAccountRealmProxy.insertOrUpdate after 19 failed comparisons.
            io.realm.RealmAccountRealmProxy.insertOrUpdate(realm, (com.solletix.core.library.accounts.RealmAccount) obj, cache);
        } else if (clazz.equals(com.solletix.core.models.accounts.RealmToken.class)) {
            io.realm.RealmTokenRealmProxy.insertOrUpdate(realm, (com.solletix.core.models.accounts.RealmToken) obj, cache);
        } else if (clazz.equals(com.solletix.core.models.settings.AnalyticsTrackerEntry.class)) {
            io.realm.AnalyticsTrackerEntryRealmProxy.insertOrUpdate(realm, (com.solletix.core.models.settings.AnalyticsTrackerEntry) obj, cache);
        } else if (clazz.equals(com.solletix.core.models.cart.CartServerStateTotals.class)) {
            io.realm.CartServerStateTotalsRealmProxy.insertOrUpdate(realm, (com.solletix.core.models.cart.CartServerStateTotals) obj, cache);
        } else if (clazz.equals(com.solletix.core.models.cart.CartServerStatePromotionalItem.class)) {
            io.realm.CartServerStatePromotionalItemRealmProxy.insertOrUpdate(realm, (com.solletix.core.models.cart.CartServerStatePromotionalItem) obj, cache);
        } else if (clazz.equals(com.solletix.core.models.cart.CartServerStatePromotionalItems.class)) {
            io.realm.CartServerStatePromotionalItemsRealmProxy.insertOrUpdate(realm, (com.solletix.core.models.cart.CartServerStatePromotionalItems) obj, cache);
        } else {
            // Thrown before any proxy call, so an object of an unknown class leaves the realm and
            // the cache untouched here.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Mirrors the collection insert step for step, with insertOrUpdate in place of insert in both
     * chains. A change to the routing in one of these two methods should be made in the other as
     * well.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        // As in the collection insert, the same iterator feeds the first-element call and the bulk
        // call, so no element is handed over twice by this method.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // Fresh per call and sized to the collection; it is never exposed to the caller, unlike
        // the map in the single-object insertOrUpdate.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // An empty collection does nothing and throws nothing.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // The first element sets the proxy for every element. A null first element throws
            // NullPointerException here, and later elements of other classes are still sent to
            // that same proxy.
            Class<?> clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

            if (clazz.equals(com.solletix.core.models.cart.CartServerStateError.class)) {
                // The first element is written through the single-object insertOrUpdate so that
                // the bulk call below shares its cache entries.
                io.realm.CartServerStateErrorRealmProxy.insertOrUpdate(realm, (com.solletix.core.models.cart.CartServerStateError) object, cache);
            } else if (clazz.equals(com.solletix.core.models.cart.ProductAttributeEntry.class)) {
                io.realm.ProductAttributeEntryRealmProxy.insertOrUpdate(realm, (com.solletix.core.models.cart.ProductAttributeEntry) object, cache);
            } else if (clazz.equals(com.solletix.core.models.cart.VoucherInfoCache.class)) {
                io.realm.VoucherInfoCacheRealmProxy.insertOrUpdate(realm, (com.solletix.core.models.cart.VoucherInfoCache) object, cache);
            } else if (clazz.equals(com.solletix.core.models.cart.CartItemServerStatePrices.class)) {
                io.realm.CartItemServerStatePricesRealmProxy.insertOrUpdate(realm, (com.solletix.core.models.cart.CartItemServerStatePrices) object, cache);
            } else if (clazz.equals(com.solletix.core.models.cart.CartServerState.class)) {
                io.realm.CartServerStateRealmProxy.insertOrUpdate(realm, (com.solletix.core.models.cart.CartServerState) object, cache);
            } else if (clazz.equals(com.solletix.core.models.catalog.products.ProductLabel.class)) {
                io.realm.ProductLabelRealmProxy.insertOrUpdate(realm, (com.solletix.core.models.catalog.products.ProductLabel) object, cache);
            } else if (clazz.equals(com.solletix.core.models.cart.VoucherCartItemLocalState.class)) {
                io.realm.VoucherCartItemLocalStateRealmProxy.insertOrUpdate(realm, (com.solletix.core.models.cart.VoucherCartItemLocalState) object, cache);
            } else if (clazz.equals(com.solletix.core.models.cart.PriceInfoCache.class)) {
                io.realm.PriceInfoCacheRealmProxy.insertOrUpdate(realm, (com.solletix.core.models.cart.PriceInfoCache) object, cache);
            } else if (clazz.equals(com.solletix.core.models.cart.UserInfoEntry.class)) {
                io.realm.UserInfoEntryRealmProxy.insertOrUpdate(realm, (com.solletix.core.models.cart.UserInfoEntry) object, cache);
            } else if (clazz.equals(com.solletix.core.models.favorites.RealmUserProductInfo.class)) {
                io.realm.RealmUserProductInfoRealmProxy.insertOrUpdate(realm, (com.solletix.core.models.favorites.RealmUserProductInfo) object, cache);
            } else if (clazz.equals(com.solletix.core.models.catalog.products.ProductPromotion.class)) {
                io.realm.ProductPromotionRealmProxy.insertOrUpdate(realm, (com.solletix.core.models.catalog.products.ProductPromotion) object, cache);
            } else if (clazz.equals(com.solletix.core.models.cart.ConfigurationEntry.class)) {
                io.realm.ConfigurationEntryRealmProxy.insertOrUpdate(realm, (com.solletix.core.models.cart.ConfigurationEntry) object, cache);
            } else if (clazz.equals(com.solletix.core.models.cart.CartLocalState.class)) {
                io.realm.CartLocalStateRealmProxy.insertOrUpdate(realm, (com.solletix.core.models.cart.CartLocalState) object, cache);
            } else if (clazz.equals(com.solletix.core.models.cart.ProductInfoCache.class)) {
                io.realm.ProductInfoCacheRealmProxy.insertOrUpdate(realm, (com.solletix.core.models.cart.ProductInfoCache) object, cache);
            } else if (clazz.equals(com.solletix.core.models.cart.VoucherCartItemServerState.class)) {
                io.realm.VoucherCartItemServerStateRealmProxy.insertOrUpdate(realm, (com.solletix.core.models.cart.VoucherCartItemServerState) object, cache);
            } else if (clazz.equals(com.solletix.core.models.cart.ProductCartItemServerState.class)) {
                io.realm.ProductCartItemServerStateRealmProxy.insertOrUpdate(realm, (com.solletix.core.models.cart.ProductCartItemServerState) object, cache);
            } else if (clazz.equals(com.solletix.core.models.loyalty.RealmLoyaltyInfo.class)) {
                io.realm.RealmLoyaltyInfoRealmProxy.insertOrUpdate(realm, (com.solletix.core.models.loyalty.RealmLoyaltyInfo) object, cache);
            } else if (clazz.equals(com.solletix.core.models.cart.ProductCartItemLocalState.class)) {
                io.realm.ProductCartItemLocalStateRealmProxy.insertOrUpdate(realm, (com.solletix.core.models.cart.ProductCartItemLocalState) object, cache);
            } else if (clazz.equals(com.solletix.core.models.settings.RealmAttribute.class)) {
                io.realm.RealmAttributeRealmProxy.insertOrUpdate(realm, (com.solletix.core.models.settings.RealmAttribute) object, cache);
            } else if (clazz.equals(com.solletix.core.library.accounts.RealmAccount.class)) {
                // Example: a two-element list of RealmAccount objects sends the first to
                // RealmAccountRealmProxy.insertOrUpdate here and the second, through the iterator,
                // to the same proxy's iterator overload.
                io.realm.RealmAccountRealmProxy.insertOrUpdate(realm, (com.solletix.core.library.accounts.RealmAccount) object, cache);
            } else if (clazz.equals(com.solletix.core.models.accounts.RealmToken.class)) {
                io.realm.RealmTokenRealmProxy.insertOrUpdate(realm, (com.solletix.core.models.accounts.RealmToken) object, cache);
            } else if (clazz.equals(com.solletix.core.models.settings.AnalyticsTrackerEntry.class)) {
                io.realm.AnalyticsTrackerEntryRealmProxy.insertOrUpdate(realm, (com.solletix.core.models.settings.AnalyticsTrackerEntry) object, cache);
            } else if (clazz.equals(com.solletix.core.models.cart.CartServerStateTotals.class)) {
                io.realm.CartServerStateTotalsRealmProxy.insertOrUpdate(realm, (com.solletix.core.models.cart.CartServerStateTotals) object, cache);
            } else if (clazz.equals(com.solletix.core.models.cart.CartServerStatePromotionalItem.class)) {
                io.realm.CartServerStatePromotionalItemRealmProxy.insertOrUpdate(realm, (com.solletix.core.models.cart.CartServerStatePromotionalItem) object, cache);
            } else if (clazz.equals(com.solletix.core.models.cart.CartServerStatePromotionalItems.class)) {
                io.realm.CartServerStatePromotionalItemsRealmProxy.insertOrUpdate(realm, (com.solletix.core.models.cart.CartServerStatePromotionalItems) object, cache);
            } else {
                // An unknown first element stops the method before any further element is read.
                throw getMissingProxyClassException(clazz);
            }
            // False for a single-element collection, which ends after the first insertOrUpdate.
            // Otherwise the repeated chain selects the same proxy as the chain above.
            if (iterator.hasNext()) {
                if (clazz.equals(com.solletix.core.models.cart.CartServerStateError.class)) {
                    // The iterator already points past the first element, so the proxy continues
                    // from the second element with the shared cache.
                    io.realm.CartServerStateErrorRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.solletix.core.models.cart.ProductAttributeEntry.class)) {
                    io.realm.ProductAttributeEntryRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.solletix.core.models.cart.VoucherInfoCache.class)) {
                    io.realm.VoucherInfoCacheRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.solletix.core.models.cart.CartItemServerStatePrices.class)) {
                    io.realm.CartItemServerStatePricesRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.solletix.core.models.cart.CartServerState.class)) {
                    io.realm.CartServerStateRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.solletix.core.models.catalog.products.ProductLabel.class)) {
                    io.realm.ProductLabelRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.solletix.core.models.cart.VoucherCartItemLocalState.class)) {
                    io.realm.VoucherCartItemLocalStateRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.solletix.core.models.cart.PriceInfoCache.class)) {
                    io.realm.PriceInfoCacheRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.solletix.core.models.cart.UserInfoEntry.class)) {
                    io.realm.UserInfoEntryRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.solletix.core.models.favorites.RealmUserProductInfo.class)) {
                    io.realm.RealmUserProductInfoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.solletix.core.models.catalog.products.ProductPromotion.class)) {
                    io.realm.ProductPromotionRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.solletix.core.models.cart.ConfigurationEntry.class)) {
                    io.realm.ConfigurationEntryRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.solletix.core.models.cart.CartLocalState.class)) {
                    io.realm.CartLocalStateRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.solletix.core.models.cart.ProductInfoCache.class)) {
                    io.realm.ProductInfoCacheRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.solletix.core.models.cart.VoucherCartItemServerState.class)) {
                    io.realm.VoucherCartItemServerStateRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.solletix.core.models.cart.ProductCartItemServerState.class)) {
                    io.realm.ProductCartItemServerStateRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.solletix.core.models.loyalty.RealmLoyaltyInfo.class)) {
                    io.realm.RealmLoyaltyInfoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.solletix.core.models.cart.ProductCartItemLocalState.class)) {
                    io.realm.ProductCartItemLocalStateRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.solletix.core.models.settings.RealmAttribute.class)) {
                    io.realm.RealmAttributeRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.solletix.core.library.accounts.RealmAccount.class)) {
                    // Only the RealmAccount branch is taken when the first element was a
                    // RealmAccount, because the same clazz is compared in the same order as in the
                    // first chain.
                    io.realm.RealmAccountRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.solletix.core.models.accounts.RealmToken.class)) {
                    io.realm.RealmTokenRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.solletix.core.models.settings.AnalyticsTrackerEntry.class)) {
                    io.realm.AnalyticsTrackerEntryRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.solletix.core.models.cart.CartServerStateTotals.class)) {
                    io.realm.CartServerStateTotalsRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.solletix.core.models.cart.CartServerStatePromotionalItem.class)) {
                    io.realm.CartServerStatePromotionalItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.solletix.core.models.cart.CartServerStatePromotionalItems.class)) {
                    io.realm.CartServerStatePromotionalItemsRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Creates or updates one object of the requested class from a JSONObject through the matching
     * proxy. json and the update flag are forwarded unchanged. The class comes from the argument,
     * so checkClass runs first, and any JSONException from the proxy propagates because nothing
     * here catches it.
     */
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        checkClass(clazz);

        if (clazz.equals(com.solletix.core.models.cart.CartServerStateError.class)) {
            // clazz.cast types the proxy's result as E; since clazz is exactly
            // CartServerStateError in this branch, a result of any other type fails with
            // ClassCastException.
            return clazz.cast(io.realm.CartServerStateErrorRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.solletix.core.models.cart.ProductAttributeEntry.class)) {
            return clazz.cast(io.realm.ProductAttributeEntryRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.solletix.core.models.cart.VoucherInfoCache.class)) {
            return clazz.cast(io.realm.VoucherInfoCacheRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.solletix.core.models.cart.CartItemServerStatePrices.class)) {
            return clazz.cast(io.realm.CartItemServerStatePricesRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.solletix.core.models.cart.CartServerState.class)) {
            return clazz.cast(io.realm.CartServerStateRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.solletix.core.models.catalog.products.ProductLabel.class)) {
            return clazz.cast(io.realm.ProductLabelRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.solletix.core.models.cart.VoucherCartItemLocalState.class)) {
            return clazz.cast(io.realm.VoucherCartItemLocalStateRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.solletix.core.models.cart.PriceInfoCache.class)) {
            return clazz.cast(io.realm.PriceInfoCacheRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.solletix.core.models.cart.UserInfoEntry.class)) {
            return clazz.cast(io.realm.UserInfoEntryRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.solletix.core.models.favorites.RealmUserProductInfo.class)) {
            return clazz.cast(io.realm.RealmUserProductInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.solletix.core.models.catalog.products.ProductPromotion.class)) {
            return clazz.cast(io.realm.ProductPromotionRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.solletix.core.models.cart.ConfigurationEntry.class)) {
            return clazz.cast(io.realm.ConfigurationEntryRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.solletix.core.models.cart.CartLocalState.class)) {
            return clazz.cast(io.realm.CartLocalStateRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.solletix.core.models.cart.ProductInfoCache.class)) {
            return clazz.cast(io.realm.ProductInfoCacheRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.solletix.core.models.cart.VoucherCartItemServerState.class)) {
            return clazz.cast(io.realm.VoucherCartItemServerStateRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.solletix.core.models.cart.ProductCartItemServerState.class)) {
            return clazz.cast(io.realm.ProductCartItemServerStateRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.solletix.core.models.loyalty.RealmLoyaltyInfo.class)) {
            return clazz.cast(io.realm.RealmLoyaltyInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.solletix.core.models.cart.ProductCartItemLocalState.class)) {
            return clazz.cast(io.realm.ProductCartItemLocalStateRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.solletix.core.models.settings.RealmAttribute.class)) {
            return clazz.cast(io.realm.RealmAttributeRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.solletix.core.library.accounts.RealmAccount.class)) {
            // Example: createOrUpdateUsingJsonObject(RealmAccount.class, realm, json, true) passes
            // checkClass, fails 19 comparisons and returns
            // RealmAccountRealmProxy.createOrUpdateUsingJsonObject(realm, json, true) cast to
            // RealmAccount.
            return clazz.cast(io.realm.RealmAccountRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.solletix.core.models.accounts.RealmToken.class)) {
            return clazz.cast(io.realm.RealmTokenRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.solletix.core.models.settings.AnalyticsTrackerEntry.class)) {
            return clazz.cast(io.realm.AnalyticsTrackerEntryRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.solletix.core.models.cart.CartServerStateTotals.class)) {
            return clazz.cast(io.realm.CartServerStateTotalsRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.solletix.core.models.cart.CartServerStatePromotionalItem.class)) {
            return clazz.cast(io.realm.CartServerStatePromotionalItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.solletix.core.models.cart.CartServerStatePromotionalItems.class)) {
            return clazz.cast(io.realm.CartServerStatePromotionalItemsRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            // An unmatched class throws before json is read, so a malformed JSONObject is never
            // reported for a class this mediator cannot serve.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Creates one object of the requested class from an android.util.JsonReader through the
     * matching proxy. Unlike the JSONObject variant, there is no update flag. The reader is
     * neither advanced nor closed by this method itself, and any IOException from the proxy
     * propagates unchanged.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        // Runs before the reader is handed to any proxy, so a rejected class leaves the reader
        // where it was.
        checkClass(clazz);

        if (clazz.equals(com.solletix.core.models.cart.CartServerStateError.class)) {
            // The reader goes to exactly one proxy. How far that proxy reads in the stream decides
            // where the caller's reader is left.
            return clazz.cast(io.realm.CartServerStateErrorRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.solletix.core.models.cart.ProductAttributeEntry.class)) {
            return clazz.cast(io.realm.ProductAttributeEntryRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.solletix.core.models.cart.VoucherInfoCache.class)) {
            return clazz.cast(io.realm.VoucherInfoCacheRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.solletix.core.models.cart.CartItemServerStatePrices.class)) {
            return clazz.cast(io.realm.CartItemServerStatePricesRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.solletix.core.models.cart.CartServerState.class)) {
            return clazz.cast(io.realm.CartServerStateRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.solletix.core.models.catalog.products.ProductLabel.class)) {
            return clazz.cast(io.realm.ProductLabelRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.solletix.core.models.cart.VoucherCartItemLocalState.class)) {
            return clazz.cast(io.realm.VoucherCartItemLocalStateRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.solletix.core.models.cart.PriceInfoCache.class)) {
            return clazz.cast(io.realm.PriceInfoCacheRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.solletix.core.models.cart.UserInfoEntry.class)) {
            return clazz.cast(io.realm.UserInfoEntryRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.solletix.core.models.favorites.RealmUserProductInfo.class)) {
            return clazz.cast(io.realm.RealmUserProductInfoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.solletix.core.models.catalog.products.ProductPromotion.class)) {
            return clazz.cast(io.realm.ProductPromotionRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.solletix.core.models.cart.ConfigurationEntry.class)) {
            return clazz.cast(io.realm.ConfigurationEntryRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.solletix.core.models.cart.CartLocalState.class)) {
            return clazz.cast(io.realm.CartLocalStateRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.solletix.core.models.cart.ProductInfoCache.class)) {
            return clazz.cast(io.realm.ProductInfoCacheRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.solletix.core.models.cart.VoucherCartItemServerState.class)) {
            return clazz.cast(io.realm.VoucherCartItemServerStateRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.solletix.core.models.cart.ProductCartItemServerState.class)) {
            return clazz.cast(io.realm.ProductCartItemServerStateRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.solletix.core.models.loyalty.RealmLoyaltyInfo.class)) {
            return clazz.cast(io.realm.RealmLoyaltyInfoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.solletix.core.models.cart.ProductCartItemLocalState.class)) {
            return clazz.cast(io.realm.ProductCartItemLocalStateRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.solletix.core.models.settings.RealmAttribute.class)) {
            return clazz.cast(io.realm.RealmAttributeRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.solletix.core.library.accounts.RealmAccount.class)) {
            // Example: createUsingJsonStream(RealmAccount.class, realm, reader) fails 19
            // comparisons and returns RealmAccountRealmProxy.createUsingJsonStream(realm, reader)
            // cast to RealmAccount.
            return clazz.cast(io.realm.RealmAccountRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.solletix.core.models.accounts.RealmToken.class)) {
            return clazz.cast(io.realm.RealmTokenRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.solletix.core.models.settings.AnalyticsTrackerEntry.class)) {
            return clazz.cast(io.realm.AnalyticsTrackerEntryRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.solletix.core.models.cart.CartServerStateTotals.class)) {
            return clazz.cast(io.realm.CartServerStateTotalsRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.solletix.core.models.cart.CartServerStatePromotionalItem.class)) {
            return clazz.cast(io.realm.CartServerStatePromotionalItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.solletix.core.models.cart.CartServerStatePromotionalItems.class)) {
            return clazz.cast(io.realm.CartServerStatePromotionalItemsRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            // As with the other Class-keyed methods, no branch means the thrown missing-proxy
            // exception. The reader is untouched, because no proxy received it.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Unlike copyOrUpdate, always steps up one superclass, so realmObject is expected to be a
     * proxy instance. For an instance of a model class itself, the superclass is the model's
     * parent type, which matches no branch and ends in the missing-proxy exception. A null
     * realmObject throws NullPointerException at getClass.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        //noinspection unchecked
        Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        if (clazz.equals(com.solletix.core.models.cart.CartServerStateError.class)) {
            // Passes 0 as the starting depth for realmObject itself. maxDepth and the caller's
            // cache map go through unchanged, so how far the copy reaches is decided by the proxy.
            return clazz.cast(io.realm.CartServerStateErrorRealmProxy.createDetachedCopy((com.solletix.core.models.cart.CartServerStateError) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.solletix.core.models.cart.ProductAttributeEntry.class)) {
            return clazz.cast(io.realm.ProductAttributeEntryRealmProxy.createDetachedCopy((com.solletix.core.models.cart.ProductAttributeEntry) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.solletix.core.models.cart.VoucherInfoCache.class)) {
            return clazz.cast(io.realm.VoucherInfoCacheRealmProxy.createDetachedCopy((com.solletix.core.models.cart.VoucherInfoCache) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.solletix.core.models.cart.CartItemServerStatePrices.class)) {
            return clazz.cast(io.realm.CartItemServerStatePricesRealmProxy.createDetachedCopy((com.solletix.core.models.cart.CartItemServerStatePrices) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.solletix.core.models.cart.CartServerState.class)) {
            return clazz.cast(io.realm.CartServerStateRealmProxy.createDetachedCopy((com.solletix.core.models.cart.CartServerState) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.solletix.core.models.catalog.products.ProductLabel.class)) {
            return clazz.cast(io.realm.ProductLabelRealmProxy.createDetachedCopy((com.solletix.core.models.catalog.products.ProductLabel) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.solletix.core.models.cart.VoucherCartItemLocalState.class)) {
            return clazz.cast(io.realm.VoucherCartItemLocalStateRealmProxy.createDetachedCopy((com.solletix.core.models.cart.VoucherCartItemLocalState) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.solletix.core.models.cart.PriceInfoCache.class)) {
            return clazz.cast(io.realm.PriceInfoCacheRealmProxy.createDetachedCopy((com.solletix.core.models.cart.PriceInfoCache) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.solletix.core.models.cart.UserInfoEntry.class)) {
            return clazz.cast(io.realm.UserInfoEntryRealmProxy.createDetachedCopy((com.solletix.core.models.cart.UserInfoEntry) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.solletix.core.models.favorites.RealmUserProductInfo.class)) {
            return clazz.cast(io.realm.RealmUserProductInfoRealmProxy.createDetachedCopy((com.solletix.core.models.favorites.RealmUserProductInfo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.solletix.core.models.catalog.products.ProductPromotion.class)) {
            return clazz.cast(io.realm.ProductPromotionRealmProxy.createDetachedCopy((com.solletix.core.models.catalog.products.ProductPromotion) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.solletix.core.models.cart.ConfigurationEntry.class)) {
            return clazz.cast(io.realm.ConfigurationEntryRealmProxy.createDetachedCopy((com.solletix.core.models.cart.ConfigurationEntry) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.solletix.core.models.cart.CartLocalState.class)) {
            return clazz.cast(io.realm.CartLocalStateRealmProxy.createDetachedCopy((com.solletix.core.models.cart.CartLocalState) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.solletix.core.models.cart.ProductInfoCache.class)) {
            return clazz.cast(io.realm.ProductInfoCacheRealmProxy.createDetachedCopy((com.solletix.core.models.cart.ProductInfoCache) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.solletix.core.models.cart.VoucherCartItemServerState.class)) {
            return clazz.cast(io.realm.VoucherCartItemServerStateRealmProxy.createDetachedCopy((com.solletix.core.models.cart.VoucherCartItemServerState) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.solletix.core.models.cart.ProductCartItemServerState.class)) {
            return clazz.cast(io.realm.ProductCartItemServerStateRealmProxy.createDetachedCopy((com.solletix.core.models.cart.ProductCartItemServerState) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.solletix.core.models.loyalty.RealmLoyaltyInfo.class)) {
            return clazz.cast(io.realm.RealmLoyaltyInfoRealmProxy.createDetachedCopy((com.solletix.core.models.loyalty.RealmLoyaltyInfo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.solletix.core.models.cart.ProductCartItemLocalState.class)) {
            return clazz.cast(io.realm.ProductCartItemLocalStateRealmProxy.createDetachedCopy((com.solletix.core.models.cart.ProductCartItemLocalState) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.solletix.core.models.settings.RealmAttribute.class)) {
            return clazz.cast(io.realm.RealmAttributeRealmProxy.createDetachedCopy((com.solletix.core.models.settings.RealmAttribute) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.solletix.core.library.accounts.RealmAccount.class)) {
            // Example: createDetachedCopy(accountProxy, 2, cache) takes RealmAccount as the
            // superclass of the RealmAccountRealmProxy instance and calls
            // RealmAccountRealmProxy.createDetachedCopy(account, 0, 2, cache).
            return clazz.cast(io.realm.RealmAccountRealmProxy.createDetachedCopy((com.solletix.core.library.accounts.RealmAccount) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.solletix.core.models.accounts.RealmToken.class)) {
            return clazz.cast(io.realm.RealmTokenRealmProxy.createDetachedCopy((com.solletix.core.models.accounts.RealmToken) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.solletix.core.models.settings.AnalyticsTrackerEntry.class)) {
            return clazz.cast(io.realm.AnalyticsTrackerEntryRealmProxy.createDetachedCopy((com.solletix.core.models.settings.AnalyticsTrackerEntry) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.solletix.core.models.cart.CartServerStateTotals.class)) {
            return clazz.cast(io.realm.CartServerStateTotalsRealmProxy.createDetachedCopy((com.solletix.core.models.cart.CartServerStateTotals) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.solletix.core.models.cart.CartServerStatePromotionalItem.class)) {
            return clazz.cast(io.realm.CartServerStatePromotionalItemRealmProxy.createDetachedCopy((com.solletix.core.models.cart.CartServerStatePromotionalItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.solletix.core.models.cart.CartServerStatePromotionalItems.class)) {
            return clazz.cast(io.realm.CartServerStatePromotionalItemsRealmProxy.createDetachedCopy((com.solletix.core.models.cart.CartServerStatePromotionalItems) realmObject, 0, maxDepth, cache));
        } else {
            // Here clazz is the superclass of realmObject, so the exception names that superclass,
            // not the proxy class that was passed in.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns the constant true on every call; no field or argument can change the answer.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}
