/*
 * Builds an EnumSet from the given values; duplicates collapse, and no arguments give an empty
 * set.
 */
package fleet.util

import java.util.EnumSet

inline fun <reified E : Enum<E>> enumSetOf(vararg elements: E): EnumSet<E> =
  EnumSet.noneOf(E::class.java).apply { addAll(elements) }
