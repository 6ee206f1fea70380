/*
 * Answer list response pairing the answers under data with their unread-count meta; both may be
 * null.
 */
package com.dallarix.users.model

import java.util.ArrayList

class LeadAnswersPojo{
    var data : ArrayList<LeadAnswer>? = null
    var leadAnswersMeta : LeadAnswersMeta? = null
}
