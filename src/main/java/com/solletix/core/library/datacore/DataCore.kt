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

    /** The entities found for the identifiers, in their order. */
    fun <T> getEntities(identifiers: List<Identifier<T>>): List<T> = identifiers.mapNotNull { getEntity(it) }

    /** A new DataCore that holds this one's entities and the given ones. */
    fun adding(entities: Collection<Entity<*>>): DataCore = DataCore().also { it.entities.putAll(this.entities); it.putEntities(entities) }
}
