/*
 * Carries one mutable flag, isClose, that holders can change after creation.
 */
package com.norrelio.model

class AppClose(var isClose:Boolean)
