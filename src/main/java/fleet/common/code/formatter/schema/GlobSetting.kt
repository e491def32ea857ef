/*
 * Holds a glob setting's default pattern as a plain string.
 */
package fleet.common.code.formatter.schema

class GlobSetting(val default: String)
