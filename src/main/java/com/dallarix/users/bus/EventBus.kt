/*
 * Process-wide publish/subscribe channel: post pushes any object into one shared PublishSubject,
 * and subscribe or listen return streams narrowed to a single type. Subscribers only see events
 * posted after they subscribe.
 */
package com.dallarix.users.bus

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

class EventBus {
    companion object {
        val publisher = PublishSubject.create<Any>()

        fun post(event: Any) {
            publisher.onNext(event)
        }

        inline fun <reified T: Any> subscribe(): Observable<T> {
            return publisher.filter { it is T }.map { it as T }
        }

        fun <T: Any> listen(eventType: Class<T>): Observable<T> {
            return publisher.ofType(eventType)
        }

        fun getEvents(): Observable<Any> {
            return publisher
        }
    }
}
