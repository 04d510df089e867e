/*
 * Bottom dialog that lists paged game records from the server. initData builds the list adapter
 * and its load-more hook, then fetches page 1; each later load asks for the page stored in
 * pageNum. The response callback replaces or appends rows and decides from the page size whether
 * more pages exist. It then tells the adapter that loading is done or that the list has reached
 * its end.
 */
package com.selmerel.yousheng.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.model.TreasureRecord;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.ImageLoader;

import java.util.Collection;
import java.util.List;

public class BoxDialog extends BaseDialog {

    /**
     * List view that holds the record rows.
     */
    @BindView(R.id.iv_box_rv)
    RecyclerView tvName;


    private BaseQuickAdapter<TreasureRecord.DataBean.ListBean, BaseViewHolder> adapter;
    /**
     * Next page to request. It starts at 1 and advances only after a full page arrives.
     */
    int pageNum = 1;
    int pageSize = 10;

    String title;
    String content;
    String hint;

    private Context context;

    public BoxDialog(Activity activity, String title, String content, String hint) {
        super(activity, R.style.dialog_control);
        this.context = activity;
        this.title = title;
        this.content = content;
        this.hint = hint;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_box;
    }

    @Override
    protected void setWindowLayout() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    @Override
    protected void bindViews() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        // 开奖记录
        adapter = new BaseQuickAdapter<TreasureRecord.DataBean.ListBean, BaseViewHolder>(R.layout.baby_record) {
            // Fills one row from a record: nickname, gift price, game name, gift name and time as
            // text, plus the portrait and gift images.
            @Override
            protected void convert(@NonNull BaseViewHolder helper, TreasureRecord.DataBean.ListBean item) {

                helper.setText(R.id.tv_box_name, item.getNickname());
                helper.setText(R.id.tv_box_giftPrice, item.getGiftPrice());
                helper.setText(R.id.tv_box_text, item.getGameName());
                helper.setText(R.id.tv_box, item.getGiftName());
                helper.setText(R.id.tv_box_time, item.getCreateTime());
                ImageLoader.getInstance().loadAuto(item.getPortraitAddress(), helper.getView(R.id.igm_box));
                ImageLoader.getInstance().loadAuto(item.getGiftUrl(), helper.getView(R.id.img_box_record));

            }
        };
        adapter.setEnableLoadMore(true);
        tvName.setLayoutManager(new LinearLayoutManager(context));
        tvName.setAdapter(adapter);
        // Passing the RecyclerView lets the adapter call loadRecords when the user scrolls to the
        // footer.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadRecords();
            }
        }, tvName);
        loadRecords();
    }

    private void loadRecords() {
        // Each call builds a fresh callback, so hasMore starts false for every request.
        ServerApi.getInstance().getGameRecordList(pageNum, pageSize, 3, 0, new ResponseCallback() {

            boolean hasMore = false;

            @Override
            public void onDataReceived(JsonObject data) {
                List<TreasureRecord.DataBean.ListBean> list = (new Gson()).fromJson(data.get("list"),
                        new TypeToken<List<TreasureRecord.DataBean.ListBean>>() {
                        }.getType());
                // Page 1 replaces the rows so that a reload starts clean; later pages append to
                // them.
                if (pageNum == 1) {
                    adapter.setNewData(list);
                } else {
                    adapter.addData((Collection<TreasureRecord.DataBean.ListBean>) list);
                }
                // With pageSize 10, a page of 10 rows sets hasMore and moves pageNum from 1 to 2.
                // A page of 7 rows marks the end and leaves pageNum unchanged.
                if (list.size() < pageSize) {
                    hasMore = false;
                } else {
                    hasMore = true;
                    pageNum++;
                }
            }

            @Override
            public void onFinished() {
                // If no full page arrived, the adapter is told the list has ended and stops
                // requesting more; otherwise it waits for the next scroll to the footer.
                if (!hasMore) {
                    adapter.loadMoreEnd(false);
                } else {
                    adapter.loadMoreComplete();
                }
                hasMore = false;
            }
        });
    }


    /**
     * Only the cancel button is handled, and it just closes the dialog.
     */
    @OnClick(R.id.tv_cancel)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
        }

    }
}
