// Stand-in for the Facebook SDK's FacebookCallback: how sign-in and share outcomes are reported.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
