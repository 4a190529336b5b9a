/*
 * Holds the shopper's current choice of variation attribute values for a variable product in a
 * BehaviorSubject, and derives reactive streams from it for the shown product info, price,
 * availability, the actionable product and the per-attribute items and options. The constructor
 * feeds the default configuration into that subject. User choices arrive through
 * updateConfiguration and resetConfiguration. Each derived stream combines the subject with the
 * variable product, its availability set and the child products matching a configuration. The
 * ConfigurationStrategy sets the baseline, the part of a configuration that drives appearance, and
 * whether prices come from children. The inner item and option classes read the same subject
 * through the enclosing instance.
 */
package com.solletix.core.viewmodels;

import com.solletix.core.library.datacore.DataCore;
import com.solletix.core.library.reactive.helpers.NullSkippingMap;
import com.solletix.core.library.reactive.helpers.Placeholder;
import com.solletix.core.library.reactive.helpers.WithIndex;
import com.solletix.core.library.util.F;
import com.solletix.core.library.util.Tuple;
import com.solletix.core.models.cart.ConfigurationEntry;
import com.solletix.core.models.cart.ProductCartItemLocalState;
import com.solletix.core.models.catalog.products.ActionableProduct;
import com.solletix.core.models.catalog.products.ActionableVariableProduct;
import com.solletix.core.models.catalog.products.CompositeProductInfo;
import com.solletix.core.models.catalog.products.DetailedProduct;
import com.solletix.core.models.catalog.products.InheritingProductInfo;
import com.solletix.core.models.catalog.products.PriceInfo;
import com.solletix.core.models.catalog.products.Product;
import com.solletix.core.models.catalog.products.ProductConfiguration;
import com.solletix.core.models.catalog.products.ProductInfo;
import com.solletix.core.models.catalog.products.ProductPair;
import com.solletix.core.models.catalog.products.VariableProduct;
import com.solletix.core.models.catalog.products.VariableProductConfiguration;
import com.solletix.core.models.catalog.products.attributes.VariationAttribute;
import com.solletix.core.models.catalog.products.attributes.VariationAttributeValue;
import com.solletix.core.models.catalog.products.availability.Availability;
import com.solletix.core.models.catalog.products.availability.AvailabilitySet;
import com.solletix.core.models.catalog.products.availability.DefaultAvailabilitySet;
import com.solletix.core.repositories.ProductRepository;
import com.solletix.core.util.ProductHelper;
import com.solletix.core.viewmodels.configuration.ConfigurableItem;
import com.solletix.core.viewmodels.configuration.ConfigurableItemOption;
import com.solletix.core.viewmodels.configuration.ConfigurableItemOption.ItemOptionState;
import com.solletix.core.viewmodels.configuration.ConfigurableItemOptionStates;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func2;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

import static com.solletix.core.viewmodels.configuration.ConfigurableItemOption.State.AVAILABLE;
import static com.solletix.core.viewmodels.configuration.ConfigurableItemOption.State.COMPLETELY_UNAVAILABLE;
import static com.solletix.core.viewmodels.configuration.ConfigurableItemOption.State.CONFIGURATION_UNAVAILABLE;

public class VariableProductConfigurator extends ProductConfigurator {

	/**
	 * Pluggable rules used throughout the configurator; the constructor replaces a null strategy
	 * with a default one.
	 */
	public interface ConfigurationStrategy {
		/**
		 * Merged with the product's own configuration in getDefaultConfiguration, and used by
		 * getConfigurableItems to hide attributes it already fills.
		 */
		VariableProductConfiguration getBaselineConfiguration(VariableProduct variableProduct);

		/**
		 * Picks which part of a configuration selects the child that supplies images and product
		 * info; an empty result makes the master product shown.
		 */
		VariableProductConfiguration getAppearanceAffectingConfiguration(VariableProductConfiguration configuration);

		/**
		 * When false, getProductInfo keeps the master price, and option prices come from the
		 * master product info instead of the cheapest matching child.
		 */
		boolean shouldUseChildProductsForPricing();
	}

	/**
	 * Resolves attribute value identifiers to entities in getSelectedOption, and is handed on to
	 * configurators created for candidates.
	 */
	private final DataCore dataCore;
	/**
	 * Current selection; stays empty until the first emission, so any combineLatest that includes
	 * it emits nothing before then, and late subscribers get the latest value.
	 */
	private final BehaviorSubject<VariableProductConfiguration> configurationSubject;
	private final ConfigurationStrategy strategy;

