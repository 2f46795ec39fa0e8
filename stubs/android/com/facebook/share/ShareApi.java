// Stand-in for the Facebook SDK's ShareApi: shares content directly, without a dialog.
package com.facebook.share;

import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.share.model.ShareContent;

import java.util.concurrent.atomic.AtomicInteger;

public final class ShareApi {
    private static final AtomicInteger posts = new AtomicInteger();

    private ShareApi() {
    }

    /** Posts the content; the callback, when given, hears the post id. */
    public static void share(ShareContent content, FacebookCallback<Sharer.Result> callback) {
        // Post ids come from a counter in this stub; nothing is posted to Facebook.
        String postId = "api_post_" + posts.incrementAndGet();
        Log.i("Facebook", "share " + postId + " " + content.getContentUrl());
        if (callback != null) {
            callback.onSuccess(new Sharer.Result(postId));
        }
    }
}
