/*
 * Wraps one RelationshipsLinks value so each feed item relationship carries its links.
 */
package com.dallarix.users.model

data class FeedItemRelationshipsLinks(
    val links: RelationshipsLinks
)
