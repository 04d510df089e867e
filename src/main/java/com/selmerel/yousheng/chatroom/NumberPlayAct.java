/*
 * Shows a screen with an open button that requests a room's dynamic data from the server, then
 * posts an event and closes once data arrives.
 */
package com.selmerel.yousheng.chatroom;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.gson.JsonObject;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.RoomNoticeAct;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.utils.PrefsManager;

public class NumberPlayAct extends RoomNoticeAct {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_number_play);
        findViewById(R.id.tv_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The room id comes from the stored current_rid preference, with the user's own
                // room id as the default. Only onDataReceived is overridden, so MsgEvent(133) is
                // posted and the screen closes only after data is received; no other callback here
                // calls finish.
                ServerApi.getInstance().openGame123(PrefsManager.getInstance().getInt("current_rid", User.get().getRoomId()), new ResponseCallback(){
                    @Override
                    public void onDataReceived(JsonObject data) {
                        new MsgEvent(133).post();
                        finish();
                    }
                });

            }
        });
    }
}
