/*
 * Exercises HttpRequester against real local HTTP servers. One test checks the exact multipart
 * body an upload writes, and how success, an HTTP error and an empty answer reach the callback.
 * The other checks that sendJsonWithRetry retries after a failed attempt and calls the callback
 * once, with the final answer. Results are written into arrays or lists from the callbacks, and
 * idleFor runs the main looper so callbacks posted there arrive before the asserts.
 */
package app.http;

import static org.junit.Assert.*;

import com.sdk.SdkTestCase;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.callback.ResponseCallback;

public class HttpRequesterTest extends SdkTestCase {

    @Test
    public void uploadMultipartSendsFieldsAndFileAndReportsAnswer() throws Exception {
        String[] received = new String[2];
        // Port 0 lets the system pick a free port; the handler records the Content-Type header and
        // the raw body, and answers 200 only on /upload/ok and 500 on any other path under
        // /upload.
        HttpServer upload = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        upload.createContext("/upload", exchange -> {
            received[0] = exchange.getRequestHeaders().getFirst("Content-Type");
            received[1] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            boolean ok = exchange.getRequestURI().getPath().equals("/upload/ok");
            byte[] answer = "{\"status\":\"0\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(ok ? 200 : 500, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        upload.start();
        String base = "http://127.0.0.1:" + upload.getAddress().getPort() + "/upload/";
        // Written to the activity's files directory so its name, crash.log, shows up as the
        // filename of the file part.
        File log = new File(activity.getFilesDir(), "crash.log");
        Files.write(log.toPath(), "line one".getBytes(StandardCharsets.UTF_8));
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("uid", "42");
        String[] outcome = new String[1];
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onMessage(String content) {
                outcome[0] = "message " + content;
            }

            @Override
            public void onFailure(int statusCode, String content) {
                outcome[0] = "failure " + statusCode;
            }
        };
        try {
            new HttpRequester().uploadMultipart(base + "ok", fields, Collections.singletonMap("log", log), callback);
            // Runs due main-looper work so an answer posted there reaches outcome before the
            // assert.
            idleFor(1);
            assertEquals("message {\"status\":\"0\"}", outcome[0]);
            // The boundary is whatever follows "boundary=" (9 characters), so the check does not
            // depend on how HttpRequester picks it.
            String boundary = received[0].substring(received[0].indexOf("boundary=") + 9);
            // Text fields carry text/plain with 8bit encoding, the file part carries its file name
            // and application/octet-stream, and the body closes with the boundary followed by
            // "--".
            assertEquals("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"uid\"\r\n"
                    + "Content-Type: text/plain; charset=UTF-8\r\n"
                    + "Content-Transfer-Encoding: 8bit\r\n\r\n42\r\n"
                    + "--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"log\"; filename=\"crash.log\"\r\n"
                    + "Content-Type: application/octet-stream; charset=UTF-8\r\n\r\nline one\r\n"
                    + "--" + boundary + "--\r\n", received[1]);

            // The broken path answers HTTP 500 with a JSON body, yet the callback reports status
            // 0, not 500.
            new HttpRequester().uploadMultipart(base + "broken", fields, null, callback);
            idleFor(1);
            assertEquals("failure 0", outcome[0]);

            // Cleared so the next assert proves this call wrote a failure, not that the previous
            // value stayed.
            outcome[0] = null;
            // An empty answer is sent as 200 with no body; without a file map the upload still
            // ends in failure 0.
            new HttpRequester().uploadMultipart(answering(new ArrayList<>(), ""), fields, null, callback);
            idleFor(1);
            assertEquals("failure 0", outcome[0]);
        } finally {
            upload.stop(0);
        }
    }

    @Test
    public void retriedRequestAnswersOnceWithTheLastAttempt() throws Exception {
        String ok = "{\"status\":\"0\"}";
        // A first attempt that fails (HTTP 500, a non-zero status, a body that is not JSON), then success.
        String[] firstAnswers = {null, "{\"status\":\"91004\"}", "not json"};
        for (String first : firstAnswers) {
            List<String> outcomes = new ArrayList<>();
            ResponseCallback callback = new ResponseCallback() {
                @Override
                public void onMessage(String content) {
                    outcomes.add("message " + content);
                }

                @Override
                public void onFailure(int statusCode, String content) {
                    outcomes.add("failure " + statusCode);
                }
            };
            List<String> received = new ArrayList<>();
            // Three attempts are allowed but the second answer succeeds, so the server sees
            // exactly two requests and the callback gets one message.
            new HttpRequester().sendJsonWithRetry(answering(received, first, ok), "{}", 3, callback);
            idleFor(1);
            assertEquals(2, received.size());
            assertEquals(Collections.singletonList("message " + ok), outcomes);
        }
    }
}
