/*
 * Screen that converts black diamonds into blue diamonds. onCreate reads the account's black
 * diamond balance, shows it and pre-fills the amount field. A text watcher then keeps the mirrored
 * blue amount and the confirm button's background in step with what is typed. Tapping confirm
 * parses the amount again and sends a black-to-blue conversion request; on success it shows the
 * lowered balance, posts a MsgEvent and shows a toast. The title-bar action opens a Flutter
 * details page instead.
 */
package com.selmerel.yousheng.chatroom;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.RoomNoticeAct;
import com.selmerel.yousheng.flutter.FlutterRouter;
import com.selmerel.yousheng.model.Account;
import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.ToastUtils;

import java.util.HashMap;

public class ExchangeAct extends RoomNoticeAct {

    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.et_red_zuan)
    EditText etRedZuan;
    @BindView(R.id.et_lan_zuan)
    TextView etLanZuan;
    @BindView(R.id.tv_num)
    TextView tv_num;
    @BindView(R.id.tv_confirm)
    TextView tv_confirm;

    /**
     * Balance shown in tv_num; set in onCreate and recomputed after each successful conversion.
     */
    int blackDiamond;

    public static void launch(RoomNoticeAct activity) {
        activity.startActivity(new Intent(activity, ExchangeAct.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_exchange);
        ButterKnife.bind(this);
        setupPage(ToastUtils.getString2(R.string.exchange));
        tvTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setText(R.string.about);
        etRedZuan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change is copied as raw text, so the blue amount shown equals the typed
                // black amount one to one.
                etLanZuan.setText(s);
                int i = 0;
                try {
                    // Empty text, non-digits or a value beyond int range throw here. The field is
                    // then reset to "0", which runs this watcher again with "0" and greys the
                    // button.
                    i = Integer.valueOf(s.toString());
                } catch (Exception e) {
                    etRedZuan.setText("0");
                }
                // Below 1, e.g. "0" or "-3", the button gets the grey background; 1 or more gets
                // the active one. The click handler checks the amount again on its own, so the
                // background does not block the request.
                if (i < 1) tv_confirm.setBackgroundResource(R.drawable.bg_send_ccc);
                else tv_confirm.setBackgroundResource(R.drawable.bg_login);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Order matters: filling etRedZuan after the watcher is attached runs the watcher. The
        // mirrored field and button background therefore start from the balance, e.g. a balance of
        // 25 shows "25" in both fields and an active button.
        blackDiamond = (int) Account.get().getBlackDiamond();
        tv_num.setText(String.valueOf(blackDiamond));
        etRedZuan.setText(String.valueOf(blackDiamond));
    }

    @OnClick({R.id.tv_confirm, R.id.tv_title_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm:
                // Trimmed before parsing, unlike in the watcher, so surrounding spaces do not make
                // the amount fail to parse.
                String et = etRedZuan.getText().toString().trim();

                int i;
                try {
                    i = Integer.valueOf(et);
                    // Amounts below 1 return silently and send no request.
                    if (i < 1) return;
                } catch (Exception e) {
                    etRedZuan.setText("0");
                    return;
                }
                // The amount is sent as typed, with no comparison against blackDiamond first.
                ServerApi.getInstance().diamondConvert("black", "blue", i, new ResponseCallback() {
                    @Override
                    public void onDataReceived(JsonObject data) {
                        // The balance is read back from Account and i is subtracted locally, e.g.
                        // 50 minus 20 shows 30; etRedZuan keeps the amount that was sent.
                        blackDiamond = (int) Account.get().getBlackDiamond();
                        blackDiamond -= i;

                        tv_num.setText(String.valueOf(blackDiamond));
                        // Posts a MsgEvent with code 120 to its subscribers.
                        new MsgEvent(120).post();
                        ToastUtils.showTitledToast(ToastUtils.getString2(R.string.exchange_ok));
                    }
                });
                break;
            case R.id.tv_title_right:
                // 跳转flutter 黑钻转蓝钻详情
                FlutterRouter.openPage(activity, "black2BlueDetailsPage", new HashMap<>(), null);
                break;

        }
    }
}
