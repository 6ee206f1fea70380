package com.dallarix.users.model

class AttachmentAttributes {
    /**
     * Also used as the file name of a download.
     */
    var name: String? = null

    /**
     * Shown as is followed by "KB", so the server sends kilobytes.
     */
    var size: Int = 0

    /**
     * A path, appended to the stored API base URL.
     */
    var link: String? = null
}
