package com.dallarix.users.model

/**
 * Feed item as returned by the API.
 */
data class FeedItem(
    val type: String,
    val id: String,
    val attributes: FeedItemAttributes,
    val relationships: FeedItemRelationships,
    val links: RelationshipsLinks,
    val meta: FeedItemMeta
)
