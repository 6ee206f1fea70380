/*
 * Lead list response with leads under data, company entries under included, and the unread count
 * in meta.
 */
package com.dallarix.users.model

import java.util.ArrayList

class LeadsPojo {
    var data: ArrayList<Lead>? = null
    var included: ArrayList<CompanyData>? = null
    var meta: LeadsMeta? = null

}
