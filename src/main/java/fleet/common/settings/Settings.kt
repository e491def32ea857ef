/*
 * Defines typed setting keys and decodes a key's value from JSON settings files with the key's
 * serializer, falling back to its default.
 */
package fleet.common.settings

import fleet.api.FileAddress
import java.io.File
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.*

enum class SettingsLocation { HOST, PROJECT }

class SettingsKey<T>(
  val name: String,
  val default: T,
  val serializer: KSerializer<T>,
  val hidden: Boolean,
  val applicabilityLocations: Set<SettingsLocation>,
  val value: Any? = null,
)

/** Reads the nearest .settings.json at or above the address, under the media type first. */
fun <T> querySettings(key: SettingsKey<T>, address: FileAddress, mediaType: String? = null): T {
  /**
   * The absolute path lets the walk reach the filesystem root even when the address is relative.
   */
  val settings = generateSequence(File(address.path).absoluteFile) { it.parentFile }
    .map { File(it, ".settings.json") }
    .firstOrNull { it.isFile }
    ?.let { Json.parseToJsonElement(it.readText()).jsonObject } ?: return key.default
  /**
   * A media-type section that is not a JSON object, or that lacks the key, falls back to the
   * top-level entry.
   */
  val value = (mediaType?.let { settings[it] } as? JsonObject)?.get(key.name) ?: settings[key.name] ?: return key.default
  return Json.decodeFromJsonElement(key.serializer, value)
}
