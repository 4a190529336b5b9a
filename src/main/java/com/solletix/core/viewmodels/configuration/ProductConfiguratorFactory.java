/*
 * Builds product configurators from two injected dependencies. A variable configurator gets the
 * data core, the repository and the product pair; a simple one gets only the repository and the
 * pair. The caller picks which kind to build.
 */
package com.solletix.core.viewmodels.configuration;

import com.solletix.core.library.datacore.DataCore;
import com.solletix.core.models.catalog.products.ProductPair;
import com.solletix.core.repositories.ProductRepository;
import com.solletix.core.viewmodels.ProductConfigurator;
import com.solletix.core.viewmodels.SimpleProductConfigurator;
import com.solletix.core.viewmodels.VariableProductConfigurator;

import javax.inject.Inject;

/**
 * Makes the configurator a product asks for.
 */
public class ProductConfiguratorFactory {
	private final DataCore dataCore;
	private final ProductRepository repository;

	/**
	 * Both dependencies come from the injector and are passed as the same references to every
	 * configurator this factory makes.
	 */
	@Inject
	public ProductConfiguratorFactory(DataCore dataCore, ProductRepository repository) {
		this.dataCore = dataCore;
		this.repository = repository;
	}

	public ProductConfigurator createVariableConfigurator(ProductPair pair) {
		return new VariableProductConfigurator(dataCore, repository, pair, null);
	}

	public ProductConfigurator createSimpleConfigurator(ProductPair pair) {
		return new SimpleProductConfigurator(repository, pair);
	}
}
