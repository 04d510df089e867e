/*
 * A bottom popup listing payment channels, which are fetched as tags of type "recharge_channel"
 * with the first one preselected. Tapping a row moves the single selection. Confirm hands the
 * chosen tag's id and tagName to payCallback as a KeyValueItem, then dismisses. The activity
 * window is dimmed to half alpha when the popup is built and restored to full on dismiss. The
 * close icon and taps on the root layout also dismiss.
 */
package com.selmerel.yousheng.view.popup;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.model.KeyValueItem;
import com.selmerel.yousheng.model.Tag;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.ToastUtils;
import com.selmerel.yousheng.view.NoScrollRecyclerView;

import java.util.List;

/**
 * 充值支付窗
 */
public class RechargePayPopup extends BasePopupWindow {
    private NoScrollRecyclerView payList;
    RelativeLayout rootLayout;
    private TextView confirmView;
    private ImageView closeView;
    BaseQuickAdapter<Tag, BaseViewHolder> payAdapter;
    /**
     * -1 means nothing is selected; loadChannels sets 0 when the list is non-empty.
     */
    int selectedIndex = -1;
    /**
     * Used only to build the confirm button label.
     */
    double amount;
    MenuHelper.ObjectCallback payCallback;

    public RechargePayPopup(Activity activity, double amount, MenuHelper.ObjectCallback payCallback) {
        super(activity);
        this.amount = amount;
        this.payCallback = payCallback;
        initViews();
    }

    private void initViews() {
        View view = View.inflate(activity, R.layout.view_pay_type, null);
        closeView = view.findViewById(R.id.iv_close);
        confirmView = view.findViewById(R.id.tv_confirm);
        payList = view.findViewById(R.id.rv_pay);
        rootLayout = view.findViewById(R.id.rl);
        setContentView(view);
        applyBottomStyle();
        // Dimming happens at construction rather than on show; dismiss restores alpha 1.
        setWindowAlpha(0.5f);
        String priceStr = ToastUtils.formatAmount(amount);
        confirmView.setText(String.format("确认支付(￥%s)", priceStr));
        payAdapter = new BaseQuickAdapter<Tag, BaseViewHolder>(R.layout.item_recharge_pay) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, Tag tag) {
                helper.setVisible(R.id.iv_choose, tag.choose);
                FrameLayout root = (FrameLayout) helper.getView(R.id.fl_root);
                // Every row is made visible; the two recognised tag names set their own icon and
                // label, and other names keep the layout's defaults.
                if (TextUtils.equals(tag.tagName, "WX")) {
                    root.setVisibility(View.VISIBLE);
                    helper.setImageResource(R.id.iv_icon, R.drawable.ic_wchat);
                    helper.setText(R.id.tv_name, "微信支付");
                } else {
                    root.setVisibility(View.VISIBLE);
                }
                if (TextUtils.equals(tag.tagName, "ALIPAY")) {
                    helper.setImageResource(R.id.iv_icon, R.drawable.ic_alipay);
                    helper.setText(R.id.tv_name, "支付宝支付");
                }
            }
        };
        payList.setLayoutManager(new LinearLayoutManager(activity));
        payList.setAdapter(payAdapter);
        payAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the selected row does nothing. Otherwise the old row is cleared and the
                // new one is set, and both are redrawn; for example, with row 0 selected, tapping
                // row 2 clears 0 and marks 2.
                if (selectedIndex != position) {
                    if (selectedIndex != -1) {
                        payAdapter.getItem(selectedIndex).choose = false;
                        payAdapter.notifyItemChanged(selectedIndex);
                    }
                    payAdapter.getItem(position).choose = true;
                    payAdapter.notifyItemChanged(position);
                    selectedIndex = position;
                }
            }
        });
        closeView.setOnClickListener(v -> {
            dismiss();
        });
        rootLayout.setOnClickListener(v -> {
            dismiss();
        });
        confirmView.setOnClickListener(v -> {
            // Needs both a callback and a selected item; the tag id goes into the count field and
            // tagName into the key.
            if (payCallback != null && payAdapter.getItem(selectedIndex) != null) {
                KeyValueItem keyValueItem = new KeyValueItem();
                keyValueItem.setCount(payAdapter.getItem(selectedIndex).id);
                keyValueItem.setKey(payAdapter.getItem(selectedIndex).tagName);
                payCallback.onResult(keyValueItem);
                dismiss();
            }
        });
        loadChannels();
    }

    private void loadChannels() {
        ServerApi.getInstance().queryTagsByType("recharge_channel", new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject json) {
                List<Tag> tags = new Gson().fromJson(json.get("tags"), new TypeToken<List<Tag>>() {
                }.getType());
                // An empty or missing list leaves selectedIndex as it was.
                if (tags != null && !tags.isEmpty()) {
                    tags.get(0).choose = true;
                    selectedIndex = 0;
                }
                // Replaces the adapter's rows with the fetched tags.
                payAdapter.setNewData(tags);
            }
        });
    }

    /**
     * Sets the alpha of the whole activity window, not just this popup.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        setWindowAlpha(1f);
    }
}
