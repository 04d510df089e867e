/*
 * Shows a bottom popup where the user picks room users and a gift, then sends the gift through
 * ServerApi. The first showAtLocation calls initViews, which wires the views and starts a chain:
 * loadGifts, then loadKnapsack, then loadBoxes, then paginateGifts, then showGiftPages. Later
 * shows start the chain at loadKnapsack. Gifts are grouped by tag id into pages of up to eight,
 * one adapter per ViewPager page, and each tab maps to a range of pages through Tag.minPos and
 * Tag.maxPos. selectedPage and selectedPosition index into both giftPages and pageAdapters.
 * giftsChosen and backpackTabSelected choose whether the send button opens KnapsackDialog or sends
 * the one selected gift.
 */
package com.selmerel.yousheng.view.popup;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.FunChatAct;
import com.selmerel.yousheng.chatroom.RechargeAct;
import com.selmerel.yousheng.chatroom.WebAct;
import com.selmerel.yousheng.dialog.BoxDialog;
import com.selmerel.yousheng.dialog.KnapsackDialog;
import com.selmerel.yousheng.model.Account;
import com.selmerel.yousheng.model.Gift;
import com.selmerel.yousheng.model.Tag;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.ImageLoader;
import com.selmerel.yousheng.utils.PrefsManager;
import com.selmerel.yousheng.utils.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Popup window whose content view is built in the constructor, but whose views and data are set up
 * only on the first show.
 */
public class SendGiftPopup extends BasePopupWindow {
    /**
     * Told after each send that returns data, with the gift and amount sent; may stay null, in
     * which case nothing is told.
     */
    private GiftSendListener sendListener;

    private RecyclerView userList;
    private ViewPager giftPager;

    private View contentView;
    private LinearLayout topLayout, giftNumLayout;
    private TabLayout tabLayout;
    private LinearLayout pageIndicatorLayout;
    private BaseQuickAdapter<User, BaseViewHolder> userAdapter;
    /**
     * Holds the adapter of the page most recently built or instantiated by the pager, so
     * notifyDataSetChanged calls on it reach only that page.
     */
    BaseQuickAdapter<Gift, BaseViewHolder> giftAdapter;

    private PagerAdapter pagerAdapter;

    /**
     * When true, every send goes to fixedRecipientIds instead of the users ticked in the user row.
     */
    private boolean hasFixedRecipient;
    private String fixedRecipientIds;
    /**
     * Zero sends with sourceType 2; any other value sends with sourceType 1 and is passed as the
     * room id.
     */
    private int roomId;

    ViewGroup userTypeLayout;
    /**
     * True when every listed user is ticked. On the single-gift path it switches the send to
     * sendGiftForMic, which takes no recipient ids. It is cleared after each send that returns
     * data.
     */
    boolean allUsersSelected;

    private ImageView noteIcon;
    TextView batchChooseButton;
    private LinearLayout moneyLayout;
    private TextView getMoreText;
    /**
     * Compared with the selected tab's text to put the panel into backpack mode.
     */
    String backpackTabName;
    /**
     * Set by the tab listener; together with giftsChosen it routes the send button to the backpack
     * dialog.
     */
    boolean backpackTabSelected;

    private View anchorView;
    private String defaultTabName;
    private String selectedNickname;
    /**
     * -1 means no page; otherwise an index valid for giftPages, pageAdapters and pageViews alike.
     */
    private int selectedPage = -1;
    /**
     * -1 means no gift is chosen; otherwise an index into giftPages.get(selectedPage).
     */
    private int selectedPosition = -1;

    /**
     * Pages of at most eight gifts, in the same order as pageAdapters, pageViews and the indicator
     * dots.
     */
    ArrayList<List<Gift>> giftPages;
    /**
     * Built from three requests in turn; backpack and box entries are taken out and added again on
     * each reload.
     */
    private List<Gift> allGifts;
    /**
     * Kept so the next reload can remove exactly the backpack and box entries it added last time.
     */
    private List<Gift> knapsackGifts, boxGifts;
    private ArrayList<BaseQuickAdapter<Gift, BaseViewHolder>> pageAdapters;
    /**
     * One inflated page view per gift page, reused by instantiateItem instead of being inflated
     * again.
     */
    private final ArrayList<View> pageViews = new ArrayList<>();

    /**
     * Tags in tab order: id 1 first, then backpack (-1), then box (-2) when there are boxes.
     */
    private LinkedList<Tag> tagList;

    private boolean batchMode;

    /**
     * Sum of price times count over the backpack items, shown as the backpack's total value.
     */
    private int totalGiftValue;
    private TextView totalValueText;
    /**
     * Counts pager builds; while it is zero the first build is allowed even with some tags empty.
     */
    int pageBuildCount;
    Activity activity2;

    /**
     * Only inflates the content view here; view lookups and data loads wait for the first
     * showAtLocation.
     */
    public SendGiftPopup(Activity activity, View anchorView, String tabName) {
        super(activity);
        backpackTabName = "背包";
        giftPages = new ArrayList<>();
        allUsersSelected = false;
        pageAdapters = new ArrayList<>();

        tagList = new LinkedList<>();

        batchMode = false;

        this.activity2 = activity;
        this.anchorView = anchorView;
        this.defaultTabName = tabName;
        initContentView();
    }