	/**
	 * PublishSubject, so a token sent before the constructor's switchMap has subscribed to it is
	 * lost; each delivered token re-emits the latest default configuration.
	 */
	private final PublishSubject<Object> resetConfigurationSubject;
	/**
	 * Marker only; its emission matters, not its content.
	 */
	private static final Object RESET_TOKEN = new Object();

	/**
	 * Built once in the constructor; replay(1).refCount lets all subscribers share one
	 * combineLatest chain and get its last value while at least one stays subscribed.
	 */
	private Observable<ProductInfo> sharedProductInfo;

	public VariableProductConfigurator(DataCore dataCore, ProductRepository repository, ProductPair productPair, ConfigurationStrategy strategy) {
		// The cast fails for an initialConfiguration of another type; a null one passes and leads
		// to the default configuration being applied.
		this(dataCore, repository, productPair, strategy, (VariableProductConfiguration) productPair.initialConfiguration);
	}

	public VariableProductConfigurator(DataCore dataCore, ProductRepository repository, ProductPair productPair, ConfigurationStrategy strategy, VariableProductConfiguration initialConfiguration) {
		super(repository, productPair);
		this.dataCore = dataCore;
		this.configurationSubject = BehaviorSubject.create();

		this.resetConfigurationSubject = PublishSubject.create();

		// Default strategy: empty baseline, the whole configuration affects appearance, and prices
		// come from child products.
		if (strategy == null) {
			strategy = new ConfigurationStrategy() {
				@Override
				public VariableProductConfiguration getBaselineConfiguration(VariableProduct variableProduct) {
					return VariableProductConfiguration.emptyConfiguration();
				}

				@Override
				public VariableProductConfiguration getAppearanceAffectingConfiguration(VariableProductConfiguration configuration) {
					return configuration;
				}

				@Override
				public boolean shouldUseChildProductsForPricing() {
					return true;
				}
			};
		}
		this.strategy = strategy;

		// a new configuration is emitted to avoid the initial configuration being wiped out by the default configurations for that variable product
		// the reset configuration token can be used to reset the configuration to the current variable product's default configurations
		WithIndex<VariableProductConfiguration> withIndex = new WithIndex<>();
		// Example: defaults D0 then D1 arrive and there is no initial configuration. D0 has index
		// 0, so startWith pushes it at once. D1 only replaces the pending reset listener, and a
		// later resetConfiguration pushes D1. switchMap drops the older listener, so a reset
		// always uses the newest default.
		getDefaultConfiguration().lift(withIndex).switchMap(indexedDefaultConfig -> {
			Observable<Object> config = resetConfigurationSubject;
			if (indexedDefaultConfig.first == 0 && initialConfiguration == null) {
				config = config.startWith(RESET_TOKEN);
			}
			return config.map(t -> indexedDefaultConfig.second);
		}).subscribe(this::updateConfiguration);
		// Pushed after the default subscription exists; with an initial configuration there is no
		// startWith, so this value is not replaced until a reset.
		if (initialConfiguration != null) {
			updateConfiguration(initialConfiguration);
		}

		// Created last so that it reads a subject that is already set up.
		sharedProductInfo = _getProductInfo()
			.replay(1).refCount();
	}

	private Observable<VariableProduct> getVariableProduct() {
		// Drops emissions that are not VariableProduct, so every stream built on this one stays
		// silent for other product types.
		return productPair.detailedProduct.ofType(VariableProduct.class);
	}

	public Observable<VariableProductConfiguration> getConfiguration() {
		return configurationSubject;
	}

	@Override
	public VariableProductConfiguration getConfiguration(ProductCartItemLocalState cartItem) {
		// Rebuilds the configuration from the cart item's entries; a null cart item yields null.
		return cartItem == null ? null : ConfigurationEntry.configuration(cartItem.getConfigurationEntries());
	}

	public void updateConfiguration(VariableProductConfiguration configuration) {
		// Every stream derived from the subject re-evaluates after this emission.
		configurationSubject.onNext(configuration);
	}

	private Observable<VariableProductConfiguration> getBaselineConfiguration() {
		return getVariableProduct().map(strategy::getBaselineConfiguration);
	}

