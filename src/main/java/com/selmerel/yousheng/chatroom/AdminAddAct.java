/*
 * Sets up a page titled with the admin string and binds rvAdmin from the act_admin layout; nothing
 * is loaded into the list here.
 */
package com.selmerel.yousheng.chatroom;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selmerel.yousheng.R;
import com.selmerel.yousheng.RoomNoticeAct;
import com.selmerel.yousheng.utils.ToastUtils;

/**
 * 房管管理（添加）
 */
public class AdminAddAct extends RoomNoticeAct {

    @BindView(R.id.rv_admin)
    RecyclerView rvAdmin;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_admin);
        // Binding throws unless act_admin has a RecyclerView with id rv_admin.
        ButterKnife.bind(this);
        setupPage(ToastUtils.getString2(R.string.admin));
    }
}
