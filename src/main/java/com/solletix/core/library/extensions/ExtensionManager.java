package com.solletix.core.library.extensions;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.functions.Func1;

/**
 * Loads the extensions of one kind of extension point and calls them.
 */
public class ExtensionManager<P extends ExtensionPoint, E extends Extension<P>> {
    private final ExtensionProvider provider;
    private final List<E> extensions = new ArrayList<>();

    @Inject
    public ExtensionManager(ExtensionProvider provider) {
        this.provider = provider;
    }

    /** Installs every extension the provider has for the point. */
    @SuppressWarnings("unchecked")
    public void loadExtensions(P point) {
        for (Extension<?> extension : provider.getExtensions(point)) {
            E e = (E) extension;
            e.install(point);
            extensions.add(e);
        }
    }

    /** The non-null results of calling each loaded extension, in load order. */
    public <R> List<R> callResult(Func1<? super E, ? extends R> call) {
        List<R> results = new ArrayList<>();
        for (E extension : extensions) {
            R result = call.call(extension);
            if (result != null) results.add(result);
        }
        return results;
    }
}
