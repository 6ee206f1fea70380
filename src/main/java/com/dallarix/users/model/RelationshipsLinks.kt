/*
 * Pair of link strings, self and related, both required and non-null.
 */
package com.dallarix.users.model

data class RelationshipsLinks(
        val self: String,
        val related: String
)
