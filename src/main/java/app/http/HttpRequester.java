/*
 * Sends blocking HTTP POSTs with HttpURLConnection and reports each outcome to a ResponseCallback
 * on the SDK's main-thread handler: onMessage with the response text, or onFailure with code 0 and
 * a message. sendJsonWithRetry sends a JSON body and retries by calling itself after a one-second
 * pause. sendJson is its single-try entry point, and uploadMultipart sends form fields and files
 * in one multipart body without retrying. The lastResponse field is shared by the methods and by
 * each attempt, and postSuccess reads it. Android forbids network I/O on the main thread, so these
 * methods must be called from a worker thread.
 */
package app.http;

import android.content.res.Resources;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yr.gamesdk.R;
import com.yr.gamesdk.manager.YRGameSDKManager;
import com.yr.gamesdk.utils.ContextUtil;
import com.yr.gamesdk.utils.logger.SDKLoggerUtil;

import app.callback.ResponseCallback;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

public class HttpRequester {
    /**
     * Holds the last line read from a response body. sendJsonWithRetry clears it at the start of
     * each attempt; uploadMultipart does not.
     */
    String lastResponse = "";

    /**
     * lastResponse is read when the runnable is posted, so a later attempt cannot change it.
     */
    private void postSuccess(final ResponseCallback response) {
        final String content = lastResponse;
        // There is no null check on this path, unlike postFailure, so response must be non-null.
        YRGameSDKManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                response.onMessage(content);
            }
        });
    }

    private void postFailure(final ResponseCallback response, final String msg) {
        YRGameSDKManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (response != null) {
                    SDKLoggerUtil.getLogger().e("call back fail msg:" + msg);
                    // Every failure carries code 0, and msg can be null, as it is for a non-200
                    // response.
                    response.onFailure(0, msg);
                }
            }
        });
    }

    public String getString(int res) {
        // Goes through the application context, so no Activity is needed.
        Resources resources = ContextUtil.getApplicationContext().getResources();
        return resources.getString(res);
    }

    public void sendJsonWithRetry(String uri, String json, int retryTime, ResponseCallback responseCallback) {
        InputStream is = null;
        HttpURLConnection urlConnection = null;
        SDKLoggerUtil.getLogger().i("----iteration:" + retryTime);
        lastResponse = "";
        try {

            URL url = new URL(uri);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            // Each attempt can block up to 7 s connecting and 7 s reading, plus a 1 s pause before
            // each retry. With retryTime 3 and repeated timeouts, that is about 3 × 14 + 2 = 44 s.
            urlConnection.setConnectTimeout(7 * 1000);
            urlConnection.setReadTimeout(7 * 1000);
            urlConnection.setDoInput(true);
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.connect();
            OutputStream outputStream = urlConnection.getOutputStream();

            // The body is written and the stream closed only for non-empty json; otherwise nothing
            // is written.
            if (json != null && !TextUtils.isEmpty(json)) {
                outputStream.write(json.getBytes());
                outputStream.flush();
                outputStream.close();
            }

            int code = urlConnection.getResponseCode();
            // retryTime counts the attempts left. With 3, attempts run with 3, 2 and 1, and the
            // last one posts a failure with a null message. With 1, as sendJson passes, there is
            // no retry.
            if (code != HttpURLConnection.HTTP_OK) {
                if (retryTime > 1) {
                    try {
                        Thread.sleep(1 * 1000);
                        SDKLoggerUtil.getLogger().e("-----request fail iteration:%s-----", retryTime);
                        --retryTime;
                        sendJsonWithRetry(uri, json, retryTime, responseCallback);
                    } catch (InterruptedException e) {
                        postFailure(responseCallback, e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    postFailure(responseCallback, null);
                }
                // Returning skips parsing the body, but the finally block still runs for this
                // attempt.
                return;
            }
            is = urlConnection.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
            String line;
            // Only the last line is kept, so a body split across lines is parsed from its final
            // line alone.
            while ((line = rd.readLine()) != null) {
                lastResponse = line;
            }
            JSONObject jsonObject = JSON.parseObject(lastResponse);
            if (jsonObject.containsKey("status")) {
                String status = jsonObject.getString("status");
                if (status.equals("0")) {
                    postSuccess(responseCallback);
                } else if (retryTime >= 1) {
                    try {
                        Thread.sleep(1 * 1000);
                        SDKLoggerUtil.getLogger().e("-----KEY_STATUS iteration:%s-----", retryTime);
                        --retryTime;
                        sendJsonWithRetry(uri, json, retryTime, responseCallback);
                    } catch (InterruptedException e) {
                        // If the pause is interrupted, this attempt's body is still delivered
                        // through onMessage; the network-busy text is only logged.
                        String msg = getString(R.string.yr_sdk_networkbusy);
                        SDKLoggerUtil.getLogger().e(msg);
                        postSuccess(responseCallback);
                        e.printStackTrace();
                    }
                } else {
                    postSuccess(responseCallback);
                }
            } else {
                postSuccess(responseCallback);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as a timeout or a body that fails to parse as JSON, follows the
            // same countdown as a non-200 response.
            if (retryTime <= 1) {
                postFailure(responseCallback, e.getMessage());
            } else {
                try {
                    Thread.sleep(1 * 1000);
                    SDKLoggerUtil.getLogger().e("-----exception iteration:%s-----", retryTime);
                    --retryTime;
                    sendJsonWithRetry(uri, json, retryTime, responseCallback);
                } catch (InterruptedException e1) {
                    postFailure(responseCallback, e1.getMessage());
                    e1.printStackTrace();
                }
            }
        } finally {
            // Runs on the calling thread, not the main handler, once per attempt, and nested
            // retries finish first. If three attempts fail, onCancel is called three times.
            // responseCallback must be non-null.
            responseCallback.onCancel();
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    public void sendJson(String uri, String json, ResponseCallback responseCallback) {
        // With retryTime 1 there is no retry after a non-200 response or an exception.
        sendJsonWithRetry(uri, json, 1, responseCallback);
    }


    /**
     * params must be non-null because it is iterated directly; files may be null.
     */
    public void uploadMultipart(String actionUrl, Map<String, String> params
            , Map<String, File> files, ResponseCallback responseCallback) {
        String end = "\r\n";
        String twoHyphens = "--";
        // A random boundary is unlikely to appear inside field values or file bytes.
        String BOUNDARY = UUID.randomUUID().toString();
        HttpURLConnection conn = null;
        DataOutputStream outStream = null;
        InputStream is = null;
        try {
            URL url = new URL(actionUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(15 * 1000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
            // Each field becomes a part: the boundary line, three header lines, a blank line, the
            // value, then CRLF. For a field a=1 with boundary B, that is "--B", the disposition,
            // type and encoding headers, an empty line, then "1".
            StringBuilder sbEntity = new StringBuilder();
            //上传的参数
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sbEntity.append(twoHyphens + BOUNDARY + end);
                sbEntity.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + end);
                sbEntity.append("Content-Type: text/plain" + "; charset=" + "UTF-8" + end);
                sbEntity.append("Content-Transfer-Encoding: 8bit" + end);
                sbEntity.append(end);
                sbEntity.append(entry.getValue());
                sbEntity.append(end);
            }
            outStream = new DataOutputStream(conn.getOutputStream());
            outStream.write(sbEntity.toString().getBytes());
            //上传文件
            if (files != null) {
                for (Map.Entry<String, File> file : files.entrySet()) {
                    StringBuilder sb1 = new StringBuilder();
                    sb1.append(twoHyphens + BOUNDARY + end);
                    sb1.append("Content-Disposition: form-data; name=\"" + file.getKey()
                            + "\"; filename=\"" + file.getValue().getName() + "\"" + end);
                    sb1.append("Content-Type: application/octet-stream" + "; charset=" + "UTF-8" + end);
                    sb1.append(end);
                    outStream.write(sb1.toString().getBytes());
                    // Each file is copied in 1024-byte chunks, so it is never held in memory
                    // whole, and the finally closes it even if a write fails.
                    InputStream is1 = new FileInputStream(file.getValue());
                    byte[] buffer = new byte[1024];
                    int len;
                    try {
                        while ((len = is1.read(buffer)) != -1) {
                            outStream.write(buffer, 0, len);
                        }
                    } finally {
                        is1.close();
                    }
                    outStream.write(end.getBytes());
                }
            }
            // The closing delimiter has "--" after the boundary as well as before it.
            byte[] endData = (twoHyphens + BOUNDARY + twoHyphens + end).getBytes();
            outStream.write(endData);
            outStream.flush();
            SDKLoggerUtil.getLogger().e("upload logger response code:" + conn.getResponseCode());
            // A non-200 code fails at once with a null message.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                postFailure(responseCallback, null);
                return;
            }
            is = conn.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line;
            while ((line = rd.readLine()) != null) {
                lastResponse = line;
            }
            JSONObject jsonObject = JSON.parseObject(lastResponse);
            // Every parsed body, whatever its status, leads to postSuccess. Failure is posted for a
            // non-200 response, an IOException, or a body that is empty or not JSON.
            if (jsonObject.containsKey("status")) {
                String status = jsonObject.getString("status");
                if (!status.equals("0")) {
                    postSuccess(responseCallback);
                } else {
                    postSuccess(responseCallback);
                }
            } else {
                postSuccess(responseCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            postFailure(responseCallback, e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

}
