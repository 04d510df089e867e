/*
 * Drives one-to-one chat on a Robolectric phone and checks both the screen and the peer's side.
 * Peers made by register post messages and cards straight to the IM service with im("/im/send").
 * The signed-in user then opens FunChatAct, either from a conversation row on the main tabs or
 * with FunChatAct.start. Blocking, banning and muting are set on the server before the chat opens,
 * because the chat runs its checks as it opens. The static helpers recharge, card, tappable and
 * action build payloads and find the views the tests tap.
 */
package com.selmerel.yousheng.social;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.FunChatAct;
import com.selmerel.yousheng.chatroom.TabMainAct;

import org.junit.Test;

/** Chatting 1:1 through the IM stand-in. */
public class PrivateChatTest extends SocialBase {

    @Test
    public void messageArrivesInListAndReplyReachesPeer() {
        // b logs in to IM so its send and inbox calls act as that user, and the message goes out
        // before signIn, so it is already there when the app lists conversations.
        Other b = register("小B").imLogin();
        b.im("/im/send", "from", b.id, "convType", "C2C", "to", me.id, "elemType", "text", "text", "你好呀");
        TabMainAct main = signIn();
        ((android.view.ViewGroup) main.findViewById(R.id.ll_tab)).getChildAt(3).performClick();
        // The list is looked up after clicking the tab-bar child at index 3, which is the page
        // that holds rv_msg.
        RecyclerView list = main.findViewById(R.id.rv_msg);
        see("conversation row", () -> rowWith(list, "你好呀") != null);
        // see only reports that the row appeared, so the row is fetched again; rowWith lays the
        // list out on each call.
        View row = rowWith(list, "你好呀");
        row.performClick();
        see("chat", () -> phone.top() instanceof FunChatAct);
        FunChatAct chat = (FunChatAct) phone.top();
        see("message shown", () -> screen(chat).contains("你好呀"));
        EditText input = ((com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout) chat.findViewById(R.id.chat_layout))
                .getInputLayout().getInputText();
        input.setText("你好，B");
        // performClick is used without tap's idle, so the see calls below do the waiting for the
        // send to complete.
        chat.findViewById(R.id.send_btn).performClick();
        // inbox polls from seq 0, so the peer's whole message history is searched for the reply
        // text.
        see("reply at B", () -> b.inbox().toString().contains("你好，B"));
        see("reply shown", () -> screen(chat).contains("你好，B"));
    }

