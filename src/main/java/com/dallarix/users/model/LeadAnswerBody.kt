/*
 * Wraps one LeadAnswerBodyData under data, which stays null until assigned.
 */
package com.dallarix.users.model

class LeadAnswerBody {
    var data: LeadAnswerBodyData? = null
}
