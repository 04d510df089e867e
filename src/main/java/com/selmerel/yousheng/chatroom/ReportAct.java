/*
 * Lets the user pick a report reason before moving on to the submit screen. onCreate reads the
 * room id and target type from the launching Intent, sets the title from the type, and fills a
 * one-column list with the reason tags the server returns for the "accusation_type" category.
 * Tapping a reason forwards the room id, the target type and the tag's id and name to
 * ReportSubmitAct.start. That screen reads the id and type back under the same "key_id" and
 * "key_type" keys.
 */
package com.selmerel.yousheng.chatroom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selmerel.yousheng.BaseApplication;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.RoomNoticeAct;
import com.selmerel.yousheng.model.Tag;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;

import java.util.List;

public class ReportAct extends RoomNoticeAct {
    private String roomId;
    // 2 reports a user, any other value reports a room
    private int targetType = 2;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_report_text)
    RecyclerView rvReportText;
    BaseQuickAdapter<Tag, BaseViewHolder> adapter;

    /**
     * The values are stored under "key_id" and "key_type", the keys onCreate reads back. A missing
     * type falls back to 2 when it is read.
     */
    public static void start(Context context, String roomId, int targetType) {
        context.startActivity(new Intent(context, ReportAct.class)
                .putExtra("key_id", roomId)
                .putExtra("key_type", targetType));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_report);
        ButterKnife.bind(this);
        bindBackButton();
        roomId=getIntent().getStringExtra("key_id");
        // The default is 2, so an Intent without "key_type" opens the user-report variant of the
        // screen.
        targetType=getIntent().getIntExtra("key_type",2);
        // Registering here puts this screen in the application's activity list, the same list
        // ReportSubmitAct asks to finish after a successful report.
        BaseApplication.getInstance().addActivity(this);
        if (targetType==2){
            tvTitle.setText("举报用户");
        }else {
            tvTitle.setText("举报房间");
        }
        adapter=new BaseQuickAdapter<Tag, BaseViewHolder>(R.layout.item_report_text) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, Tag item) {
                helper.setText(R.id.tv_name,item.tagName);
            }
        };
        // A grid with a span count of 1 lays the reasons out as a single column.
        rvReportText.setLayoutManager(new GridLayoutManager(this,1));
        rvReportText.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position!=selectedPosition){
                    // The tag id becomes the report type on the next screen, and the tag name is
                    // shown there as the chosen category.
                    ReportSubmitAct.start(activity,roomId,targetType,ReportAct.this.adapter.getItem(position).getId(),ReportAct.this.adapter.getItem(position).getTagName());
                }
            }
        });

        ServerApi.getInstance().queryTagsByType("accusation_type", new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject jsonObject) {
                // The "tags" array of the response is parsed through a TypeToken, so Gson keeps
                // the List<Tag> element type instead of returning generic maps.
                List<Tag> list = new Gson().fromJson(jsonObject.get("tags"), new TypeToken<List<Tag>>() {
                }.getType());
                adapter.setNewData(list);
            }
        });
    }
    /**
     * The click listener compares the tapped position against this value. -1 matches no valid list
     * position.
     */
    int selectedPosition=-1;
}
