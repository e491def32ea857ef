// In-memory stand-in for the rhizomedb entity database.
package com.jetbrains.rhizomedb

class Attribute<E, T> : java.util.concurrent.ConcurrentHashMap<E, T>()

fun <E, T> Attribute<E, T>.all(): List<Pair<E, T>> = map { it.key to it.value }
