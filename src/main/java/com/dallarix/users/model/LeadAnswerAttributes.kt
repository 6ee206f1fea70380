/*
 * Carries one lead answer's sender, creation time, text and read flag, built from text alone or
 * from every field.
 */
package com.dallarix.users.model

class LeadAnswerAttributes {
    var senderName: String? = null
    var senderLogo: String? = null
    var createdAt: String? = null
    /**
     * Has no initializer, so each constructor must set it.
     */
    var text: String?
    var readByUser: Boolean = false

    /**
     * Leaves sender name, logo and createdAt null and readByUser false, giving an answer that
     * holds only text.
     */
    constructor(text: String) {
        this.text = text
    }

    constructor(name: String?, logo: String?,
                createdAt: String?, text: String?, readByUser: Boolean) {
        this.senderName = name
        this.senderLogo = logo
        this.createdAt = createdAt
        this.text = text
        this.readByUser = readByUser
    }
}
