/*
 * Lets a user publish an order listing. The listing has weekday toggles, a start and end hour
 * picked in one two-wheel dialog, up to five service rows each priced per count or per time, two
 * free-text fields, a description and a visibility switch. onCreate wires every view to a listener
 * that flips state held in parallel arrays: 0–6 for days and 0–4 for service rows, so index i of
 * dayChecked, priceChecked, priceTypes and each view array always refers to the same row. The
 * confirm button reads that state, joins it into comma-separated strings, checks it and sends it
 * through ServerApi.addOrder. When data comes back, it posts MsgEvent(141) and closes the screen.
 */
package com.selmerel.yousheng.chatroom;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.JsonObject;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.RoomNoticeAct;
import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * setupPage is not declared here, so it comes from RoomNoticeAct; it is given the page title text.
 */
public class CrearWorkAct extends RoomNoticeAct {
    /**
     * Holds the seven day icons at even child positions 0, 2, …, 12, with other views between
     * them, so the layout must keep that alternation or the ImageView casts in onCreate fail.
     */
    @BindView(R.id.ll_day)
    LinearLayout llDay;
    /**
     * Each time frame's first child must be a TextView; its text is both what the user sees and
     * the value read back on confirm and when the picker opens.
     */
    @BindView(R.id.fl_time_start)
    FrameLayout flTimeStart;
    @BindView(R.id.fl_time_end)
    FrameLayout flTimeEnd;
    @BindView(R.id.et_body)
    EditText etBody;
    /**
     * Checked sends show=1, unchecked sends 0.
     */
    @BindView(R.id.open)
    Switch open;

    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    /**
     * etTag5 is sent as the other argument and etTag4 as other2, in that order.
     */
    @BindView(R.id.et_tag4)
    EditText etTag4;
    @BindView(R.id.et_tag5)
    EditText etTag5;
    @BindView(R.id.iv_type_count1)
    ImageView ivTypeCount1;
    @BindView(R.id.et_price_count1)
    EditText etPriceCount1;
    @BindView(R.id.iv_type_time1)
    ImageView ivTypeTime1;
    @BindView(R.id.et_price_time1)
    EditText etPriceTime1;
    @BindView(R.id.ll_price1)
    LinearLayout llPrice1;
    @BindView(R.id.iv_type_count2)
    ImageView ivTypeCount2;
    @BindView(R.id.et_price_count2)
    EditText etPriceCount2;
    @BindView(R.id.iv_type_time2)
    ImageView ivTypeTime2;
    @BindView(R.id.et_price_time2)
    EditText etPriceTime2;
    @BindView(R.id.ll_price2)
    LinearLayout llPrice2;
    @BindView(R.id.iv_type_count3)
    ImageView ivTypeCount3;
    @BindView(R.id.et_price_count3)
    EditText etPriceCount3;
    @BindView(R.id.iv_type_time3)
    ImageView ivTypeTime3;
    @BindView(R.id.et_price_time3)
    EditText etPriceTime3;
    @BindView(R.id.ll_price3)
    LinearLayout llPrice3;
    @BindView(R.id.iv_type_count4)
    ImageView ivTypeCount4;
    @BindView(R.id.et_price_count4)
    EditText etPriceCount4;
    @BindView(R.id.iv_type_time4)
    ImageView ivTypeTime4;
    @BindView(R.id.et_price_time4)
    EditText etPriceTime4;
    @BindView(R.id.ll_price4)
    LinearLayout llPrice4;
    @BindView(R.id.iv_type_count5)
    ImageView ivTypeCount5;
    @BindView(R.id.et_price_count5)
    EditText etPriceCount5;
    @BindView(R.id.iv_type_time5)
    ImageView ivTypeTime5;
    @BindView(R.id.et_price_time5)
    EditText etPriceTime5;
    @BindView(R.id.ll_price5)
    LinearLayout llPrice5;
    @BindView(R.id.view_tag)
    View viewTag;

    /**
     * Index i stands for day i+1 in the submitted day string.
     */
    ImageView[] dayViews = new ImageView[7];
    boolean[] dayChecked = new boolean[7];

    /**
     * Service type id sent for tag row i; the order here must match iv_tag1 to iv_tag5.
     */
    int[] priceTypeIds = {94, 92, 93, 91, 95};
    /**
     * True when service row i is on; only such rows are submitted, and only their price rows are
     * visible.
     */
    boolean[] priceChecked = new boolean[5];
    ImageView[] tagViews = new ImageView[5];
    LinearLayout[] priceLayouts = new LinearLayout[5];
    ImageView[] countTypeViews = new ImageView[5];
    ImageView[] timeTypeViews = new ImageView[5];
    EditText[] countPriceEdits = new EditText[5];
    EditText[] timePriceEdits = new EditText[5];
    /**
     * Rebuilt on every tap of either time field; the dialog's OK and close listeners read this
     * field, so it must hold the current picker when they fire.
     */
    OptionsPickerView timePicker;
    // 1: priced per count, 2: priced per time
    int[] priceTypes = {1, 1, 1, 1, 1};

