/*
 * Lists the external reformatting tools stored in the database and derives each tool's settings
 * keys from its name fields. The keys are built lazily and cached per tool, so repeated reads
 * return the same key object. The mode setting then decides whether a tool runs on a given file
 * and whether it counts as configurable for a root.
 */
package fleet.common.code.formatter

import com.jetbrains.rhizomedb.Attribute
import com.jetbrains.rhizomedb.all
import fleet.api.FileAddress
import fleet.common.code.formatter.schema.GlobSetting
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.mediaType
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.common.settings.querySettings
import fleet.toolchain.protocol.ToolchainDescription
import fleet.util.enumSetOf
import fleet.util.openmap.SerializableKey
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KProperty
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

data class ExternalReformatTool(val referenceName: String, val modeSettingsKeyName: String, val globSettingsKeyName: String,
                                val globDefaultValue: String, val toolSettingsListKeyName: String)

@Serializable
enum class ExternalReformatToolMode { Auto, Enabled, Disabled }

@Serializable
data class ExternalReformatToolLocation(val path: String)

class ExternalReformatToolEntity {
  companion object {
    val toolAttr = Attribute<ExternalReformatToolEntity, ExternalReformatTool>()
  }
}

/**
 * Property delegate that caches one computed value per receiver in a concurrent map; entries are
 * never evicted.
 */
class LazyWithReceiver<R, T>(private val initializer: R.() -> T) {
  private val values = ConcurrentHashMap<R, T>()

  /**
   * Equal receivers share one cached value, so two equal ExternalReformatTool data-class instances
   * get the same key.
   */
  operator fun getValue(receiver: R, property: KProperty<*>): T = values.computeIfAbsent(receiver, initializer)
}

/**
 * Reads every value stored under toolAttr; toSet merges tools that are equal field by field.
 */
fun externalReformatTools(): Set<ExternalReformatTool> = ExternalReformatToolEntity.toolAttr.all().map { it.second }.toSet()

val ExternalReformatTool.referenceNameKey: SerializableKey<String, ToolchainDescription.ToolchainPropertiesDomain> by LazyWithReceiver {
  SerializableKey(referenceName, String.serializer())
}

/**
 * Stored at project level and defaults to Auto.
 */
val ExternalReformatTool.modeSettingsKey: SettingsKey<ExternalReformatToolMode> by LazyWithReceiver {
  SettingsKey(
    modeSettingsKeyName,
    ExternalReformatToolMode.Auto,
    ExternalReformatToolMode.serializer(),
    false,
    applicabilityLocations = enumSetOf(SettingsLocation.PROJECT)
  )
}

val ExternalReformatTool.globSettingsKey: SettingsKey<String> by LazyWithReceiver {
  SettingsKey(
    globSettingsKeyName,
    globDefaultValue,
    String.serializer(),
    false,
    applicabilityLocations = enumSetOf(SettingsLocation.PROJECT),
    value = GlobSetting(globDefaultValue)
  )
}

/**
 * Stored at host level and defaults to an empty list.
 */
val ExternalReformatTool.toolSettingsListKey: SettingsKey<List<ExternalReformatToolLocation>> by LazyWithReceiver {
  SettingsKey(toolSettingsListKeyName,
              emptyList(),
              ListSerializer(ExternalReformatToolLocation.serializer()),
              false,
              applicabilityLocations = enumSetOf(SettingsLocation.HOST))
}

/**
 * Both Auto and Enabled make the tool apply; only an explicit Disabled for this file and media
 * type turns it off.
 */
fun ExternalReformatTool.isApplicable(document: DocumentEntity, file: DocumentFileEntity): Boolean =
  when (querySettings(modeSettingsKey, file.fileAddress, document.mediaType)) {
    ExternalReformatToolMode.Auto -> true
    ExternalReformatToolMode.Enabled -> true
    ExternalReformatToolMode.Disabled -> false
  }

/**
 * Unlike isApplicable, Auto gives false here, so the mode must be explicitly Enabled at the root.
 */
fun ExternalReformatTool.isConfigurable(rootAddress: FileAddress): Boolean =
  querySettings(modeSettingsKey, rootAddress) == ExternalReformatToolMode.Enabled
