/*
 * Maps each role a person can have in a list to one integer code, numbered 1 to 18; only code
 * inside this module can change the value.
 */
package com.norrelio.enums

enum class PersonType(value: Int){
    PTF(1), FRIEND(2), FOLLOWING(3), FROM_FB(4), CONTACT(5), SUGGESTIONS(6), RECOMMENDATION(7), SUB_CLUB_MEMBER(8), REACTOR(9), MYSELF(10), NORRELIO(11), FOLLOW_REQUEST(12), SUB_CLUB_INVITEE(13), BLOCK(14), MYSTORY(15), POST_OWNER(16), SUB_CLUB_SUBSCRIBER(17), FEED_POST_OWNER(18);

    var value: Int = value
        internal set
}
