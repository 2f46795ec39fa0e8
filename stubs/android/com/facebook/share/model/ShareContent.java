// Stand-in for the Facebook SDK's ShareContent: what every kind of shared content has.
package com.facebook.share.model;

import android.net.Uri;

/**
 * Holds only the URL and hashtag; the real class also has people, place, page and ref fields and a
 * builder.
 */
public abstract class ShareContent {
    private final Uri contentUrl;
    private final ShareHashtag shareHashtag;

    protected ShareContent(Uri contentUrl, ShareHashtag shareHashtag) {
        this.contentUrl = contentUrl;
        this.shareHashtag = shareHashtag;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public ShareHashtag getShareHashtag() {
        return shareHashtag;
    }
}
