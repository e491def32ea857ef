/*
 * Pairs a name with a serializer; Domain is only a type parameter.
 */
package fleet.util.openmap

import kotlinx.serialization.KSerializer

data class SerializableKey<V, Domain>(val name: String, val serializer: KSerializer<V>)
