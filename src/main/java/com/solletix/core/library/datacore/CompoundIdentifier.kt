package com.solletix.core.library.datacore

/** Identifies an entity by two identifiers, e.g. its parent's and its own. */
abstract class CompoundIdentifier<T>(val first: Identifier<*>?, val second: Identifier<*>) : Identifier<T> {
    override fun equals(other: Any?) = other is CompoundIdentifier<*> && other.first == first && other.second == second
    override fun hashCode() = (first?.hashCode() ?: 0) * 31 + second.hashCode()
    override fun toString() = "($first, $second)"
}
