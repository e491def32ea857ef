/*
 * Models documents: a media type read through mediaType, and a file address.
 */
package fleet.common.document

import fleet.api.FileAddress

class DocumentEntity(internal val type: String)

class DocumentFileEntity(val fileAddress: FileAddress)

val DocumentEntity.mediaType: String get() = type
