/*
 * Receives the outcome of an email check: the Retrofit response on success, or an error string
 * otherwise.
 */
package com.norrelio.view;

import com.norrelio.model.registration.CheckMailPojo;

import retrofit2.Response;

public interface CheckEmailInterface {
    void onCheckEmailAPISuccess(Response<CheckMailPojo> response);

    void onCheckEmailAPIFailure(String error);
}
