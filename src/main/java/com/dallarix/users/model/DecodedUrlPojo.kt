package com.dallarix.users.model

/**
 * POJO class for setting a meta object
 */
class DecodedUrlPojo {

    /**
     * Holds the decoded URL; null when the response has no meta.
     */
    var meta: DecodedUrl? = null
}
