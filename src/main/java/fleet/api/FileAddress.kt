/*
 * Wraps a file path string as a value compared by its content.
 */
package fleet.api

data class FileAddress(val path: String)
