package com.solletix.core.models.settings;

/** A storefront of the store: its identifier and its configuration. */
public class Storefront {

    private final String identifier;
    private final Configuration configuration;

    public Storefront(String identifier, Configuration configuration) {
        this.identifier = identifier;
        this.configuration = configuration;
    }

    public String getIdentifier() {
        return identifier;
    }

    public Configuration getConfiguration() {
        return configuration;
    }
}
