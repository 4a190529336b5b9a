package com.solletix.core.library.datacore

/** Orders entities by their identifiers' text. */
object EntityIdentifierComparator : Comparator<Entity<*>> {
    override fun compare(a: Entity<*>, b: Entity<*>) = a.identifier.toString().compareTo(b.identifier.toString())
}
