/*
 * Base class of empty hooks for the stages of one request, so a subclass overrides only the ones
 * it needs. The one hook with behaviour, onResponse, decodes the raw body to a string and passes
 * it to onMessage.
 */
package app.callback;

import android.graphics.Bitmap;

import java.util.Map;

public abstract class ResponseCallback {

	public void onStart() {

	}

	public void onFailure(int statusCode, String content) {

	}

	public void onFailureDetail(int statusCode, String content, String responseMessage) {

	}

	public void onMessage(String content) {

	}

	public void onImage(Map<String, String> header, Bitmap image) {

	}

	public void onResponse(Map<String, String> headers, byte[] response) {
		this.onMessage(new String(response));
	}

	public void onBytes(byte[] bytes) {

	}

	public void onFinish() {

	}

	public void onCancel() {

	}
}
