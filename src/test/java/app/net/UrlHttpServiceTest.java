/*
 * Checks the app's HTTP client against a local test server: GET with query parameters, POST as a
 * form, and an unknown path reported as a failure. call() turns the client's callback into a
 * return value by waiting on a latch.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvalin.wallet.WalletSdk;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UrlHttpServiceTest {

    private static String call(java.util.function.Consumer<HttpCallback> request) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // A one-element array lets the anonymous callback, which may run on another thread, hand
        // its outcome back.
        String[] result = new String[1];
        request.accept(new HttpCallback() {
            public void onSuccess(String body) { result[0] = "ok " + body; done.countDown(); }
            public void onFailure(String error) { result[0] = "fail " + error; done.countDown(); }
        });
        // Fails the test if neither callback runs within ten seconds, instead of blocking forever.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result[0];
    }

    @Test
    public void getAndPostReachTheServerAndA404Fails() throws Exception {
        LocalBackend backend = LocalBackend.start(0);
        // The route answers with the method and the parameters it parsed, so the assertions show
        // exactly what reached the server.
        backend.route("/echo", (method, params, body) -> LocalBackend.Response.json(method + " " + params));
        try {
            HttpService client = WalletSdk.getClient(RuntimeEnvironment.getApplication());
            // Insertion order keeps "name" before "n" in the echoed text. The value with a space
            // and Chinese characters checks that encoding survives the round trip.
            Map<String, Object> params = new LinkedHashMap<>();
            params.put("name", "张 三");
            params.put("n", 2);

            assertEquals("ok GET {name=张 三, n=2}", call(cb -> client.getWithParams(backend.baseUrl() + "echo", params, cb)));
            assertEquals("ok POST {name=张 三, n=2}", call(cb -> client.postForm(backend.baseUrl() + "echo", params, cb)));
            // No route is registered for this path, so the server's 404 comes back as the failure
            // text.
            assertEquals("fail 404", call(cb -> client.get(backend.baseUrl() + "missing", cb)));
        } finally {
            backend.stop();
        }
    }
}
