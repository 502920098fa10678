/*
 * Checks, under Robolectric, that the shared Retrofit client is reused, parses JSON bodies into
 * maps, answers a repeated request from its disk cache, and sends back cookies set by an earlier
 * response. A MockWebServer serves two queued responses in order, so a third call must not reach
 * it.
 */
package com.valririo.connection;

import static org.junit.Assert.*;

import com.valririo.utils.PreferenceManager;
import java.io.File;
import java.util.Map;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Url;

@RunWith(RobolectricTestRunner.class)
public class RetrofitClientTest {

    interface Api {
        @GET
        Call<Map<String, Object>> get(@Url String url);
    }

    @Test
    public void sharedClientParsesCachesAndSendsCookiesBack() throws Exception {
        var context = RuntimeEnvironment.getApplication();
        // Set before getClient so the holder already has a context when the client is built.
        PreferenceManager.init(context);
        Retrofit retrofit = RetrofitClient.getClient();
        assertSame(retrofit, RetrofitClient.getClient());

        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"n\":1}").addHeader("Set-Cookie", "id=7"));
        // max-age=60 lets this response be stored, so the next call to the same URL can be
        // answered from cache.
        server.enqueue(new MockResponse().setBody("{\"n\":2}").addHeader("Cache-Control", "max-age=60"));
        Api api = retrofit.create(Api.class);
        String cached = server.url("/cached").toString();

        // JSON numbers come back as Double in the untyped map, hence 1.0 rather than 1.
        assertEquals(1.0, api.get(server.url("/").toString()).execute().body().get("n"));
        assertEquals(2.0, api.get(cached).execute().body().get("n"));
        assertEquals(2.0, api.get(cached).execute().body().get("n"));
        // Only two requests arrived, so the third get was served from cache.
        assertEquals(2, server.getRequestCount());
        assertNull(server.takeRequest().getHeader("Cookie"));
        // takeRequest returns requests in arrival order, so this is the second one, which should
        // carry the cookie from the first response.
        assertEquals("id=7", server.takeRequest().getHeader("Cookie"));
        assertTrue(new File(context.getCacheDir(), "offlineCache/journal").exists());
        server.shutdown();
    }
}
