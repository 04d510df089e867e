/*
 * Shows a bottom-sheet grid of expression images fetched from the server and reports the tapped
 * one as a JSON string through the callback. loadFaces fills the grid once at construction and
 * again from showAtLocation whenever the adapter still holds no items, so an empty or failed first
 * fetch is retried on the next show. A tap dismisses the window before the callback runs.
 */
package com.selmerel.yousheng.view.popup;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.model.Face;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.ImageLoader;

import java.util.List;

public class FaceSendWindow extends BasePopupWindow {

    private BaseQuickAdapter<Face, BaseViewHolder> faceAdapter;
    private MenuHelper.ActionListener callback;


    public FaceSendWindow(Activity activity, View anchorView,
                          MenuHelper.ActionListener callback) {
        super(activity);
        this.callback = callback;
        this.initViews();
    }

    private void initViews() {
        View contentView = View.inflate(activity, R.layout.view_send_face, null);
        this.setContentView(contentView);

        this.applyBottomStyle();

        RecyclerView faceList = contentView.findViewById(R.id.rv_face);
        faceAdapter = new BaseQuickAdapter<Face, BaseViewHolder>(R.layout.item_send_face) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, Face item) {
                ImageLoader.getInstance().loadAuto(item.getExpressionUrl(),
                        helper.getView(R.id.iv_icon));
            }
        };
        // Dismisses first, then builds the message: a face with playLength 3 yields {"img": its
        // expression URL, "playLength": 3}, which is passed to onResult as text.
        faceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view,
                          int position) {
                FaceSendWindow.this.dismiss();
                Face item = faceAdapter.getItem(position);
                JsonObject message = new JsonObject();
                message.addProperty("img", item.getExpressionUrl());
                message.addProperty("playLength", item.playLength);
                callback.onResult(message.toString());
            }
        });
        faceAdapter.openLoadAnimation(2);
        // false replays the load animation each time a cell comes into view, not only the first
        // time.
        faceAdapter.isFirstOnly(false);
        faceAdapter.setPreLoadNumber(5);
        // Six cells per row.
        faceList.setLayoutManager(new GridLayoutManager(activity, 6));
        faceList.setAdapter(faceAdapter);
        this.loadFaces();
    }

    private void loadFaces() {
        ServerApi.getInstance().getExpression(new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject data) {
                // Parses the "expressions" array into Face objects; setNewData replaces the
                // adapter's whole list.
                List<Face> faceList = new Gson().fromJson(data.get("expressions"), new TypeToken<List<Face>>() {
                }.getType());
                faceAdapter.setNewData(faceList);
            }
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);

        // The constructor's request is asynchronous, so if it has not answered yet this sends a
        // second one.
        if (this.faceAdapter.getData().isEmpty()) {
            this.loadFaces();
        }
    }
}
