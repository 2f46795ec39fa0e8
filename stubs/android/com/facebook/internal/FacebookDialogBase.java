// Stand-in for the Facebook SDK's FacebookDialogBase: a Facebook dialog that shows content and
// reports the outcome to a registered callback.
package com.facebook.internal;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Records shown content instead of opening a dialog and reports success at once. registerCallback
 * ignores the CallbackManager, whereas the real dialog waits for the activity result routed
 * through it.
 */
public abstract class FacebookDialogBase<CONTENT, RESULT> {
    // Kept as the real dialog keeps them; this stand-in shows nothing on screen.
    private final Activity activity;
    private final int requestCode;
    private final List<CONTENT> shown = new ArrayList<>();
    private FacebookCallback<RESULT> callback;

    protected FacebookDialogBase(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public boolean canShow(CONTENT content) {
        return content != null;
    }

    /** Shows the content and reports the share's result to the registered callback, if any. */
    public void show(CONTENT content) {
        if (!canShow(content)) {
            if (callback != null) {
                callback.onError(new FacebookException("Nothing to show"));
            }
            return;
        }
        synchronized (shown) {
            shown.add(content);
        }
        if (callback != null) {
            callback.onSuccess(createResult(content));
        }
    }

    /** Everything this dialog has shown, oldest first. */
    public List<CONTENT> getShown() {
        synchronized (shown) {
            return Collections.unmodifiableList(new ArrayList<>(shown));
        }
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback) {
        this.callback = callback;
    }

    /** The result a successful show of this content gives. */
    protected abstract RESULT createResult(CONTENT content);
}