    public void setSendListener(GiftSendListener sendListener) {
        this.sendListener = sendListener;
    }

    /**
     * Registers for events while shown. An empty pageAdapters means initViews has never run, so
     * the full setup happens once. Later shows only reload the backpack, which leads on to boxes
     * and repagination.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // The check keeps the same subscriber from being registered twice across repeated shows.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (pageAdapters.isEmpty()) {
            initViews();
        } else {
            loadKnapsack();
        }
    }

    /**
     * Unregisters so balance events are not handled while the popup is hidden.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread; code 120 refreshes the diamond balance, and all other codes are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageSys(MsgEvent msg) {
        switch (msg.getCode()) {
            case 120:
                refreshBalance();
                break;
        }
    }

    /**
     * Inflates without a parent and applies the base class's bottom style before any view is
     * looked up.
     */
    private void initContentView() {
        contentView = View.inflate(activity, R.layout.view_send_gift, null);
        setContentView(contentView);
        applyBottomStyle();
    }

    /**
     * Looks up views, attaches every listener and starts the balance and gift loads. setUsers and
     * setFixedRecipient use userAdapter and topLayout, so they rely on this having run.
     */
    public void initViews() {
        giftNumLayout = contentView.findViewById(R.id.ll_gift_num);
        topLayout = contentView.findViewById(R.id.ll_top);
        userList = contentView.findViewById(R.id.rv_users);
        batchChooseButton = contentView.findViewById(R.id.tv_choice);
        moneyLayout = contentView.findViewById(R.id.ll_money);
        totalValueText = contentView.findViewById(R.id.tv_pack_money);

        userAdapter = new BaseQuickAdapter<User, BaseViewHolder>(R.layout.item_git_user) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, User item) {
                // A mic location of 0 gets the room-owner label; any other location n is shown as
                // n followed by the mic suffix.
                helper.setVisible(R.id.iv_choose, item.choose);
                ((TextView) helper.getView(R.id.tv_mic)).setText(item.getMicLocation() == 0 ? "房主" : item.getMicLocation() + "麦");
                ImageLoader.getInstance().loadCircleWithFallback(item.getPortraitAddress(), helper.getView(R.id.iv_user), ImageLoader.getSexPlaceholder(item.getSex()));
            }
        };
        FunChatAct.gift();
        // A change duration of zero stops the check mark from cross-fading when notifyItemChanged
        // redraws an item.
        userList.getItemAnimator().setChangeDuration(0);
        // Toggles one user, then sets allUsersSelected again. It stays true only if no user is
        // left unticked. For example, with 3 users and 2 ticked, the loop stops at the unticked
        // one and both the flag and the icon go to unselected.
        userAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                User u = (User) userAdapter.getData().get(position);
                u.choose = !u.choose;
                adapter.notifyItemChanged(position);
                allUsersSelected = true;
                int wholeSite = 1;
                for (int i = 0; i < userAdapter.getData().size(); i++) {
                    User user = userAdapter.getItem(i);
                    if (!user.choose) {
                        allUsersSelected = false;
                        wholeSite = 0;
                        break;
                    }
                }
                // The first child of the user-type layout is the select-all icon; it mirrors the
                // result of the loop.
                userTypeLayout.getChildAt(0).setBackgroundResource(wholeSite != 0 ? R.drawable.icon_mic_selected : R.drawable.icon_mic_unselected);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        userList.setLayoutManager(layoutManager);
        userList.setAdapter(userAdapter);

        userTypeLayout = contentView.findViewById(R.id.fl_user_type);
        // Select-all toggle: flips the flag, then sets every user's tick to match and redraws each
        // item.
        userTypeLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                allUsersSelected = !allUsersSelected;
                userTypeLayout.getChildAt(0).setBackgroundResource(allUsersSelected ? R.drawable.icon_mic_selected : R.drawable.icon_mic_unselected);
                for (int i = 0; i < userAdapter.getData().size(); i++) {
                    if (allUsersSelected) {
                        userAdapter.getItem(i).choose = true;
                        userAdapter.notifyItemChanged(i);
                    } else {
                        userAdapter.getItem(i).choose = false;
                        userAdapter.notifyItemChanged(i);
                    }
                }
            }
        });

        // Holds the gift amount; the send button parses it and the count menu writes it.
        final TextView giftNumText = contentView.findViewById(R.id.tv_gift_num);
        // Opens the recharge screen to buy more diamonds.
        getMoreText = contentView.findViewById(R.id.tv_get);
        getMoreText.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, RechargeAct.class));
            }
        });

        // Send button with two paths: a batch backpack send through KnapsackDialog, or a single
        // selected gift sent straight to the server.
        contentView.findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Batch path: batch mode has ticked the whole page and the backpack tab is
                // showing.
                if (giftsChosen && backpackTabSelected) {
                    String touid;
                    if (hasFixedRecipient) {
                        touid = fixedRecipientIds;
                    } else {
                        touid = getSelectedUserIds();
                        // getSelectedUserIds never leaves a trailing comma, so any comma means two
                        // or more users. For example, "5,9" splits into 2 parts and is refused.
                        // Exactly one recipient is required.
                        if (TextUtils.isEmpty(touid)
                                || (touid.contains(",") && touid.split(",").length != 1)) {
                            ToastUtils.getInstance().showToast("请选择单人赠送");
                            return;
                        }
                    }
                    // selectedNickname was set as a side effect of the getSelectedUserIds call
                    // above, from the last ticked user.
                    new KnapsackDialog(activity,
                            touid,
                            roomId,
                            totalGiftValue,
                            selectedNickname,
                            new MenuHelper.ActionListener() {
                                @Override
                                public void onResult(String key) {
                                    // On success the total label is reset and the popup closes;
                                    // the next show reloads the backpack through showAtLocation.
                                    switch (key) {
                                        case "success":
                                            int currentPage = selectedPage;
                                            List<Gift> removeGifts = new ArrayList<>();
                                            for (int j = 0; j < giftPages.size(); j++) {
                                                List<Gift> giftList = giftPages.get(j);
                                                for (int k = 0; k < giftList.size(); k++) {
                                                    if (giftList.get(k).getGiftTagId() == -1) {
                                                        removeGifts.add(giftList.get(k));
                                                    }
                                                }
                                            }
                                            giftPages.removeAll(removeGifts);
                                            pageAdapters.get(selectedPage).notifyDataSetChanged();
                                            totalValueText.setText("总价值：0钻石");
                                            dismiss();
                                            break;
                                        // Cancel leaves batch mode and unticks every gift on the
                                        // current page, so the send button returns to the
                                        // single-gift path.
                                        case "cancel":
                                            batchMode = false;
                                            for (int i = 0; i < giftPages.get(selectedPage).size(); i++) {
                                                giftPages.get(selectedPage).get(i).setChoose(false);
                                            }
                                            giftsChosen = false;
                                            pageAdapters.get(selectedPage).setNewData(giftPages.get(selectedPage));
                                            pageAdapters.get(selectedPage).notifyDataSetChanged();
                                            giftAdapter.notifyDataSetChanged();
                                            break;
                                    }
                                }
                            }).show();
                } else {
                    // Single-gift path; both indexes must be set, otherwise the user is asked to
                    // pick a gift.
                    if (selectedPage != -1 && selectedPosition != -1) {
                        final Gift gift = pageAdapters.get(selectedPage).getItem(selectedPosition);
                        if (gift == null) {
                            return;
                        }
                        int giftType;
                        // The tag id picks the server's gift type: box (-2) sends 3, backpack (-1)
                        // sends 2, and anything else sends 1.
                        if (gift.getGiftTagId() == -2) {
                            giftType = 3;
                        } else if (gift.getGiftTagId() == -1) {
                            giftType = 2;
                        } else {
                            giftType = 1;
                        }
                        // Parsed with Integer.valueOf, so text that is not an integer throws
                        // NumberFormatException here, before any request.
                        final int amount = Integer.valueOf(giftNumText.getText().toString().trim()).intValue();
                        // The page and item are captured now because scrolling can change
                        // selectedPage and selectedPosition before the response arrives.
                        final int pos = selectedPosition;
                        final int pagePos = selectedPage;
                        Log.e("hy", "剩余礼物松触" + amount);
                        final int finalGiftType = giftType;
                        final ResponseCallback callback = new ResponseCallback() {
                            // For a backpack gift the server returns the count left. At zero the
                            // item is removed from its page and the selection is cleared.
                            // Otherwise the whole gift list is reloaded and the cell redrawn.
                            // Other gift types only refresh the diamond balance.
                            public void onDataReceived(JsonObject obj) {
                                allUsersSelected = false;
                                if (finalGiftType == 2) {
                                    int giftNum = obj.get("giftNum").getAsInt();
                                    ToastUtils.printLog("剩余" + (giftNum + ""));
                                    gift.itemNum = giftNum;
                                    if (giftNum == 0) {
                                        pageAdapters.get(pagePos).remove(pos);
                                        selectedPosition = -1;
                                    } else {
                                        loadGifts();
                                        ToastUtils.printLog("剩余 pos" + pos + "-" + pagePos);
                                        pageAdapters.get(pagePos).notifyItemChanged(pos);
                                    }
                                } else {
                                    refreshBalance();
                                    ToastUtils.printLog("剩余 updateMoney");
                                }
                                ToastUtils.printLog("剩余 外面==============");
                                if (sendListener != null) {
                                    ToastUtils.printLog("剩余 sendLister");
                                    sendListener.onSend(gift, amount);
                                }
                            }

                            @Override
                            public void onErrorCode(int code, String msg, String data) {
                                // Code 10014 carries the required amount as JSON in data; a
                                // recharge prompt shows it next to the current balance. Other
                                // codes go to the default handling.
                                if (code == 10014) {
                                    int amount = ((JsonObject) new JsonParser().parse(data)).get("amount").getAsInt();
                                    MenuHelper.getInstance().showRechargeConfirm(activity,
                                            new String[]{String.format("发送礼物需要%s钻", amount),
                                                    String.format("目前账户余额：%s钻", Account.get().getBlueDiamond())});
                                } else {
                                    super.onErrorCode(code, msg, data);
                                }
                            }
                        };
                        String touid;
                        // Whole-mic send: no recipient ids are built and no flash animation runs.
                        if (allUsersSelected) {
                            Log.e("hy", "剩余参数：" + gift.getId() + "num:" + amount + ",mRid:"+ roomId+"type:"+ callback);
                            ServerApi.getInstance().sendGiftForMic(gift.getId(), amount, roomId, giftType, callback);
                        } else {
                            if (hasFixedRecipient) {
                                touid = fixedRecipientIds;
                            } else {
                                touid = getSelectedUserIds();
                                // Unlike the batch path, several recipients are allowed here; only
                                // an empty selection is refused.
                                if (TextUtils.isEmpty(touid)) {
                                    ToastUtils.getInstance().showToast("请选择要送的人");
                                    return;
                                }
                            }
                            int sourceType;
                            // Example: roomId 0 gives sourceType 2, while roomId 37 gives
                            // sourceType 1.
                            if (roomId != 0) {
                                sourceType = 1;
                            } else {
                                sourceType = 2;
                            }
                            Log.e("hy", "剩余参数111111："+ touid + "num:" + amount+ ",mRid:"+roomId+"type:"+ callback);
                            ServerApi.getInstance().sendGift(touid, gift.getId(), amount, sourceType, roomId, giftType, callback);
                            // Flashes the chosen cell's overlay from transparent to opaque and
                            // back over 500 ms, started with the request rather than after its
                            // response. The view is null when the cell is not laid out, and then
                            // the flash is skipped.
                            final View giftSendView = pageAdapters.get(selectedPage).getViewByPosition(selectedPosition, R.id.bg_send);
                            if (giftSendView != null) {
                                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(giftSendView, "alpha", 0.0f, 1.0f, 0.0f);
                                alphaAnimator.setDuration(500L);
                                alphaAnimator.start();
                            }
                        }
                    } else {
                        ToastUtils.getInstance().showToast("请选择礼物");
                    }
                }
            }
        });

        // Gift count menu: "other" shows only a toast, and any other key becomes the amount text
        // parsed on send.
        contentView.findViewById(R.id.ll_gift_num).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuHelper.getInstance().showGiftNumWindow(activity, anchorView, new MenuHelper.StringCallback() {
                    @Override
                    public void onResult(String key) {
                        if (TextUtils.equals("other", key)) {
                            ToastUtils.getInstance().showToast("弹出填数量");
                        } else {
                            giftNumText.setText(key);
                        }
                    }
                });
            }
        });
        tabLayout = contentView.findViewById(R.id.tl_title);
        pageIndicatorLayout = (LinearLayout)contentView.findViewById(R.id.ll_lite);
        giftPager = contentView.findViewById(R.id.vp_gift);
        noteIcon = contentView.findViewById(R.id.iv_note);
        noteIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The room id comes from the "rid" preference, falling back to the current user's
                // room id when it is not stored.
                new BoxDialog(activity, "", "", PrefsManager.getInstance().getInt("rid", User.get().getRoomId()) + "").show();
            }
        });
        // Batch toggle, allowed only with exactly one ticked user. Entering batch mode ticks every
        // gift on the current page and sets giftsChosen; leaving it unticks them all. giftsChosen
        // decides which send path runs.
        batchChooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String touid = getSelectedUserIds();
                if (!TextUtils.isEmpty(touid)
                        && (!touid.contains(",") || touid.split(",").length == 1)) {
                    batchMode = !batchMode;
                    ToastUtils.printLog("-----------list.size = " + giftPages.size());
                    if (batchMode) {
                        for (int i = 0; i < giftPages.get(selectedPage).size(); i++) {
                            giftPages.get(selectedPage).get(i).setChoose(true);
                        }
                        giftsChosen = true;
                        pageAdapters.get(selectedPage).setNewData(giftPages.get(selectedPage));
                        pageAdapters.get(selectedPage).notifyDataSetChanged();
                        giftAdapter.notifyDataSetChanged();
                    } else {
                        for (int i = 0; i < giftPages.get(selectedPage).size(); i++) {
                            giftPages.get(selectedPage).get(i).setChoose(false);
                        }
                        giftsChosen = false;
                        pageAdapters.get(selectedPage).setNewData(giftPages.get(selectedPage));
                        pageAdapters.get(selectedPage).notifyDataSetChanged();
                        giftAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtils.getInstance().showToast("请选择单人赠送");
                }
            }
        });

        // Both requests start here; the gift chain builds the pager only after its three requests
        // have returned.
        refreshBalance();
        loadGifts();
    }

    /**
     * True while batch mode has ticked a whole page; read by the send button.
     */
    boolean giftsChosen;

    /**
     * Replaces allGifts with the server list and resets tagList to a single tag with id 1. The
     * backpack load is chained only from onDataReceived, so it starts only when this request
     * returns data.
     */
    public void loadGifts() {
        ServerApi.getInstance().getGiftList(new ResponseCallback() {
            public void onDataReceived(JsonObject obj) {
                JsonObject gifts = obj.getAsJsonObject("gifts");
                allGifts = (List<Gift>) new Gson().fromJson(gifts.get("gifts"), new TypeToken<List<Gift>>() {
                }.getType());
                ToastUtils.printLog("json=====" + gifts.toString());
                List<Tag> tags = (List<Tag>) new Gson().fromJson(gifts.get("tags"), new TypeToken<List<Tag>>() {
                }.getType());
                tagList.clear();
                Tag tag = new Tag();
                tag.id = 1;
                tag.tagName = "礼物";
                tagList.add(tag);
                loadKnapsack();
            }
        });
    }

    /**
     * Zeroes the total before the request, so a failed load shows no stale sum.
     */
    public void loadKnapsack() {
        totalGiftValue = 0;
        ServerApi.getInstance().getKnapsack(new ResponseCallback() {
            public void onDataReceived(JsonObject obj) {
                List<Gift> packs = (List<Gift>) new Gson().fromJson(obj.get("knapsacks"), new TypeToken<List<Gift>>() {
                }.getType());
                ToastUtils.printLog("----packs=" + packs + "---" + tagList.size());
                // Removes the backpack tag and gifts added by an earlier load before adding fresh
                // ones, so repeated shows do not duplicate them.
                if (tagList != null && tagList.size() > 0) {
                    for (int i = 0; i < tagList.size(); i++) {
                        if (tagList.get(i).id == -1) {
                            allGifts.removeAll(knapsackGifts);
                            tagList.remove(i);
                            break;
                        }
                    }
                }
                if ((packs != null)
                        && packs.size() > 0) {
                    for (int i = 0; i < packs.size(); i++) {
                        // Tagging each item -1 is what places it on backpack pages and makes sends
                        // use gift type 2.
                        packs.get(i).setGiftTagId(-1);
                        int price = packs.get(i).getOriginalPrice();
                        int itemNum = packs.get(i).itemNum;
                        //计算所有价值
                        totalGiftValue = price * itemNum + totalGiftValue;
                    }
                    allGifts.addAll(packs);
                    knapsackGifts = packs;
                    Tag tag = new Tag();
                    tag.id = -1;
                    tag.tagName = ToastUtils.getString(R.string.pack);
                    tagList.add(tag);
                } else {
                    if (packs == null) {
                        packs = new ArrayList<>();
                    }
                    // An empty backpack still gets one entry tagged -1, so it keeps a page and a
                    // tab. The page adapter hides an entry with an empty name.
                    Gift gift = new Gift();
                    gift.setGiftTagId(-1);
                    packs.add(gift);
                    allGifts.addAll(packs);
                    knapsackGifts = packs;
                    Tag tag = new Tag();
                    tag.id = -1;
                    tag.tagName = ToastUtils.getString(R.string.pack);
                    tagList.add(tag);
                }
                totalValueText.setText("总价值：" + totalGiftValue + "钻石");
            }

            public void onFinished() {
                // The box load is chained from onFinished rather than onDataReceived.
                loadBoxes();
            }
        });
    }

    /**
     * Like loadKnapsack, it drops the earlier box tag and gifts before adding new ones, but adds
     * no placeholder, so no box tab appears when there are no boxes.
     */
    public void loadBoxes() {
        ServerApi.getInstance().getBoxList(new ResponseCallback() {
            public void onDataReceived(JsonObject obj) {
                List<Gift> boxs = (List<Gift>) new Gson().fromJson(obj.get("boxs"), new TypeToken<List<Gift>>() {
                }.getType());
                if (tagList != null && tagList.size() > 0) {
                    for (int i = 0; i < tagList.size(); i++) {
                        if (tagList.get(i).id == -2) {
                            allGifts.removeAll(boxGifts);
                            tagList.remove(i);
                            break;
                        }
                    }
                }
                if ((boxs != null)
                        && boxs.size() > 0) {
                    for (int i = 0; i < boxs.size(); i++) {
                        boxs.get(i).setGiftTagId(-2);
                    }
                    allGifts.addAll(boxs);
                    boxGifts = boxs;
                    Tag tag = new Tag();
                    tag.id = -2;
                    tag.tagName = ToastUtils.getString(R.string.box);
                    tagList.add(tag);
                }
            }

            public void onFinished() {
                // Pagination reads allGifts and tagList as the three loads left them.
                paginateGifts(allGifts, tagList);
            }
        });
    }

    /**
     * For each tag in order, collects the gifts with that tag id and cuts them into pages of
     * eight. The tag gets the half-open page range [minPos, maxPos). A tag with no gifts gets no
     * pages and no tab.
     */
    private void paginateGifts(List<Gift> gifts, List<Tag> tags) {
        ArrayList<List<Gift>> listGift = new ArrayList();
        List<Tag> showTags = new ArrayList<>();

        for (int tagIdx = 0; tagIdx < tags.size(); tagIdx++) {
            Tag tag = tags.get(tagIdx);
            ToastUtils.printLog("tag====" + tag.tagName);
            tag.minPos = listGift.size();
            List<Gift> giftList = new ArrayList<>();
            for (int giftIdx = 0; giftIdx < gifts.size(); giftIdx++) {
                Gift gift = gifts.get(giftIdx);
                ToastUtils.printLog("getGiftTagId====" + gift.getGiftTagId() + "---" + tag.id);
                if (gift.getGiftTagId() == tag.id) {
                    giftList.add(gift);
                }
            }
            // Examples: 19 gifts give 19/8+1 = 3 pages with 3 on the last; 16 give 3, dropped to 2
            // because 16%8 is 0; 0 give 1, dropped to 0.
            int giftPageNum = giftList.size() / 8 + 1;
            int next = giftList.size() % 8;
            if (next == 0) {
                giftPageNum--;
            }
            for (int j = 0; j < giftPageNum; j++) {
                if (j == giftPageNum - 1 && next != 0) {
                    // Each page is its own copy of a range of giftList, so the page lists are
                    // independent while the gift objects stay shared with it.
                    listGift.add(new ArrayList<>(giftList.subList(j * 8, j * 8 + next)));
                } else {
                    listGift.add(new ArrayList<>(giftList.subList(j * 8, j * 8 + 8)));
                }
            }
            // Exclusive end, so a tag with 2 pages starting at page 3 covers pages 3 and 4.
            tag.maxPos = listGift.size();
            if (tag.minPos != tag.maxPos) {
                showTags.add(tag);
            }
        }
        ToastUtils.printLog("listGift====" + listGift.size() + "--" + showTags.size());
        // The pager is rebuilt only on the first pass, or later when every loaded tag (gift,
        // backpack, and box when present) has pages. This stops a partial tag set from replacing
        // a full pager.
        if ((showTags.size() == tags.size()) || pageBuildCount == 0) {
            showGiftPages(listGift, showTags);
            pageBuildCount++;
        }
    }

    /**
     * Fetches the account and writes its blue diamond count into the balance text.
     */
    public void refreshBalance() {
        ServerApi.getInstance().getUserAccountInfo(new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject obj) {
                Account account = new Gson().fromJson(obj.get("userAccount"), Account.class);
                int balance = account.getBlueDiamond();
                ((TextView) contentView.findViewById(R.id.tv_money)).setText(String.valueOf(balance));
            }
        });
    }

    /**
     * Copies the new pages into giftPages, then leaves the tabs and pager untouched if there are
     * no pages or no tags to show.
     */
    private void showGiftPages(ArrayList<List<Gift>> listGift, List<Tag> showTags) {
        giftPages.clear();
        giftPages.addAll(listGift);
        if ((giftPages == null)
                || giftPages.isEmpty()
                || (showTags == null)
                || showTags.isEmpty()) {
            return;
        }
        // Tabs are added in showTags order, so tab index i always matches showTags.get(i) in both
        // listeners below.
        tabLayout.removeAllTabs();
        for (Tag tag : showTags) {
            ToastUtils.printLog("tag====" + tag.tagName);
            tabLayout.addTab(tabLayout.newTab().setText(tag.tagName));
        }
        final int size = giftPages.size();
        // Indicator dots, per-page adapters and their page views are rebuilt only when the page
        // count changes; otherwise the existing adapters are reused for the new page lists. Each
        // adapter is bound to its page's list once, and the pager re-adds that page view.
        if (pageIndicatorLayout.getChildCount() != size) {
            pageIndicatorLayout.removeAllViews();
            pageAdapters.clear();
            pageViews.clear();
            for (int i = 0; i < size; i++) {
                View view = new View(activity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ToastUtils.getInstance().getDimensionPixel(R.dimen.size_px_12_w750),
                        ToastUtils.getInstance().getDimensionPixel(R.dimen.size_px_12_w750));
                params.setMargins(ToastUtils.getInstance().getDimensionPixel(R.dimen.size_px_6_w750),
                        0, ToastUtils.getInstance().getDimensionPixel(R.dimen.size_px_6_w750),
                        0);
                view.setLayoutParams(params);
                // The first dot starts highlighted, and the layout's tag stores the highlighted
                // index that onPageSelected reads.
                if (i == 0) {
                    view.setBackgroundResource(R.drawable.bg_circle_ff0096_6);
                    pageIndicatorLayout.setTag(0);
                } else {
                    view.setBackgroundResource(R.drawable.bg_circle_fff60_6);
                }
                pageIndicatorLayout.addView(view);
                // A chosen item gets the highlight background, and a chosen box also shows a more
                // button that opens the box explanation page.
                giftAdapter = new BaseQuickAdapter<Gift, BaseViewHolder>(R.layout.item_gift) {
                    @Override
                    protected void convert(@NonNull BaseViewHolder helper, Gift item) {
                        if (item.isChoose()) {
                            helper.setBackgroundRes(R.id.root, R.drawable.ic_gift_item_bg);
                            if (item.getGiftTagId() == -2) {
                                helper.setGone(R.id.iv_box_more, true);
                                helper.addOnClickListener(new int[]{R.id.iv_box_more});
                            } else {
                                helper.setGone(R.id.iv_box_more, false);
                            }
                        } else {
                            helper.setBackgroundColor(R.id.root, 0);
                            helper.setGone(R.id.iv_box_more, false);
                        }
                        if (TextUtils.equals(item.getAnimationType(), "WEBP")) {
                            ImageLoader.getInstance().loadWebp(item.imageUrl, (ImageView) helper.getView(R.id.iv_icon));
                        } else {
                            ImageLoader.getInstance().loadAuto(item.imageUrl, (ImageView) helper.getView(R.id.iv_icon));
                        }
                        String name;
                        if (item.getGiftTagId() == -1) {
                            // Backpack items show their count. For example, a gift named Rose with
                            // itemNum 3 reads "Rosex3".
                            name = String.format("%sx%s", item.getGiftName(), item.itemNum);
                        } else {
                            name = String.format("%s", item.getGiftName());
                        }
                        // An item without a name, such as the empty-backpack entry, has its whole
                        // cell hidden.
                        if (!TextUtils.isEmpty(item.getGiftName())) {
                            helper.setGone(R.id.root, true);
                            helper.setText(R.id.tv_name, name);
                            helper.setText(R.id.tv_price, item.getOriginalPrice() + "");
                        } else {
                            helper.setGone(R.id.root, false);
                        }
                    }
                };
                giftAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        switch (view.getId()) {
                            case R.id.iv_box_more:
                                WebAct.start(activity, "宝箱说明", ServerApi.giftBoxUrl);
                                break;
                        }
                    }
                });
                pageAdapters.add(giftAdapter);
                View page = View.inflate(activity, R.layout.view_gift, null);
                RecyclerView recyclerView = page.findViewById(R.id.rv_gift);
                // Four columns, so a full page of eight gifts shows as two rows.
                recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
                giftAdapter.bindToRecyclerView(recyclerView);
                pageViews.add(page);
            }
        }

        // The count is fixed at the page count captured above. Each instantiateItem reuses the
        // stored view, makes its adapter the current giftAdapter, attaches the click listener and
        // binds the page's list.
        pagerAdapter = new PagerAdapter() {
            public int getCount() {
                return size;
            }

            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @NonNull
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View view = pageViews.get(position);
                giftAdapter = pageAdapters.get(position);
                giftAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    // Single choice across all pages. Tapping the chosen gift again does nothing.
                    // Otherwise the old gift is unticked and redrawn, and the new one is ticked
                    // and recorded. The page index comes from the pager position captured when the
                    // page was instantiated.
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position1) {
                        Gift oldGift = null;
                        if (selectedPosition != -1) {
                            oldGift = giftPages.get(selectedPage).get(selectedPosition);
                        }
                        Gift gift = giftPages.get(position).get(position1);
                        // Reference comparison, because the same Gift object is shared between
                        // allGifts and its page list.
                        if (oldGift == gift) {
                            return;
                        }
                        if (oldGift != null) {
                            oldGift.setChoose(false);
                            pageAdapters.get(selectedPage).notifyItemChanged(selectedPosition);
                        }
                        gift.setChoose(true);
                        adapter.notifyItemChanged(position1);
                        selectedPage = position;
                        selectedPosition = position1;
                    }
                });
                giftAdapter.setNewData(giftPages.get(position));
                container.addView(view);
                return view;
            }
        };
        giftPager.setAdapter(pagerAdapter);
        // Listeners from an earlier build are removed first, so they do not pile up across
        // rebuilds.
        giftPager.clearOnPageChangeListeners();
        giftPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int i, float v, int i1) {
                // selectedPage follows scrolling, so the batch and send actions act on the page
                // currently in view, not only on the page where a gift was tapped. A gift chosen
                // on another page is cleared, so its position is never read on this page.
                if (i != selectedPage && selectedPosition != -1) {
                    Gift oldGift = (selectedPage >= 0 && selectedPage < pageAdapters.size())
                            ? pageAdapters.get(selectedPage).getItem(selectedPosition) : null;
                    if (oldGift != null) {
                        oldGift.setChoose(false);
                        pageAdapters.get(selectedPage).notifyItemChanged(selectedPosition);
                    }
                    selectedPosition = -1;
                }
                selectedPage = i;
            }

            // Moves the highlighted dot, then selects the tab whose range holds this page. For
            // example, with gift pages 0–2 and backpack page 3, landing on page 3 selects tab 1.
            public void onPageSelected(int position) {
                if (pageIndicatorLayout.getTag() != null) {
                    int curPos = (int) pageIndicatorLayout.getTag();
                    if (curPos != position) {
                        pageIndicatorLayout.getChildAt(curPos).setBackgroundResource(R.drawable.bg_circle_fff60_6);
                        pageIndicatorLayout.getChildAt(position).setBackgroundResource(R.drawable.bg_circle_ff0096_6);
                        pageIndicatorLayout.setTag(position);
                    }
                }
                for (int i = 0; i < showTags.size(); i++) {
                    Tag tag = showTags.get(i);
                    if ((position >= tag.minPos) && (position < tag.maxPos)) {
                        if (tabLayout.getSelectedTabPosition() != i) {
                            tabLayout.getTabAt(i).select();
                        }
                        break;
                    }
                }
                if (size == (position + 1)) {
                    noteIcon.setVisibility(View.INVISIBLE);
                } else {
                    noteIcon.setVisibility(View.INVISIBLE);
                }
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
        // Old tab listeners are cleared for the same reason as the page listeners, since this
        // method can run on each reload.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Jumps to the tab's first page unless the pager is already inside its range, then
            // sets the panel mode from the tab text. The page listener selects tabs itself, so
            // this also runs on swipes.
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                int currentPage = giftPager.getCurrentItem();
                Tag tag = showTags.get(pos);
                if ((currentPage < tag.minPos) || (currentPage >= tag.maxPos)) {
                    giftPager.setCurrentItem(tag.minPos);
                }
                String tabName = tabLayout.getTabAt(pos).getText().toString();
                Log.e("xyp", tabName);
                // defaultTabName comes from the constructor and must be non-null for this
                // comparison.
                if (defaultTabName.equals(tabName)) {
                    batchChooseButton.setVisibility(View.GONE);
                } else if (backpackTabName.equals(tabName)) {
                    moneyLayout.setVisibility(View.GONE);
                    getMoreText.setVisibility(View.GONE);
                    giftNumLayout.setVisibility(View.VISIBLE);
                    backpackTabSelected = true;
                    batchChooseButton.setVisibility(View.VISIBLE);
                    totalValueText.setVisibility(View.VISIBLE);
                } else if (backpackTabName.equals(defaultTabName)) {
                    moneyLayout.setVisibility(View.VISIBLE);
                    getMoreText.setVisibility(View.VISIBLE);
                    giftNumLayout.setVisibility(View.VISIBLE);
                    backpackTabSelected = false;
                    batchChooseButton.setVisibility(View.GONE);
                    totalValueText.setVisibility(View.GONE);
                } else {
                    moneyLayout.setVisibility(View.VISIBLE);
                    getMoreText.setVisibility(View.VISIBLE);
                    giftNumLayout.setVisibility(View.VISIBLE);
                    backpackTabSelected = false;
                    batchChooseButton.setVisibility(View.GONE);
                    totalValueText.setVisibility(View.GONE);
                }
            }

            public void onTabUnselected(TabLayout.Tab tab) {
            }

            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // After a rebuild, returns to the remembered page without animation. The chosen gift is
        // ticked again if it still exists; if the page now has fewer items, the selection is
        // cleared.
        if (selectedPage > -1 && selectedPage < size) {
            giftPager.setCurrentItem(selectedPage, false);
            if (selectedPosition != -1) {
                if (selectedPosition < giftPages.get(selectedPage).size()) {
                    Gift gift = giftPages.get(selectedPage).get(selectedPosition);
                    if (!gift.isChoose()) {
                        gift.setChoose(true);
                        pageAdapters.get(selectedPage).notifyItemChanged(selectedPosition);
                    }
                } else {
                    selectedPosition = -1;
                }
            }
        }
    }

    /**
     * Unticks every user before showing them, which changes the caller's User objects. It needs
     * userAdapter from initViews.
     */
    public void setUsers(List<User> users) {
        for (int i = 0; i < users.size(); i++) {
            users.get(i).choose = false;
        }
        userAdapter.setNewData(users);
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    /**
     * A fixed recipient hides the user row and clears allUsersSelected, so sends never take the
     * whole-mic path. It needs topLayout from initViews.
     */
    public void setFixedRecipient(boolean hasFixedRecipient, String fixedRecipientIds) {
        this.hasFixedRecipient = hasFixedRecipient;
        if (hasFixedRecipient) {
            topLayout.setVisibility(View.GONE);
            this.fixedRecipientIds = fixedRecipientIds;
            allUsersSelected = false;
        } else {
            topLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Joins the ids of the ticked users with commas. For example, ids 5 and 9 give "5,9", and
     * nothing ticked gives an empty string. As a side effect, it stores the last ticked user's
     * nickname for the backpack dialog.
     */
    private String getSelectedUserIds() {
        StringBuilder builder = new StringBuilder();
        List<User> users = userAdapter.getData();
        for (int i = 0; i < users.size(); i++) {
            User user = users.get(i);
            if (user.choose) {
                builder.append(user.getId()).append(",");
                selectedNickname = user.getNickname();
            }
        }
        String list = builder.toString();
        if (list.endsWith(",")) {
            list = list.substring(0, list.length() - 1);
        }
        return list;
    }

    /**
     * Clears both selection indexes, so the next pager build restores no page or gift.
     */
    @Override
    public void closeWindow() {
        super.closeWindow();
        selectedPage = -1;
        selectedPosition = -1;
    }

    /**
     * Callback for a send whose request returned data, with the gift and the amount sent.
     */
    public interface GiftSendListener {
        void onSend(Gift gift, int num);
    }
}
