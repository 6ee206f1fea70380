/*
 * Wraps a ServiceIdMeta under meta, which may be null.
 */
package com.dallarix.users.model

class ServiceIdMetaPojo(var meta: ServiceIdMeta?)
