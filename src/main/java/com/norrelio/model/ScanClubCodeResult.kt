/*
 * Holds an isSuccessful flag and a nullable clubId, both fixed at construction.
 */
package com.norrelio.model

class ScanClubCodeResult(val isSuccessful:Boolean, val clubId:String?)