    @Test
    public void blockedByPeerShowsTipWithRechargeThenDialogCloses() {
        Other b = register("拉黑我的人");
        // The blacklist entry is made by b against me before the chat opens, so the chat's opening
        // checks see it.
        b.api("/user/addBlacklist", "toUserId", me.id);
        FunChatAct.start(signIn(), b.id, b.name, "背包");
        FunChatAct chat = await(FunChatAct.class);
        phone.idleRealTime(2000); // the send-count check runs on a timer half a second after opening
        EditText input = ((com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout) chat.findViewById(R.id.chat_layout))
                .getInputLayout().getInputText();
        input.setText("在吗");
        chat.findViewById(R.id.send_btn).performClick();
        // The idle lets the send's answer arrive before the tip strip's visibility is read.
        phone.idle(300);
        assertTrue(chat.findViewById(R.id.toast_msg).getVisibility() == View.VISIBLE);
        assertTrue(screen(chat).contains("对方已将你拉黑"));
        chat.findViewById(R.id.msg_toast_button).performClick();
        // getNextStartedActivity returns the intent the tip's button started, read from
        // Robolectric's record of the application's started activities.
        android.content.Intent next = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName().endsWith("RechargeAct"));
        // The same button click also hides the tip strip.
        assertTrue(chat.findViewById(R.id.toast_msg).getVisibility() == View.GONE);
        // the blacklist check's dialog closes the chat
        tap(com.selmerel.yousheng.Phone.dialog().findViewById(R.id.tv_confirm));
        see("chat closed", chat::isFinishing);
    }

    @Test
    public void bannedPeerCannotBeWrittenAndMoreMenuBlocks() {
        Other b = register("被封号");
        // The ban is placed on b's phone number on the server, so the chat shows the ban toast as
        // soon as it opens.
        com.selmerel.yousheng.TestBaseApplication.server.ban(b.phone);
        FunChatAct.start(signIn(), b.id, b.name, "背包");
        FunChatAct chat = await(FunChatAct.class);
        see("ban shown", () -> "该用户被封禁".equals(toast()));
        // Clearing the recorded toasts means the check after the send passes only if the send
        // press itself shows the ban toast again.
        org.robolectric.shadows.ShadowToast.reset();
        chat.findViewById(R.id.send_btn).performClick();
        assertTrue("该用户被封禁".equals(toast()));

        // The more menu opens as a popup window, so its block entry is found in topWindow rather
        // than in the activity.
        tap(chat.findViewById(R.id.iv_more));
        tap(topWindow().findViewById(R.id.tv_black));
        see("chat closed", chat::isFinishing);
        Other mine = me;
        // post is called directly rather than api because api asserts code 0, and this answer is
        // expected to carry code 10040 once the block has gone through.
        JsonObject check = post("/user/checkBlacklist", json("toUserId", b.id), mine.token, mine.id);
        assertTrue(check.toString(), check.get("code").getAsInt() == 10040);
    }

    /** A diamond top-up for a user, paid as the payment provider's confirmation would. */
    static void recharge(Other o) {
        // The order number from startRecharge is handed to the server's payOrder, which marks it
        // paid without any payment screen.
        String order = o.api("/recharge/startRecharge", "rechargeConfId", 1, "rechargeChannelId", 152).get("orderNo").getAsString();
        com.selmerel.yousheng.TestBaseApplication.server.payOrder(order);
    }

    /**
     * Keys sit at even positions and values at odd ones, so an odd-length kv throws
     * ArrayIndexOutOfBoundsException; for example, card("chatType", 1, "num", 3) gives
     * {"chatType":1,"num":3}.
     */
    static String card(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            // Each value goes through Gson's toJson and back through parseString, so numbers stay
            // JSON numbers and strings stay JSON strings.
            o.add((String) kv[i], com.google.gson.JsonParser.parseString(new com.google.gson.Gson().toJson(kv[i + 1])));
        }
        return o.toString();
    }

    /** The view of a card that answers a tap (the card's root around one of its views). */
    static View tappable(View v) {
        // Climbs parent by parent to the first view with a click listener; a tree with none ends
        // in an exception rather than returning null.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The action of the chat's "more" panel with this title. */
    static View action(FunChatAct chat, String title) {
        // withText only matches visible text, so the panel entry must be shown under the input
        // layout's child at index 1.
        return tappable(withText(((com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout) chat.findViewById(R.id.chat_layout))
                .getInputLayout().getChildAt(1), title));
    }

    @Test
    public void peersPhotoGiftRedPacketAndRoomCardsArriveAndOpen() throws Exception {
        Other b = register("发卡片的B").imLogin();
        recharge(b);
        int roomId = b.api("/room/roomCreate").get("roomId").getAsInt();
        // A single packet of 8 is sent to me, which is why the grab check further down expects
        // exactly 8.
        int packet = b.api("/redpacket/createRedpacket", "toUserId", me.id, "roomId", 0, "redpacketNum", 1, "amount", 8,
                "redpacketDesc", "B的红包", "type", 2).get("id").getAsInt();
        String base = com.selmerel.yousheng.TestBaseApplication.serverUrl();
        // The photo bytes are PUT to the COS path first, so the image message's URL points at
        // stored content.
        java.net.HttpURLConnection upload = (java.net.HttpURLConnection) new java.net.URL(base + "/cos/im/b/photo.png").openConnection();
        upload.setRequestMethod("PUT");
        upload.setDoOutput(true);
        upload.getOutputStream().write(java.nio.file.Files.readAllBytes(picture("b-photo").toPath()));
        // Reading the response is what sends the PUT, and closing the stream ends the exchange.
        upload.getInputStream().close();
        b.im("/im/send", "from", b.id, "convType", "C2C", "to", me.id, "elemType", "image", "text", base + "/cos/im/b/photo.png");
        // The chatType values 1, 2 and 3 carry gift, red packet and room fields, as the keys in
        // each card show.
        b.im("/im/send", "from", b.id, "convType", "C2C", "to", me.id, "elemType", "custom",
                "data", card("chatType", 1, "giftImg", base + "/cos/gift/2.png", "num", 3));
        b.im("/im/send", "from", b.id, "convType", "C2C", "to", me.id, "elemType", "custom",
                "data", card("chatType", 2, "redpackId", packet, "redpackAbout", "B的红包"));
        b.im("/im/send", "from", b.id, "convType", "C2C", "to", me.id, "elemType", "custom",
                "data", card("chatType", 3, "rid", roomId, "roomName", "B的派对房", "roomUrl", base + "/cos/room/b.png"));
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        FunChatAct.start(signIn(), b.id, b.name, "背包");
        FunChatAct chat = await(FunChatAct.class);
        RecyclerView messages = ((com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout) chat.findViewById(R.id.chat_layout)).getMessageLayout();
        View packetRow = awaitRow(messages, "B的红包");
        awaitRow(messages, "B的派对房");
        // The gift card has no text for rowWith to match, so it is found by its iv_gift view
        // anywhere in the list.
        assertTrue("gift card", messages.findViewById(R.id.iv_gift) != null);
        // The image row has no text either, so its adapter position is taken from the provider's
        // data source by type and URL.
        java.util.List<com.tencent.qcloud.tim.uikit.modules.message.MessageInfo> shown
                = ((com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout) chat.findViewById(R.id.chat_layout)).getChatManager().mCurrentProvider.getDataSource();
        int photo = -1;
        // The loop keeps the last match, so photo ends as the position of the newest such image.
        for (int i = 0; i < shown.size(); i++) {
            if (shown.get(i).getMsgType() == com.tencent.qcloud.tim.uikit.modules.message.MessageInfo.MSG_TYPE_IMAGE
                    && shown.get(i).getDataPath().endsWith("/cos/im/b/photo.png")) photo = i;
        }
        assertTrue("photo row", photo >= 0);
        final int at = photo;
        see("the photo shown", () -> {
            rowWith(messages, "B的红包"); // lays the list out
            RecyclerView.ViewHolder row = messages.findViewHolderForAdapterPosition(at);
            // The view holder is null while that position is not laid out, and see then retries;
            // the picture is the first child of the holder's reflectively read bubble field.
            android.widget.ImageView picture = row == null ? null : (android.widget.ImageView)
                    ((android.view.ViewGroup) org.robolectric.util.ReflectionHelpers.getField(row, "bubble")).getChildAt(0);
            // A drawable and a non-zero width are both required, so the image must be loaded as
            // well as laid out.
            return picture != null && picture.getDrawable() != null && picture.getWidth() > 0;
        });

        tap(tappable(packetRow.findViewById(R.id.tv_about)));
        see("grabbed", () -> com.selmerel.yousheng.Phone.texts(topWindow()).contains("B的红包")
                && com.selmerel.yousheng.Phone.texts(topWindow()).contains("恭喜你"));
        JsonObject records = me.api("/redpacket/getRecordListByRedId", "redpacketId", packet);
        // grabAmount must equal the whole 8 of the one-packet red packet, read back with me's
        // token.
        assertTrue(records.toString(), records.getAsJsonObject("redpacket").get("grabAmount").getAsInt() == 8);

        tap(tappable(rowWith(messages, "B的派对房").findViewById(R.id.tv_room)));
        see("room entered", () -> phone.top() instanceof com.selmerel.yousheng.chatroom.FunChatRoomAct);
        // Entering the room from the card finishes the chat screen.
        assertTrue(chat.isFinishing());
        // Unregistering and nulling RoomManager's instance keeps the entered room from carrying
        // into the next test.
        com.selmerel.yousheng.chatroom.manager.RoomManager.getInstance().unregister();
        com.selmerel.yousheng.chatroom.manager.RoomManager.instance = null;
    }

    @Test
    public void photoGiftAndRedPacketReachThePeer() throws Exception {
        Other b = register("收卡片的B").imLogin();
        // me is recharged because me sends the gift and the red packet here.
        recharge(me);
        FunChatAct.start(signIn(), b.id, b.name, "背包");
        FunChatAct chat = await(FunChatAct.class);
        // Waits until the input panel shows its red packet entry before any panel action is
        // tapped.
        see("red packet action", () -> withText(chat.findViewById(R.id.chat_layout), "红包") != null);

        tap(action(chat, "图片"));
        pick(chat, picture("chat-photo"));
        see("photo at B", () -> b.inbox().toString().contains("\"elemType\":\"image\""));
        String url = null;
        // The loop keeps the last image message, whose text field holds the access URL.
        for (com.google.gson.JsonElement m : b.inbox()) {
            if ("image".equals(m.getAsJsonObject().get("elemType").getAsString())) url = m.getAsJsonObject().get("text").getAsString();
        }
        // stored returns null on any failure, so a non-null result means the uploaded bytes can be
        // fetched at that URL.
        assertTrue(url, stored(url) != null);

        tap(action(chat, "礼物"));
        View panel = topWindow();
        see("gifts", () -> panel.findViewById(R.id.rv_gift) != null && rowWith(panel.findViewById(R.id.rv_gift), "棒棒糖") != null);
        tap(rowWith(panel.findViewById(R.id.rv_gift), "棒棒糖"));
        tap(panel.findViewById(R.id.tv_send));
        // The card's data is a JSON string inside the message JSON, so its quotes appear escaped
        // in toString, hence the escaped chatType pattern.
        see("gift card at B", () -> b.inbox().toString().contains("\\\"chatType\\\":1"));
        see("gift received", () -> b.api("/gift/getGiftsByUserId", "userId", b.id).toString().contains("棒棒糖"));

        tap(action(chat, "红包"));
        View window = topWindow();
        ((EditText) window.findViewById(R.id.et_zuan)).setText("6");
        ((EditText) window.findViewById(R.id.tv_msg)).setText("给B的红包");
        tap(window.findViewById(R.id.tv_send));
        see("red packet card at B", () -> b.inbox().toString().contains("给B的红包"));
        int id = 0;
        for (com.google.gson.JsonElement m : b.inbox()) {
            // Messages without a data field read as an empty string, so they never match the
            // packet text.
            String data = m.getAsJsonObject().has("data") ? m.getAsJsonObject().get("data").getAsString() : "";
            if (data.contains("给B的红包")) id = com.google.gson.JsonParser.parseString(data).getAsJsonObject().get("redpackId").getAsInt();
        }
        // b grabs the one packet and must get the whole 6 typed into et_zuan.
        assertTrue(b.api("/redpacket/grabRedpacket", "redpacketId", id).get("amount").getAsInt() == 6);
    }

    @Test
    public void mutedUserCannotSend() {
        Other b = register("对面的人").imLogin();
        // me is muted on the server before the chat opens, so the chat's opening checks already
        // know it.
        com.selmerel.yousheng.TestBaseApplication.server.mute(me.phone);
        FunChatAct.start(signIn(), b.id, b.name, "背包");
        FunChatAct chat = await(FunChatAct.class);
        EditText input = ((com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout) chat.findViewById(R.id.chat_layout))
                .getInputLayout().getInputText();
        phone.idleRealTime(2000); // the checks run as the chat opens
        input.setText("能发吗");
        chat.findViewById(R.id.send_btn).performClick();
        // The toast is read straight after the click, with no idle in between.
        assertTrue("你被系统禁言".equals(toast()));
        phone.idle(500);
        // After the idle, an empty inbox shows that nothing reached b.
        assertTrue(b.inbox().size() == 0);
    }
}
