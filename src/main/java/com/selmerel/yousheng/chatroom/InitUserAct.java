/*
 * First-run screen where a new user picks a sex and a birth date before entering the app. sex and
 * birthday hold the current choices, defaulting to 2 and the date 18 years before today. Tapping a
 * sex row sets sex and highlights that row. Tapping the year builds a date picker whose selection
 * rewrites birthday and age. Confirm sends the chosen values, the user id and the stored loginType
 * to the server, and the main activity starts when data comes back. The back key is swallowed, so
 * it cannot be used to leave this screen.
 */
package com.selmerel.yousheng.chatroom;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.JsonObject;
import com.selmerel.yousheng.BaseApplication;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.RoomNoticeAct;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.PrefsManager;
import com.selmerel.yousheng.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class InitUserAct extends RoomNoticeAct {

    @BindView(R.id.ll_man)
    LinearLayout llMan;
    @BindView(R.id.ll_wuman)
    LinearLayout llWuman;
    @BindView(R.id.tv_year)
    TextView tvYear;

    /**
     * The ll_man row sets 1 and the ll_wuman row sets 2; because the default is 2, confirming
     * without a tap sends 2.
     */
    int sex = 2;
    /**
     * Only shown in tvYear; confirm sends birthday, not age.
     */
    int age = 18;
    TimePickerView picker;
    /**
     * A yyyyMMdd string, seeded in onCreate and replaced on each picker selection; confirm sends
     * it as is.
     */
    String birthday;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_init_user);
        applyTitleBarHeight();
        ButterKnife.bind(this);
        initFloatView();
    }

    @OnClick({R.id.ll_man, R.id.ll_wuman, R.id.tv_year, R.id.tv_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_man:
                // Only one row carries the highlight background at a time, because choosing one
                // clears the other.
                llMan.setBackgroundResource(R.drawable.bg_ff0096_sk_r_8);
                llWuman.setBackground(null);
                sex = 1;
                break;
            case R.id.ll_wuman:
                llWuman.setBackgroundResource(R.drawable.bg_ff0096_sk_r_8);
                llMan.setBackground(null);
                sex = 2;
                break;
            case R.id.tv_year:
                showNextMsg();
                break;
            case R.id.tv_confirm:
                // The request body carries sex, birthday, the current user id, newUser set to
                // true, and loginType read from PrefsManager.
                JsonObject user = new JsonObject();
                user.addProperty("sex", sex);
                user.addProperty("birthday", birthday);
                user.addProperty("id", User.get().getId());
                user.addProperty("newUser", true);
                user.addProperty("loginType", PrefsManager.getInstance().getString("loginType"));


                ServerApi.getInstance().updateUserBasicInfo(user, new ResponseCallback() {
                    @Override
                    public void onDataReceived(JsonObject result) {
                        // The main activity starts only from onDataReceived, so the screen stays
                        // until the update reply arrives with data.
                        BaseApplication.getInstance().startMainActivity();

                    }
                });
                break;
        }
    }


    /**
     * Seeds birthday with the date 18 years before now, matching age's default of 18, so confirm
     * sends a value even if the picker is never opened.
     */
    private void initFloatView() {
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        now.add(Calendar.YEAR, -18);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        birthday = dateFormat.format(now.getTime());

    }

    /**
     * Builds a new picker on every tap, starting on the date 18 years back and limited to the s..e
     * range; its selection callback updates birthday, age and tvYear.
     */
    private void showNextMsg() {
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        now.add(Calendar.YEAR, -18);

        Calendar s = Calendar.getInstance();
        // Calendar months are zero-based, so the month argument 0 here means the first month and 1
        // below the second, while the time-of-day fields keep the current values.
        s.set(1960, 0, 1);
        Calendar e = Calendar.getInstance();
        e.set(2020, 1, 1);

        picker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The chosen date is stored as yyyyMMdd and age is recomputed from that same date.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                birthday = dateFormat.format(date);
                age = calculateAge(date);
                tvYear.setText(String.format("年龄：%s", age));
            }

        })
                .setDate(now)
                .setRangDate(s, e)
                .setLayoutRes(R.layout.view_birth_choose, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // view_birth_choose must contain tv_ok and iv_close; their handlers read
                        // the picker field when clicked, not when the layout is set up.
                        TextView tv_ok = (TextView) v.findViewById(R.id.tv_ok);
                        ImageView iv_close = (ImageView) v.findViewById(R.id.iv_close);
                        tv_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                picker.returnData();
                                picker.dismiss();
                            }
                        });

                        iv_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                picker.dismiss();
                            }
                        });
                    }
                })
                .setTextColorCenter(getResources().getColor(R.color.color_333))
                .setContentTextSize(ToastUtils.getInstance().getDimensionPixelSize2(R.dimen.size_px_24_w750))
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("", "", "", "", "", "")
                .setLineSpacingMultiplier(1.5f)
                .isCenterLabel(false)
                .isDialog(true)
                .setItemVisibleCount(5)
                .isAlphaGradient(true)
                .setDividerColor(getResources().getColor(R.color.color_transparent))
                .build();
        picker.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for back consumes the key so the activity stays open; other keys fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 根据日期算出年龄
     *
     * @param birthday
     * @return age
     */
    public static int calculateAge(Date birthday) {
        // A null date returns 0.
        int age = 0;
        if (birthday != null) {
            Calendar now = Calendar.getInstance();
            // 当前年
            int yearNow = now.get(Calendar.YEAR);
            // 当前月
            int monthNow = now.get(Calendar.MONTH) + 1;
            // 当前日
            int dayOfMonthNow = now.get(Calendar.DAY_OF_MONTH);
            now.setTime(birthday);
            // 生日年
            int yearBirth = now.get(Calendar.YEAR);
            // 生日月
            int monthBirth = now.get(Calendar.MONTH) + 1;
            // 生日day
            int dayOfMonthBirth = now.get(Calendar.DAY_OF_MONTH);

            // Example: born in month 5 on day 20, today is month 5 day 10, and the years are 30
            // apart. yearMinus is 30, monthMinus 0 and dayOfMonthMinus -10, so age drops to 29
            // because this year's birthday has not come yet.
            int yearMinus = yearNow - yearBirth;
            int monthMinus = monthNow - monthBirth;
            int dayOfMonthMinus = dayOfMonthNow - dayOfMonthBirth;
            // A birth year that is not before the current year starts age at 0 instead of a
            // negative year difference.
            age = yearMinus > 0 ? yearMinus : 0;

            if (monthMinus < 0) {
                age = age - 1;
            } else if (monthMinus == 0 && dayOfMonthMinus < 0) {
                age = age - 1;
            }
        }
        return age;
    }


}