	private Observable<VariableProductConfiguration> getDefaultConfiguration() {
		// zip pairs the n-th variable product with the n-th baseline; both come from the same
		// source, so each product meets its own baseline.
		return Observable.zip(getVariableProduct(), getBaselineConfiguration(), new Func2<VariableProduct, VariableProductConfiguration, VariableProductConfiguration>() {
			@Override
			public VariableProductConfiguration call(VariableProduct variableProduct, VariableProductConfiguration baseline) {
				VariableProductConfiguration current = variableProduct.getConfiguration();
				// Without a product-level configuration the baseline alone is the default;
				// otherwise only the appearance-affecting part of the product's configuration is
				// combined into the baseline.
				if (current == null) {
					current = baseline;
				} else {
					current = baseline.configurationWithAll(strategy.getAppearanceAffectingConfiguration(current));
				}
				return current;
			}
		});
	}

	private Observable<AvailabilitySet> getAvailabilitySet() {
		Observable<AvailabilitySet> defaultValue = Observable.just(DefaultAvailabilitySet.INSTANCE);
		// distinctUntilChanged on the id avoids refetching when product info re-emits for the same
		// product; switchMap drops the request for a previous id; DefaultAvailabilitySet.INSTANCE
		// is handed to Placeholder as the default stream.
		return productPair.product
			.distinctUntilChanged(ProductInfo::getId)
			.switchMap(productInfo -> repository.getAvailabilitySet(productInfo.getId()))
			.compose(new Placeholder<>(defaultValue));
	}

	private Observable<Iterable<DetailedProduct>> getChildProductsMatchingConfiguration() {
		// switchMap discards child lookups for a configuration that has since been replaced.
		return getConfiguration()
			.switchMap(this::getChildProductsMatchingConfiguration);
	}

	private Observable<Iterable<DetailedProduct>> getChildProductsMatchingConfiguration(VariableProductConfiguration configuration) {
		return getVariableProduct()
			.map(variableProduct -> variableProduct.getChildProductsMatchingConfiguration(configuration));
	}

	private Observable<Iterable<ActionableVariableProduct>> getActionableCandidates() {
		// Emits nothing until all four sources have emitted; after that, any change rebuilds the
		// candidate list for the children matching the current configuration.
		return Observable.combineLatest(
			getVariableProduct(),
			getDefaultConfiguration(),
			getChildProductsMatchingConfiguration(),
			getAvailabilitySet(),
			(variableProduct, defaultConfiguration, childProductsMatchingConfiguration, availabilitySet) -> {
				return F.lazyMap(childProductsMatchingConfiguration, (product) -> {
					Availability availability = availabilitySet.getAvailability(product);
					VariableProductConfiguration configuration = product.getConfiguration();
					// The supplier builds a separate configurator for this child when it is
					// invoked.
					return new ActionableVariableProduct(variableProduct, product.getPriceInfo(), defaultConfiguration, configuration, availability, () -> {
						// The four-argument constructor still applies the pair's initial
						// configuration; the next line then pushes a copy of the child's
						// configuration on top of it.
						VariableProductConfigurator childConfigurator = new VariableProductConfigurator(dataCore, repository, productPair, strategy);
						childConfigurator.updateConfiguration(configuration.copy());
						return childConfigurator;
					});
				});
			}
		);
	}

	@Override
	public Observable<ProductInfo> getProductInfo() {
		return sharedProductInfo;
	}

