/*
 * Holds the event classes that services post on the event bus for HTTP errors, failures, success
 * and session recovery.
 */
package com.dallarix.users.connection

import okhttp3.Headers

abstract class AbstractService {

    class ErrorEvent(val errorCode: Int, val errorMessage: String, val headers: Headers)
    class FailureEvent(val message: String?)
    class SuccessEvent
    class RecoverSessionEvent
    class FailureDebugEvent(val message: String?)


}
