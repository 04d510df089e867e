/*
 * Shows the chat conversation list in a pull-to-refresh RecyclerView, with one system-notice row
 * placed on top when the server returns a notice. onCreateView binds the views, registers with
 * EventBus, sets the tap and long-press handlers and starts loadConversations. The same load runs
 * again on pull-to-refresh and on MsgEvent code 117. loadConversations gets a conversation
 * provider from MsgManager and gives it to the adapter, then fetches the newest system notice and
 * inserts it at index 0. onDestroyView unbinds the views and unregisters, so the async callbacks
 * check the views for null before using them.
 */
package com.selmerel.yousheng.chatroom.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationProvider;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.interfaces.IConversationProvider;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.selmerel.yousheng.BaseFragmentV4;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.FunChatAct;
import com.selmerel.yousheng.chatroom.SystemMsgAct;
import com.selmerel.yousheng.chatroom.TabMainAct;
import com.selmerel.yousheng.chatroom.adapter.ConversationItemAdapter;
import com.selmerel.yousheng.chatroom.manager.MsgManager;
import com.selmerel.yousheng.model.AppConfig;
import com.selmerel.yousheng.model.SystemNotice;
import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.net.IMManager;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.view.FunRefreshLayout;
import com.selmerel.yousheng.view.popup.MenuHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息列表
 */

public class MsgListFrg extends BaseFragmentV4 {
    Unbinder unbinder;
    @BindView(R.id.wrl_msg)
    FunRefreshLayout wrlMsg;
    @BindView(R.id.rv_msg)
    RecyclerView rvMsg;
    ConversationItemAdapter adapter;
    /**
     * Latest provider from MsgManager; the notice reply compares it with a captured copy to find
     * out whether a newer load replaced it.
     */
    IConversationProvider dataProvider;
    @BindView(R.id.iv_text)
    ImageView ivText;
    /**
     * Id of the most recently tapped row, written before either branch runs.
     */
    String selectedId;
    /**
     * Optional; when it is null, a tap on a normal row only opens the chat.
     */
    private MenuHelper.ActionListener selectListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = View.inflate(hostActivity, R.layout.frg_msg_list, null);
        unbinder = ButterKnife.bind(this, rootView);
        EventBus.getDefault().register(this);

        //初始化标题栏
        if (hostActivity instanceof TabMainAct) {
            initTitleBar();
        }