	private Observable<ProductInfo> _getProductInfo() {
		// Values from the three Placeholder.nullInstance streams may be null, which the first
		// check handles by returning the master product.
		return Observable.combineLatest(
			getMasterProductInfo(),
			getVariableProduct().compose(Placeholder.nullInstance()),
			getDefaultConfiguration().compose(Placeholder.nullInstance()),
			getConfiguration().compose(Placeholder.nullInstance()),
			(masterProduct, variableProduct, defaultConfiguration, currentConfiguration) -> {
				// Showing the master covers the default configuration, the empty configuration and
				// an appearance part that is empty.
				if (variableProduct == null || currentConfiguration == null || defaultConfiguration == null || currentConfiguration.equals(defaultConfiguration)) {
					return masterProduct;
				}
				if (currentConfiguration.isEmpty()) {
					return masterProduct;
				}
				VariableProductConfiguration appearanceConfiguration = strategy.getAppearanceAffectingConfiguration(currentConfiguration);
				if (appearanceConfiguration.isEmpty()) {
					return masterProduct;
				}
				// Example: the selection is {color: red, size: M} and the strategy keeps only
				// color. The appearance comes from a red child. The price is the lowest among
				// red-M children, or the master price if the strategy disables child pricing.
				DetailedProduct firstChild = F.first(
					variableProduct.getChildProductsMatchingConfiguration(appearanceConfiguration)
				);
				if (firstChild == null) {
					// A non-empty appearance configuration that matches no child yields a
					// composite with a null price info.
					return new CompositeProductInfo(masterProduct, null);
				}
				if (!strategy.shouldUseChildProductsForPricing()) {
					return new CompositeProductInfo(new InheritingProductInfo(masterProduct, firstChild), masterProduct.getPriceInfo());
				}
				Iterable<DetailedProduct> children = variableProduct.getChildProductsMatchingConfiguration(currentConfiguration);
				// Starting from null, each matching child is folded in through
				// getMinimumPriceInfo; the list is made eager before reducing.
				PriceInfo combinedPriceInfo = F.reduce(F.eager(children), null, (priceInfo, nextProduct) -> {
					return getMinimumPriceInfo(priceInfo, nextProduct);
				});
				return new CompositeProductInfo(new InheritingProductInfo(masterProduct, firstChild), combinedPriceInfo);
			}).distinctUntilChanged();
	}

	/**
	 * Keeps whichever side has the lower effective price. When the accumulator is null, the next
	 * product's price info is taken; when the next product has no price info, the accumulator is
	 * kept. A null effective price loses to a non-null one. Example: 10.0 against 8.5 picks the 8.5 side.
	 */
	private PriceInfo getMinimumPriceInfo(PriceInfo p1, DetailedProduct p2) {
		if (p1 == null) {
			return p2.getPriceInfo();
		}
		if (p2.getPriceInfo() == null) {
			return p1;
		}
		if (p2.getPriceInfo().getEffectivePrice() == null) {
			return p1;
		}
		if (p1.getEffectivePrice() == null) {
			return p2.getPriceInfo();
		}
		// The strict comparison keeps the accumulator on ties: 8.5 against 8.5 keeps p1. Prices
		// are compared as doubles.
		return p2.getPriceInfo().getEffectivePrice().doubleValue() < p1.getEffectivePrice().doubleValue() ? p2.getPriceInfo() : p1;
	}

	@Override
	public Observable<Availability> getAvailability() {
		// Purchasable only when some candidate allows purchase and every configurable item is
		// chosen. Example: three attributes with two chosen gives a null configured product, so
		// NOT_SALABLE.
		return Observable.combineLatest(
			getAvailabilitySet(),
			getFullyConfiguredProduct(),
			getConfigurationCouldYieldBuyableProduct(),
			(availabilitySet, configuredProduct, isBuyable) -> {
				if (!isBuyable) {
					return Availability.NOT_SALABLE;
				}
				if (configuredProduct != null) {
					return availabilitySet.getAvailability(configuredProduct);
				}
				return Availability.NOT_SALABLE;
			}
		);
	}

	public Observable<Availability> getAvailability(VariableProductConfiguration configuration) {
		// For the empty configuration getConfiguredProduct never emits, so this stream stays
		// silent.
		return Observable.combineLatest(
			getAvailabilitySet(),
			getConfiguredProduct(configuration),
			(availabilitySet, configuredProduct) -> {
				if (configuredProduct != null) {
					return availabilitySet.getAvailability(configuredProduct);
				}
				return Availability.NOT_SALABLE;
			}
		);
	}

	@Override
	public Observable<ActionableProduct> getActionableProduct() {
		return Observable.combineLatest(getConfiguration(), getActionableCandidates(), (configuration, candidates) -> {
			// Keeps candidates whose configuration is contained in the current one; the chosen
			// one, possibly null, becomes the actionable product.
			Iterable<ActionableVariableProduct> matchingCandidates = F.lazyFilter(candidates, candidate -> {
				return configuration.containsAll(candidate.configuration);
			});

			return (ActionableProduct) F.first(matchingCandidates);
		}).distinctUntilChanged();
	}

