/*
 * Covers the moments tab against the test server: browsing, liking, following and opening pictures
 * in the feed; writing a post with a picture; reading and commenting on a post; and the notice
 * badge for comments on one's own post. Setup is done through accounts' API calls, and the UI is
 * driven from the main screen's second tab. Outcomes are confirmed by reading the server back,
 * mostly through postOf. One test holds the test server's lock so that two reply sends overlap.
 */
package com.selmerel.yousheng.social;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.selmerel.yousheng.Phone;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.TestBaseApplication;
import com.selmerel.yousheng.chatroom.BigImgAct;
import com.selmerel.yousheng.chatroom.CreateLifeAct;
import com.selmerel.yousheng.chatroom.LifeInifoAct;
import com.selmerel.yousheng.chatroom.LifeMsgListAct;
import com.selmerel.yousheng.chatroom.TabMainAct;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

/** The moments feed, writing a post, reading and commenting on one, and the moment notices. */
public class MomentsTest extends SocialBase {

    /**
     * Signs in and switches to the second tab, where the feed fragment is shown.
     */
    private TabMainAct feedTab() {
        TabMainAct main = signIn();
        tap(((ViewGroup) main.findViewById(R.id.ll_tab)).getChildAt(1));
        return main;
    }

    /**
     * Fetches the feed's RecyclerView from the TabNewFrg page on each call.
     */
    private static RecyclerView feed(TabMainAct main) {
        return page(main, com.selmerel.yousheng.chatroom.frg.TabNewFrg.class).findViewById(R.id.rv_life);
    }

