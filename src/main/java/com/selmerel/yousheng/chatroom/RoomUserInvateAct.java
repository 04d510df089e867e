/*
 * Lets a user search for people to invite into a room. The tabs are built only after
 * queryTagsByType("invitation") answers: each tag becomes one page, an InvitaJoinFrg for that
 * tag's id and the room, labelled with the tag's name. Typing in the search box schedules
 * searchRunnable, which passes the text to whichever page the pager last reported as primary
 * through setPrimaryItem. Until the tags arrive no page exists, so joinFragment stays null and
 * searches are dropped.
 */
package com.selmerel.yousheng.chatroom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.RoomNoticeAct;
import com.selmerel.yousheng.chatroom.frg.InvitaJoinFrg;
import com.selmerel.yousheng.model.RoomInfo;
import com.selmerel.yousheng.model.Tag;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;

import org.xutils.x;

import java.util.List;

public class RoomUserInvateAct extends RoomNoticeAct {
    FragmentPagerAdapter adapter;
    @BindView(R.id.stab_user)
    SlidingTabLayout stabUser;
    @BindView(R.id.vp_user)
    ViewPager vpUser;
    @BindView(R.id.et_user)
    EditText et;
    @BindView(R.id.root)
    LinearLayout root;
    RoomInfo room;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    int tabIndex = 1;

    /**
     * The room travels as a Parcelable under "room", the key onCreate reads back.
     */
    public static void start(Activity activity, RoomInfo room) {
        activity.startActivity(new Intent(activity, RoomUserInvateAct.class).putExtra("room", room));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_room_user_invate);
        setTitleBarHeight(0);
        ButterKnife.bind(this);
        room = getIntent().getParcelableExtra("room");
        initFloatView();
        // The back view just finishes this activity.
        findViewById(R.id.view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ServerApi.getInstance().queryTagsByType("invitation", new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject jsonObject) {
                List<Tag> tags = new Gson().fromJson(jsonObject.get("tags"), new TypeToken<List<Tag>>() {
                }.getType());
                // Index i in tagNames matches page position i, so each tab label lines up with the
                // fragment created for the same tag.
                String[] tagNames=new String[tags.size()];
                for (int i = 0; i < tags.size(); i++) {
                    tagNames[i]=tags.get(i).tagName;
                }

                adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
                    @Override
                    public void setPrimaryItem(ViewGroup container, int position, Object object) {
                        // Remember the visible page so searches go to it
                        joinFragment = ((InvitaJoinFrg) object);
                        super.setPrimaryItem(container, position, object);
                    }

                    @Override
                    public Fragment getItem(int position) {
                        // The tag id selects what the page lists, and every page shares the same
                        // room.
                        return InvitaJoinFrg.newInstance(tags.get(position).getId(),room);
                    }

                    @Override
                    public int getCount() {
                        // The page count equals the number of tags, so an empty tag list leaves
                        // the pager with no pages.
                        return tags.size();
                    }
                };
                vpUser.setAdapter(adapter);
                stabUser.setViewPager(vpUser,tagNames);
            }
        });
    }

    /**
     * Assigned in setPrimaryItem. It is null until the pager has shown a page, and after that it
     * points at the page currently shown.
     */
    InvitaJoinFrg joinFragment;

    private void initFloatView() {
        et.setHint("输入昵称或id邀请进房");
        tvTitle.setText("邀请进房");
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Debounce the search by one second
                x.task().removeCallbacks(searchRunnable);
                // Each change cancels the pending run before posting a new one. If "abc" is typed
                // within a second, only one search runs, one second after the last key.
                x.task().postDelayed(searchRunnable, 1000);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // The text is read when the runnable runs, not when it was scheduled, so the search
            // always uses the latest input.
            if (null != joinFragment)
                joinFragment.setKeyword(et.getText().toString());
        }
    };

    @Override
    protected void onDestroy() {
        x.task().removeCallbacks(searchRunnable);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }
}
