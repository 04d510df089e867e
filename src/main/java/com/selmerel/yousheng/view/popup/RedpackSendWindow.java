/*
 * Builds a centered dialog for sending a red packet. The user enters a message, a packet count and
 * a diamond amount, then picks lucky mode (sendType 1) or directed mode (sendType 2), which
 * requires choosing one gift from a horizontal list. With hideGiftOptions the count, type and gift
 * controls are hidden, the count is forced to 1, and extraText is sent with a send target of 2
 * instead of 1. On a successful createRedpacket call the window dismisses, the listener gets the
 * server-assigned id and the message, and account info is refreshed. The type picker is a second
 * popup placed under the type label.
 */
package com.selmerel.yousheng.view.popup;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.model.Account;
import com.selmerel.yousheng.model.Gift;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.ImageLoader;
import com.selmerel.yousheng.utils.ToastUtils;

import java.util.List;

public class RedpackSendWindow extends BasePopupWindow {
    /**
     * Optional; when it is null, the success path never reads the response id.
     */
    private OnRedpackSentListener sentListener;
    /**
     * 1：手气红包，2：定向红包
     */
    int sendType = 1;
    /**
     * Adapter position of the chosen gift, or -1 while none is chosen. The click handler keeps
     * exactly one item's choose flag true.
     */
    int selectedGiftIndex = -1;
    /**
     * Only assigned on a directed send, so otherwise it keeps its default 0 or an id set by an
     * earlier directed attempt.
     */
    int giftId;
    int targetId;
    boolean hideGiftOptions;
    /**
     * Stays null unless hideGiftOptions is true.
     */
    String extraText;
    View contentView;
    TextView typeText;
    View typeLayout;
    RecyclerView giftList;
    /**
     * Used only as the parent view for the type menu popup.
     */
    View anchorView;

    public RedpackSendWindow(Activity activity, int targetId,
                             boolean hideGiftOptions,
                             String extraText,
                             View anchorView) {
        super(activity);

        this.targetId = targetId;
        this.hideGiftOptions = hideGiftOptions;
        if (this.hideGiftOptions) {
            this.extraText = extraText;
        }
        this.anchorView = anchorView;
        this.initViews();
    }

    public void setSentListener(OnRedpackSentListener sentListener) {
        this.sentListener = sentListener;
    }

