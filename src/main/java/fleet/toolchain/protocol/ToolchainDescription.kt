/*
 * Declares an empty nested interface inside the toolchain description class.
 */
package fleet.toolchain.protocol

class ToolchainDescription {
  interface ToolchainPropertiesDomain
}
