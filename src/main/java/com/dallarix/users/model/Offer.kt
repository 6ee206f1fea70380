/*
 * Wraps one OfferData under data, which stays null until assigned.
 */
package com.dallarix.users.model

class Offer {
    var data: OfferData? = null
}