	// this method intentionally only checks against useful configurations; a missing configuration will never match a product
	private Observable<Product> getConfiguredProduct() {
		// Each child lookup is paired with the latest configuration; for the empty configuration
		// switchOnNext moves to never, so downstream streams keep their previous value.
		return Observable.switchOnNext(getChildProductsMatchingConfiguration()
			.map(F::first)
			.withLatestFrom(getConfiguration(), (firstMatchingChild, configuration) -> {
				if (configuration.equals(VariableProductConfiguration.emptyConfiguration())) {
					return Observable.never();
				}
				return Observable.just(firstMatchingChild);
			}));
	}

	// this method will only return a product when the configuration is full and matches a child exactly
	private Observable<Product> getFullyConfiguredProduct() {
		return Observable.switchOnNext(Observable.combineLatest(
			getConfiguredProduct(),
			getUnconfiguredItems(),
			Tuple::create
		).map(configuredPair -> {
			// Any unconfigured item makes the result null, even when a child already matched the
			// partial configuration.
			if (configuredPair.second.size() > 0) {
				return Observable.just(null);
			}
			return Observable.just(configuredPair.first);
		}));
	}

	private Observable<Product> getConfiguredProduct(VariableProductConfiguration configuration) {
		// Same empty-configuration rule as the stream version: no emission at all.
		if (configuration.equals(VariableProductConfiguration.emptyConfiguration())) {
			return Observable.never();
		}
		return getChildProductsMatchingConfiguration(configuration)
			.map(F::first);
	}

	@Override
	public Observable<Boolean> getConfigurationCouldYieldBuyableProduct() {
		// Before candidates are known, Placeholder is handed the product's default purchase
		// permission.
		Observable<Boolean> defaultValue = productPair.product
			.map(product -> Availability.defaultAvailabilityForProduct(product).isPurchaseAllowed());

		return getActionableCandidates()
			.map(candidates -> {
				// True when at least one candidate's availability allows purchase.
				return F.lazyFilter(candidates, product -> {
					Availability availability = product.getAvailability();
					return availability.isPurchaseAllowed();
				});
			})
			.map(candidates -> F.size(candidates) > 0)
			.compose(new Placeholder<>(defaultValue))
			.distinctUntilChanged();
	}

	@Override
	public Observable<Boolean> getConfigurationCouldYieldNotifiableProduct() {
		Observable<Boolean> defaultValue = productPair.product
				.map(product -> {
					Boolean isBackInStockEnabledForProduct = ProductHelper.isBackInStockEnabledForProduct(product);
					// A null back-in-stock setting counts as enabled.
					if (isBackInStockEnabledForProduct != null) {
						return isBackInStockEnabledForProduct;
					} else {
						return true;
					}
				});

		return getActionableCandidates()
				.map(candidates -> {
					// True when at least one candidate has back-in-stock enabled.
					return F.lazyFilter(candidates, (candidate) -> {
						return candidate.isBackInStockEnabledForProduct();
					});
				})
				.map(candidates -> F.size(candidates) > 0)
				.compose(new Placeholder<>(defaultValue))
				.distinctUntilChanged();
	}

	@Override
	public Observable<Boolean> getConfigurationIsExistingProduct() {
		// No placeholder here, so nothing is emitted until the candidates exist; true when some
		// candidate's effective product has an identifier.
		return getActionableCandidates()
			.map(candidates -> {
				return F.lazyFilter(candidates, product -> {
					return product.getEffectiveProduct().getIdentifier() != null;
				});
			})
			.map(candidates -> F.size(candidates) > 0)
			.distinctUntilChanged();
	}

	@Override
	public Observable<List<ConfigurableItem>> getConfigurableItems(boolean includeBaselineItems) {
		// Each call creates new item objects, each with its own states stream; equals and hashCode
		// use the attribute identifier, so items from different calls compare equal.
		return Observable.zip(getVariableProduct(), getBaselineConfiguration(), (variableProduct, baseline) -> {
			return F.mapNull(F.filter(variableProduct.getVariationAttributeIdentifiers(), id -> {
				// Attributes that the baseline fills are skipped unless includeBaselineItems is
				// set.
				return !baseline.hasValueForItem(id) || includeBaselineItems;
			}), id -> {
				VariationAttribute attribute = variableProduct.getVariationAttributes().get(id.getVariationAttributeId());
				// An identifier with no attribute in the map gives null from the mapper.
				if (attribute != null) {
					return new VariableProductConfigurableItem(attribute);
				} else {
					return null;
				}
			}, null);
		});
	}

