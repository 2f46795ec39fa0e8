/*
 * Wraps HttpRequest.addSign so that signing fits inside an expression, since the same params
 * object is handed back.
 */
package com.yr.gamesdk.utils;

import app.http.HttpRequest;
import app.keyed.RequestParams;

/**
 * 给请求参数加上sign
 */
public class ParamSigner {

    /**
     * Puts the sign entry by SignUtil's rule and returns the same params. Signing again gives the
     * same sign, because the sign entry is not part of its own input.
     */
    public static RequestParams sign(RequestParams params) {
        HttpRequest.addSign(params);
        return params;
    }
}