    private void initViews() {
        applyCenterStyle();

        this.contentView = View.inflate(activity, R.layout.view_send_redpack, null);
        this.setContentView(contentView);

        // tv_tip becomes INVISIBLE rather than GONE, so it still takes up its space in the layout.
        if (hideGiftOptions) {
            contentView.findViewById(R.id.ll_redpack_num).setVisibility(View.GONE);
            contentView.findViewById(R.id.ll_type).setVisibility(View.GONE);
            contentView.findViewById(R.id.rv_gift).setVisibility(View.GONE);
            contentView.findViewById(R.id.tv_tip).setVisibility(View.INVISIBLE);
        }

        EditText msgEdit = contentView.findViewById(R.id.tv_msg);
        EditText numEdit = contentView.findViewById(R.id.et_num);
        EditText zuanEdit = contentView.findViewById(R.id.et_zuan);
        // Puts the cursor after any preset message text.
        msgEdit.setSelection(msgEdit.getText().length());

        contentView.findViewById(R.id.iv_back).setOnClickListener(v -> RedpackSendWindow.this.dismiss());

        typeText = contentView.findViewById(R.id.tv_type);
        typeLayout = contentView.findViewById(R.id.ll_type);
        typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTypeMenu();
            }
        });

        giftList = contentView.findViewById(R.id.rv_gift);
        BaseQuickAdapter<Gift, BaseViewHolder> giftAdapter = new BaseQuickAdapter<Gift, BaseViewHolder>(R.layout.item_send_redpack_gift) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, Gift item) {
                helper.setText(R.id.tv_name, item.getGiftName());
                ImageLoader.getInstance().loadAuto(item.imageUrl,
                        helper.getView(R.id.iv_icon));
                // choose drives the highlight: a chosen gift gets the bordered background, and
                // others get color 0 (transparent).
                if (item.choose) {
                    helper.setBackgroundRes(R.id.ll_bg, R.drawable.bg_ff0096_sk_r_8);
                } else {
                    helper.setBackgroundColor(R.id.ll_bg, 0);
                }
            }
        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        giftList.setLayoutManager(layoutManager);
        giftList.setAdapter(giftAdapter);

        giftAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clears the previous highlight before setting the new one. Tapping the already
                // selected gift clears and resets the same item, so it stays selected.
                if (selectedGiftIndex != -1) {
                    giftAdapter.getItem(selectedGiftIndex).choose = false;
                    giftAdapter.notifyItemChanged(selectedGiftIndex);
                }

                giftAdapter.getItem(position).choose = true;
                giftAdapter.notifyItemChanged(position);

                selectedGiftIndex = position;
            }
        });


        contentView.findViewById(R.id.tv_send)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String message = msgEdit.getText().toString().trim();
                        String count = numEdit.getText().toString();
                        String pay = zuanEdit.getText().toString();
                        int countNum;
                        int payNum;
                        try {
                            // Parsing as a float and then truncating accepts decimals, so "2.9"
                            // becomes 2. An empty or non-numeric field throws, and the send ends
                            // with a toast.
                            countNum = Float.valueOf(count).intValue();
                            payNum = Float.valueOf(pay).intValue();
                        } catch (NumberFormatException e) {
                            ToastUtils.getInstance().showToast("请输入红包个数和钻石数");
                            return;
                        }
                        // Directed packets need a chosen gift, whose id is read at send time from
                        // the current adapter list.
                        if (sendType == 2) {
                            if (selectedGiftIndex == -1) {
                                ToastUtils.getInstance().showToast("请选择礼物");
                                return;
                            }

                            Gift gift = giftAdapter.getItem(selectedGiftIndex);
                            giftId = gift.getId();
                        }

                        // Hidden-gift mode sends one packet with target 2; normal mode keeps the
                        // entered count and uses target 1.
                        int sendTarget = 2;
                        if (hideGiftOptions) {
                            countNum = 1;
                        } else {
                            sendTarget = 1;
                        }
                        ServerApi.getInstance().createRedpacket(targetId, countNum,
                                        payNum, message,
                                        sendType, giftId, sendTarget, extraText,
                                        new ResponseCallback() {
                                            @Override
                                            public void onDataReceived(JsonObject data) {
                                                // The window closes before the listener runs, and
                                                // the response id is parsed only when a listener is
                                                // set.
                                                RedpackSendWindow.this.dismiss();
                                                if (sentListener != null) {
                                                    int id = data.get("id").getAsInt();
                                                    sentListener.onSent(id, message);
                                                }

                                                // Passing null requests the refresh without a
                                                // callback of its own.
                                                ServerApi.getInstance().getUserAccountInfo(null);
                                            }

                                            @Override
                                            public void onErrorCode(int errorCode, String errMsg, String detail) {
                                                // Error code 10014 gets a two-line tip showing the
                                                // amount required and the current blue-diamond
                                                // balance. Any other code goes to the default
                                                // ResponseCallback handling.
                                                if (errorCode == 10014) {
                                                    MenuHelper.getInstance().showTips(activity,
                                                            new String[]{String.format("发送红包需要%s钻", payNum),
                                                                    String.format("目前账户余额：%s钻", Account.get().getBlueDiamond())});
                                                } else {
                                                    super.onErrorCode(errorCode, errMsg, detail);
                                                }
                                            }
                                        }
                                );
                    }
                });

        // Gifts are fetched only when gift options are shown. setNewData replaces the list, and
        // selectedGiftIndex is not reset here.
        if (!hideGiftOptions) {
            ServerApi.getInstance().getGiftListByBestowed(new ResponseCallback() {
                @Override
                public void onDataReceived(JsonObject data) {
                    List<Gift> gifts = new Gson().fromJson(data.get("gifts"), new TypeToken<List<Gift>>() {
                    }.getType());
                    giftAdapter.setNewData(gifts);
                }
            });
        }
    }

    /**
     * Opens a small menu that offers only the type not currently chosen. Picking one updates the
     * label, shows or hides the gift list, closes the menu and sets sendType.
     */
    private void showTypeMenu() {
        BasePopupWindow menuWindow = new BasePopupWindow(activity);
        menuWindow.applyCenterStyle();

        View contentView = View.inflate(activity, R.layout.view_type_choose, null);
        menuWindow.setContentView(contentView);

        int[] location = new int[2];
        typeText.getLocationOnScreen(location);
        int x = location[0];
        // The menu's top-left corner sits just under the type row, at the label's left edge. A
        // label at screen (120, 640) with a row height of 80 gives (120, 720).
        int y = location[1] + typeLayout.getHeight();
        menuWindow.showAtLocation(anchorView, Gravity.START | Gravity.TOP, x, y);

        //隐藏当前选中，保留另外一个选择
        if (sendType == 1) {
            View v = contentView.findViewById(R.id.tv1);
            v.setVisibility(View.GONE);
        } else if (sendType == 2) {
            View v = contentView.findViewById(R.id.tv2);
            v.setVisibility(View.GONE);
        }
        contentView.findViewById(R.id.tv1)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        typeText.setText("手气红包");
                        // 将定向礼物选择隐藏
                        giftList.setVisibility(View.INVISIBLE);
                        // Switching to lucky mode only hides the list; an earlier gift choice
                        // stays in selectedGiftIndex.
                        menuWindow.dismiss();
                        sendType = 1;
                    }
                });

        contentView.findViewById(R.id.tv2)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        typeText.setText("定向红包");
                        // 将定向礼物选择出来
                        giftList.setVisibility(View.VISIBLE);
                        menuWindow.dismiss();
                        sendType = 2;
                    }
                });
    }


    /**
     * Called after a successful send with the id from the server's response and the trimmed
     * message.
     */
    public interface OnRedpackSentListener {
        void onSent(int id, String message);
    }
}
