/*
 * Answer payload extending JsonApiObject that carries attributes but no relationships.
 */
package com.dallarix.users.model

class LeadAnswerBodyData : JsonApiObject() {
    var attributes: LeadAnswerAttributes? = null
}
