/*
 * Walks the profile edit from Mine's info row, through the user's own profile page, to
 * EditUserAct, changes each editable part and checks the server afterwards. The avatar goes
 * through ClipImageActivity, and the crop's result is handed back to the edit screen by
 * receiveResult. A strip photo is added from the photo list and the signature through a popup. One
 * final save sends the name, sex and signature, which the test reads back from the user's basic
 * info and then sees on the profile page still open underneath.
 */
package com.selmerel.yousheng.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.EditUserAct;
import com.selmerel.yousheng.chatroom.TabMainAct;
import com.selmerel.yousheng.chatroom.UserInfoAct;
import com.selmerel.yousheng.view.crop.ClipImageActivity;

import org.junit.Test;

import static org.robolectric.Shadows.shadowOf;

/** Editing my profile from my own profile page, with a cropped avatar, a photo, name, sex and signature. */
public class EditProfileTest extends SocialBase {

    @Test
    public void editAvatarPhotoNameSexSignatureAndSave() throws Exception {
        TabMainAct main = signIn();
        tap(page(main, com.selmerel.yousheng.chatroom.frg.MineFrg.class).findViewById(R.id.ll_info));
        UserInfoAct profile = await(UserInfoAct.class);
        // The edit button is expected only on one's own profile, so it is awaited before tapping.
        see("own profile", () -> profile.findViewById(R.id.tv_edit).getVisibility() == View.VISIBLE);
        tap(profile.findViewById(R.id.tv_edit));
        EditUserAct edit = await(EditUserAct.class);
        // Waits until the name field holds the account's name, so the form has been filled from
        // the server before anything is typed.
        see("profile loaded", () -> me.name.contentEquals(((EditText) edit.findViewById(R.id.et_name)).getText()));

        // avatar: picked, cropped, uploaded
        tap(edit.findViewById(R.id.iv_head));
        pick(edit, picture("face"));
        ClipImageActivity clip = await(ClipImageActivity.class);
        // The intent that started the crop is kept so the result can be delivered as the answer to
        // that request.
        android.content.Intent asked = clip.getIntent();
        View confirm = withText(clip.getWindow().getDecorView(), "确定");
        confirm.performClick();
        // The result code and intent set by the crop's confirm are replayed into the edit screen.
        shadowOf(edit).receiveResult(asked, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        phone.idle(300);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(clip).getResultCode());

        // a photo for the strip
        RecyclerView photos = edit.findViewById(R.id.rv_photo);
        // A photo is added from the list row matched by empty text; afterwards the server must
        // list exactly one photo.
        rowWith(photos, "").performClick();
        pick(edit, picture("strip"));
        see("photo saved", () -> me.api("/user/getPhotoByUserId", "userId", me.id).getAsJsonArray("photolist").size() == 1);

        ((EditText) edit.findViewById(R.id.et_name)).setText("新名字");
        // Choosing this option must save as sex 1, as checked below.
        tap(edit.findViewById(R.id.ll_man));
        tap(edit.findViewById(R.id.et_signtext));
        View popup = topWindow();
        ((EditText) popup.findViewById(R.id.et_body)).setText("一句签名");
        tap(popup.findViewById(R.id.tv_save));
        // The popup's save is given a second to take effect before the whole form is saved.
        phone.idle(1000);
        tap(edit.findViewById(R.id.tv_save));
        see("saved and closed", edit::isFinishing);
        JsonObject user = me.api("/user/getUserBasicInfoById", "userId", me.id).getAsJsonObject("user");
        assertEquals("新名字", user.get("nickname").getAsString());
        assertEquals(1, user.get("sex").getAsInt());
        assertEquals("一句签名", user.get("signText").getAsString());
        // The portrait address must point at a picture the server actually stored; the address
        // itself is the failure message.
        assertTrue(user.get("portraitAddress").getAsString(), stored(user.get("portraitAddress").getAsString()) != null);
        // The profile page left open underneath must show the new name and signature once it
        // refreshes.
        see("profile shows the change", () -> screen(profile).contains("新名字") && screen(profile).contains("一句签名"));
    }
}
