package com.norrelio.model.newClub

/**
 * An entry of the invitee lists in AddInviteesData. No field of it is read anywhere.
 */
class Invitee
