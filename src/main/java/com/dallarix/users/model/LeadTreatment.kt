/*
 * Wraps one LeadTreatmentData under data, which stays null until assigned.
 */
package com.dallarix.users.model

class LeadTreatment {
    var data: LeadTreatmentData? = null
}
