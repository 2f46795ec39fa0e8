// Stand-in for the Facebook SDK's ShareApi: shares content directly, without a dialog.
package com.facebook.share;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ShareApi {
    private static final List<ShareContent> shared = new ArrayList<>();

    private ShareApi() {
    }

    /** Keeps the content; the callback, when given, hears the post id. */
    public static void share(ShareContent content, FacebookCallback<Sharer.Result> callback) {
        if (content == null) {
            if (callback != null) {
                callback.onError(new FacebookException("Nothing to share"));
            }
            return;
        }
        int postNumber;
        synchronized (shared) {
            shared.add(content);
            postNumber = shared.size();
        }
        if (callback != null) {
            callback.onSuccess(new Sharer.Result("api_post_" + postNumber));
        }
    }

    /** Everything shared so far, oldest first. */
    public static List<ShareContent> getShared() {
        synchronized (shared) {
            return Collections.unmodifiableList(new ArrayList<>(shared));
        }
    }
}
