package com.norrelio.model.registration;

/**
 * The "msg" object of a registration reply. Callers read the registration reply as LoginModel, so
 * no field of this class is read.
 */
public class RegistrationMessage {
}
