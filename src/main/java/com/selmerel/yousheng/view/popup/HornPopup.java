/*
 * A bottom popup for typing a message and sending it either as a room notice (sendType 0) or as a
 * paid horn (sendType 1) whose price is set in priceEdit. The price is checked against
 * account.hornPrice, and the account is fetched from the server by loadAccount when the views are
 * built. It is fetched again after a successful horn send, and on bus event 120 while the popup is
 * shown. The constructor must store roomId, sendType and initialText before initViews, because the
 * view setup reads all three. A long press on the message box opens a copy/paste menu placed at
 * the last touch point.
 */
package com.selmerel.yousheng.view.popup;

import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.model.Account;
import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 喇叭
 */
public class HornPopup extends BasePopupWindow {
    TextView roomView, worldView, cancelView, numView, amountView, inputNumberView;
    EditText priceEdit;
    ImageView reduceView, addView;
    EditText chatEdit;
    LinearLayout hornLayout;
    /**
     * Raw screen coordinates of the last ACTION_DOWN on chatEdit, which showCopyPasteMenu uses to
     * place its menu.
     */
    int touchX, touchY;
    /**
     * Stays null until the first getUserAccountInfo reply arrives, and every hornPrice check is
     * skipped while it is null.
     */
    Account account;
    /**
     * sendType 0 means room notice and 1 means horn; any other value leaves the type views
     * untouched and makes the send button do nothing.
     */
    private int roomId, sendType;
    private String initialText;

    public HornPopup(Activity activity, int roomId, int type, String initialText) {
        super(activity);
        this.roomId = roomId;
        this.sendType = type;
        this.initialText = initialText;
        initViews();
    }

