/*
 * Searches users by keyword and shows the results in an OnlineUserAdapter, 10 per page. Typing
 * schedules searchRunnable, which resets page to 1 and runs initFloatView one second after the
 * last change. Load-more and the search button call initFloatView with whatever page is current.
 * Each request gets its own callback, which decides from the result size whether to advance page
 * and how to end the load-more state.
 */
package com.selmerel.yousheng.chatroom;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.RoomNoticeAct;
import com.selmerel.yousheng.chatroom.adapter.OnlineUserAdapter;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;

import java.util.Collection;
import java.util.List;

public class SearchUserAct extends RoomNoticeAct {

    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.rv_user)
    RecyclerView rvUser;
    BaseQuickAdapter<User, BaseViewHolder> adapter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_user);
        applyTitleBarHeight();
        ButterKnife.bind(this);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text hides the clear icon and schedules no new search.
                if (s.length() > 0) {
                    ivClear.setVisibility(View.VISIBLE);
                    // debounce: search one second after the last change
                    org.xutils.x.task().removeCallbacks(searchRunnable);
                    org.xutils.x.task().postDelayed(searchRunnable, 1000);
                } else {
                    ivClear.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        adapter = new OnlineUserAdapter(activity);
        rvUser.setAdapter(adapter);
        rvUser.setLayoutManager(new LinearLayoutManager(activity));
        // Load-more fetches the page that the last full result advanced to.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                initFloatView();
            }
        }, rvUser);
        adapter.setEnableLoadMore(true);
    }
    /**
     * page is the 1-based page to fetch next; pageSize is also the size below which paging stops.
     */
    int page = 1;
    int pageSize = 10;
    Runnable searchRunnable =new Runnable() {
        @Override
        public void run() {
            // Resetting to page 1 makes a new keyword start over, so its results replace the list
            // instead of appending.
            page = 1;
            initFloatView();
        }
    };

    private void initFloatView() {
        // The text is re-read and trimmed on every request, so a later page uses whatever is in
        // the box at load-more time.
        String keyword = etSearch.getText().toString().trim();
        ServerApi.getInstance().queryUserByIndex(keyword, page, pageSize, new ResponseCallback() {
            // A per-request flag, set when data arrives and read in onFinished.
            boolean hasMore = false;

            @Override
            public void onDataReceived(JsonObject jsonObject) {
                // This local page shadows the field, which is why the field is written as
                // SearchUserAct.this.page below.
                JsonObject page = jsonObject.getAsJsonObject("pageInfo");
                JsonElement root = page.get("list");
                List<User> list = new Gson().fromJson(root, new TypeToken<List<User>>() {
                }.getType());
                // Page 1 goes to the List overload, and later pages are cast to Collection so the
                // other overload of the same adapter method is chosen.
                if (SearchUserAct.this.page == 1) {
                    adapter.setNewData(list);
                } else {
                    adapter.addData((Collection<User>) list);
                }
                // A full page of 10 moves to the next page and a shorter one ends paging; with 23
                // matches the pages hold 10, 10 and 3.
                if (list.size() < pageSize) {
                    hasMore = false;
                } else {
                    hasMore = true;
                    SearchUserAct.this.page++;
                }
            }

            @Override
            public void onFinished() {
                if (!hasMore) {
                    adapter.loadMoreEnd(false);
                } else {
                    adapter.loadMoreComplete();
                }
                // Reset after use so the flag never carries over into a later onFinished.
                hasMore = false;
            }
        });
    }
    @OnClick({R.id.iv_back, R.id.iv_clear, R.id.tv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_clear:
                etSearch.setText("");
                break;
            case R.id.tv_search:
                // Like typing, the button resets page, so it starts over from the first page.
                page = 1;
                initFloatView();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        org.xutils.x.task().removeCallbacks(searchRunnable);
        super.onDestroy();
    }
}