    /**
     * Scans only the first 20 of the account's own posts and returns the first whose text matches
     * exactly. It returns null when none matches, which is how a deleted post is detected.
     */
    private JsonObject postOf(Other who, String text) {
        for (com.google.gson.JsonElement e : who.api("/dynamic/getMyDynamicList", "startPage", 1, "pageSize", 20).getAsJsonArray("dynamicList")) {
            if (e.getAsJsonObject().get("dynamic").getAsString().equals(text)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void feedLikesFollowsOpensPicturesAndRefreshesOn140() {
        Other b = register("动态作者");
        String pic = TestBaseApplication.serverUrl() + "/cos/life/feed.png";
        b.api("/dynamic/addDynamic", "dynamic", "今天天气不错", "resourceType", 1, "resource1", pic);
        TabMainAct main = feedTab();
        View row = awaitRow(feed(main), "今天天气不错");
        tap(row.findViewById(R.id.iv_like));
        see("liked", () -> postOf(b, "今天天气不错").get("likeCounts").getAsInt() == 1);
        // The row is looked up again rather than reusing row, because the list may have rebound it
        // after the like.
        tap(rowWith(feed(main), "今天天气不错").findViewById(R.id.ll_follow));
        see("followed", () -> b.api("/user/getFansList", "startPage", 1, "pageSize", 10).toString().contains(me.id));
        RecyclerView pics = rowWith(feed(main), "今天天气不错").findViewById(R.id.rv_pic);
        tap(pics.getChildAt(0));
        BigImgAct big = await(BigImgAct.class);
        // The viewer must receive the post's picture URL as the first entry of key_img_list.
        assertEquals(pic, big.getIntent().getStringArrayListExtra("key_img_list").get(0));
        big.finish();
        phone.idle(300);

        me.api("/dynamic/addDynamic", "dynamic", "我的新动态", "resourceType", 1);
        // A message event with code 140 is posted by hand, and the feed must then refresh and show
        // the new post.
        new com.selmerel.yousheng.model.event.MsgEvent(140).post();
        View mine = awaitRow(feed(main), "我的新动态");
        // The user's own post is expected to offer a delete button.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_del).getVisibility());
        tap(mine.findViewById(R.id.tv_del));
        see("deleted", () -> postOf(me, "我的新动态") == null);
    }

    @Test
    public void createPostWithPictureUploadsAndShowsInFeed() throws Exception {
        TabMainAct main = feedTab();
        tap(page(main, com.selmerel.yousheng.chatroom.frg.TabNewFrg.class).findViewById(R.id.tv_send_life));
        // The send button first opens a media chooser dialog.
        assertTrue(Phone.dialog().isShowing());
        // view_media (the image / video chooser) holds no choices yet: the "image" choice starts this
        Phone.dialog().dismiss();
        CreateLifeAct.start(main, 1);
        CreateLifeAct create = await(CreateLifeAct.class);
        RecyclerView grid = create.findViewById(R.id.rv_img);
        rowWith(grid, "").performClick();
        File photo = picture("life");
        pick(create, photo);
        // Starting from the single cell clicked above, one pick brings the grid's count to 2.
        assertEquals(2, grid.getAdapter().getItemCount());
        ((EditText) create.findViewById(R.id.et_text)).setText("新发的动态");
        // The counter reads 5/1000 for the five characters typed.
        assertTrue(screen(create).contains("5/1000"));
        create.findViewById(R.id.tv_create).performClick();
        // while the phone's main thread is held no upload can report back, so the post is not sent yet
        Thread.sleep(500);
        assertNull(postOf(me, "新发的动态"));
        see("post closes", create::isFinishing);
        // resource1 is cut down to the key beginning at user/<my id>/life/, so that the same key
        // can be fetched from the test server's /cos/ path.
        String posted = postOf(me, "新发的动态").get("resource1").getAsString();
        // the post names the picture by its COS key (the app's COS host itself is AppConfig.getTXCosUrl()),
        // and goes out only once the picture is stored
        String url = TestBaseApplication.serverUrl() + "/cos/" + posted.substring(posted.indexOf("user/" + me.id + "/life/"));
        // The stored bytes must equal the picked file exactly.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), stored(url));
        awaitRow(feed(main), "新发的动态");
    }

    @Test
    public void readPostLikeCommentReplyAndDeleteOwnComment() throws Exception {
        Other b = register("帖主");
        b.api("/dynamic/addDynamic", "dynamic", "来评论吧", "resourceType", 1);
        // The post id is taken from the server list; the comment calls and the final checks need
        // it.
        String id = postOf(b, "来评论吧").get("id").getAsString();
        b.api("/dynamic/addComment", "dynamicId", id, "comment", "沙发");
        TabMainAct main = feedTab();
        tap(awaitRow(feed(main), "来评论吧"));
        LifeInifoAct post = await(LifeInifoAct.class);
        see("post", () -> screen(post).contains("来评论吧"));
        // With no likes yet, the likers strip is hidden while the like button itself shows.
        see("no likers listed", () -> post.findViewById(R.id.ll_like).getVisibility() == View.GONE);
        assertTrue("like button shown", post.findViewById(R.id.iv_like).isShown());
        tap(post.findViewById(R.id.iv_like));
        see("liked", () -> postOf(b, "来评论吧").get("likeCounts").getAsInt() == 1);
        tap(post.findViewById(R.id.ll_follow));
        see("followed", () -> b.api("/user/getFansList", "startPage", 1, "pageSize", 10).toString().contains(me.id));
        see("follow button hides", () -> post.findViewById(R.id.ll_follow).getVisibility() == View.GONE);

        // Tapping an existing comment turns the input into a reply to that comment's author,
        // prefilled with the author's name.
        tap(awaitRow(post, R.id.rv_life, "沙发"));
        EditText input = post.findViewById(R.id.et_chat);
        assertEquals("回复帖主：", input.getText().toString());
        input.append("板凳");
        tap(post.findViewById(R.id.tv_send));
        see("reply sent", () -> "评论成功".equals(toast()));
        JsonObject comments = b.api("/dynamic/getCommentList", "dynamicId", id, "pageSize", 20);
        // The reply must be stored with its comment text and with the post author as toUserId.
        assertTrue(comments.toString(), comments.toString().contains("\"comment\":\"板凳\"") && comments.toString().contains("\"toUserId\":\"" + b.id + "\""));

        // a second reply sent with two taps before the first answer (the stand-in is busy) shows twice
        tap(awaitRow(post, R.id.rv_life, "沙发"));
        input.append("地板");
        RecyclerView.Adapter<?> list = ((RecyclerView) post.findViewById(R.id.rv_life)).getAdapter();
        int rows = list.getItemCount();
        // The server's private lock is taken by reflection. While it is held the server cannot
        // answer, so both taps send before either reply returns.
        java.lang.reflect.Field lock = server.StubServer.class.getDeclaredField("lock");
        lock.setAccessible(true);
        synchronized (lock.get(TestBaseApplication.server)) {
            tap(post.findViewById(R.id.tv_send));
            tap(post.findViewById(R.id.tv_send));
        }
        // Each send adds its own row, so two sends must raise the count by exactly 2.
        see("both replies shown", () -> list.getItemCount() == rows + 2);

        // Finds the first reply sent above, which is the user's own comment.
        View mine = awaitRow(post, R.id.rv_life, "板凳");
        mine.performLongClick();
        phone.idle(300);
        android.support.v7.app.AlertDialog menu = (android.support.v7.app.AlertDialog) Phone.dialog();
        // The first item of the long-press menu deletes the comment; the server's list must then
        // no longer contain it.
        menu.getListView().performItemClick(null, 0, 0);
        see("comment deleted", () -> !b.api("/dynamic/getCommentList", "dynamicId", id, "pageSize", 20).toString().contains("板凳"));
    }

    @Test
    public void noticeBadgeListsCommentAndOpensPost() {
        me.api("/dynamic/addDynamic", "dynamic", "等评论", "resourceType", 1);
        String id = postOf(me, "等评论").get("id").getAsString();
        Other b = register("评论者");
        b.api("/dynamic/addComment", "dynamicId", id, "comment", "好看");
        TabMainAct main = feedTab();
        View tab = page(main, com.selmerel.yousheng.chatroom.frg.TabNewFrg.class);
        android.widget.TextView badge = tab.findViewById(R.id.tv_num);
        // One comment from another account must give a badge of exactly 1.
        see("badge", () -> "1".contentEquals(badge.getText()));
        // the entry shows the commenter's picture: a new account's default one the server serves
        see("commenter's picture", () -> ((android.widget.ImageView) tab.findViewById(R.id.iv_send_life)).getDrawable()
                instanceof android.graphics.drawable.BitmapDrawable);
        tap(tab.findViewById(R.id.iv_send_life));
        LifeMsgListAct notices = await(LifeMsgListAct.class);
        // The notice row must show both the comment text and the commenter's name.
        View row = awaitRow(notices, R.id.rv_life_msg, "好看");
        assertTrue(Phone.texts(row).contains("评论者"));
        // Tapping the row's fl_life part opens the post and passes its id as key_id.
        tap(row.findViewById(R.id.fl_life));
        LifeInifoAct post = await(LifeInifoAct.class);
        assertEquals(id, post.getIntent().getStringExtra("key_id"));
        see("post", () -> screen(post).contains("等评论"));
    }
}