    private void initViews() {
        View rootView = View.inflate(activity, R.layout.view_notice_edit, null);
        chatEdit = rootView.findViewById(R.id.et_chat);
        TextView sendView = rootView.findViewById(R.id.tv_send);
        hornLayout = rootView.findViewById(R.id.ll_zuan);
        priceEdit = rootView.findViewById(R.id.tv_price);
        numView = rootView.findViewById(R.id.tv_num);
        amountView = rootView.findViewById(R.id.tv_amount);
        roomView = rootView.findViewById(R.id.tv_room);
        worldView = rootView.findViewById(R.id.tv_world);
        cancelView = rootView.findViewById(R.id.tv_cancel);
        reduceView = rootView.findViewById(R.id.iv_reduce);
        addView = rootView.findViewById(R.id.iv_add);
        inputNumberView = rootView.findViewById(R.id.tv_input_number);

        setContentView(rootView);
        // This runs before the account has loaded, so world mode starts with a price of 0 until
        // refreshAccountViews writes hornPrice.
        updateTypeViews();
        this.applyBottomStyle();
        if (!TextUtils.isEmpty(initialText)) {
            SpannableString spannableString = new SpannableString(initialText);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.rgb(238, 166, 52));
            spannableString.setSpan(colorSpan, 0, initialText.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            // TextUtils.concat keeps the colour span; the trailing space separates the preset text
            // from what is typed.
            chatEdit.setText(TextUtils.concat(spannableString, " "));
            // Puts the cursor after the trailing space, so typing continues after the coloured
            // preset text.
            chatEdit.setSelection(chatEdit.getText().toString().length());
        }
        chatEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchX = (int) event.getRawX();
                    touchY = (int) event.getRawY();
                }
                // Returning false lets the normal touch handling (cursor, focus, long press) go on
                // after the position is recorded.
                return false;
            }
        });

        chatEdit.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showCopyPasteMenu();
                // Returning true consumes the long press, so the field's own selection handling
                // does not also start.
                return true;
            }
        });
        chatEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0) {
                    sendView.setBackgroundResource(R.drawable.icon_bg_send);
                } else {
                    sendView.setBackgroundResource(R.drawable.icon_bg_send);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter only reports length, for example "12/30"; nothing here stops input
                // past 30.
                inputNumberView.setText(s.toString().length() + "/30");
            }
        });
        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, with hornPrice 5, typing 3 shows the minimum toast, typing 5 or 7
                // shows nothing, and an empty field reads as 0 and shows nothing.
                int price = typedPrice();
                // account is null until loadAccount returns, so no check is made before then.
                // A price of 0 gets no warning.
                if (price > 0 && account != null && price < account.hornPrice) {
                    ToastUtils.getInstance().showToast("不能少于" + account.hornPrice + "钻石");
                }
            }
        });
        // Switching type goes through updateTypeViews, which rewrites the price field, so any
        // price edited by hand is discarded.
        roomView.setOnClickListener(v -> {
            sendType = 0;
            updateTypeViews();
        });
        worldView.setOnClickListener(v -> {
            sendType = 1;
            updateTypeViews();
        });
        cancelView.setOnClickListener(v -> {
            dismiss();
        });
        reduceView.setOnClickListener(v -> {
            int price = typedPrice();
            // Until the account has loaded there is no minimum to check against.
            if (account == null) {
                return;
            }
            // Refuses to go below hornPrice, including from 0 or an empty price.
            if ((price - 1) < account.hornPrice) {
                ToastUtils.getInstance().showToast("不能少于" + account.hornPrice + "钻石");
            } else {
                // For example, with hornPrice 5, a field of 6 becomes 5, while a field of 5 shows
                // the toast and stays at 5.
                priceEdit.setText(price - 1 + "");
            }
        });
        addView.setOnClickListener(v -> {
            int price = typedPrice();
            // There is no upper bound and no account check here; an empty field becomes "1".
            priceEdit.setText(price + 1 + "");
        });
        sendView.setOnClickListener(v -> {
            // The trimmed text is sent, and an all-whitespace message does nothing, with the
            // keyboard left open.
            String msg = chatEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(msg)) {
                if (sendType == 0) {
                    sendMessage(msg, "", 11, 0);
                } else if (sendType == 1) {
                    int price = typedPrice();
                    // The price goes to the server as typed, with no minimum check at this point;
                    // the reply decides the outcome.
                    sendHorn(msg, price);
                }
                // The keyboard is hidden as soon as the request is issued, before any reply.
                MenuHelper.hideKeyboard(chatEdit);
            }
        });
        // Called last so that every view the reply touches already exists.
        loadAccount();
    }

    /**
     * The typed price. Empty text counts as 0, and so does text that parseInt refuses (not a
     * number, or beyond an int).
     */
    private int typedPrice() {
        String text = priceEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * On success this clears the box and dismisses; onErrorCode is not overridden, so failures
     * take the callback's default handling and this code leaves the popup open.
     */
    private void sendMessage(String msg, String target, int msgType, int role) {
        ServerApi.getInstance().sendNotice(roomId, msg, target,
                msgType, role, new ResponseCallback() {
                    @Override
                    public void onDataReceived(JsonObject json) {
                        chatEdit.setText("");
                        dismiss();
                    }
                });
    }

    private void sendHorn(String msg, int price) {
        ServerApi.getInstance().sendHorn(roomId, msg, price, new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject json) {
                chatEdit.setText("");
                ToastUtils.getInstance().showToast("发送成功");
                if (account != null)
                    account.setHornNumber(account.getHornNumber() - 1);//使用一次后刷新
                loadAccount();
                dismiss();
            }

            @Override
            public void onErrorCode(int resultCode, String message, String data) {
                // Result code 10014 with a loaded account shows the recharge prompt built from
                // hornPrice and the blue-diamond balance; any other code, or no account, falls
                // through to the default handling.
                if (resultCode == 10014 && account != null) {
                    MenuHelper.getInstance().showRechargeConfirm(activity, new String[]{String.format("发送喇叭需要%s钻", account.hornPrice), String.format("目前账户余额：%s钻", account.getBlueDiamond())});
                } else {
                    super.onErrorCode(resultCode, message, data);
                }
            }
        });
    }

    /**
     * Each call overwrites the price text, which fires the price watcher; room mode writes 0,
     * which the watcher ignores.
     */
    private void updateTypeViews() {
        if (sendType == 0) {
            roomView.setBackgroundResource(R.drawable.ic_room_selected);
            worldView.setBackgroundResource(R.drawable.ic_room_nor);
            priceEdit.setText(String.format("%s", 0));
            hornLayout.setVisibility(View.GONE);
        } else if (sendType == 1) {
            roomView.setBackgroundResource(R.drawable.ic_room_nor);
            worldView.setBackgroundResource(R.drawable.ic_room_selected);
            priceEdit.setText(String.format("%s", account == null ? 0 : account.hornPrice));
            hornLayout.setVisibility(View.VISIBLE);
        }
    }

    private void loadAccount() {
        ServerApi.getInstance().getUserAccountInfo(new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject json) {
                // If the reply has no "userAccount" element, Gson returns null here, and
                // refreshAccountViews then changes nothing.
                account = new Gson().fromJson(json.get("userAccount"), Account.class);
                refreshAccountViews();
            }
        });
    }

    /**
     * Repeats the updateTypeViews choices with the loaded hornPrice and fills in the balance,
     * which overwrites any price typed before the reply.
     */
    private void refreshAccountViews() {
        if (account != null) {
            account.getHornNumber();
            hornLayout.setVisibility(sendType == 0 ? View.GONE : View.VISIBLE);
            priceEdit.setText(sendType == 0 ? "0" : String.format("%s", account.hornPrice));
            amountView.setText(account.getBlueDiamond() + "");
            numView.setVisibility(View.GONE);
        }
    }

    /**
     * A separate centred popup whose buttons act on chatEdit's whole text. Pasting replaces the
     * text rather than inserting at the cursor.
     */
    private void showCopyPasteMenu() {
        BasePopupWindow popup = new BasePopupWindow(activity);
        popup.applyCenterStyle();
        View view = View.inflate(activity, R.layout.view_text_do, null);
        view.findViewById(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.copyToClipboard(chatEdit.getText().toString());
                popup.dismiss();
            }
        });

        view.findViewById(R.id.tv_paste).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String data = ToastUtils.getClipboardText();
                chatEdit.setText(data);
                popup.dismiss();
            }
        });
        popup.setContentView(view);

        // measure(0, 0) passes UNSPECIFIED specs, so the menu reports its natural size before it
        // is shown.
        view.measure(0, 0);
        // This centres the menu on the touch point and raises it by its own height plus a
        // dimension gap; for example, touchX 500 with width 200 gives left 400.
        int left = touchX - view.getMeasuredWidth() / 2;
        int top = touchY - view.getMeasuredHeight() - ToastUtils.getDimen(R.dimen.size_px_56_w750);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.START | Gravity.TOP, left, top);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Registration is tied to showing, and dismiss undoes it only when registered, so
        // dismissing a popup that was never shown is harmless.
        EventBus.getDefault().register(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread; code 120 reloads the account, and every other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageSys(final MsgEvent event) {
        switch (event.getCode()) {
            case 120:
                loadAccount();
                break;
        }
    }
}
