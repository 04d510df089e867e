/*
 * Stand-in for the app's own backend server (not served), part 2 of StubServer: rooms, mic seats, gifts, knapsack,
 * boxes, red packets, horn, 1v1 matching and the room games (21 points, charm values; the shake and H5 games, which
 * the operator switches per room). Each change is announced to the room's IM group (group id = room id) as the group
 * custom message the room screen handles (RoomMsg types).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.StubServer.ApiError;
import server.StubServer.Req;
import server.StubServer.Usr;

class RoomRoutes {

    static class Mic {
        final int loc;
        String uid;
        int state = 1;
        int musicAuth;

        Mic(int loc) {
            this.loc = loc;
        }
    }

    static class Room {
        int id;
        String owner;
        String name, avatarUrl = "", tags = "", examDesc = "", examUrl = "", password = "", bgUrl = "";
        int micCounts = 8, privateState, screenFlag = 1, rankFlag = 1;
        boolean closed, blocked;
        long hots;
        String createTime = StubServer.now();
        final Mic[] mics = new Mic[10];
        final Set<String> users = new LinkedHashSet<>();
        final Set<String> admins = new HashSet<>();
        final Map<String, Long> kicked = new HashMap<>();
        /** Entry prices of a paid (1v1 match) room: priceId -> amount; empty = free. */
        final Map<Integer, Integer> prices = new LinkedHashMap<>();
        final Set<String> paid = new HashSet<>();
        boolean valueGame;
        final Map<String, Long> charm = new HashMap<>();
        Game21 g21;
        boolean g21Open;
        /** The operator's switches for the room's games, on in each room the stand-in makes: the shake game
         *  (摇一摇, gold and blue), the ddz and egg icons of its room info, the H5 games of its "+" menu. */
        boolean goldShake = true, blueShake = true, ddzShow = true, eggShow = true, h5Games = true;

        Room() {
            for (int i = 0; i < 10; i++) mics[i] = new Mic(i + 1);
        }
    }

    static class Card {
        int loc;
        String uid;
        List<Integer> cards = new ArrayList<>();
        int state; // 0 playing, 2 stopped, 3 over 21 (Game21Panel: 2 stood, 3 busted)
        boolean want, decided;
    }

    static class Game21 {
        int rounds;
        long version;
        final List<Card> players = new ArrayList<>();
        final List<Integer> deck = new ArrayList<>();
        boolean over;
    }

    static class Gift {
        int id, price;
        String name, type;
        boolean box, bestowed;
        int[] contents = {};
    }

    static class RedPack {
        int id, roomId, type, num, amount, bestowCondition, giftId;
        String from, to, desc, createTime = StubServer.now();
        long created = System.currentTimeMillis();
        final List<Integer> left = new ArrayList<>();
        final List<String[]> grabs = new ArrayList<>(); // {uid, amount, time}
        boolean refunded;
    }

    final StubServer s;
    final Map<Integer, Room> rooms = new LinkedHashMap<>();
    final Map<Integer, Gift> gifts = new LinkedHashMap<>();
    final List<JsonObject> giftTrans = new ArrayList<>(); // newest last
    final Map<Integer, RedPack> redpacks = new LinkedHashMap<>();
    final List<JsonObject> gameRecords = new ArrayList<>();
    final Map<Integer, String> matchWaiting = new HashMap<>();
    JsonObject lastHorn;
    /** The car shop's cars (bought on its H5 page, cartUrl, outside the app) by carNumber; and who owns which. */
    static final String[] CARS = {"", "跑车", "摩托"};
    final Map<String, Set<Integer>> garages = new HashMap<>();
    int nextRoomId = 10001;

    RoomRoutes(StubServer s) {
        this.s = s;
        gift(1, "玫瑰", 1, "WEBP");
        gift(2, "棒棒糖", 5, "WEBP");
        gift(3, "爱心", 10, "WEBP");
        gift(4, "香水", 52, "SVGA");
        gift(5, "跑车", 520, "SVGA");
        gift(6, "城堡", 1314, "SVGA");
        gift(7, "火箭", 3344, "SVGA");
        gift(8, "游艇", 5200, "SVGA");
        Gift box = gift(20, "幸运宝箱", 100, "SVGA");
        box.box = true;
        box.contents = new int[]{1, 2, 3, 4, 5, 6};
        gifts.get(3).bestowed = true;
        gifts.get(4).bestowed = true;
        gifts.get(5).bestowed = true;
        register();
    }

    Gift gift(int id, String name, int price, String type) {
        Gift g = new Gift();
        g.id = id;
        g.name = name;
        g.price = price;
        g.type = type;
        gifts.put(id, g);
        return g;
    }

    JsonObject giftJson(Gift g, Req r) {
        String ext = g.type.equals("SVGA") ? ".svga" : ".webp";
        return s.obj("id", g.id, "giftName", g.name, "imageUrl", r.base + "/cos/gift/" + g.id + ".png",
                "animationType", g.type, "animationUrl", r.base + "/cos/gift/" + g.id + ext, "originalPrice", g.price,
                "price", g.price);
    }

    Room room(int id) {
        Room rm = rooms.get(id);
        if (rm == null) throw new ApiError(80001, "房间不存在");
        return rm;
    }

    Room roomOf(Req r) {
        return room(r.i("roomId", 0));
    }

    boolean canManage(Room rm, Usr u) {
        return rm.owner.equals(u.id) || rm.admins.contains(u.id);
    }

    void requireManage(Room rm, Usr u) {
        if (!canManage(rm, u)) throw new ApiError(80011, "没有权限");
    }

    Mic micAt(Room rm, int loc) {
        if (loc < 1 || loc > 10) throw new ApiError(80012, "麦位不存在");
        return rm.mics[loc - 1];
    }

    Mic micOf(Room rm, String uid) {
        for (Mic m : rm.mics) if (uid.equals(m.uid)) return m;
        return null;
    }

    // ------------------------------------------------------------ JSON

    JsonObject roomJson(Room rm, Usr viewer, Req r) {
        Usr owner = s.users.get(rm.owner);
        int male = 0, female = 0;
        for (String uid : rm.users) {
            Usr u = s.users.get(uid);
            if (u != null && StubServer.num(u.info, "sex", 2) == 1) male++;
            else female++;
        }
        StringBuilder tagNames = new StringBuilder();
        String tagName = "", tagColor = "";
        for (String t : rm.tags.split(",")) {
            if (t.trim().isEmpty()) continue;
            try {
                JsonObject tag = s.tagById(Integer.parseInt(t.trim()));
                if (tag == null) continue;
                if (tagName.isEmpty()) {
                    tagName = tag.get("tagName").getAsString();
                    tagColor = tag.get("tagColor").getAsString();
                }
                if (tagNames.length() > 0) tagNames.append(",");
                tagNames.append(tag.get("tagName").getAsString());
            } catch (NumberFormatException ignored) {
                // a non-numeric tag is not a catalogue tag
            }
        }
        boolean manager = viewer != null && canManage(rm, viewer);
        int lv = owner == null ? 1 : StubServer.level(owner);
        return s.obj("id", rm.id, "userId", rm.owner, "name", rm.name, "avatarUrl", rm.avatarUrl,
                "nickname", owner == null ? "" : StubServer.str(owner.info, "nickname", ""),
                "portraitAddress", owner == null ? "" : StubServer.str(owner.info, "portraitAddress", ""),
                "showId", String.valueOf(rm.id), "tags", rm.tags, "tagName", tagName, "tagNames", tagNames.toString(),
                "tagUrl", "", "tagColor", tagColor, "examDesc", rm.examDesc, "examUrl", rm.examUrl,
                "password", manager ? rm.password : "", "micCounts", rm.micCounts, "privateState", rm.privateState,
                "screenFlag", rm.screenFlag, "rankFlag", rm.rankFlag, "bgUrl", rm.bgUrl, "onlineNum", rm.users.size(),
                "hots", String.valueOf(rm.hots), "hotstr", String.valueOf(rm.hots), "isLock", rm.password.isEmpty() ? 0 : 1,
                "isBlock", rm.blocked ? 1 : 0, "isHot", rm.hots >= 1000 ? 1 : 0, "state", rm.closed ? 2 : 1,
                "sex", owner == null ? 2 : StubServer.num(owner.info, "sex", 2), "maleCount", male, "femaleCount", female,
                "levelUrl", s.levelUrl(r, lv), "createTime", rm.createTime);
    }

    JsonObject micJson(Room rm, Mic m, Req r) {
        Usr u = m.uid == null ? null : s.users.get(m.uid);
        JsonObject o = s.obj("micLocation", m.loc, "micUserId", m.uid == null ? "" : m.uid, "state", m.state,
                "musicAuth", m.musicAuth, "rid", rm.id, "isJoin", m.uid != null,
                "userRole", u == null ? 1 : rm.owner.equals(u.id) ? 2 : rm.admins.contains(u.id) ? 3 : 1,
                "blueAmount", m.uid == null ? 0 : rm.charm.getOrDefault(m.uid, 0L));
        if (u != null) {
            o.addProperty("nickname", StubServer.str(u.info, "nickname", ""));
            o.addProperty("portraitAddress", StubServer.str(u.info, "portraitAddress", ""));
            o.addProperty("sex", StubServer.num(u.info, "sex", 2));
            o.addProperty("levelUrl", s.levelUrl(r, StubServer.level(u)));
        }
        return o;
    }

    JsonArray micsJson(Room rm, Req r) {
        JsonArray a = new JsonArray();
        for (Mic m : rm.mics) a.add(micJson(rm, m, r));
        return a;
    }

    /** Fields of a user that room messages carry. */
    JsonObject who(JsonObject o, Usr u, Req r) {
        o.addProperty("uid", u.id);
        o.addProperty("name", StubServer.str(u.info, "nickname", ""));
        o.addProperty("imgUrl", StubServer.str(u.info, "portraitAddress", ""));
        o.addProperty("sex", StubServer.num(u.info, "sex", 2));
        o.addProperty("level", StubServer.level(u));
        o.addProperty("levelUrl", s.levelUrl(r, StubServer.level(u)));
        return o;
    }

    void pushSeats(Room rm, Req r) {
        s.pushRoom(rm.id, s.obj("type", 32, "rid", rm.id, "micUser", micsJson(rm, r), "roomUserCount", rm.users.size()));
    }

    void pushCount(Room rm) {
        s.pushRoom(rm.id, s.obj("type", 20, "rid", rm.id, "roomUserCount", rm.users.size()));
    }

    // ------------------------------------------------------------ enter / leave

    void enter(Room rm, Usr u, Req r) {
        for (Room other : rooms.values()) if (other != rm && other.users.contains(u.id)) leave(other, u, r);
        boolean fresh = rm.users.add(u.id);
        u.inRoom = rm.id;
        s.joinGroup(u.id, String.valueOf(rm.id));
        if (rm.owner.equals(u.id) && rm.mics[9].uid == null) rm.mics[9].uid = u.id;
        if (fresh) {
            rm.hots += 10;
            s.pushRoom(rm.id, who(s.obj("type", 12, "rid", rm.id, "msg", "进入了房间", "isJoin", true), u, r));
            pushCount(rm);
            if (rm.owner.equals(u.id)) pushSeats(rm, r);
        }
    }

    void leave(Room rm, Usr u, Req r) {
        Mic m = micOf(rm, u.id);
        if (m != null) {
            m.uid = null;
            m.musicAuth = 0;
            s.pushRoom(rm.id, s.obj("type", 2, "rid", rm.id, "uid", u.id, "pos", m.loc, "isMe", 1));
            pushSeats(rm, r); // the room screen frees a seat only from the full seat list (type 2 just tells the user)
        }
        if (rm.users.remove(u.id)) pushCount(rm);
        s.quitGroup(u.id, String.valueOf(rm.id));
        if (u.inRoom == rm.id) u.inRoom = 0;
    }

    double grabTotal(String uid) {
        double t = 0;
        for (RedPack p : redpacks.values()) for (String[] g : p.grabs) if (g[0].equals(uid)) t += Double.parseDouble(g[1]);
        return t;
    }

    // ------------------------------------------------------------ routes

    private void register() {
        s.on("/room/roomCreate", r -> {
            Usr me = r.me();
            Room rm = me.roomId == 0 ? null : rooms.get(me.roomId);
            if (rm == null) {
                rm = new Room();
                rm.id = nextRoomId++;
                rm.owner = me.id;
                rm.name = StubServer.str(me.info, "nickname", "用户" + me.id) + "的房间";
                rm.avatarUrl = StubServer.str(me.info, "portraitAddress", "");
                rm.tags = "61";
                rooms.put(rm.id, rm);
                me.roomId = rm.id;
            }
            if (rm.blocked) throw new ApiError(80003, "房间已被封禁");
            rm.closed = false;
            enter(rm, me, r);
            return s.obj("roomId", rm.id);
        });
        s.on("/room/roomJoin", r -> {
            Usr me = r.me();
            Room rm = roomOf(r);
            boolean owner = rm.owner.equals(me.id);
            if (rm.closed && !owner) throw new ApiError(80002, "房间已关闭");
            if (rm.blocked) throw new ApiError(80003, "房间已被封禁");
            Long kickedAt = rm.kicked.get(me.id);
            if (kickedAt != null && System.currentTimeMillis() - kickedAt < 10 * 60_000)
                throw new ApiError(80006, "你已被踢出房间，请稍后再来");
            if (!owner && !rm.password.isEmpty() && !rm.users.contains(me.id)) {
                String pw = r.s("password");
                if (pw.isEmpty()) throw new ApiError(80004, "请输入房间密码");
                if (!pw.equals(rm.password)) throw new ApiError(80005, "房间密码错误");
            }
            if (!owner && !rm.prices.isEmpty() && !rm.paid.contains(me.id)) {
                Integer price = rm.prices.get(r.i("priceId", 0));
                if (price == null) {
                    JsonArray ps = new JsonArray();
                    for (Map.Entry<Integer, Integer> e : rm.prices.entrySet())
                        ps.add(s.obj("amount", String.valueOf(e.getValue()), "priceId", e.getKey()));
                    throw new ApiError(80049, "该房间需要付费进入", s.obj("prices", ps));
                }
                if (me.blue < price) throw new ApiError(10014, "钻石不足", s.obj("price", price));
                me.blue -= price;
                me.spent += price;
                Usr ownerUser = s.users.get(rm.owner);
                if (ownerUser != null) ownerUser.black += price;
                rm.paid.add(me.id);
            }
            if (owner) rm.closed = false;
            enter(rm, me, r);
            return s.obj("roomId", rm.id);
        });
        s.on("/room/getRoomInfo", r -> {
            Usr me = r.me();
            Room rm = roomOf(r);
            JsonObject tagInfo = s.obj("tagName", roomJson(rm, me, r).get("tagName").getAsString());
            return s.obj("chatroom", roomJson(rm, me, r), "mic", micsJson(rm, r), "tagInfo", tagInfo,
                    "hornText", lastHorn == null ? new JsonObject() : lastHorn, "isManager", rm.admins.contains(me.id),
                    "shareUrl", r.base + "/h5/room.html?rid=" + rm.id, "shareTitle", rm.name,
                    "shareText", "快来" + rm.name + "一起聊天吧", "isRedpacketShow", 1, "isValueGame", rm.valueGame,
                    "ddzShow", rm.ddzShow ? 1 : 0, "roomEggShow", rm.eggShow ? 1 : 0);
        });
        s.on("/room/roomUpdate", r -> {
            Usr me = r.me();
            Room rm = room(r.i("id", r.i("roomId", 0)));
            requireManage(rm, me);
            String name = r.s("name").trim();
            if (name.isEmpty()) throw new ApiError(80013, "房间名不能为空");
            rm.name = name;
            rm.tags = r.s("tags");
            rm.examDesc = r.s("examDesc");
            rm.examUrl = r.s("examUrl");
            rm.password = r.s("password");
            int oldCounts = rm.micCounts;
            rm.micCounts = r.i("micCounts", rm.micCounts);
            rm.privateState = r.i("privateState", rm.privateState);
            if (!r.s("avatarUrl").isEmpty()) rm.avatarUrl = r.s("avatarUrl");
            if (oldCounts != rm.micCounts) s.pushRoom(rm.id, s.obj("type", 45, "rid", rm.id, "micCounts", rm.micCounts));
            return s.obj("chatroom", roomJson(rm, me, r));
        });
        s.on("/room/roomExit", r -> {
            Usr me = r.me();
            leave(roomOf(r), me, r);
            return new JsonObject();
        });
        s.on("/room/roomClose", r -> {
            Usr me = r.me();
            Room rm = roomOf(r);
            if (!rm.owner.equals(me.id)) throw new ApiError(80011, "只有房主可以关闭房间");
            s.pushRoom(rm.id, s.obj("type", 7, "rid", rm.id));
            for (String uid : new ArrayList<>(rm.users)) leave(rm, s.users.get(uid), r);
            for (Mic m : rm.mics) {
                m.uid = null;
                m.state = 1;
                m.musicAuth = 0;
            }
            rm.closed = true;
            rm.g21 = null;
            rm.g21Open = false;
            return new JsonObject();
        });
        s.on("/room/roomKicked", r -> {
            Usr me = r.me();
            Room rm = roomOf(r);
            requireManage(rm, me);
            Usr target = s.user(r.s("kickIdUserId"));
            if (target.id.equals(rm.owner)) throw new ApiError(80011, "不能踢出房主");
            if (!rm.users.contains(target.id)) throw new ApiError(80014, "该用户不在房间");
            s.pushUser(target.id, s.obj("type", 16, "rid", rm.id, "uid", target.id));
            leave(rm, target, r);
            rm.kicked.put(target.id, System.currentTimeMillis());
            return new JsonObject();
        });
        s.on("/room/getRoomUserById", r -> {
            Usr me = r.me();
            Room rm = roomOf(r);
            String q = r.s("nickname");
            List<JsonObject> list = new ArrayList<>();
            for (String uid : rm.users) {
                Usr u = s.users.get(uid);
                if (u == null || micOf(rm, uid) != null || uid.equals(me.id)) continue;
                if (!q.isEmpty() && !StubServer.str(u.info, "nickname", "").contains(q) && !uid.contains(q)) continue;
                list.add(s.userJson(u, me, r));
            }
            return s.obj("userList", StubServer.page(list, r, 20));
        });
        s.on("/room/getRoomUserByIdAll", r -> {
            Usr me = r.me();
            Room rm = roomOf(r);
            String q = r.s("nickname");
            List<JsonObject> list = new ArrayList<>();
            for (String uid : rm.users) {
                Usr u = s.users.get(uid);
                if (u == null) continue;
                if (!q.isEmpty() && !StubServer.str(u.info, "nickname", "").contains(q) && !uid.contains(q)) continue;
                JsonObject o = s.userJson(u, me, r);
                o.addProperty("userRole", uid.equals(rm.owner) ? 1 : micOf(rm, uid) != null ? 3 : 2);
                if (uid.equals(rm.owner)) list.add(0, o);
                else list.add(o);
            }
            return s.obj("userList", StubServer.page(list, r, 20));
        });
        s.on("/room/sendNotice", r -> {
            Usr me = r.me();
            Room rm = roomOf(r);
            if (!rm.users.contains(me.id)) throw new ApiError(80014, "你不在房间中");
            int type = r.i("type", 11);
            if (type == 11) {
                String msg = r.s("msg").trim();
                if (msg.isEmpty()) throw new ApiError(80015, "消息不能为空");
                if (rm.screenFlag == 2 && !canManage(rm, me)) throw new ApiError(80016, "公屏已关闭");
                s.pushRoom(rm.id, who(s.obj("type", 11, "rid", rm.id, "msg", msg, "nameColor", "",
                        "userRole", rm.owner.equals(me.id) ? 2 : rm.admins.contains(me.id) ? 3 : 1), me, r));
            } else if (type == 14) {
                JsonObject o = who(s.obj("type", 14, "rid", rm.id, "msg", "", "playLength", r.i("playLength", 0)), me, r);
                o.addProperty("imgUrl", r.s("imgUrl"));
                s.pushRoom(rm.id, o);
            } else {
                throw new ApiError(80017, "不支持的消息类型");
            }
            return new JsonObject();
        });
        s.on("/room/getBackgroundList", r -> {
            r.me();
            List<JsonObject> list = new ArrayList<>();
            for (int i = 1; i <= 6; i++)
                list.add(s.obj("id", i, "thumbnailUrl", r.base + "/cos/room/bg" + i + ".png", "type", 1,
                        "bgUrl", r.base + "/cos/room/bg" + i + ".png"));
            return s.obj("pageInfo", StubServer.page(list, r, 20));
        });
        for (String[] t : new String[][]{{"/room/openScreen", "41"}, {"/room/closeScreen", "42"},
                {"/room/openRoomRank", "43"}, {"/room/closeRoomRank", "44"}}) {
            int type = Integer.parseInt(t[1]);
            s.on(t[0], r -> {
                Usr me = r.me();
                Room rm = roomOf(r);
                requireManage(rm, me);
                if (type == 41 || type == 42) rm.screenFlag = type == 41 ? 1 : 2;
                else rm.rankFlag = type == 43 ? 1 : 2;
                s.pushRoom(rm.id, s.obj("type", type, "rid", rm.id));
                return new JsonObject();
            });
        }
        s.on("/room/showCar", r -> {
            Usr me = r.me();
            Room rm = roomOf(r);
            int n = r.i("carNumber", 0);
            if (!garages.getOrDefault(me.id, new HashSet<>()).contains(n)) throw new ApiError(80018, "你还没有这个座驾");
            s.pushRoom(rm.id, who(s.obj("type", 40, "rid", rm.id, "msg", "开着" + CARS[n] + "来了",
                    "carUrl", r.base + "/cos/car/" + n + ".svga"), me, r));
            return new JsonObject();
        });
        s.on("/user/getUserCarByUserId", r -> {
            Usr u = s.user(r.s("userId").isEmpty() ? r.me().id : r.s("userId"));
            JsonArray cars = new JsonArray();
            for (int n : garages.getOrDefault(u.id, new HashSet<>())) {
                // MenuHelper reads carNumber/carName/thumbnailUrl/carUrl, CarFrg name/imgUrl/imgType
                cars.add(s.obj("carNumber", n, "carName", CARS[n], "thumbnailUrl", r.base + "/cos/car/" + n + ".png",
                        "carUrl", r.base + "/cos/car/" + n + ".svga", "name", CARS[n], "imgUrl", r.base + "/cos/car/" + n + ".png",
                        "imgType", "PNG"));
            }
            return s.obj("cars", cars);
        });
        s.on("/room/getRecommendRoomList", r -> {
            Usr me = r.me();
            List<Room> open = openRooms();
            open.sort(Comparator.comparingLong((Room x) -> x.hots).reversed());
            JsonArray hots = new JsonArray(), recommends = new JsonArray();
            for (int i = 0; i < open.size(); i++) {
                if (i < 3) hots.add(roomJson(open.get(i), me, r));
                else if (i < 13) recommends.add(roomJson(open.get(i), me, r));
            }
            return s.obj("hots", hots, "recommends", recommends);
        });
        s.on("/room/getRoomList2", r -> {
            Usr me = r.me();
            int tag = r.i("tagId", 0);
            List<Room> open = openRooms();
            open.removeIf(x -> tag != 0 && !Arrays.asList(x.tags.split(",")).contains(String.valueOf(tag)));
            open.sort(Comparator.comparingInt((Room x) -> x.users.size()).thenComparingLong(x -> x.hots).reversed());
            List<JsonObject> list = new ArrayList<>();
            for (Room x : open) list.add(roomJson(x, me, r));
            return s.obj("pageInfo", StubServer.page(list, r, 20));
        });
        s.on("/user/getBanners", r -> s.obj("banners", s.arr(java.util.Collections.singletonList(s.obj(
                "bannerUrl", r.base + "/cos/banner/1.png", "bannerDesc", "欢迎来到有声", "redirectUrl", r.base + "/h5/notice.html")))));
        registerMics();
        registerGifts();
        registerRedpacks();
        registerGames();
        registerMatch();
        s.on("/user/getInvitationList", r -> invitees(r, r.i("tagId", 0)));
        s.on("/user/getInvitationUserList", r -> invitees(r, 0));
    }

    List<Room> openRooms() {
        List<Room> open = new ArrayList<>();
        for (Room x : rooms.values()) if (!x.closed && !x.blocked && x.prices.isEmpty()) open.add(x);
        return open;
    }

    /** Friends, fans or follows of the caller who are not in the room (tag 141 friends, 142 fans, 143 follows). */
    JsonObject invitees(Req r, int tag) {
        Usr me = r.me();
        Room rm = rooms.get(r.i("roomId", 0));
        String q = r.s("content");
        List<JsonObject> list = s.userRows(u -> {
            if (u == me || (rm != null && rm.users.contains(u.id))) return false;
            boolean follows = me.concerns.contains(u.id), fan = u.concerns.contains(me.id);
            boolean ok = tag == 141 ? follows && fan : tag == 142 ? fan : tag == 143 ? follows : follows || fan;
            return ok && (q.isEmpty() || u.id.contains(q) || StubServer.str(u.info, "nickname", "").contains(q));
        }, me, r);
        return s.obj("invitationUserList", StubServer.page(list, r, 20));
    }

    // ------------------------------------------------------------ mic seats

    private void registerMics() {
        s.on("/room/upperWheat", r -> {
            Usr me = r.me();
            Room rm = roomOf(r);
            if (!rm.users.contains(me.id)) throw new ApiError(80014, "你不在房间中");
            Mic m = micAt(rm, r.i("micLocation", 0));
            if (m.loc == 10 && !rm.owner.equals(me.id)) throw new ApiError(80010, "该麦位是房主位");
            if (m.uid != null && !m.uid.equals(me.id)) throw new ApiError(80010, "麦位已有人");
            if (m.state == 2 && !canManage(rm, me)) throw new ApiError(80010, "麦位已停用");
            Mic old = micOf(rm, me.id);
            if (old == m) return micJson(rm, m, r);
            if (old != null) {
                old.uid = null;
                old.musicAuth = 0;
            }
            m.uid = me.id;
            s.pushRoom(rm.id, who(s.obj("type", 1, "rid", rm.id, "pos", m.loc), me, r));
            return micJson(rm, m, r);
        });
        s.on("/room/lowerWheat", r -> {
            Usr me = r.me();
            Room rm = roomOf(r);
            String target = r.s("micUserId").isEmpty() ? me.id : r.s("micUserId");
            if (!target.equals(me.id)) requireManage(rm, me);
            Mic m = micOf(rm, target);
            if (m == null) throw new ApiError(80019, "该用户不在麦上");
            m.uid = null;
            m.musicAuth = 0;
            s.pushRoom(rm.id, s.obj("type", 2, "rid", rm.id, "uid", target, "pos", m.loc, "isMe", target.equals(me.id) ? 1 : 0));
            pushSeats(rm, r);
            return new JsonObject();
        });
        for (String[] t : new String[][]{{"/room/stopWheat", "3"}, {"/room/openWheat", "4"},
                {"/room/forbidWheat", "5"}, {"/room/releaseWheat", "6"}}) {
            int type = Integer.parseInt(t[1]);
            s.on(t[0], r -> {
                Usr me = r.me();
                Room rm = roomOf(r);
                requireManage(rm, me);
                Mic m = micAt(rm, r.i("micLocation", 0));
                m.state = type == 3 ? 2 : type == 5 ? 3 : 1;
                if (type == 3) {
                    m.uid = null;
                    m.musicAuth = 0;
                }
                s.pushRoom(rm.id, s.obj("type", type, "rid", rm.id, "pos", m.loc));
                return micJson(rm, m, r);
            });
        }
        s.on("/room/holdWheat", r -> {
            Usr me = r.me();
            Room rm = roomOf(r);
            requireManage(rm, me);
            Usr target = s.user(r.s("micUserId"));
            if (!rm.users.contains(target.id)) throw new ApiError(80014, "该用户不在房间");
            Mic m = micAt(rm, r.i("micLocation", 0));
            if (m.uid != null) throw new ApiError(80010, "麦位已有人");
            s.pushUser(target.id, s.obj("type", 15, "rid", rm.id, "pos", m.loc, "uid", target.id));
            return new JsonObject();
        });
        s.on("/room/roomRandomMic", r -> {
            Usr me = r.me();
            Room rm = roomOf(r);
            Mic m = micOf(rm, me.id);
            if (m == null) throw new ApiError(80019, "请先上麦");
            int img = 1 + s.random.nextInt(6);
            s.pushRoom(rm.id, who(s.obj("type", 10, "rid", rm.id, "pos", m.loc, "randomImage", img,
                    "msg", "掷出了" + img + "点"), me, r));
            return s.obj("randomImage", img);
        });
        for (String path : new String[]{"/room/startMusicAuth", "/room/cancelMusicAuth"}) {
            s.on(path, r -> {
                Usr me = r.me();
                Room rm = roomOf(r);
                requireManage(rm, me);
                Mic m = micAt(rm, r.i("micLocation", 0));
                if (m.uid == null) throw new ApiError(80019, "麦上没有用户");
                m.musicAuth = path.contains("start") ? 1 : 0;
                pushSeats(rm, r);
                return micJson(rm, m, r);
            });
        }
    }

    // ------------------------------------------------------------ gifts

    private void registerGifts() {
        s.on("/room/getGiftListInit", r -> s.obj("gifts", giftArray(r, g -> !g.box)));
        s.on("/room/getGiftList", r -> {
            // every gift sits under the panel's one gift tag (id 1), the tag its gift tab shows
            JsonArray a = giftArray(r, g -> !g.box), tags = new JsonArray();
            for (JsonElement e : a) e.getAsJsonObject().addProperty("giftTagId", 1);
            tags.add(s.obj("id", 1, "tagName", "礼物"));
            return s.obj("gifts", s.obj("gifts", a, "tags", tags));
        });
        s.on("/gift/getBoxList", r -> {
            JsonArray a = new JsonArray();
            for (Gift g : gifts.values()) {
                if (!g.box) continue;
                JsonObject o = giftJson(g, r);
                JsonArray c = new JsonArray();
                for (int id : g.contents) c.add(giftJson(gifts.get(id), r));
                o.add("list", c);
                a.add(o);
            }
            return s.obj("boxs", a);
        });
        s.on("/room/getGiftListByBestowed", r -> s.obj("gifts", giftArray(r, g -> g.bestowed)));
        s.on("/user/getUserKnapsackByUserId", r -> {
            Usr me = r.me();
            JsonArray a = new JsonArray();
            for (Map.Entry<Integer, Integer> e : me.knapsack.entrySet()) {
                if (e.getValue() <= 0) continue;
                JsonObject o = giftJson(gifts.get(e.getKey()), r);
                o.addProperty("itemNum", e.getValue());
                a.add(o);
            }
            return s.obj("knapsacks", a);
        });
        s.on("/user/doNewUserGift", r -> {
            Usr me = r.me();
            if (me.newGiftTaken || System.currentTimeMillis() - me.created > 7L * 24 * 3600_000)
                throw new ApiError(10021, "");
            me.newGiftTaken = true;
            me.knapsack.merge(1, 10, Integer::sum);
            me.knapsack.merge(3, 2, Integer::sum);
            return s.obj("url", r.base + "/cos/gift/newuser.png", "knapsacks", me.knapsack.size());
        });
        s.on("/gift/sendGift", r -> {
            Usr me = r.me();
            List<Usr> to = new ArrayList<>();
            for (String id : r.s("toUserIds").split(",")) {
                if (id.trim().isEmpty()) continue;
                Usr u = s.user(id.trim());
                if (u == me) throw new ApiError(10015, "不能给自己送礼物");
                if (!to.contains(u)) to.add(u);
            }
            if (to.isEmpty()) throw new ApiError(10016, "请选择收礼人");
            return send(r, me, to, r.i("roomId", 0));
        });
        s.on("/gift/sendGiftForMic", r -> {
            Usr me = r.me();
            Room rm = roomOf(r);
            List<Usr> to = new ArrayList<>();
            for (Mic m : rm.mics) if (m.uid != null && !m.uid.equals(me.id)) to.add(s.users.get(m.uid));
            if (to.isEmpty()) throw new ApiError(10016, "麦上没有其他用户");
            return send(r, me, to, rm.id);
        });
        s.on("/gift/getGiftsByUserId", r -> {
            r.me();
            Usr u = s.user(r.s("userId"));
            List<JsonObject> list = new ArrayList<>();
            for (Map.Entry<Integer, Integer> e : u.giftsReceived.entrySet()) {
                JsonObject o = giftJson(gifts.get(e.getKey()), r);
                o.addProperty("numtotal", e.getValue());
                list.add(o);
            }
            return s.obj("pageInfo", StubServer.page(list, r, 30));
        });
        s.on("/gift/getGiftTransForPage", r -> {
            Usr me = r.me();
            int type = r.i("type", 1);
            List<JsonObject> list = new ArrayList<>();
            for (int i = giftTrans.size() - 1; i >= 0; i--) {
                JsonObject t = giftTrans.get(i);
                boolean received = t.get("toUserId").getAsString().equals(me.id);
                boolean sent = t.get("fromUserId").getAsString().equals(me.id);
                if (type == 1 ? !sent : !received) continue;
                Usr other = s.users.get(t.get(type == 1 ? "toUserId" : "fromUserId").getAsString());
                JsonObject o = t.deepCopy();
                o.addProperty("nickname", other == null ? "" : StubServer.str(other.info, "nickname", ""));
                o.addProperty("portraitAddress", other == null ? "" : StubServer.str(other.info, "portraitAddress", ""));
                list.add(o);
            }
            return s.obj("pageInfo", StubServer.page(list, r, 20));
        });
        s.on("/gift/clearKnapsack", r -> {
            Usr me = r.me();
            Usr to = s.user(r.s("toUserId"));
            if (to == me) throw new ApiError(10015, "不能给自己送礼物");
            long total = 0;
            for (Map.Entry<Integer, Integer> e : me.knapsack.entrySet()) {
                if (e.getValue() <= 0) continue;
                credit(me, to, gifts.get(e.getKey()), e.getValue(), 0, r, "2");
                total += (long) gifts.get(e.getKey()).price * e.getValue();
            }
            if (total == 0) throw new ApiError(10016, "背包是空的");
            me.knapsack.clear();
            return s.obj("amount", total);
        });
    }

    JsonArray giftArray(Req r, java.util.function.Predicate<Gift> f) {
        JsonArray a = new JsonArray();
        for (Gift g : gifts.values()) if (f.test(g)) a.add(giftJson(g, r));
        return a;
    }

    /** Sends a gift (type 1 paid, 2 from knapsack, 3 box) from me to each receiver. */
    JsonElement send(Req r, Usr me, List<Usr> to, int roomId) {
        Gift g = gifts.get(r.i("giftId", 0));
        int num = r.i("giftNum", 1);
        int type = r.i("type", 1);
        if (g == null) throw new ApiError(10017, "礼物不存在");
        if (num <= 0) throw new ApiError(10018, "数量不正确");
        if ((type == 3) != g.box) throw new ApiError(10017, "礼物类型不正确");
        long cost = (long) g.price * num * to.size();
        if (type == 2) {
            int have = me.knapsack.getOrDefault(g.id, 0);
            if (have < num * to.size()) throw new ApiError(10019, "背包礼物数量不足");
            me.knapsack.put(g.id, have - num * to.size());
        } else {
            if (me.blue < cost) throw new ApiError(10014, "{\"amount\":" + cost + "}", s.obj("amount", cost, "blueDiamond", me.blue));
            me.blue -= cost;
            me.spent += cost;
        }
        JsonArray opened = new JsonArray();
        Map<String, JsonObject> cards = new HashMap<>();
        for (Usr u : to) {
            if (type == 3) {
                for (int i = 0; i < num; i++) {
                    Gift inside = gifts.get(g.contents[s.random.nextInt(g.contents.length)]);
                    credit(me, u, inside, 1, roomId, r, "3");
                    // one prize card (GiftBox) per receiver and prize: its picture, count, value and the receiver's face
                    JsonObject card = cards.get(u.id + "/" + inside.id);
                    if (card == null) {
                        card = giftJson(inside, r);
                        card.add("giftImg", card.get("imageUrl"));
                        card.addProperty("giftPrice", inside.price);
                        card.addProperty("userImage", StubServer.str(u.info, "portraitAddress", ""));
                        card.addProperty("giftNum", 0);
                        cards.put(u.id + "/" + inside.id, card);
                        opened.add(card);
                    }
                    card.addProperty("giftNum", card.get("giftNum").getAsInt() + 1);
                    gameRecords.add(s.obj("userId", me.id, "gameName", g.name, "giftName", inside.name,
                            "giftPrice", inside.price, "giftUrl", r.base + "/cos/gift/" + inside.id + ".png", "createTime", StubServer.now()));
                }
            } else {
                credit(me, u, g, num, roomId, r, String.valueOf(type));
            }
        }
        if (type == 3 && roomId != 0 && rooms.containsKey(roomId))
            s.pushRoom(roomId, who(s.obj("type", 39, "rid", roomId, "boxUrl", r.base + "/cos/gift/" + g.id + ".png",
                    "list", opened, "giftName", g.name), me, r));
        return s.obj("giftNum", me.knapsack.getOrDefault(g.id, 0), "amount", type == 2 ? 0 : cost,
                "blueDiamond", me.blue, "list", opened);
    }

    /** Credits one receiver with num of gift g and announces it in the room. */
    void credit(Usr from, Usr to, Gift g, int num, int roomId, Req r, String payType) {
        long value = (long) g.price * num;
        to.black += value;
        to.received += value;
        to.giftsReceived.merge(g.id, num, Integer::sum);
        giftTrans.add(s.obj("id", s.newId(), "fromUserId", from.id, "toUserId", to.id, "giftId", g.id, "giftName", g.name,
                "imageUrl", r.base + "/cos/gift/" + g.id + ".png", "num", num, "amount", value, "payType", payType,
                "roomId", roomId, "createTime", StubServer.now()));
        Room rm = rooms.get(roomId);
        if (rm == null) return;
        rm.hots += value;
        if (rm.valueGame && micOf(rm, to.id) != null) rm.charm.merge(to.id, value, Long::sum);
        int effect = value < 100 ? 1 : value < 1000 ? 2 : 3;
        JsonObject m = s.obj("type", 8, "rid", rm.id, "gid", g.id, "count", num, "fromUid", from.id,
                "fromName", StubServer.str(from.info, "nickname", ""), "fromImg", StubServer.str(from.info, "portraitAddress", ""),
                "fromSex", StubServer.num(from.info, "sex", 2), "toUid", to.id, "toName", StubServer.str(to.info, "nickname", ""),
                "toImg", StubServer.str(to.info, "portraitAddress", ""), "toSex", StubServer.num(to.info, "sex", 2),
                "giftName", g.name, "giftImg", r.base + "/cos/gift/" + g.id + ".png", "giftCoin", String.valueOf(value),
                "specialEffect", effect, "animationType", g.type, "carUrl", "", "level", StubServer.level(from),
                "levelUrl", s.levelUrl(r, StubServer.level(from)), "uid", from.id, "name", StubServer.str(from.info, "nickname", ""));
        s.pushRoom(rm.id, m);
        if (rm.valueGame) pushSeats(rm, r);
        if (value >= 5200) {
            JsonObject all = m.deepCopy();
            all.addProperty("type", 19);
            for (Room other : rooms.values()) if (other != rm && !other.closed) s.pushRoom(other.id, all);
            JsonObject banner = s.obj("type", 10002, "uid", from.id, "name", StubServer.str(from.info, "nickname", ""),
                    "msg", "送给" + StubServer.str(to.info, "nickname", "") + " " + g.name, "imgUrl",
                    StubServer.str(from.info, "portraitAddress", ""), "rid", rm.id, "giftName", g.name,
                    "giftUrl", r.base + "/cos/gift/" + g.id + ".png", "giftNum", String.valueOf(num),
                    "levelUrl", s.levelUrl(r, StubServer.level(from)), "sex", StubServer.num(from.info, "sex", 2));
            for (String uid : s.imOnline) s.pushUser(uid, banner);
        }
    }

    // ------------------------------------------------------------ red packets and horn

    private void registerRedpacks() {
        s.on("/redpacket/createRedpacket", r -> {
            Usr me = r.me();
            int num = r.i("redpacketNum", 1), amount = r.i("amount", 0), type = r.i("type", 1);
            int roomId = r.i("roomId", 0);
            if (num < 1 || amount < num) throw new ApiError(30001, "红包金额不能少于个数");
            if (roomId != 0) room(roomId);
            else if (r.s("toUserId").isEmpty()) throw new ApiError(30001, "请选择红包对象");
            if (me.blue < amount) throw new ApiError(10014, "钻石不足", s.obj("amount", amount));
            me.blue -= amount;
            RedPack p = new RedPack();
            p.id = s.newId();
            p.roomId = roomId;
            p.type = type;
            p.num = num;
            p.amount = amount;
            p.from = me.id;
            p.to = r.s("toUserId");
            p.desc = r.s("redpacketDesc").isEmpty() ? "恭喜发财，大吉大利" : r.s("redpacketDesc");
            p.bestowCondition = r.i("bestowCondition", 0);
            p.giftId = r.i("giftId", 0);
            int leftAmount = amount;
            for (int i = num; i > 0; i--) {
                int part = i == 1 ? leftAmount : 1 + s.random.nextInt(Math.max(1, 2 * (leftAmount - i) / i + 1));
                part = Math.min(part, leftAmount - (i - 1));
                p.left.add(part);
                leftAmount -= part;
            }
            redpacks.put(p.id, p);
            if (roomId != 0) {
                s.pushRoom(roomId, who(s.obj("type", 13, "rid", roomId, "msg", p.desc, "redpackId", p.id), me, r));
                s.pushRoom(roomId, s.obj("type", 26, "rid", roomId));
            }
            return s.obj("id", p.id);
        });
        s.on("/redpacket/grabRedpacket", r -> {
            Usr me = r.me();
            RedPack p = redpack(r);
            if (p.roomId == 0 && !me.id.equals(p.to)) throw new ApiError(30004, "这不是给你的红包");
            for (String[] g : p.grabs) if (g[0].equals(me.id)) throw new ApiError(30002, "你已经抢过了");
            if (p.refunded) throw new ApiError(30005, "红包已过期");
            if (p.left.isEmpty()) throw new ApiError(30003, "红包已抢完");
            if (p.bestowCondition == 2 && !me.concerns.contains(p.from)) throw new ApiError(30006, "关注发红包的人才能抢");
            if (p.bestowCondition == 3 && p.giftId != 0 && giftTrans.stream().noneMatch(t -> t.get("fromUserId").getAsString()
                    .equals(me.id) && t.get("toUserId").getAsString().equals(p.from) && t.get("giftId").getAsInt() == p.giftId))
                throw new ApiError(30007, "赠送指定礼物后才能抢");
            int amount = p.left.remove(0);
            me.blue += amount;
            p.grabs.add(new String[]{me.id, String.valueOf(amount), StubServer.now()});
            if (p.left.isEmpty() && p.roomId != 0) s.pushRoom(p.roomId, s.obj("type", 27, "rid", p.roomId));
            return s.obj("amount", amount);
        });
        s.on("/redpacket/getRecordListByRedId", r -> {
            Usr me = r.me();
            RedPack p = redpack(r);
            Usr from = s.users.get(p.from);
            int best = -1, max = -1, mine = 0;
            for (int i = 0; i < p.grabs.size(); i++) {
                int a = Integer.parseInt(p.grabs.get(i)[1]);
                if (a > max) {
                    max = a;
                    best = i;
                }
                if (p.grabs.get(i)[0].equals(me.id)) mine = a;
            }
            JsonArray records = new JsonArray();
            for (int i = 0; i < p.grabs.size(); i++) {
                Usr u = s.users.get(p.grabs.get(i)[0]);
                records.add(s.obj("nickname", StubServer.str(u.info, "nickname", ""), "portraitAddress",
                        StubServer.str(u.info, "portraitAddress", ""), "sex", StubServer.num(u.info, "sex", 2),
                        "amount", Integer.parseInt(p.grabs.get(i)[1]), "createTime", p.grabs.get(i)[2],
                        "tagName", p.left.isEmpty() && i == best ? "手气最佳" : ""));
            }
            return s.obj("redpacket", s.obj("id", p.id, "state", state(p), "portraitAddress",
                    StubServer.str(from.info, "portraitAddress", ""), "sex", StubServer.num(from.info, "sex", 2),
                    "nickname", StubServer.str(from.info, "nickname", ""), "redpacketDesc", p.desc, "grabAmount", mine,
                    "redpacketNum", p.num, "grabNum", p.grabs.size(), "amount", p.amount), "records", records);
        });
        s.on("/redpacket/getRedpacketForPage", r -> {
            Usr me = r.me();
            int type = r.i("type", 1);
            String month = r.s("queryDate");
            List<JsonObject> list = new ArrayList<>();
            List<RedPack> all = new ArrayList<>(redpacks.values());
            for (int i = all.size() - 1; i >= 0; i--) {
                RedPack p = all.get(i);
                if (!month.isEmpty() && !p.createTime.startsWith(month)) continue;
                Usr from = s.users.get(p.from);
                if (type == 2) {
                    if (!p.from.equals(me.id)) continue;
                    list.add(s.obj("nickname", StubServer.str(from.info, "nickname", ""), "amount", p.amount,
                            "grabNum", p.grabs.size(), "redpacketNum", p.num, "state", state(p), "createTime", p.createTime));
                } else {
                    for (String[] g : p.grabs)
                        if (g[0].equals(me.id))
                            list.add(s.obj("nickname", StubServer.str(from.info, "nickname", ""), "amount",
                                    Integer.parseInt(g[1]), "grabNum", p.grabs.size(), "redpacketNum", p.num,
                                    "state", state(p), "createTime", g[2]));
                }
            }
            return s.obj("pageInfo", StubServer.page(list, r, 20));
        });
        s.on("/notice/sendHorn", r -> {
            Usr me = r.me();
            String content = r.s("content").trim();
            if (content.isEmpty()) throw new ApiError(30010, "喇叭内容不能为空");
            int amount = r.i("hornAmount", 0); // the diamonds picked in the horn window, at least the horn price
            if (me.horn > 0) {
                me.horn--;
            } else {
                if (amount < StubServer.HORN_PRICE) throw new ApiError(30011, "不能少于" + StubServer.HORN_PRICE + "钻石");
                if (me.blue < amount) throw new ApiError(10014, "钻石不足", s.obj("price", amount));
                me.blue -= amount;
                me.spent += amount;
            }
            lastHorn = s.obj("type", 10001, "uid", me.id, "name", StubServer.str(me.info, "nickname", ""), "msg", content,
                    "imgUrl", StubServer.str(me.info, "portraitAddress", ""), "rid", r.i("roomId", 0),
                    "levelUrl", s.levelUrl(r, StubServer.level(me)), "hornLength", 30, "hornAmount", amount,
                    "sex", StubServer.num(me.info, "sex", 2));
            for (Usr u : s.users.values()) if (!u.cancelled) s.pushUser(u.id, lastHorn);
            return s.obj("hornNumber", me.horn);
        });
    }

    RedPack redpack(Req r) {
        RedPack p = redpacks.get(r.i("redpacketId", 0));
        if (p == null) throw new ApiError(30008, "红包不存在");
        if (!p.refunded && !p.left.isEmpty() && System.currentTimeMillis() - p.created > 24 * 3600_000L) {
            Usr from = s.users.get(p.from);
            for (int a : p.left) from.blue += a;
            p.refunded = true;
        }
        return p;
    }

    static int state(RedPack p) {
        return p.left.isEmpty() ? 2 : p.refunded ? 3 : 1;
    }

    // ------------------------------------------------------------ games

    /**
     * The operator switches a room's shake game (摇一摇) for gold and blue diamonds, as the admin console would; there
     * is no HTTP route to this. The room is told by message 28 (shown) or 29 (hidden).
     */
    void shakeGame(int roomId, boolean gold, boolean blue) {
        synchronized (s.lock) {
            Room rm = room(roomId);
            rm.goldShake = gold;
            rm.blueShake = blue;
            s.pushRoom(rm.id, s.obj("type", gold || blue ? 28 : 29, "rid", rm.id));
        }
    }

    /**
     * The operator switches a room's H5 games, as the admin console would; there is no HTTP route to this: the ddz
     * and egg icons (read with the room info on entry) and the games of its "+" menu.
     */
    void roomGames(int roomId, boolean ddz, boolean egg, boolean h5) {
        synchronized (s.lock) {
            Room rm = room(roomId);
            rm.ddzShow = ddz;
            rm.eggShow = egg;
            rm.h5Games = h5;
        }
    }

    private void registerGames() {
        s.on("/game/getGameList", r -> {
            Usr me = r.me();
            Room rm = rooms.get(r.i("roomId", 0));
            JsonArray a = new JsonArray();
            if (rm != null && canManage(rm, me)) {
                a.add(s.obj("type", 3, "name", "21点", "gameCode", 1003, "icon", r.base + "/cos/game/21.png", "url", "", "num", 0, "landscape", 1));
                a.add(s.obj("type", 4, "name", "魅力值", "gameCode", 1004, "icon", r.base + "/cos/game/123.png", "url", "", "num", 0, "landscape", 1));
            }
            if (rm != null && rm.h5Games) {
                // the H5 games of the games' own host: 1009 opens the room's ddz page, other type 1 the game screen, type 2 the room's game page
                a.add(s.obj("type", 1, "name", "斗地主", "gameCode", 1009, "icon", r.base + "/cos/game/ddz.png", "url", "", "num", 0, "landscape", 1));
                a.add(s.obj("type", 1, "name", "欢乐捕鱼", "gameCode", 1010, "icon", r.base + "/cos/game/fish.png",
                        "url", "https://h5game.example:5008/10/", "num", 0, "landscape", 1));
                a.add(s.obj("type", 2, "name", "幸运转盘", "gameCode", 1011, "icon", r.base + "/cos/game/wheel.png",
                        "url", "https://h5game.example:5008/11/", "num", 0, "landscape", 1));
            }
            a.add(s.obj("type", 5, "name", "座驾", "gameCode", 0, "icon", r.base + "/cos/game/car.png", "url", "", "num", 0, "landscape", 1));
            return s.obj("gameList", a);
        });
        s.on("/game/getGameRecordList", r -> {
            Usr me = r.me();
            List<JsonObject> list = new ArrayList<>();
            for (int i = gameRecords.size() - 1; i >= 0; i--) {
                JsonObject g = gameRecords.get(i).deepCopy();
                Usr u = s.users.get(g.get("userId").getAsString());
                if (r.i("detailType", 0) == 1 && u != me) continue;
                g.addProperty("nickname", StubServer.str(u.info, "nickname", ""));
                g.addProperty("portraitAddress", StubServer.str(u.info, "portraitAddress", ""));
                list.add(g);
            }
            return s.obj("list", StubServer.page(list, r, 20).get("list"));
        });
        s.on("/game/getYaoyaoShowConf", r -> {
            Room rm = rooms.get(r.me().inRoom);
            return s.obj("isGoldShow", rm != null && rm.goldShake, "isBlueShow", rm != null && rm.blueShake);
        });
        s.on("/game21/getGameInfo", r -> {
            r.me();
            Room rm = roomOf(r);
            Game21 g = rm.g21;
            return s.obj("state", rm.g21Open ? 1 : 0, "game", s.obj("rounds", g == null ? 0 : g.rounds, "timestamp", 15),
                    "mics", g == null ? new JsonArray() : cardsJson(g, false));
        });
        s.on("/game21/openGame", r -> {
            Room rm = managed(r);
            rm.g21Open = true;
            rm.g21 = null;
            s.pushRoom(rm.id, s.obj("type", 20000, "rid", rm.id));
            return new JsonObject();
        });
        s.on("/game21/exitGame", r -> {
            Room rm = managed(r);
            rm.g21Open = false;
            rm.g21 = null;
            s.pushRoom(rm.id, s.obj("type", 20002, "rid", rm.id));
            return new JsonObject();
        });
        s.on("/game21/startGame", r -> {
            Room rm = managed(r);
            if (!rm.g21Open) throw new ApiError(80020, "请先开启游戏");
            if (rm.g21 != null && !rm.g21.over) throw new ApiError(80021, "游戏进行中");
            Game21 g = new Game21();
            for (int v = 0; v < 52; v++) g.deck.add(v);
            java.util.Collections.shuffle(g.deck, s.random);
            for (Mic m : rm.mics) {
                if (m.uid == null) continue;
                Card c = new Card();
                c.loc = m.loc;
                c.uid = m.uid;
                g.players.add(c);
            }
            if (g.players.size() < 2) throw new ApiError(80022, "至少需要两人在麦上");
            rm.g21 = g;
            for (Card c : g.players) c.want = true;
            dealRound(rm, g, 2, r);
            return new JsonObject();
        });
        s.on("/game21/doGetPoker", r -> decide(r, true));
        s.on("/game21/doStopPoker", r -> decide(r, false));
        s.on("/game123/openGame", r -> value(r, true, 30000));
        s.on("/game123/exitGame", r -> value(r, false, 30001));
        s.on("/game123/startGame", r -> value(r, true, 0));
        s.on("/game123/clearVal", r -> value(r, true, 0));
        s.on("/game123/clearUserVal", r -> {
            Room rm = managed(r);
            rm.charm.remove(r.s("toUserId"));
            pushSeats(rm, r);
            return new JsonObject();
        });
    }

    Room managed(Req r) {
        Usr me = r.me();
        Room rm = roomOf(r);
        requireManage(rm, me);
        return rm;
    }

    JsonObject value(Req r, boolean on, int push) {
        Room rm = managed(r);
        rm.valueGame = on;
        rm.charm.clear();
        if (push != 0) s.pushRoom(rm.id, s.obj("type", push, "rid", rm.id));
        pushSeats(rm, r);
        return s.obj("isValueGame", on);
    }

    static int points(List<Integer> cards) {
        int sum = 0;
        boolean ace = false;
        for (int c : cards) {
            sum += Math.min(10, c % 13 + 1);
            ace |= c % 13 == 0;
        }
        return ace && sum + 10 <= 21 ? sum + 10 : sum;
    }

    JsonArray cardsJson(Game21 g, boolean newOnly) {
        JsonArray a = new JsonArray();
        for (Card c : g.players) {
            List<Integer> shown = c.cards;
            if (newOnly) {
                if (!c.want && g.rounds > 1) continue;
                shown = c.cards.subList(Math.max(0, c.cards.size() - (g.rounds == 1 ? 2 : 1)), c.cards.size());
            }
            StringBuilder sb = new StringBuilder();
            // a card as Game21Panel.get21card reads it: number_suit_rank
            for (int v : shown) sb.append(sb.length() == 0 ? "" : ",").append(v).append('_').append("SHDC".charAt(v / 13))
                    .append('_').append(new String[]{"A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K"}[v % 13]);
            a.add(s.obj("micLocation", c.loc, "userId", c.uid, "pokerNum", shown.size(), "counts", points(c.cards),
                    "pokers", sb.toString(), "state", c.state));
        }
        return a;
    }

    void dealRound(Room rm, Game21 g, int n, Req r) {
        g.rounds++;
        g.version++;
        for (Card c : g.players) {
            if (c.state != 0 || !c.want) continue;
            for (int i = 0; i < n; i++) c.cards.add(g.deck.remove(0));
            if (points(c.cards) > 21) c.state = 3;
        }
        s.pushRoom(rm.id, s.obj("type", 20001, "rid", rm.id, "mics", cardsJson(g, true), "totalmics", cardsJson(g, false),
                "rounds", g.rounds, "timestamp", 15, "version", g.version));
        for (Card c : g.players) {
            c.want = false;
            c.decided = c.state != 0;
        }
        finishIfDone(rm, g, r);
    }

    JsonObject decide(Req r, boolean more) {
        Usr me = r.me();
        Room rm = roomOf(r);
        Game21 g = rm.g21;
        if (g == null || g.over) throw new ApiError(80023, "游戏未开始");
        Card c = null;
        for (Card x : g.players) if (x.loc == r.i("micLocation", 0)) c = x;
        if (c == null || !c.uid.equals(me.id)) throw new ApiError(80024, "你不在本局游戏中");
        if (c.state != 0 || c.decided) throw new ApiError(80025, "本轮已操作");
        c.decided = true;
        c.want = more;
        if (!more) c.state = 2;
        s.pushRoom(rm.id, s.obj("type", more ? 20003 : 20004, "rid", rm.id, "pos", c.loc, "uid", me.id));
        boolean all = true;
        for (Card x : g.players) all &= x.decided;
        if (all) {
            boolean anyWant = false;
            for (Card x : g.players) anyWant |= x.want;
            if (anyWant) dealRound(rm, g, 1, r);
            else finishIfDone(rm, g, r);
        }
        return s.obj("rounds", g.rounds);
    }

    void finishIfDone(Room rm, Game21 g, Req r) {
        for (Card c : g.players) if (c.state == 0 && (!c.decided || c.want)) return;
        int best = -1;
        for (Card c : g.players) if (c.state != 3) best = Math.max(best, points(c.cards));
        JsonArray wins = new JsonArray();
        for (Card c : g.players) {
            if (c.state != 3 && points(c.cards) == best) {
                Usr u = s.users.get(c.uid);
                wins.add(s.obj("id", u.id, "nickname", StubServer.str(u.info, "nickname", ""),
                        "portraitAddress", StubServer.str(u.info, "portraitAddress", ""), "micLocation", c.loc));
                gameRecords.add(s.obj("userId", u.id, "gameName", "21点", "giftName", "胜利", "giftPrice", best,
                        "giftUrl", "", "createTime", StubServer.now()));
            }
        }
        g.over = true;
        s.pushRoom(rm.id, s.obj("type", 20005, "rid", rm.id, "mics", new JsonArray(), "totalmics", cardsJson(g, false),
                "rounds", g.rounds, "version", g.version, "wins", wins));
    }

    // ------------------------------------------------------------ 1v1 matching

    private void registerMatch() {
        s.on("/room/get1v1price", r -> {
            Usr me = r.me();
            return s.obj("prices", s.arr(Arrays.asList(s.obj("amount", "50", "priceId", 1), s.obj("amount", "100", "priceId", 2))),
                    "blueAmount", (int) me.blue, "goldAmount", (int) me.gold);
        });
        s.on("/room/doMatch", r -> {
            Usr me = r.me();
            int priceId = r.i("priceId", 0);
            int price = priceId == 1 ? 50 : priceId == 2 ? 100 : -1;
            if (price < 0) throw new ApiError(80050, "价格不存在");
            if (me.blue < price) throw new ApiError(10014, "钻石不足", s.obj("price", price));
            String other = matchWaiting.get(priceId);
            if (other == null || other.equals(me.id) || s.users.get(other) == null) {
                matchWaiting.put(priceId, me.id);
                int rec = s.newId();
                throw new ApiError(80051, "正在匹配", s.obj("roomId", 0, "msg", "正在为你匹配", "matchSeconds", 60, "recordId", rec));
            }
            matchWaiting.remove(priceId);
            Room rm = new Room();
            rm.id = nextRoomId++;
            rm.owner = other;
            rm.name = "1v1私密房";
            rm.privateState = 1;
            rm.prices.put(1, 50);
            rm.prices.put(2, 100);
            rooms.put(rm.id, rm);
            s.pushUser(other, s.obj("type", 12, "rid", rm.id, "uid", me.id, "name", StubServer.str(me.info, "nickname", ""),
                    "msg", "匹配成功"));
            return s.obj("roomId", rm.id, "msg", "匹配成功", "matchSeconds", 0, "recordId", s.newId());
        });
    }
}
