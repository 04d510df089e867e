/*
 * Shows a two-option price picker on the home screen: create parses a JSON object into
 * OneVsOnePrice, fills the left and right buttons from the first two prices, preselects the right
 * one and shows the dialog. Clicking a side button copies that side's id and item into
 * selectedPriceId and selectedPrice and restyles both buttons, so those fields always hold the
 * latest choice. The center button dismisses and passes the selection to onConfirm, and the
 * dismiss listener passes it again to onDismiss, so a confirm reaches the listener through both
 * callbacks.
 */
package com.selmerel.yousheng.view.dialog.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.model.OneVsOnePrice;
import com.selmerel.yousheng.view.dialog.BaseDialog;

/**
 * 首页弹出提示对话框
 */
public class MainTipsDialog extends BaseDialog {

    /**
     * Price id handed to both listener callbacks; create sets it to the right price id, and
     * afterwards it changes only through side-button clicks or the setter.
     */
    public int selectedPriceId;

    public void setSelectedPriceId(int selectedPriceId) {
        this.selectedPriceId = selectedPriceId;
    }

    /**
     * Id the left button copies into selectedPriceId; create fills it from the first item's amount
     * field, which at that point holds the JSON priceId.
     */
    private int leftPriceId;

    private void setLeftPriceId(int leftPriceId) {
        this.leftPriceId = leftPriceId;
    }

    private int rightPriceId;

    private void setRightPriceId(int rightPriceId) {
        this.rightPriceId = rightPriceId;
    }

    /**
     * selectedPrice tracks the same choice as selectedPriceId, while leftPrice and rightPrice are
     * the first and second entries of priceInfo.prices.
     */
    public OneVsOnePrice.PriceItem selectedPrice;
    public OneVsOnePrice.PriceItem leftPrice;
    public OneVsOnePrice.PriceItem rightPrice;
    public OneVsOnePrice priceInfo;

    private TextView leftBtn, rightBtn, centerBtn;

    private MainTipsDialog(@NonNull Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        View contentView = View.inflate(getContext(), R.layout.dialog_main_tips, null);
        leftBtn = contentView.findViewById(R.id.left_btn);
        rightBtn = contentView.findViewById(R.id.right_btn);
        centerBtn = contentView.findViewById(R.id.center_btn);
        Window window = getWindow();
        if (window != null) {
            // An empty BitmapDrawable replaces the window's default background so only the
            // inflated layout draws.
            window.setBackgroundDrawable(new BitmapDrawable());
        }
        setContentView(contentView);
        setCancelable(true);

        // The two side listeners mirror each other: each copies its own id and item before
        // restyling, so the highlighted button and the stored selection stay in step.
        leftBtn.setOnClickListener(view -> {
            selectedPriceId = leftPriceId;
            selectedPrice = leftPrice;
            styleButton(leftBtn, true);
            styleButton(rightBtn, false);
        });
        rightBtn.setOnClickListener(view -> {
            selectedPriceId = rightPriceId;
            selectedPrice = rightPrice;
            styleButton(rightBtn, true);
            styleButton(leftBtn, false);
        });
    }

    /**
     * A selected button gets the pink background with white text, an unselected one the gray
     * background with the ff_99 color.
     */
    private void styleButton(TextView button, boolean isSelected) {
        int textColor;
        int drawableId;
        if (isSelected) {
            drawableId = R.drawable.bg_corners_pink;
            textColor = getContext().getResources().getColor(R.color.white);
        } else {
            drawableId = R.drawable.bg_corners_gray;
            textColor = getContext().getResources().getColor(R.color.ff_99);
        }

        button.setBackgroundResource(drawableId);
        button.setTextColor(textColor);
    }

    private void setLeftText(String text) {
        leftBtn.setText(text);
    }

    private void setRightText(String text) {
        rightBtn.setText(text);
    }

    /**
     * Bound only after show in create; it dismisses first and then reports the current
     * selectedPriceId to onConfirm when a listener was given.
     */
    private void bindCenterButton(@Nullable TipsDialogListener dialogListener) {
        centerBtn.setOnClickListener(view -> {
            dismiss();
            if (dialogListener != null) {
                dialogListener.onConfirm(selectedPriceId);
            }
        });

    }

    public interface TipsDialogListener {
        public void onConfirm(int priceId);

        public void onDismiss(int priceId);
    }

    /**
     * Returns null when activity is null, when the JSON yields fewer than two prices, or when the
     * activity is already finishing; otherwise the returned dialog is already showing.
     */
    public static MainTipsDialog create(Activity activity, JsonObject object, @Nullable TipsDialogListener dialogListener) {
        if (activity == null) {
            return null;
        }

        MainTipsDialog dialog = new MainTipsDialog(activity);
        Gson gson = new Gson();
        // Gson maps the object once, and the lines below overwrite some fields by reading the raw
        // JSON again.
        OneVsOnePrice data = gson.fromJson(object.toString(), OneVsOnePrice.class);
        if (data == null || data.prices == null || data.prices.size() < 2) {
            return null;
        }

        OneVsOnePrice.PriceItem priceItem1 = data.prices.get(0);
        OneVsOnePrice.PriceItem priceItem2 = data.prices.get(1);

        // Reads the same first two entries of the raw prices array; the casts require each entry
        // to be a JSON object.
        JsonArray priceArray = object.getAsJsonArray("prices");
        JsonObject priceInfo1 = (JsonObject) priceArray.get(0);
        JsonObject priceInfo2 = (JsonObject) priceArray.get(1);

        // label takes the entry's amount value as text and amount takes its priceId, e.g.
        // {"amount":"30","priceId":5} gives label "30" and amount 5; amount is then used as the
        // price id below.
        priceItem1.label = priceInfo1.get("amount").getAsString();
        priceItem1.amount = priceInfo1.get("priceId").getAsInt();
        priceItem2.label = priceInfo2.get("amount").getAsString();
        priceItem2.amount = priceInfo2.get("priceId").getAsInt();

        // Both keys must be present, since a missing key makes this line throw.
        data.blueAmount = object.get("blueAmount").getAsInt();
        data.goldAmount = object.get("goldAmount").getAsInt();

        dialog.setLeftText(priceItem1.label);
        dialog.setRightText(priceItem2.label);
        dialog.setLeftPriceId(priceItem1.amount);
        dialog.setRightPriceId(priceItem2.amount);

        // The right option starts selected, so confirming without touching a side button reports
        // the right price id.
        dialog.setSelectedPriceId(priceItem2.amount);
        dialog.selectedPrice = priceItem2;

        dialog.leftPrice = priceItem1;
        dialog.rightPrice = priceItem2;

        dialog.priceInfo = data;

        // The dialog is already built, but it is only shown, and its listeners only bound, while
        // the activity is not finishing.
        if (activity.isFinishing()) {
            return null;
        } else {
            dialog.show();
        }

        dialog.bindCenterButton(dialogListener);
        dialog.setOnDismissListener(dialogInterface -> {
            if (dialogListener != null) {
                dialogListener.onDismiss(dialog.selectedPriceId);
            }
        });
        return dialog;
    }
}
