/*
 * Shows the message list fragment in a window-style activity. Tapping the area outside the list
 * closes it, and the close uses a bottom slide transition.
 */
package com.selmerel.yousheng.chatroom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.selmerel.yousheng.R;
import com.selmerel.yousheng.RoomNoticeAct;
import com.selmerel.yousheng.chatroom.frg.MsgListFrg;

public class MsgListWindowAct extends RoomNoticeAct {
    public static void start(Context context) {
        Intent intent = new Intent(context, MsgListWindowAct.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_msg_list_window);
        MsgListFrg frg = new MsgListFrg();
        // replace swaps in a fresh MsgListFrg every time onCreate runs, so any fragment already in
        // fl_msg is replaced.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_msg, frg).commit();
        findViewById(R.id.view_null).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition( R.anim.bottom_show,  R.anim.bottom_hide);
    }
}