	@Override
	public Observable<List<ConfigurableItem>> getUnconfiguredItems() {
		return Observable.combineLatest(
			getConfigurableItems(),
			getConfiguration(),
			(items, currentConfiguration) -> {
				// The cast assumes every item came from this configurator; an item is unconfigured
				// when the current selection has no value for its attribute.
				return F.filter(items, item -> {
					return !currentConfiguration.hasValueForItem(((VariableProductConfigurableItem) item).attribute.getIdentifier());
				});
			}
		);
	}

	@Override
	public Observable<List<ConfigurableItemOption>> getConfigurableOptions(ConfigurableItem item) {
		// Items of other types get a null Observable, not an empty one.
		if (item instanceof VariableProductConfigurableItem) {
			VariableProductConfigurableItem variableItem = (VariableProductConfigurableItem) item;
			return getVariableProduct().map(variableProduct -> {
				VariationAttribute attribute = variableProduct.getVariationAttributes().get(item.getId());
				// An attribute missing from the product emits a null list.
				if (attribute == null) {
					return null;
				}
				Iterable<ConfigurableItemOption> options = F.lazyMap(attribute.getValues().values(), (value -> {
					// Null attribute values map to null options.
					if (value == null) {
						return null;
					}
					return new VariableProductConfigurableItemOption(variableItem, value);
				}));
				return F.eager(options);
			});
		}
		return null;
	}

	@Override
	public void updateConfiguration(ConfigurableItem source, ConfigurableItemOption option) {
		// Options of other types are ignored, and nothing happens before the subject holds a
		// configuration. Only the value identifier is passed to configurationWith.
		if (option instanceof VariableProductConfigurableItemOption) {
			VariableProductConfigurableItemOption variableOption = (VariableProductConfigurableItemOption) option;
			if (configurationSubject.hasValue()) {
				updateConfiguration(configurationSubject.getValue().configurationWith(variableOption.value.getIdentifier()));
			}
		}
	}

	private Observable<ConfigurableItemOptionStates> getOptionStates(ProductConfiguration<VariationAttribute.Identifier, VariationAttributeValue.Identifier> unspecifiedConfiguration) {
		// Recomputed whenever the variable product or the availability set changes.
		return Observable.combineLatest(getVariableProduct(), getAvailabilitySet(), (variableProduct, availabilitySet) -> {
			Map<VariationAttribute.Identifier, Map<VariationAttributeValue.Identifier, ItemOptionState>> states = new HashMap<>();
			for (DetailedProduct child : variableProduct.getVariants()) {
				VariableProductConfiguration childConfiguration = child.getConfiguration();
				// Variants without a configuration add no state.
				if (childConfiguration == null) {
					continue;
				}

				// The child's back-in-stock setting wins, then the parent's, then true. For a
				// value shared by several children, the flag from the last child visited is
				// stored.
				boolean isBackInStockEnabledForProduct = true;
				if (ProductHelper.isBackInStockEnabledForProduct(child) != null) {
					isBackInStockEnabledForProduct = ProductHelper.isBackInStockEnabledForProduct(child);
				} else if (ProductHelper.isBackInStockEnabledForProduct(variableProduct) != null) {
					isBackInStockEnabledForProduct = ProductHelper.isBackInStockEnabledForProduct(variableProduct);
				}


				for (Map.Entry<?, ?> configPair : childConfiguration.entrySet()) {
					if (!states.containsKey(configPair.getKey())) {
						states.put((VariationAttribute.Identifier) configPair.getKey(), new HashMap<>());
					}
					Map<VariationAttributeValue.Identifier, ItemOptionState> optionStates = states.get(configPair.getKey());
					if (!optionStates.containsKey(configPair.getValue())) {
						// Every value that some variant uses starts as COMPLETELY_UNAVAILABLE.
						optionStates.put((VariationAttributeValue.Identifier) configPair.getValue(), new ItemOptionState(COMPLETELY_UNAVAILABLE, isBackInStockEnabledForProduct));
					}

					boolean available = availabilitySet.getAvailability(child).isPurchaseAllowed();
					if (available) {
						// Example: the item is color and the selection is {color: red, size: M},
						// so the unspecified configuration is {size: M}. A purchasable blue-M
						// child merges AVAILABLE for blue via State.max. A purchasable blue-L
						// child alone only merges CONFIGURATION_UNAVAILABLE.
						optionStates.put((VariationAttributeValue.Identifier) configPair.getValue(), new ItemOptionState(optionStates.get(configPair.getValue()).getState().max(CONFIGURATION_UNAVAILABLE), isBackInStockEnabledForProduct));
						if (childConfiguration.containsAll(unspecifiedConfiguration)) {
							optionStates.put((VariationAttributeValue.Identifier) configPair.getValue(), new ItemOptionState(optionStates.get(configPair.getValue()).getState().max(AVAILABLE), isBackInStockEnabledForProduct));
						}
					}
				}
			}

			return new ConfigurableItemOptionStates(states);
		});
	}

