/*
 * Exercises StubServer over real HTTP, with a fresh server and a fresh captured stdout for each
 * test. Every call posts a {version, platform, param} envelope with a token header and reads the
 * JSON answer's "code". SMS codes exist only in the server's printed log, so login goes sendSms,
 * then a regex over the log, then doLogin. Users built this way carry the tokens and ids that the
 * gift, recharge, room and IM calls need.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StubServerTest {
    private StubServer server;
    private final HttpClient http = HttpClient.newHttpClient();
    /**
     * JUnit makes a new test instance for each method, so this buffer holds only the current
     * test's output.
     */
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private PrintStream out;

    @Before
    public void setUp() throws Exception {
        out = System.out;
        // Redirected before start so the server's log lines land in the buffer. Autoflush is on,
        // and UTF-8 matches the decoding in smsCode.
        System.setOut(new PrintStream(log, true, "UTF-8"));
        // Port 0 is passed, so tests reach the server only through getBaseUrl().
        server = StubServer.start(0);
    }

    @After
    public void tearDown() {
        // Stdout is restored first, so nothing printed later is lost in the buffer.
        System.setOut(out);
        server.stop();
    }

    private JsonObject post(String path, String token, String param) throws Exception {
        HttpRequest req = HttpRequest.newBuilder(URI.create(server.getBaseUrl() + path)).header("token", token)
                .POST(HttpRequest.BodyPublishers.ofString("{\"version\":1,\"platform\":1,\"param\":" + param + "}")).build();
        HttpResponse<String> res = http.send(req, HttpResponse.BodyHandlers.ofString());
        // Even refusals arrive as HTTP 200; the outcome lives in the body's "code".
        assertEquals(200, res.statusCode());
        return JsonParser.parseString(res.body()).getAsJsonObject();
    }

    private String smsCode(String phone) throws Exception {
        assertEquals(0, post("/login/sendSms", "", "{\"phoneNumber\":\"" + phone + "\",\"resend\":1,\"smsType\":1}").get("code").getAsInt());
        // find() returns the first match in the whole log, so a second smsCode for the same number
        // in one test would still return the first code.
        Matcher m = Pattern.compile("SMS to " + phone + ": (\\d{6})").matcher(log.toString("UTF-8"));
        assertTrue("code is logged", m.find());
        return m.group(1);
    }

    private JsonObject login(String phone, String code) throws Exception {
        return post("/login/doLogin", "", "{\"phoneNumber\":\"" + phone + "\",\"code\":\"" + code + "\",\"loginType\":\"TEL\"}");
    }

    private JsonObject user(String phone) throws Exception {
        return login(phone, smsCode(phone)).getAsJsonObject("data").getAsJsonObject("user");
    }

    private double blue(String token) throws Exception {
        return post("/user/getUserAccountInfoById", token, "{}").getAsJsonObject("data").getAsJsonObject("userAccount")
                .get("blueDiamond").getAsDouble();
    }

    @Test
    public void smsLoginAcceptsOnlyTheLoggedCode() throws Exception {
        String code = smsCode("13800000001");
        // Chooses a six-digit code that cannot equal the real one.
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals(20000, login("13800000001", wrong).get("code").getAsInt());
        JsonObject ok = login("13800000001", code);
        assertEquals(0, ok.get("code").getAsInt());
        JsonObject user = ok.getAsJsonObject("data").getAsJsonObject("user");
        assertTrue(user.get("newUser").getAsBoolean());
        assertFalse(user.get("token").getAsString().isEmpty());
        // A code that was already used is refused with 20000, the same as a wrong one.
        assertEquals(20000, login("13800000001", code).get("code").getAsInt());
        assertEquals(10003, post("/user/getUserBasicInfoById", "bad-token", "{}").get("code").getAsInt());
    }

    @Test
    public void giftLowersBalanceAndAnswers10014WhenShort() throws Exception {
        String a = user("13800000002").get("token").getAsString();
        String bId = user("13800000003").get("id").getAsString();
        String gift = "{\"toUserIds\":\"" + bId + "\",\"giftId\":4,\"giftNum\":2,\"giveChannel\":2,\"type\":1}";
        JsonObject poor = post("/gift/sendGift", a, gift);
        assertEquals(10014, poor.get("code").getAsInt());
        // The 10014 msg is itself JSON text. Its amount of 104 matches the later drop from 300 to
        // 196 for two gifts of id 4.
        assertEquals(104, JsonParser.parseString(poor.get("msg").getAsString()).getAsJsonObject().get("amount").getAsInt());
        String orderNo = post("/recharge/startRecharge", a, "{\"rechargeConfId\":2,\"rechargeChannelId\":0}")
                .getAsJsonObject("data").get("orderNo").getAsString();
        // payOrder credits the order outside the HTTP API; config 2 brings the balance from 0 to
        // 300.
        assertTrue(server.payOrder(orderNo));
        assertEquals(300, blue(a), 0);
        assertEquals(0, post("/gift/sendGift", a, gift).get("code").getAsInt());
        assertEquals(196, blue(a), 0);
        // Two gifts of id 5 cost more than the 196 left, so the call is refused and the balance is
        // kept.
        assertEquals(10014, post("/gift/sendGift", a, gift.replace("\"giftId\":4", "\"giftId\":5")).get("code").getAsInt());
        assertEquals(196, blue(a), 0);
    }

    @Test
    public void rechargeOrderStaysUnpaid() throws Exception {
        JsonObject u = user("13800000004");
        String t = u.get("token").getAsString();
        JsonObject data = post("/recharge/startRecharge", t, "{\"rechargeConfId\":1,\"rechargeChannelId\":0}").getAsJsonObject("data");
        assertEquals(2, data.get("payType").getAsInt());
        // Without payOrder nothing is credited; the order stays UNPAID.
        assertEquals(0, blue(t), 0);
        assertTrue(server.ordersOf(u.get("id").getAsString()).contains("\"state\":\"UNPAID\""));
    }

    @Test
    public void groupMessagesReachJoinedMembersThroughPoll() throws Exception {
        JsonObject a = user("13800000005"), b = user("13800000006");
        String ta = a.get("token").getAsString(), tb = b.get("token").getAsString(), bId = b.get("id").getAsString();
        int roomId = post("/room/roomCreate", ta, "{}").getAsJsonObject("data").get("roomId").getAsInt();
        assertEquals(0, post("/room/roomJoin", tb, "{\"roomId\":" + roomId + ",\"priceId\":0}").get("code").getAsInt());
        String sig = post("/user/getUserSig", tb, "{}").getAsJsonObject("data").get("userSig").getAsString();
        // An invented signature is refused with 6206; only the one from getUserSig logs b into IM.
        assertEquals(6206, post("/im/login", "", "{\"userId\":\"" + bId + "\",\"userSig\":\"forged\"}").get("code").getAsInt());
        assertEquals(0, post("/im/login", "", "{\"userId\":\"" + bId + "\",\"userSig\":\"" + sig + "\"}").get("code").getAsInt());
        assertEquals(0, post("/room/sendNotice", ta, "{\"roomId\":" + roomId + ",\"msg\":\"hello room\",\"type\":11,\"imgUrl\":\"\",\"playLength\":0}")
                .get("code").getAsInt());
        boolean seen = false;
        // since 0 asks for every message queued for b. Each message's data is a JSON string and is
        // parsed separately.
        for (JsonElement m : post("/im/poll", "", "{\"userId\":\"" + bId + "\",\"since\":0}").getAsJsonObject("data").getAsJsonArray("messages")) {
            JsonObject msg = m.getAsJsonObject();
            JsonObject payload = JsonParser.parseString(msg.get("data").getAsString()).getAsJsonObject();
            // Every polled message must be addressed to the room, not only the notice.
            assertEquals(String.valueOf(roomId), msg.get("to").getAsString());
            seen |= payload.get("type").getAsInt() == 11 && payload.get("msg").getAsString().equals("hello room");
        }
        assertTrue(seen);
    }
}
