package com.dallarix.users.model

/**
 * JSON API object for one attachment, listed in Attachment data.
 */
class AttachmentData : JsonApiObject() {

    /** attributes of the attachment. */
    var attributes: AttachmentAttributes? = null
}