	@Override
	public void resetConfiguration() {
		// The constructor's switchMap maps this token to the latest default configuration; if no
		// default has been emitted yet, the token is lost.
		resetConfigurationSubject.onNext(RESET_TOKEN);
	}

	/**
	 * Holder of master product info, a configuration and its matching child products; being an
	 * inner class, it needs an enclosing configurator.
	 */
	public class State {
		public final ProductInfo masterProduct;
		public final VariableProductConfiguration configuration;
		public final Iterable<DetailedProduct> matchingChildProducts;

		public State(ProductInfo masterProduct, VariableProductConfiguration configuration, Iterable<DetailedProduct> matchingChildProducts) {
			this.masterProduct = masterProduct;
			this.configuration = configuration;
			this.matchingChildProducts = matchingChildProducts;
		}
	}

	/**
	 * One configurable item per variation attribute.
	 */
	private class VariableProductConfigurableItem implements ConfigurableItem {
		final VariationAttribute attribute;
		private final Observable<ConfigurableItemOptionStates> states;

		VariableProductConfigurableItem(VariationAttribute attribute) {
			this.attribute = attribute;
			// Removes this attribute from the selection before computing option states, so each
			// option's state depends only on the other attributes' choices. replay(1).refCount
			// lets all of the item's options share one computation.
			this.states = getConfiguration()
				.map(configuration -> configuration.configurationWithout(attribute.getIdentifier()))
				.switchMap(VariableProductConfigurator.this::getOptionStates)
				.replay(1)
				.refCount();
		}

		@Override
		public String getTitle() {
			return attribute.getName();
		}

		@Override
		public String getId() {
			return attribute.getId();
		}

		@Override
		public Observable<String> getValueString() {
			// The selected value is turned into its name through NullSkippingMap.
			return getSelectedOption()
				.lift(new NullSkippingMap<>(VariationAttributeValue::getName))
				.distinctUntilChanged();
		}

		@Override
		public Observable<ItemOptionState> getState() {
			// Unlike the options, this looks up the selected value against the full selection. No
			// selection, or no entry for the value, counts as AVAILABLE with back-in-stock on.
			return getConfiguration()
				.switchMap(configuration -> {
					VariationAttributeValue option = getSelectedOption(configuration);
					if (option != null) {
						return getOptionStates(configuration)
							.map(states -> states.getState(attribute.getIdentifier(), option.getIdentifier(), new ItemOptionState(AVAILABLE, true)));
					} else {
						return Observable.just(new ItemOptionState(AVAILABLE, true));
					}
				})
				.distinctUntilChanged();
		}

		private Observable<VariationAttributeValue> getSelectedOption() {
			return getConfiguration().map(this::getSelectedOption);
		}

		private VariationAttributeValue getSelectedOption(VariableProductConfiguration currentConfiguration) {
			// The value identifier is resolved through dataCore; a missing value for this
			// attribute yields null.
			VariationAttributeValue.Identifier valueIdentifier = currentConfiguration.getValueForItem(attribute.getIdentifier());
			if (valueIdentifier != null) {
				return dataCore.getEntity(valueIdentifier);
			}
			return null;
		}

		@Override
		public int hashCode() {
			// Kept consistent with equals, which also uses only the attribute identifier.
			return attribute.getIdentifier().hashCode();
		}

		@Override
		public boolean equals(Object o) {
			if (o instanceof VariableProductConfigurableItem) {
				return attribute.getIdentifier().equals(((VariableProductConfigurableItem) o).attribute.getIdentifier());
			}
			return false;
		}
	}

	private class VariableProductConfigurableItemOption implements ConfigurableItemOption {
		private final VariableProductConfigurableItem item;
		private final VariationAttributeValue value;

		public VariableProductConfigurableItemOption(VariableProductConfigurableItem item, VariationAttributeValue value) {
			this.item = item;
			this.value = value;
		}

