/*
 * Declares an empty GetClubCategory class with no members or behavior.
 */
package com.norrelio.presenter

class GetClubCategory
