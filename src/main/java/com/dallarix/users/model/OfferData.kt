/*
 * Offer resource extending JsonApiObject that carries only nullable attributes.
 */
package com.dallarix.users.model

class OfferData : JsonApiObject() {
    var attributes: OfferAttributes? = null
}