		private Observable<VariableProductConfiguration> getOptionConfiguration() {
			// The selection as it would be with this value chosen; repeats are dropped.
			return getConfiguration()
				.map(configuration -> configuration.configurationWith(value.getIdentifier()))
				.distinctUntilChanged();
		}

		@Override
		public String getName() {
			return value.getName();
		}

		@Override
		public Observable<String> getImagePath() {
			// Resolves to this option's own getProductInfo, so the image follows the child that
			// this value would select.
			return getProductInfo()
				.map(ProductInfo::getImagePath)
				.distinctUntilChanged();
		}

		@Override
		public Observable<ItemOptionState> getState() {
			// A value that no variant uses has no entry and defaults to CONFIGURATION_UNAVAILABLE.
			return item.states.map(states -> states.getState(item.attribute.getIdentifier(), value.getIdentifier(), new ItemOptionState(CONFIGURATION_UNAVAILABLE, true)))
				.distinctUntilChanged();
		}

		@Override
		public Observable<PriceInfo> getPriceInfo() {
			if (strategy.shouldUseChildProductsForPricing()) {
				// The getAvailability here is the option's own method, so its price reflects the
				// configuration with this value chosen.
				return Observable.combineLatest(getVariableProduct(), getOptionConfiguration(), getAvailability(), (variableProduct, optionConfiguration, availability) -> {
					Iterable<DetailedProduct> productsMatchingConfiguration = variableProduct.getChildProductsMatchingConfiguration(optionConfiguration);
					List<DetailedProduct> matchingChildren = F.eager(productsMatchingConfiguration);

					PriceInfo combinedPriceInfo = F.reduce(matchingChildren, null, (priceInfo, nextProduct) -> {
						return getMinimumPriceInfo(priceInfo, nextProduct);
					});

					// the availability's price, when present, takes precedence over the lowest child price
					if (availability != null && availability.getEffectivePrice() != null) {
						combinedPriceInfo = availability;
					}

					return combinedPriceInfo;
				}).distinctUntilChanged();
			}
			// Uses the option's getMasterProductInfo, which is the variable product itself.
			return getMasterProductInfo()
				.map(ProductInfo::getPriceInfo);
		}

		@Override
		public Observable<ProductInfo> getMasterProductInfo() {
			return getVariableProduct().cast(ProductInfo.class);
		}

		@Override
		public Observable<ProductInfo> getProductInfo() {
			// Falls back to the variable product when the appearance part is empty or no child
			// matches it.
			return Observable.combineLatest(getVariableProduct(), getOptionConfiguration(), (variableProduct, optionConfiguration) -> {
				optionConfiguration = strategy.getAppearanceAffectingConfiguration(optionConfiguration);
				if (optionConfiguration.isEmpty()) {
					return variableProduct;
				}
				Iterable<DetailedProduct> matchingChildren = variableProduct.getChildProductsMatchingConfiguration(optionConfiguration);
				DetailedProduct firstChild = F.first(matchingChildren);
				return (ProductInfo) F.coalesce(firstChild, variableProduct);
			}).distinctUntilChanged();
		}

		@Override
		public Observable<Availability> getAvailability() {
			// Delegates to the enclosing per-configuration availability, switching whenever the
			// option's configuration changes.
			return getOptionConfiguration().switchMap(VariableProductConfigurator.this::getAvailability).distinctUntilChanged();
		}

		@Override
		public Observable<Boolean> isExistingProduct() {
			// Uses the enclosing per-configuration lookup, which emits nothing for the empty
			// configuration.
			return getOptionConfiguration()
				.switchMap(VariableProductConfigurator.this::getConfiguredProduct)
				.map(product -> product != null);
		}

		@Override
		public Observable<Boolean> isBackInStockEnabledForProduct() {
			// Taken from the back-in-stock flag stored in the option's state.
			return getState().map(state -> state.isBackInStockEnabledForProduct());
		}

		@Override
		public Observable<Boolean> isSelected() {
			// The first distinctUntilChanged skips changes to other attributes; the second
			// collapses equal results. No value for this attribute gives false.
			return getConfiguration()
				.map(configuration -> configuration.getValueForItem(item.attribute.getIdentifier()))
				.distinctUntilChanged()
				.map(configurationValue -> configurationValue != null ? configurationValue.equals(value.getIdentifier()) : false)
				.distinctUntilChanged();
		}
	}
}
