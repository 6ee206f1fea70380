/*
 * Mutable holder for one integer serviceId, set at construction.
 */
package com.dallarix.users.model

class ServiceIdMeta(var serviceId: Int)