        //初始化会话列表适配器
        adapter = new ConversationItemAdapter();
        //设置点击事件
        adapter.setOnItemClickListener(new ConversationListLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position, ConversationInfo messageInfo) {
                selectedId = messageInfo.getId();
                //跳转到聊天界面

                if(messageInfo.isSys == true) {
                    startActivity(new Intent(hostActivity, SystemMsgAct.class));
                    if(!adapter.getItem(position).sysRead) {
                        ServerApi.getInstance().readNotice(new ResponseCallback() {
                            @Override
                            public void onDataReceived(JsonObject data) {
                                messageInfo.sysRead = true;
                                adapter.notifyItemChanged(position);
                            }
                        });
                    }
                } else {
                    // The non-cancelable loading dialog blocks further taps until the profile
                    // callback hides it, so the chat opens only after fetchUserProfile answers.
                    hostActivity.showNonCancelableLoading();
                    IMManager.getInstance().fetchUserProfile(adapter.getItem(position).getId(), new IMManager.ProfileCallback() {
                        @Override
                        public void onResult(String userId) {
                            hostActivity.hideLoading();
                            // The tapped item, even if the list moved while the profile loaded.
                            FunChatAct.start(hostActivity, messageInfo.getId(), messageInfo.getTitle(), "背包");
                            // The unread count is cleared locally and the row is redrawn at the
                            // position it had when it was tapped.
                            messageInfo.setUnRead(0);
                            adapter.notifyItemChanged(position);
                            if(selectListener != null) {
                                selectListener.onResult(messageInfo.getId());
                            }

                        }
                    });
                }
            }
        });
        //设置长按事件
        adapter.setOnItemLongClickListener(new ConversationListLayout.OnItemLongClickListener() {
            @Override
            public void OnItemLongClick(View view, final int position, final ConversationInfo messageInfo) {
                // System rows have no long-press menu. Other rows get a one-item delete dialog.
                // Picking it passes MsgManager the position together with the adapter item found
                // at that position when the option is picked.
                if(messageInfo.isSys) {
                    return;
                } else {
                    //显示删除会话对话框
                    new AlertDialog.Builder(hostActivity).setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //删除会话
                            MsgManager.getInstance().deleteConversation(position, adapter.getItem(position));
                        }
                    }).show();
                }
            }
        });
        //加载会话列表数据
        rvMsg.setLayoutManager(new LinearLayoutManager(hostActivity));
        rvMsg.setAdapter(adapter);

        // Pull-to-refresh runs the full load again; both callbacks of loadConversations stop the
        // spinner.
        wrlMsg.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadConversations();
            }
        });
        loadConversations();

        return rootView;
    }

    /**
     * Does nothing until onCreateView has bound the views and built the adapter, and does nothing
     * after unbind has nulled wrlMsg. It raises MsgManager's refreshing flag before each request;
     * this class never lowers it.
     */
    public void loadConversations() {
        if(wrlMsg != null && adapter != null) {
            MsgManager.getInstance().refreshing = true;
            MsgManager.getInstance().loadConversations(new IUIKitCallBack() {
                @Override
                public void onSuccess(Object data) {
                    if(wrlMsg != null) {
                        wrlMsg.setRefreshing(false);
                    }

                    if (data != null) {
                        // Only a ConversationProvider replaces the adapter's data. Any other
                        // non-null result keeps the previous provider, but the notice fetch still
                        // runs.
                        if (data instanceof ConversationProvider) {
                            dataProvider = (ConversationProvider) data;
                            if(adapter != null) {
                                adapter.setDataProvider(dataProvider);
                            }
                        }
                        // Captured so that the notice reply can detect a newer load that swapped
                        // the provider in the meantime. In that case, or once the views are gone,
                        // the reply is dropped instead of inserting a row into an old list.
                        final IConversationProvider provider = dataProvider;

                        ServerApi.getInstance().getSystemNoticeList(1, 1, new ResponseCallback() {
                            @Override
                            public void onDataReceived(JsonObject data) {
                                if (ivText == null || provider != dataProvider) {
                                    return;
                                }
                                // Reads data.noticeList.list as SystemNotice objects; the request
                                // asks for page 1 with size 1, and only the first element is used.
                                List<SystemNotice> noticeList = new Gson().fromJson(data.getAsJsonObject("noticeList").get("list"),new TypeToken<List<SystemNotice>>(){}.getType());
                                ivText.setVisibility(View.GONE);
                                if(noticeList != null && noticeList.size() > 0) {
                                    // sysRead becomes true only when isRead equals 2; any other
                                    // value leaves the row unread.
                                    int isRead = data.get("isRead").getAsInt();
                                    SystemNotice notice = noticeList.get(0);
                                    ConversationInfo info = new ConversationInfo();
                                    info.isSys = true;
                                    info.setId("sys");
                                    info.setTitle(notice.getTitle());
                                    info.sysText = notice.getContent();
                                    info.sysRead = isRead == 2 ? true : false;
                                    info.sysTime = notice.getShowTime();
                                    List<Object> iconUrl = new ArrayList<>();
                                    iconUrl.add(AppConfig.get().sysIcon);
                                    info.setIconUrlList(iconUrl);
                                    // Index 0 puts the notice row above every conversation.
                                    adapter.addItem(0, info);
                                    ivText.setVisibility(View.GONE);
                                } else {
                                    ivText.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    // On failure the adapter keeps whatever data it already had; only the toast
                    // and the spinner react.
                    ToastUtil.toastLongMessage("加载消息失败");
                    if(wrlMsg != null) {
                        wrlMsg.setRefreshing(false);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound fields are null, which makes pending load callbacks return early.
        unbinder.unbind();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread; code 117 reloads the list, and every other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageUpdate(MsgEvent event) {
        switch (event.getCode()) {
            case 117:
                loadConversations();

                break;
            default:
                break;
        }
    }
}
