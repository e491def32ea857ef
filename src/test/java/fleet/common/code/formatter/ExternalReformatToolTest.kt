/*
 * Tests ExternalReformatTool: copies must reuse the same settings key objects, registered tools
 * are listed without duplicates, and mode and configurability follow a project .settings.json.
 */
package fleet.common.code.formatter

import fleet.api.FileAddress
import fleet.common.document.*
import java.io.File
import kotlin.io.path.createTempDirectory
import kotlin.test.*

class ExternalReformatToolTest {
  val tool = ExternalReformatTool("fmt", "fmt.mode", "fmt.glob", "*", "fmt.tools")

  @Test
  fun equalToolsShareKeys() = assertSame(tool.globSettingsKey, tool.copy().globSettingsKey)

  @Test
  fun listsEqualToolsOnce() {
    // Two entities mapped to equal tools must yield a one-element set.
    ExternalReformatToolEntity.toolAttr[ExternalReformatToolEntity()] = tool
    ExternalReformatToolEntity.toolAttr[ExternalReformatToolEntity()] = tool.copy()
    assertEquals(setOf(tool), externalReformatTools())
  }

  @Test
  fun modeFromProjectSettings() {
    val root = createTempDirectory().toFile()
    val md = DocumentEntity("text/markdown")
    val file = DocumentFileEntity(FileAddress("$root/a.md"))
    val at = FileAddress(root.path)
    // With no settings file yet, the tool applies and is not configurable.
    assertTrue(tool.isApplicable(md, file))
    assertFalse(tool.isConfigurable(at))
    // The markdown section's Disabled overrides the top-level Enabled for this text/markdown
    // document.
    File(root, ".settings.json").writeText("""{"fmt.mode": "Enabled", "text/markdown": {"fmt.mode": "Disabled"}}""")
    assertFalse(tool.isApplicable(md, file))
    assertTrue(tool.isConfigurable(at))
  }
}
