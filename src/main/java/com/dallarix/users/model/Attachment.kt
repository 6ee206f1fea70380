package com.dallarix.users.model

/** represents a list of attachments. */
class Attachment : JsonApiObject() {

    /** a list of attachments. */
    var data: ArrayList<AttachmentData>? = null
}
