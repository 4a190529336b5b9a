package com.solletix.core.library.datacore

import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton

/** The models parsed from the store's answers, each under its identifier. */
@Singleton
class DataCore @Inject constructor() {
    private val entities = ConcurrentHashMap<Identifier<*>, Entity<*>>()

    fun putEntity(entity: Entity<*>) {
        entities[entity.identifier] = entity
    }

    fun putEntities(entities: Collection<Entity<*>>) = entities.forEach { putEntity(it) }

    @Suppress("UNCHECKED_CAST")
    fun <T> getEntity(identifier: Identifier<T>): T? = entities[identifier] as T?
}
