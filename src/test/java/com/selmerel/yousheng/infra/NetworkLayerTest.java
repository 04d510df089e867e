/*
 * Checks ServerApi's request layer against two servers: the in-process backend for real answers,
 * and a recorder made for each test. The recorder logs the path, the token and userId headers and
 * the body of each request, and always replies with code 0 and an empty data object. useRecorder
 * points ServerApi at the recorder, and stopRecorder points it back at
 * TestBaseApplication.serverUrl(). The tests cover the analytics envelope, the offline path,
 * AES-encrypted bodies after the key exchange, the global config, and COS uploads with their
 * stored keys.
 */
package com.selmerel.yousheng.infra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selmerel.yousheng.TestBaseApplication;
import com.selmerel.yousheng.model.AppConfig;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.net.UploadManager;
import com.selmerel.yousheng.utils.PrefsManager;
import com.selmerel.yousheng.utils.RsaUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** ServerApi.sendRequest, the AES key, the global config, COS uploads and the analytics points. */
public class NetworkLayerTest extends InfraTestBase {
    private HttpServer recorder;
    /** What the recording server saw: path, token header, userId header, body. */
    private final List<String[]> seen = new CopyOnWriteArrayList<>();

    @Before
    public void startRecorder() throws Exception {
        // Port 0 asks the OS for a free loopback port, read back later through
        // getAddress().getPort(); a backlog of 0 takes the system default.
        recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        recorder.createContext("/", ex -> {
            byte[] body;
            // The body is read in full before the record is added, so a test waiting for seen to
            // be non-empty gets the complete body.
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            // Each entry is a four-element array: [0] path, [1] token header, [2] userId header,
            // [3] body as UTF-8; a missing header is null.
            seen.add(new String[]{ex.getRequestURI().getPath(), ex.getRequestHeaders().getFirst("token"),
                    ex.getRequestHeaders().getFirst("userId"), new String(body, StandardCharsets.UTF_8)});
            // A minimal success envelope lets the app's callbacks take their normal path, and the
            // length sent matches the byte count.
            byte[] answer = "{\"code\":0,\"msg\":\"\",\"data\":{}}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        recorder.start();
    }

    @After
    public void stopRecorder() {
        // ServerApi is a single shared instance, so the base URL is restored before the recorder
        // stops; otherwise later tests would call a closed port.
        ServerApi.getInstance().setBaseUrl(TestBaseApplication.serverUrl());
        recorder.stop(0);
    }

    private void useRecorder() {
        ServerApi.getInstance().setBaseUrl("http://127.0.0.1:" + recorder.getAddress().getPort());
    }

    @Test
    public void reportPointGoesInTheEnvelopeWithHeadersChannelAndOaid() {
        String uid = login();
        // Replaces the package's meta-data with a bundle holding only UMENG_CHANNEL, which the
        // test expects back as param.channel.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData = channelMetaData("store-a");
        PrefsManager.getInstance().putString("identifier_oaid", "oaid-1234");
        // Switching after login keeps the login on the real backend, so only the point reaches
        // seen.
        useRecorder();

        ServerApi.getInstance().reportPointSimple("startIndex");
        phone.waitFor("the point", 10_000, () -> !seen.isEmpty());

        // The point is expected to be the first request recorded after useRecorder.
        String[] request = seen.get(0);
        assertEquals("/login/doPoint", request[0]);
        assertEquals(PrefsManager.getInstance().getString("user_token"), request[1]);
        assertEquals(uid, request[2]);
        // The body is an envelope, with platform and version at the top and the call's own fields
        // under param.
        JsonObject envelope = JsonParser.parseString(request[3]).getAsJsonObject();
        assertEquals(1, envelope.get("platform").getAsInt());
        assertTrue(envelope.has("version"));
        JsonObject param = envelope.getAsJsonObject("param");
        assertEquals("startIndex", param.get("point").getAsString());
        assertEquals("store-a", param.get("channel").getAsString());
        assertEquals("oaid-1234", param.get("oaid").getAsString());
        assertEquals(uid, param.get("userId").getAsString());
    }

    private static Bundle channelMetaData(String channel) {
        Bundle bundle = new Bundle();
        bundle.putString("UMENG_CHANNEL", channel);
        return bundle;
    }

    @Test
    public void withoutNetworkNothingIsSentTheUserIsToldAndTheCallerFinishes() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        useRecorder();
        boolean[] finished = new boolean[1];
        ServerApi.getInstance().sendSms("13900000000", 0, 1, new ResponseCallback() {
            @Override
            public void onFinished() {
                finished[0] = true;
            }
        });
        // A fixed idle is used instead of waitFor because the check is that nothing arrives; 500
        // ms gives any stray request time to reach the recorder.
        phone.idle(500);

        assertTrue(finished[0]);
        assertEquals("你的网络不可用，请连接后再试", ShadowToast.getTextOfLatestToast());
        assertTrue(seen.isEmpty());
    }

    @Test
    public void aesFlaggedParamsAreSentEncryptedWithTheExchangedKey() throws Exception {
        // The RSA pair must exist before the exchange. The exchange runs against the real backend,
        // before useRecorder, and the key it returns is stored under aes.
        RsaUtils.generateAndStoreKeys();
        ServerApi.getInstance().exchangeAesKey();
        phone.waitFor("the AES key", 10_000, () -> !PrefsManager.getInstance().getString("aes", "").isEmpty());
        String key = PrefsManager.getInstance().getString("aes");
        useRecorder();

        JsonObject param = new JsonObject();
        param.addProperty("aes_xx", 1);
        param.addProperty("amount", 50);
        // doPost is private, so it is invoked by reflection with the recorder's URL plus
        // /user/pay; the aes_xx property in param flags the request for encryption.
        Method doPost = ServerApi.class.getDeclaredMethod("doPost", String.class, JsonObject.class, ResponseCallback.class);
        doPost.setAccessible(true);
        doPost.invoke(ServerApi.getInstance(), ServerApi.getInstance().baseUrl + "/user/pay", param, null);
        phone.waitFor("the request", 10_000, () -> !seen.isEmpty());

        String body = seen.get(0)[3];
        // The plain field name must not appear, so the body cannot be readable JSON.
        assertFalse(body.contains("amount"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The UTF-8 bytes of the stored key are the raw AES key, used in ECB mode with PKCS5
        // padding. The body is the Base64 of the encrypted envelope, and its param holds amount
        // 50.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        String plain = new String(cipher.doFinal(Base64.decode(body, Base64.DEFAULT)), StandardCharsets.UTF_8);
        assertEquals(50, JsonParser.parseString(plain).getAsJsonObject().getAsJsonObject("param").get("amount").getAsInt());
    }

    @Test
    public void globalConfigFillsAppConfigAndUploadsAreServedBack() throws Exception {
        login();
        boolean[] got = new boolean[1];
        ServerApi.getInstance().getGlobalConfig(new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject data) {
                got[0] = true;
            }
        });
        phone.waitFor("the config", 10_000, () -> got[0]);
        // These values come from the backend's config reply and must already be in AppConfig when
        // the callback runs.
        assertEquals("yousheng-local", AppConfig.get().cosBucket);
        assertEquals(60, AppConfig.get().heartRate);

        File file = File.createTempFile("voice", ".aac");
        Files.write(file.toPath(), "voice bytes".getBytes(StandardCharsets.UTF_8));
        String[] url = new String[2];
        // url[0] and url[1] keep the two results apart, so each wait checks only its own upload.
        UploadManager.getInstance().upload2(file.getPath(), "voice/a.aac", u -> url[0] = u);
        phone.waitFor("the upload", 10_000, () -> url[0] != null);
        // Fetching the returned URL proves the bytes were stored and are served back unchanged.
        try (InputStream in = new URL(url[0]).openStream()) {
            assertEquals("voice bytes", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // These are the keys saved by the first upload; the second upload must reuse them, leaving
        // upfile_config the same.
        String keys = PrefsManager.getInstance().getString("upfile_config");
        UploadManager.getInstance().upload2(file.getPath(), "voice/b.aac", u -> url[1] = u);
        phone.waitFor("the second upload", 10_000, () -> url[1] != null);
        assertTrue(url[1].endsWith("voice/b.aac"));
        assertEquals(keys, PrefsManager.getInstance().getString("upfile_config"));
    }
}