    /**
     * bind must run after setContentView so the bound fields are non-null before any listener
     * below uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_create_work);
        ButterKnife.bind(this);

        setupPage("发布接单");
        // Each day listener flips its own flag and swaps the icon; the final copy of i gives each
        // listener its own slot.
        for (int i = 0; i < 7; i++) {
            ImageView dayView = (ImageView) llDay.getChildAt(i * 2);
            dayViews[i] = dayView;
            final int index = i;
            dayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dayChecked[index] = !dayChecked[index];
                    dayView.setImageResource(dayChecked[index] ? R.drawable.ic_choose : R.drawable.ic_choose_nor);
                }
            });
        }
        // Both fields open the same dialog, which sets start and end together.
        flTimeStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initFloatView();
            }
        });
        flTimeEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initFloatView();
            }
        });
        // The tag icons have no bound fields, so they are looked up here directly.
        tagViews[0] = findViewById(R.id.iv_tag1);
        tagViews[1] = findViewById(R.id.iv_tag2);
        tagViews[2] = findViewById(R.id.iv_tag3);
        tagViews[3] = findViewById(R.id.iv_tag4);
        tagViews[4] = findViewById(R.id.iv_tag5);
        priceLayouts[0] = llPrice1;
        priceLayouts[1] = llPrice2;
        priceLayouts[2] = llPrice3;
        priceLayouts[3] = llPrice4;
        priceLayouts[4] = llPrice5;
        countTypeViews[0] = ivTypeCount1;
        countTypeViews[1] = ivTypeCount2;
        countTypeViews[2] = ivTypeCount3;
        countTypeViews[3] = ivTypeCount4;
        countTypeViews[4] = ivTypeCount5;
        timeTypeViews[0] = ivTypeTime1;
        timeTypeViews[1] = ivTypeTime2;
        timeTypeViews[2] = ivTypeTime3;
        timeTypeViews[3] = ivTypeTime4;
        timeTypeViews[4] = ivTypeTime5;
        countPriceEdits[0] = etPriceCount1;
        countPriceEdits[1] = etPriceCount2;
        countPriceEdits[2] = etPriceCount3;
        countPriceEdits[3] = etPriceCount4;
        countPriceEdits[4] = etPriceCount5;
        timePriceEdits[0] = etPriceTime1;
        timePriceEdits[1] = etPriceTime2;
        timePriceEdits[2] = etPriceTime3;
        timePriceEdits[3] = etPriceTime4;
        timePriceEdits[4] = etPriceTime5;
        // For each row the tag icon toggles that row's price layout, and the count and time icons
        // act as a two-way choice writing 1 or 2 into priceTypes. Hiding a row keeps its typed
        // prices and chosen type.
        for (int i = 0; i < 5; i++) {
            final int index = i;
            tagViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    priceChecked[index] = !priceChecked[index];
                    tagViews[index].setImageResource(priceChecked[index] ? R.drawable.ic_choose : R.drawable.ic_choose_nor);
                    priceLayouts[index].setVisibility(priceChecked[index] ? View.VISIBLE : View.GONE);
                }
            });
            countTypeViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    countTypeViews[index].setImageResource(R.drawable.ic_choose_1);
                    timeTypeViews[index].setImageResource(R.drawable.ic_choose_nor);
                    priceTypes[index] = 1;
                }
            });
            timeTypeViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    countTypeViews[index].setImageResource(R.drawable.ic_choose_nor);
                    timeTypeViews[index].setImageResource(R.drawable.ic_choose_1);
                    priceTypes[index] = 2;
                }
            });
        }
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the 1-based list of checked days; for example indices 0 and 2 checked
                // give "1,3," and the trailing comma is then cut to "1,3".
                String day = "";
                for (int i = 0; i < 7; i++) {
                    if (dayChecked[i]) {
                        day += ((i + 1) + ",");
                    }
                }
                if (day.endsWith(",")) {
                    day = day.substring(0, day.length() - 1);
                }
                // Reads the text the fields show; the hour check below takes its first two
                // characters as digits.
                String start = ((TextView) flTimeStart.getChildAt(0)).getText().toString();
                String end = ((TextView) flTimeEnd.getChildAt(0)).getText().toString();
                String typeid = "";
                String price = "";
                // Example: rows 0 and 2 on, row 0 per count with 50, row 2 per time with 30, gives
                // typeid "94,93" and price "94/1/50,93/2/30" after trimming. Only the edit for the
                // chosen type is read.
                for (int i = 0; i < 5; i++) {
                    if (priceChecked[i]) {
                        typeid += priceTypeIds[i] + ",";
                        LinearLayout layout = priceLayouts[i];
                        String value = priceTypes[i] == 1 ? countPriceEdits[i].getText().toString() : timePriceEdits[i].getText().toString();
                        // A checked row with an empty price stops the whole submit here, before
                        // the day and type checks below run.
                        if (TextUtils.isEmpty(value)) {
                            ToastUtils.show("请填写价格");
                            return;
                        }
                        // typeId/priceType/value
                        price += (priceTypeIds[i] + "/" + priceTypes[i] + "/" + value + ",");
                    }
                }
                if (typeid.endsWith(",")) {
                    typeid = typeid.substring(0, typeid.length() - 1);
                }
                if (price.endsWith(",")) {
                    price = price.substring(0, price.length() - 1);
                }
                String other = etTag5.getText().toString();
                String other2 = etTag4.getText().toString();
                String info = etBody.getText().toString();
                int show = open.isChecked() ? 1 : 0;
                // Checks run in this order and only the first failing one is shown.
                if (TextUtils.isEmpty(day)) {
                    ToastUtils.show("请选择日期");
                } else if (TextUtils.isEmpty(typeid)) {
                    ToastUtils.show("请选择服务类型");
                } else if (Integer.valueOf(start.substring(0, 2)) > Integer.valueOf(end.substring(0, 2))) {
                    ToastUtils.show("开始时间不能晚于结束时间");
                } else if (TextUtils.isEmpty(price)) {
                    ToastUtils.show("请填写价格");
                } else {
                    // Nothing is sent unless every check passed; only the data callback is
                    // overridden here.
                    ServerApi.getInstance().addOrder(day, start, end, typeid, other, other2, price, info, show,
                            new ResponseCallback() {
                                @Override
                                public void onDataReceived(JsonObject object) {
                                    // Posts event code 141 for listeners elsewhere, then closes
                                    // this screen.
                                    new MsgEvent(141).post();
                                    finish();
                                }
                            });
                }
            }
        });
    }
    /**
     * Builds a fresh dialog with two independent wheels, each listing the 25 hour labels "00:00"
     * through "24:00", moves them to the labels the fields now show, and displays it.
     */
    private void initFloatView() {
        List<String> list1 = new ArrayList<>();
        list1.add("00:00");
        list1.add("01:00");
        list1.add("02:00");
        list1.add("03:00");
        list1.add("04:00");
        list1.add("05:00");
        list1.add("06:00");
        list1.add("07:00");
        list1.add("08:00");
        list1.add("09:00");
        list1.add("10:00");
        list1.add("11:00");
        list1.add("12:00");
        list1.add("13:00");
        list1.add("14:00");
        list1.add("15:00");
        list1.add("16:00");
        list1.add("17:00");
        list1.add("18:00");
        list1.add("19:00");
        list1.add("20:00");
        list1.add("21:00");
        list1.add("22:00");
        list1.add("23:00");
        list1.add("24:00");


        List<String> list2 = new ArrayList<>();
        list2.add("00:00");
        list2.add("01:00");
        list2.add("02:00");
        list2.add("03:00");
        list2.add("04:00");
        list2.add("05:00");
        list2.add("06:00");
        list2.add("07:00");
        list2.add("08:00");
        list2.add("09:00");
        list2.add("10:00");
        list2.add("11:00");
        list2.add("12:00");
        list2.add("13:00");
        list2.add("14:00");
        list2.add("15:00");
        list2.add("16:00");
        list2.add("17:00");
        list2.add("18:00");
        list2.add("19:00");
        list2.add("20:00");
        list2.add("21:00");
        list2.add("22:00");
        list2.add("23:00");
        list2.add("24:00");
        // On selection, wheel one's label goes to the start field and wheel two's to the end
        // field; both are always overwritten together.
        timePicker = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int i, int i1, int i2, View v) {
                String opt1tx = list1.get(i);
                String opt2tx = list2.get(i1);
                TextView tvStart = (TextView) flTimeStart.getChildAt(0);
                TextView tvEnd = (TextView) flTimeEnd.getChildAt(0);
                tvStart.setText(opt1tx);
                tvEnd.setText(opt2tx);
            }
        }).setLayoutRes(R.layout.view_time_choose, new com.bigkoo.pickerview.listener.CustomListener() {
            @Override
            public void customLayout(View v) {
                // The custom layout brings its own controls: OK passes the current wheel positions
                // to the select listener through returnData and dismisses, close dismisses leaving
                // both fields as they were.
                TextView ok = v.findViewById(R.id.tv_ok);
                ImageView close = v.findViewById(R.id.iv_close);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timePicker.returnData();
                        timePicker.dismiss();
                    }
                });
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timePicker.dismiss();
                    }
                });

            }
        }).setDividerColor(getResources().getColor(R.color.color_transparent)).isDialog(true).setOutSideCancelable(false).build();
        int selectedStartPosition = 0; //将当前下拉框的值添加到picker中
        int selectedEndPosition = 0;
        TextView tvStart = (TextView) flTimeStart.getChildAt(0);
        TextView tvEnd = (TextView) flTimeEnd.getChildAt(0);

        // Field text not found in the list leaves its position at 0, so that wheel starts on
        // "00:00".
        for (int i = 0; i < list1.size(); i++) {
            if (TextUtils.equals(tvStart.getText().toString(), list1.get(i))) {
                selectedStartPosition = i;
                break;
            }
        }
        for (int i = 0; i < list2.size(); i++) {
            if (TextUtils.equals(tvEnd.getText().toString(), list2.get(i))) {
                selectedEndPosition = i;
                break;
            }
        }
        timePicker.setSelectOptions(selectedStartPosition, selectedEndPosition);
        timePicker.setNPicker(list1, list2, null);
        timePicker.show();
    }
}
