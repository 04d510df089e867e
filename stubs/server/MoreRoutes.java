/*
 * Stand-in for the app's own backend server (not served), part 3 of StubServer: follows and fans, photos, search,
 * user lists, phone/WeChat/QQ binding, identity check, cancellation, 1:1 chat checks, system notices, moments
 * (posts, likes, comments, notices), music library and tags, companion orders, wallet (account, recharge config and
 * unpaid orders, withdraw, exchange) and reports.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.StubServer.ApiError;
import server.StubServer.Req;
import server.StubServer.Usr;

class MoreRoutes {

    static class Post {
        int id;
        String userId, text, coverUrl;
        int resourceType;
        List<String> resources = new ArrayList<>();
        Set<String> likes = new LinkedHashSet<>();
        List<JsonObject> comments = new ArrayList<>();
        String createTime = StubServer.now();
        boolean deleted;
    }

    static class Song {
        int id;
        String name, author, url, createUser;
        int downloads;
    }

    final StubServer s;
    final Map<Integer, Post> posts = new LinkedHashMap<>();
    /** Comment/like notices per user (newest last). */
    final Map<String, List<JsonObject>> dynNotices = new LinkedHashMap<>();
    final Map<String, Integer> dynNoticeSeen = new LinkedHashMap<>();
    final Map<Integer, Song> songs = new LinkedHashMap<>();
    /** userMusicId -> {userId, musicId, tagIds}. */
    final Map<Integer, String[]> library = new LinkedHashMap<>();
    /** musicTagId -> {userId, name}. */
    final Map<Integer, String[]> musicTags = new LinkedHashMap<>();
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    final List<JsonObject> rechargeOrders = new ArrayList<>();
    final List<JsonObject> withdrawals = new ArrayList<>();
    /** Withdrawal fee tiers in yuan: from (inclusive, the least withdrawal), to (exclusive), fee. */
    static final int[][] FEE_TIERS = {{10, 10000, 2}, {10000, Integer.MAX_VALUE, 1}};
    final List<JsonObject> accusations = new ArrayList<>();
    final List<JsonObject> systemNotices = new ArrayList<>();
    final List<JsonObject> imRecords = new ArrayList<>();
    final List<JsonObject> rechargeConf = new ArrayList<>();

    MoreRoutes(StubServer s) {
        this.s = s;
        int[][] conf = {{1, 60, 6, 0, 0}, {2, 300, 30, 1, 0}, {3, 980, 98, 3, 10}, {4, 1980, 198, 5, 30}, {5, 5180, 518, 10, 100}};
        for (int[] c : conf)
            rechargeConf.add(s.obj("id", c[0], "rechargeNum", c[1], "rechargeRmb", (double) c[2], "hornNum", c[3],
                    "goldNum", c[4], "tagName", c[4] > 0 ? "赠送" + c[4] + "金币" : "", "tagColour", "#FF6B8B"));
        String[][] lib = {{"晴天", "周杰伦"}, {"小幸运", "田馥甄"}, {"起风了", "买辣椒也用券"}, {"平凡之路", "朴树"},
                {"后来", "刘若英"}, {"光年之外", "G.E.M.邓紫棋"}};
        for (String[] l : lib) {
            Song g = new Song();
            g.id = s.newId();
            g.name = l[0];
            g.author = l[1];
            g.url = "/cos/music/" + g.id + ".mp3";
            g.createUser = "system";
            songs.put(g.id, g);
        }
        systemNotices.add(s.obj("id", s.newId(), "title", "欢迎", "content", "欢迎来到有声，文明聊天，快乐交友。",
                "showTime", System.currentTimeMillis() / 1000));
        registerUsers();
        registerDynamics();
        registerMusic();
        registerOrders();
        registerWallet();
    }

    int dynamicCount(String uid) {
        int n = 0;
        for (Post p : posts.values()) if (!p.deleted && p.userId.equals(uid)) n++;
        return n;
    }

    // ------------------------------------------------------------ users

    JsonObject pageOf(String key, List<JsonObject> list, Req r, int size) {
        return s.obj(key, StubServer.page(list, r, size));
    }

    private void registerUsers() {
        s.on("/user/saveConcern", r -> {
            Usr me = r.me();
            Usr to = s.user(r.s("toUserId"));
            if (to == me) throw new ApiError(10030, "不能关注自己");
            if (me.concerns.add(to.id)) notice(to.id, s.obj("type", 3, "userId", me.id, "comment", "关注了你"), r);
            return s.obj("isConcern", 1);
        });
        s.on("/user/delConcern", r -> {
            Usr me = r.me();
            me.concerns.remove(s.user(r.s("toUserId")).id);
            return s.obj("isConcern", 0);
        });
        s.on("/user/getConcernUserList", r -> {
            Usr me = r.me();
            Usr u = r.s("userId").isEmpty() ? me : s.user(r.s("userId"));
            List<JsonObject> list = new ArrayList<>();
            for (String id : u.concerns) if (s.users.containsKey(id) && !s.users.get(id).cancelled)
                list.add(s.userJson(s.users.get(id), me, r));
            return pageOf("concernUserList", list, r, 10);
        });
        s.on("/user/getFansList", r -> {
            Usr me = r.me();
            Usr u = r.s("userId").isEmpty() ? me : s.user(r.s("userId"));
            return pageOf("fansList", s.userRows(x -> x.concerns.contains(u.id), me, r), r, 10);
        });
        s.on("/user/getPhotoByUserId", r -> {
            r.me();
            Usr u = s.user(r.s("userId"));
            JsonArray a = new JsonArray();
            for (int i = 0; i < u.photos.size(); i++) a.add(s.obj("resourceUrl", u.photos.get(i), "sort", i + 1));
            return s.obj("photolist", a);
        });
        s.on("/user/saveUserPhoto", r -> {
            Usr me = r.me();
            List<JsonObject> photos = new ArrayList<>();
            JsonElement a = r.p.get("photos");
            if (a != null && a.isJsonArray()) for (JsonElement e : a.getAsJsonArray()) photos.add(e.getAsJsonObject());
            photos.sort((x, y) -> StubServer.num(x, "sort", 0) - StubServer.num(y, "sort", 0));
            if (photos.size() > 9) throw new ApiError(10031, "最多上传9张照片");
            me.photos.clear();
            for (JsonObject p : photos) me.photos.add(StubServer.str(p, "resourceUrl", ""));
            return s.obj("count", me.photos.size());
        });
        s.on("/user/queryUserInfoByIndex", r -> {
            Usr me = r.me();
            String q = r.s("content").trim();
            if (q.isEmpty()) return pageOf("pageInfo", new ArrayList<>(), r, 20);
            return pageOf("pageInfo", s.userRows(u -> u.id.equals(q) || StubServer.str(u.info, "nickname", "").contains(q), me, r), r, 20);
        });
        s.on("/user/getUserList", r -> {
            Usr me = r.me();
            int tag = r.i("tagId", 0);
            List<Usr> list = new ArrayList<>();
            for (Usr u : s.users.values()) if (!u.cancelled && u != me && u.state != 2) list.add(u);
            if (tag == 84) {
                double lon = StubServer.dbl(r.p, "longitude", me.longitude == null ? 0 : me.longitude);
                double lat = StubServer.dbl(r.p, "latitude", me.latitude == null ? 0 : me.latitude);
                list.removeIf(u -> u.longitude == null);
                list.sort((a, b) -> Double.compare(dist(a, lon, lat), dist(b, lon, lat)));
            } else if (tag == 85) {
                list.sort((a, b) -> Long.compare(b.created, a.created));
            } else {
                list.removeIf(u -> !s.isOnline(u));
            }
            List<JsonObject> rows = new ArrayList<>();
            for (Usr u : list) rows.add(s.userJson(u, me, r));
            return pageOf("pageInfo", rows, r, 20);
        });
        s.on("/user/getInstallInfo", r -> {
            Usr me = r.me();
            return installInfo(me);
        });
        for (String kind : new String[]{"Weixin", "QQ"}) {
            s.on("/user/bind" + kind, r -> {
                Usr me = r.me();
                String lt = kind.equals("QQ") ? "QQ" : "WX";
                if (r.i("type", 1) == 3) {
                    if (me.phone.isEmpty() && ((lt.equals("WX") ? me.qqId : me.wxId) == null))
                        throw new ApiError(10032, "解绑后将无法登录，请先绑定手机号");
                    s.thirdIndex.remove(lt + ":" + (lt.equals("WX") ? me.wxId : me.qqId));
                    if (lt.equals("WX")) me.wxId = null;
                    else me.qqId = null;
                } else {
                    String code = r.s("code");
                    if (code.isEmpty()) throw new ApiError(20005, "授权失败");
                    String owner = s.thirdIndex.get(lt + ":" + code);
                    if (owner != null && !owner.equals(me.id)) throw new ApiError(10033, "该账号已绑定其他用户");
                    s.thirdIndex.put(lt + ":" + code, me.id);
                    if (lt.equals("WX")) {
                        me.wxId = code;
                        me.wxNickname = "微信用户";
                    } else {
                        me.qqId = code;
                        me.qqNickname = "QQ用户";
                    }
                }
                return installInfo(me);
            });
        }
        s.on("/user/bindPhoneNumber", r -> {
            Usr me = r.me();
            String phone = r.s("phoneNumber").trim();
            s.checkSms(phone, 4, r.s("code"));
            String owner = s.phoneIndex.get(phone);
            if (owner != null && !owner.equals(me.id)) throw new ApiError(20004, "该手机号已被绑定");
            if (!me.phone.isEmpty()) s.phoneIndex.remove(me.phone);
            me.phone = phone;
            s.phoneIndex.put(phone, me.id);
            return installInfo(me);
        });
        s.on("/user/validPhone", r -> {
            Usr me = r.me();
            s.checkSms(me.phone, 2, r.s("code"));
            return s.obj("valid", true);
        });
        s.on("/user/updatePhoneNumber", r -> {
            Usr me = r.me();
            String phone = r.s("newPhoneNumber").trim();
            if (!phone.matches("1\\d{10}")) throw new ApiError(20001, "手机号格式不正确");
            s.checkSms(phone, 4, r.s("code"));
            if (s.phoneIndex.containsKey(phone)) throw new ApiError(20004, "该手机号已被绑定");
            s.phoneIndex.remove(me.phone);
            me.phone = phone;
            s.phoneIndex.put(phone, me.id);
            return installInfo(me);
        });
        s.on("/user/userValid", r -> {
            Usr me = r.me();
            String name = r.s("fullname").trim(), id = r.s("identityCard").trim().toUpperCase();
            if (name.isEmpty()) throw new ApiError(10034, "请输入真实姓名");
            if (!validIdCard(id)) throw new ApiError(10035, "身份证号码不正确");
            int birthYear = Integer.parseInt(id.substring(6, 10));
            if (java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - birthYear < 18)
                throw new ApiError(10036, "未满18周岁");
            if (r.p.has("code")) s.checkSms(me.phone, 4, r.s("code"));
            if (r.p.has("depositCard")) {
                if (!r.s("depositCard").matches("\\d{12,19}")) throw new ApiError(10037, "银行卡号不正确");
                me.depositCard = r.s("depositCard");
            }
            me.realname = true;
            me.fullname = name;
            me.identityCard = id;
            return s.obj("realnameAuthenticationFlag", 1);
        });
        s.on("/user/cancellation", r -> {
            Usr me = r.me();
            s.checkSms(me.phone, 5, r.s("code"));
            me.cancelled = true;
            s.phoneIndex.remove(me.phone);
            s.sessions.remove(s.tokenOf.remove(me.id));
            s.imOnline.remove(me.id);
            return new JsonObject();
        });
        s.on("/user/checkSendImCounts", r -> {
            Usr me = r.me();
            Usr to = s.user(r.s("toUserId"));
            boolean black = to.blacklist.contains(me.id);
            return s.obj("isBlacklist", black, "msg", black ? "对方已将你拉黑" : "");
        });
        s.on("/user/saveImRecord", r -> {
            Usr me = r.me();
            s.user(r.s("toUserId"));
            imRecords.add(s.obj("userId", me.id, "toUserId", r.s("toUserId"), "content", r.s("content"), "createTime", StubServer.now()));
            return new JsonObject();
        });
        s.on("/user/checkForbiddenWords", r -> {
            Usr me = r.me();
            if (me.state == 3) throw new ApiError(10038, "你已被禁言");
            return new JsonObject();
        });
        s.on("/user/checkBlacklist", r -> {
            Usr me = r.me();
            Usr to = s.user(r.s("toUserId"));
            if (to.blacklist.contains(me.id)) throw new ApiError(10039, "对方已将你拉黑");
            if (me.blacklist.contains(to.id)) throw new ApiError(10040, "你已将对方拉黑");
            return new JsonObject();
        });
        s.on("/user/addBlacklist", r -> {
            Usr me = r.me();
            Usr to = s.user(r.s("toUserId"));
            if (to == me) throw new ApiError(10030, "不能拉黑自己");
            me.blacklist.add(to.id);
            me.concerns.remove(to.id);
            return new JsonObject();
        });
        s.on("/user/makeAccusation", r -> {
            Usr me = r.me();
            if (s.tagById(r.i("typeTagId", 0)) == null) throw new ApiError(10041 + 1, "请选择举报类型");
            if (r.s("accusationId").isEmpty()) throw new ApiError(10043, "举报对象不能为空");
            JsonObject a = r.p.deepCopy();
            a.addProperty("userId", me.id);
            a.addProperty("createTime", StubServer.now());
            accusations.add(a);
            return s.obj("id", accusations.size());
        });
        s.on("/user/getExpression", r -> {
            JsonArray a = new JsonArray();
            String[] names = {"开心", "大笑", "害羞", "生气", "哭泣", "点赞"};
            for (int i = 0; i < names.length; i++)
                a.add(s.obj("expressionNo", i + 1, "expressionDesc", names[i], "sort", i + 1, "expressionUrl",
                        r.base + "/cos/face/" + (i + 1) + ".png", "expressionKey", "[" + names[i] + "]", "playLength", 3));
            return s.obj("expressions", a);
        });
        s.on("/login/getInvitationRoom", r -> {
            Usr me = r.me();
            RoomRoutes.Room best = null;
            for (RoomRoutes.Room rm : s.rooms.openRooms())
                if (!rm.owner.equals(me.id) && !rm.users.isEmpty() && (best == null || rm.users.size() > best.users.size()))
                    best = rm;
            if (best == null) throw new ApiError(80030, "");
            return s.obj("invitationRoomId", best.id, "invitationImageUrl", r.base + "/cos/room/invite.png");
        });
        s.on("/notice/getSystemNoticeList", r -> {
            Usr me = r.me();
            List<JsonObject> list = new ArrayList<>();
            for (int i = systemNotices.size() - 1; i >= 0; i--) list.add(systemNotices.get(i));
            return s.obj("noticeList", StubServer.page(list, r, 20), "isRead", me.readNotices >= systemNotices.size() ? 2 : 1);
        });
        s.on("/notice/readNotice", r -> {
            Usr me = r.me();
            me.readNotices = systemNotices.size();
            return new JsonObject();
        });
    }

    static double dist(Usr u, double lon, double lat) {
        double dx = u.longitude - lon, dy = u.latitude - lat;
        return dx * dx + dy * dy;
    }

    static boolean validIdCard(String id) {
        if (!id.matches("\\d{17}[\\dX]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    JsonObject installInfo(Usr me) {
        return s.obj("phoneNumber", me.phone, "email", "", "qq", me.qqId == null ? "" : me.qqId,
                "bindPhone", !me.phone.isEmpty(), "bindWx", me.wxId != null, "bindQq", me.qqId != null,
                "wxNickname", me.wxId == null ? "" : me.wxNickname, "qqNickname", me.qqId == null ? "" : me.qqNickname);
    }

    // ------------------------------------------------------------ moments

    void notice(String toUser, JsonObject n, Req r) {
        Usr from = s.users.get(StubServer.str(n, "userId", ""));
        if (from == null || from.id.equals(toUser)) return;
        n.addProperty("id", s.newId());
        n.addProperty("createTime", StubServer.now());
        n.addProperty("nickname", StubServer.str(from.info, "nickname", ""));
        n.addProperty("portraitAddress", StubServer.str(from.info, "portraitAddress", ""));
        n.addProperty("sex", StubServer.num(from.info, "sex", 2));
        n.addProperty("levelUrl", s.levelUrl(r, StubServer.level(from)));
        dynNotices.computeIfAbsent(toUser, k -> new ArrayList<>()).add(n);
    }

    Post post(Req r) {
        Post p = posts.get(r.i("dynamicId", 0));
        if (p == null || p.deleted) throw new ApiError(40001, "动态不存在");
        return p;
    }

    JsonObject postJson(Post p, Usr viewer, Req r) {
        Usr u = s.users.get(p.userId);
        JsonObject o = s.userJson(u, viewer, r);
        o.addProperty("id", String.valueOf(p.id));
        o.addProperty("userId", p.userId);
        o.addProperty("dynamic", p.text);
        for (int i = 0; i < p.resources.size(); i++) o.addProperty("resource" + (i + 1), p.resources.get(i));
        o.addProperty("resourceType", p.resourceType);
        o.addProperty("coverUrl", p.coverUrl == null ? "" : p.coverUrl);
        o.addProperty("likeState", viewer != null && p.likes.contains(viewer.id) ? 1 : 0);
        o.addProperty("likeCounts", p.likes.size());
        o.addProperty("commentCounts", p.comments.size());
        o.addProperty("createTime", p.createTime);
        o.addProperty("concernState", viewer != null && viewer.concerns.contains(p.userId) ? 1 : 0);
        return o;
    }

    JsonObject postList(List<Post> newestFirst, Usr me, Req r, boolean byLastId) {
        List<Post> shown = byLastId
                ? StubServer.afterLastId(newestFirst, p -> p.id, (long) StubServer.dbl(r.p, "lastId", 0), Math.max(1, r.i("pageSize", 20)))
                : pageItems(newestFirst, r);
        JsonArray a = new JsonArray();
        for (Post p : shown) a.add(postJson(p, me, r));
        return s.obj("dynamicList", a, "lastId", shown.isEmpty() ? 0 : shown.get(shown.size() - 1).id);
    }

    static <T> List<T> pageItems(List<T> all, Req r) {
        int size = Math.max(1, r.i("pageSize", 20)), from = Math.min(all.size(), (Math.max(1, r.i("startPage", 1)) - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    List<Post> postsWhere(java.util.function.Predicate<Post> f) {
        List<Post> out = new ArrayList<>();
        List<Post> all = new ArrayList<>(posts.values());
        for (int i = all.size() - 1; i >= 0; i--) if (!all.get(i).deleted && f.test(all.get(i))) out.add(all.get(i));
        return out;
    }

    private void registerDynamics() {
        s.on("/dynamic/getDynamicList", r -> {
            Usr me = r.me();
            return postList(postsWhere(p -> !me.blacklist.contains(p.userId)), me, r, true);
        });
        s.on("/dynamic/getMyDynamicList", r -> {
            Usr me = r.me();
            return postList(postsWhere(p -> p.userId.equals(me.id)), me, r, false);
        });
        s.on("/dynamic/getOtherDynamicList", r -> {
            Usr me = r.me();
            String uid = s.user(r.s("toUserId")).id;
            return postList(postsWhere(p -> p.userId.equals(uid)), me, r, false);
        });
        s.on("/dynamic/addDynamic", r -> {
            Usr me = r.me();
            Post p = new Post();
            p.text = r.s("dynamic").trim();
            for (int i = 1; i <= 9; i++) if (!r.s("resource" + i).isEmpty()) p.resources.add(r.s("resource" + i));
            if (p.text.isEmpty() && p.resources.isEmpty()) throw new ApiError(40002, "内容不能为空");
            p.id = s.newId();
            p.userId = me.id;
            p.resourceType = r.i("resourceType", 0);
            p.coverUrl = r.s("coverUrl");
            posts.put(p.id, p);
            return s.obj("id", p.id);
        });
        s.on("/dynamic/getDynamicById", r -> {
            Usr me = r.me();
            return s.obj("dynamic", postJson(post(r), me, r));
        });
        s.on("/dynamic/delDynamic", r -> {
            Usr me = r.me();
            Post p = post(r);
            if (!p.userId.equals(me.id)) throw new ApiError(40003, "只能删除自己的动态");
            p.deleted = true;
            return new JsonObject();
        });
        s.on("/dynamic/addLike", r -> {
            Usr me = r.me();
            Post p = post(r);
            if (p.likes.add(me.id)) notice(p.userId, s.obj("type", 2, "userId", me.id, "dynamicId", String.valueOf(p.id),
                    "comment", "赞了你的动态", "dynamic", p.text, "resource1", p.resources.isEmpty() ? "" : p.resources.get(0)), r);
            return s.obj("likeCounts", p.likes.size());
        });
        s.on("/dynamic/delLike", r -> {
            Usr me = r.me();
            Post p = post(r);
            p.likes.remove(me.id);
            return s.obj("likeCounts", p.likes.size());
        });
        s.on("/dynamic/getLikeList", r -> {
            r.me();
            Post p = post(r);
            List<String> ids = new ArrayList<>(p.likes);
            java.util.Collections.reverse(ids);
            JsonArray a = new JsonArray();
            for (String id : pageItems(ids, r)) {
                Usr u = s.users.get(id);
                a.add(s.obj("userId", id, "portraitAddress", StubServer.str(u.info, "portraitAddress", ""),
                        "nickname", StubServer.str(u.info, "nickname", "")));
            }
            return s.obj("likeList", a, "total", p.likes.size());
        });
        s.on("/dynamic/addComment", r -> {
            Usr me = r.me();
            Post p = post(r);
            String text = r.s("comment").trim();
            if (text.isEmpty()) throw new ApiError(40004, "评论不能为空");
            Usr to = r.s("toUserId").isEmpty() ? null : s.user(r.s("toUserId"));
            JsonObject c = s.obj("id", s.newId(), "comment", text, "createTime", StubServer.now(), "userId", me.id,
                    "dynamicId", String.valueOf(p.id), "type", 1, "toUserId", to == null ? "" : to.id,
                    "toNickname", to == null ? "" : StubServer.str(to.info, "nickname", ""), "toCommentId", r.i("toCommentId", 0));
            p.comments.add(c);
            JsonObject n = s.obj("type", 1, "userId", me.id, "dynamicId", String.valueOf(p.id), "comment", text,
                    "dynamic", p.text, "resource1", p.resources.isEmpty() ? "" : p.resources.get(0),
                    "toUserId", to == null ? "" : to.id, "toNickname", to == null ? "" : StubServer.str(to.info, "nickname", ""));
            notice(p.userId, n, r);
            if (to != null && !to.id.equals(p.userId)) notice(to.id, n.deepCopy(), r);
            return s.obj("id", c.get("id").getAsInt());
        });
        s.on("/dynamic/delComment", r -> {
            Usr me = r.me();
            Post p = post(r);
            int cid = r.i("commentId", 0);
            JsonObject c = null;
            for (JsonObject x : p.comments) if (x.get("id").getAsInt() == cid) c = x;
            if (c == null) throw new ApiError(40005, "评论不存在");
            if (!c.get("userId").getAsString().equals(me.id) && !p.userId.equals(me.id)) throw new ApiError(40006, "不能删除他人的评论");
            p.comments.remove(c);
            return new JsonObject();
        });
        s.on("/dynamic/getCommentList", r -> {
            Usr me = r.me();
            Post p = post(r);
            List<JsonObject> newest = new ArrayList<>(p.comments);
            java.util.Collections.reverse(newest);
            List<JsonObject> shown = StubServer.afterLastId(newest, c -> c.get("id").getAsLong(),
                    (long) StubServer.dbl(r.p, "lastId", 0), Math.max(1, r.i("pageSize", 20)));
            JsonArray a = new JsonArray();
            for (JsonObject c : shown) a.add(withAuthor(c, r));
            return s.obj("commentList", a, "lastId", shown.isEmpty() ? 0 : shown.get(shown.size() - 1).get("id").getAsLong(),
                    "total", p.comments.size(), "me", me.id);
        });
        s.on("/dynamic/getDynamicNoticeList", r -> {
            Usr me = r.me();
            List<JsonObject> newest = new ArrayList<>(dynNotices.getOrDefault(me.id, new ArrayList<>()));
            java.util.Collections.reverse(newest);
            List<JsonObject> shown = StubServer.afterLastId(newest, c -> c.get("id").getAsLong(),
                    (long) StubServer.dbl(r.p, "lastId", 0), Math.max(1, r.i("pageSize", 20)));
            dynNoticeSeen.put(me.id, dynNotices.getOrDefault(me.id, new ArrayList<>()).size());
            return s.obj("noticeList", s.arr(shown), "lastId", shown.isEmpty() ? 0 : shown.get(shown.size() - 1).get("id").getAsLong());
        });
        s.on("/dynamic/getDynamicNoticeCounts", r -> {
            Usr me = r.me();
            List<JsonObject> all = dynNotices.getOrDefault(me.id, new ArrayList<>());
            int unseen = all.size() - dynNoticeSeen.getOrDefault(me.id, 0);
            JsonObject o = s.obj("counts", unseen > 0 ? String.valueOf(unseen) : "");
            if (unseen > 0) o.addProperty("portraitAddress", StubServer.str(all.get(all.size() - 1), "portraitAddress", ""));
            return o;
        });
    }

    JsonObject withAuthor(JsonObject c, Req r) {
        JsonObject o = c.deepCopy();
        Usr u = s.users.get(c.get("userId").getAsString());
        o.addProperty("nickname", StubServer.str(u.info, "nickname", ""));
        o.addProperty("portraitAddress", StubServer.str(u.info, "portraitAddress", ""));
        o.addProperty("sex", StubServer.num(u.info, "sex", 2));
        o.addProperty("levelUrl", s.levelUrl(r, StubServer.level(u)));
        return o;
    }

    // ------------------------------------------------------------ music

    JsonObject songJson(Song g, Integer userMusicId, Usr me, Req r) {
        boolean mine = false;
        for (String[] e : library.values()) mine |= e[0].equals(me.id) && e[1].equals(String.valueOf(g.id));
        return s.obj("musicId", g.id, "userMusicId", userMusicId == null ? 0 : userMusicId, "name", g.name,
                "author", g.author, "url", r.base + g.url, "createUser", g.createUser, "state", mine ? 1 : 0,
                "downloads", g.downloads);
    }

    String[] libEntry(Usr me, int userMusicId) {
        String[] e = library.get(userMusicId);
        if (e == null || !e[0].equals(me.id)) throw new ApiError(50001, "歌曲不在你的曲库");
        return e;
    }

    String[] tagEntry(Usr me, int id) {
        String[] t = musicTags.get(id);
        if (t == null || !t[0].equals(me.id)) throw new ApiError(50002, "标签不存在");
        return t;
    }

    private void registerMusic() {
        s.on("/music/getMusicsHot", r -> {
            Usr me = r.me();
            String q = r.s("content").trim();
            List<Song> list = new ArrayList<>(songs.values());
            list.removeIf(g -> !q.isEmpty() && !g.name.contains(q) && !g.author.contains(q));
            list.sort((a, b) -> b.downloads - a.downloads);
            List<JsonObject> rows = new ArrayList<>();
            for (Song g : list) rows.add(songJson(g, null, me, r));
            return s.obj("musics", StubServer.page(rows, r, 20));
        });
        s.on("/music/getMyMusics", r -> {
            Usr me = r.me();
            String q = r.s("content").trim();
            Set<String> tagFilter = new HashSet<>();
            for (String t : r.s("musicTagIds").split(",")) if (!t.trim().isEmpty() && !t.trim().equals("0")) tagFilter.add(t.trim());
            List<JsonObject> rows = new ArrayList<>();
            for (Map.Entry<Integer, String[]> e : library.entrySet()) {
                String[] v = e.getValue();
                if (!v[0].equals(me.id)) continue;
                Song g = songs.get(Integer.parseInt(v[1]));
                if (!q.isEmpty() && !g.name.contains(q) && !g.author.contains(q)) continue;
                if (!tagFilter.isEmpty() && java.util.Collections.disjoint(tagFilter, Arrays.asList(v[2].split(",")))) continue;
                rows.add(songJson(g, e.getKey(), me, r));
            }
            return s.obj("musics", StubServer.page(rows, r, 20));
        });
        s.on("/music/downloadMusic", r -> {
            Usr me = r.me();
            Song g = songs.get(r.i("musicId", 0));
            if (g == null) throw new ApiError(50003, "歌曲不存在");
            for (Map.Entry<Integer, String[]> e : library.entrySet())
                if (e.getValue()[0].equals(me.id) && e.getValue()[1].equals(String.valueOf(g.id)))
                    return s.obj("userMusicId", e.getKey(), "url", r.base + g.url);
            int id = s.newId();
            library.put(id, new String[]{me.id, String.valueOf(g.id), ""});
            g.downloads++;
            return s.obj("userMusicId", id, "url", r.base + g.url);
        });
        s.on("/music/delMusic", r -> {
            Usr me = r.me();
            libEntry(me, r.i("userMusicId", 0));
            library.remove(r.i("userMusicId", 0));
            return new JsonObject();
        });
        s.on("/music/getMusicTags", r -> {
            Usr me = r.me();
            JsonArray a = new JsonArray();
            for (Map.Entry<Integer, String[]> e : musicTags.entrySet())
                if (e.getValue()[0].equals(me.id)) a.add(s.obj("musicTagId", e.getKey(), "tagName", e.getValue()[1]));
            return s.obj("tags", a);
        });
        s.on("/music/addMusicTag", r -> {
            Usr me = r.me();
            String name = r.s("tagName").trim();
            if (name.isEmpty()) throw new ApiError(50004, "标签名不能为空");
            for (String[] t : musicTags.values()) if (t[0].equals(me.id) && t[1].equals(name)) throw new ApiError(50005, "标签已存在");
            int id = s.newId();
            musicTags.put(id, new String[]{me.id, name});
            return s.obj("musicTagId", id);
        });
        s.on("/music/editMusicTag", r -> {
            Usr me = r.me();
            String[] e = libEntry(me, r.i("userMusicId", 0));
            List<String> assigned = Arrays.asList(e[2].split(","));
            JsonArray a = new JsonArray();
            for (Map.Entry<Integer, String[]> t : musicTags.entrySet())
                if (t.getValue()[0].equals(me.id))
                    a.add(s.obj("musicTagId", t.getKey(), "tagName", t.getValue()[1],
                            "flag", assigned.contains(String.valueOf(t.getKey())) ? 1 : 0));
            return s.obj("tags", a);
        });
        s.on("/music/updateMusicTag", r -> {
            Usr me = r.me();
            String[] e = libEntry(me, r.i("userMusicId", 0));
            StringBuilder sb = new StringBuilder();
            for (String t : r.s("tagIds").split(",")) {
                if (t.trim().isEmpty()) continue;
                tagEntry(me, Integer.parseInt(t.trim()));
                sb.append(sb.length() == 0 ? "" : ",").append(t.trim());
            }
            e[2] = sb.toString();
            return new JsonObject();
        });
        s.on("/music/delMusicTag", r -> {
            Usr me = r.me();
            int id = r.i("musicTagId", 0);
            tagEntry(me, id);
            musicTags.remove(id);
            for (String[] e : library.values()) {
                List<String> ts = new ArrayList<>(Arrays.asList(e[2].split(",")));
                ts.remove(String.valueOf(id));
                e[2] = String.join(",", ts);
            }
            return new JsonObject();
        });
        s.on("/music/updateMusicTagName", r -> {
            Usr me = r.me();
            String name = r.s("tagName").trim();
            if (name.isEmpty()) throw new ApiError(50004, "标签名不能为空");
            tagEntry(me, r.i("musicTagId", 0))[1] = name;
            return new JsonObject();
        });
    }

    // ------------------------------------------------------------ companion orders

    private void registerOrders() {
        s.on("/order/addOrder", r -> {
            Usr me = r.me();
            // the app sends its service types as "94,92" and their prices as "94/1/50,92/2/30" (type/price-kind/price)
            String[] types = r.s("serviceTag").split(",");
            for (String t : types) {
                if (!t.trim().matches("\\d+") || s.tagById(Integer.parseInt(t.trim())) == null)
                    throw new ApiError(60001, "请选择服务类型");
            }
            if (types.length > 5) throw new ApiError(60001, "最多选择五种服务");
            if (!r.s("price").matches("\\d+/[12]/\\d+(\\.\\d+)?(,\\d+/[12]/\\d+(\\.\\d+)?)*"))
                throw new ApiError(60002, "价格不正确");
            JsonObject o = r.p.deepCopy();
            o.addProperty("id", s.newId());
            o.addProperty("userId", me.id);
            o.addProperty("createTime", StubServer.now());
            orders.put(me.id, o);
            return s.obj("id", o.get("id").getAsInt());
        });
        s.on("/order/getOrderList", r -> {
            Usr me = r.me();
            int tag = r.i("tagId", 0);
            String sex = r.s("sex");
            List<JsonObject> all = new ArrayList<>();
            List<JsonObject> list = new ArrayList<>(orders.values());
            for (int i = list.size() - 1; i >= 0; i--) {
                JsonObject o = list.get(i);
                Usr u = s.users.get(o.get("userId").getAsString());
                if (u.cancelled || StubServer.num(o, "orderState", 1) != 1) continue;
                if (tag != 0 && !hasType(o, tag)) continue;
                if (!sex.isEmpty() && StubServer.num(u.info, "sex", 2) != StubServer.num(r.p, "sex", 0)) continue;
                all.add(orderRow(o, u, me, r));
            }
            List<JsonObject> shown = StubServer.afterLastId(all, o -> o.get("orderId").getAsLong(),
                    (long) StubServer.dbl(r.p, "lastId", 0), Math.max(1, r.i("pageSize", 20)));
            return s.obj("orderList", s.arr(shown), "lastId", shown.isEmpty() ? 0 : shown.get(shown.size() - 1).get("orderId").getAsLong());
        });
        s.on("/order/getRecommendationOrderList", r -> {
            Usr me = r.me();
            int tag = r.i("tagId", 0);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : orders.values()) {
                Usr u = s.users.get(o.get("userId").getAsString());
                if (!u.cancelled && s.isOnline(u) && (tag == 0 || hasType(o, tag))
                        && StubServer.num(o, "orderState", 1) == 1 && list.size() < 6)
                    list.add(orderRow(o, u, me, r));
            }
            return s.obj("recommendationList", s.arr(list));
        });
        s.on("/order/getOrderById", r -> {
            r.me();
            Usr u = s.user(r.s("userId"));
            JsonObject o = orders.get(u.id);
            if (o == null) throw new ApiError(60003, "");
            JsonObject tag = s.tagById(firstType(o));
            JsonArray items = new JsonArray();
            items.add(s.obj("name", tag == null ? "" : tag.get("tagName").getAsString(), "text", StubServer.str(o, "tagText", ""),
                    "price", StubServer.str(o, "price", "0"), "imageUrl", r.base + "/cos/order/" + firstType(o) + ".png"));
            return s.obj("items", items, "orderTime", StubServer.str(o, "orderTime", "") + " " + StubServer.str(o, "startHour", "")
                    + "-" + StubServer.str(o, "endHour", ""), "content", StubServer.str(o, "serviceText", ""));
        });
    }

    /** Whether an order offers a service type (its serviceTag is a comma list of type ids). */
    static boolean hasType(JsonObject o, int tag) {
        return java.util.Arrays.asList(StubServer.str(o, "serviceTag", "").split(",")).contains(String.valueOf(tag));
    }

    static int firstType(JsonObject o) {
        return StubServer.num(o, "serviceTag", 0) == 0 ? Integer.parseInt("0" + StubServer.str(o, "serviceTag", "").replaceAll(",.*", "").trim())
                : StubServer.num(o, "serviceTag", 0);
    }

    JsonObject orderRow(JsonObject o, Usr u, Usr me, Req r) {
        JsonObject row = s.userJson(u, me, r);
        JsonObject tag = s.tagById(firstType(o));
        row.addProperty("orderId", o.get("id").getAsLong());
        // the price of the first service type: "94/1/50,92/2/30" shows 50
        row.addProperty("price", StubServer.str(o, "price", "0").replaceAll(",.*", "").replaceAll(".*/", ""));
        row.addProperty("serviceText", StubServer.str(o, "serviceText", ""));
        row.addProperty("tagName", tag == null ? "" : tag.get("tagName").getAsString());
        row.addProperty("tagColor", tag == null ? "" : tag.get("tagColor").getAsString());
        return row;
    }

    // ------------------------------------------------------------ wallet

    boolean pay(String orderNo) {
        for (JsonObject o : rechargeOrders) {
            if (!o.get("orderNo").getAsString().equals(orderNo)) continue;
            if (!"UNPAID".equals(o.get("state").getAsString())) return false;
            Usr u = s.users.get(o.get("userId").getAsString());
            JsonObject c = rechargeConf.get(o.get("rechargeConfId").getAsInt() - 1);
            u.blue += c.get("rechargeNum").getAsInt();
            u.horn += c.get("hornNum").getAsInt();
            u.gold += c.get("goldNum").getAsInt();
            o.addProperty("state", "PAID");
            o.addProperty("payTime", StubServer.now());
            return true;
        }
        return false;
    }

    JsonArray ordersJson(String userId) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rechargeOrders) if (o.get("userId").getAsString().equals(userId)) a.add(o.deepCopy());
        return a;
    }

    private void registerWallet() {
        s.on("/user/getUserAccountInfoById", r -> {
            Usr me = r.me();
            return s.obj("userAccount", s.accountJson(me));
        });
        s.on("/recharge/getRechargeConf", r -> {
            r.me();
            return s.obj("rechargeAgreementUrl", r.base + "/h5/rechargeAgreement.html", "path", "pages/recharge/index",
                    "miniProgramType", "0", "username", "gh_yousheng_local", "appId", "wx_yousheng_local",
                    "conf", s.arr(rechargeConf));
        });
        s.on("/recharge/startRecharge", r -> {
            Usr me = r.me();
            int confId = r.i("rechargeConfId", 0);
            if (confId < 1 || confId > rechargeConf.size()) throw new ApiError(70001, "充值档位不存在");
            JsonObject c = rechargeConf.get(confId - 1);
            String orderNo = "R" + System.currentTimeMillis() + s.hex(3);
            JsonObject order = s.obj("orderNo", orderNo, "userId", me.id, "rechargeConfId", confId,
                    "rechargeChannelId", r.i("rechargeChannelId", 0), "amount", c.get("rechargeRmb").getAsDouble(),
                    "rechargeNum", c.get("rechargeNum").getAsInt(), "state", "UNPAID", "createTime", StubServer.now());
            rechargeOrders.add(order);
            String biz = s.obj("out_trade_no", orderNo, "total_amount", String.format("%.2f", c.get("rechargeRmb").getAsDouble()),
                    "subject", c.get("rechargeNum").getAsInt() + "钻石", "product_code", "QUICK_MSECURITY_PAY").toString();
            String body = "app_id=yousheng_local&biz_content=" + java.net.URLEncoder.encode(biz, java.nio.charset.StandardCharsets.UTF_8)
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                    + java.net.URLEncoder.encode(StubServer.now(), java.nio.charset.StandardCharsets.UTF_8) + "&version=1.0";
            return s.obj("payType", 2, "body", body, "orderNo", orderNo);
        });
        s.on("/withdrawal/getWithdrawalConf", r -> {
            Usr me = r.me();
            JsonObject o = installInfo(me);
            o.add("userAccount", s.accountJson(me));
            return o;
        });
        s.on("/user/getWithdralInfo", r -> {
            Usr me = r.me();
            boolean first = withdrawals.stream().noneMatch(w -> w.get("userId").getAsString().equals(me.id));
            JsonArray conf = new JsonArray();
            for (int[] t : FEE_TIERS) conf.add(s.obj("id", conf.size() + 1, "fromAmount", t[0], "toAmount", t[1], "amount", t[2]));
            return s.obj("withdrawalMaxDay", "3", "isFirst", first, "black_to_rmb", "0.1",
                    "userValid", me.realname ? s.obj("userId", me.id, "fullname", me.fullname, "depositCard", mask(me.depositCard),
                            "depositCardReal", me.depositCard) : null,
                    "agreementUrl", r.base + "/h5/withdrawAgreement.html", "wxNickname", me.wxNickname,
                    "withdrawalWxAmount", "0", "wx_bind", me.wxId != null, "multiple", 100, "rule", 1,
                    "withdrawalMinOnce", "100", "withdralConf", conf);
        });
        s.on("/withdrawal/startWithdrawal", r -> {
            Usr me = r.me();
            int black = r.i("blackAmount", 0);
            if (!me.realname || me.depositCard.isEmpty()) throw new ApiError(70010, "请先完成实名认证并绑定银行卡");
            if (black < 100 || black % 100 != 0) throw new ApiError(70011, "提现数量须为100的整数倍");
            if (me.black < black) throw new ApiError(70012, "黑钻不足");
            long today = withdrawals.stream().filter(w -> w.get("userId").getAsString().equals(me.id)
                    && w.get("createTime").getAsString().startsWith(StubServer.now().substring(0, 10))).count();
            if (today >= 3) throw new ApiError(70013, "今日提现次数已用完");
            double rmb = black * 0.1;
            double fee = 0;
            for (int[] t : FEE_TIERS) if (black / 10 >= t[0] && black / 10 < t[1]) fee = t[2];
            me.black -= black;
            JsonObject w = s.obj("id", s.newId(), "userId", me.id, "blackAmount", black, "preRmbAmount", rmb,
                    "preChannelAmount", fee, "amount", rmb - fee, "state", "REVIEWING", "createTime", StubServer.now());
            withdrawals.add(w);
            return w;
        });
        s.on("/user/diamondConvert", r -> {
            Usr me = r.me();
            int amount = r.i("amount", 0);
            if (!"black".equals(r.s("from")) || !"blue".equals(r.s("to"))) throw new ApiError(70020, "不支持的兑换");
            if (amount <= 0) throw new ApiError(70021, "兑换数量不正确");
            if (me.black < amount) throw new ApiError(70022, "黑钻不足");
            me.black -= amount;
            me.blue += amount;
            return s.obj("userAccount", s.accountJson(me));
        });
    }

    static String mask(String card) {
        return card.length() < 8 ? card : card.substring(0, 4) + " **** **** " + card.substring(card.length() - 4);
    }
}
