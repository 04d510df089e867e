package com.selmerel.yousheng.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ViewGroup;
import android.widget.EditText;

import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.CrearWorkAct;
import com.selmerel.yousheng.chatroom.TabMainAct;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 16: publishing a companion order in CrearWorkAct (opened from TabNewFrg). */
public class OrdersTest extends MainBase {

    @Test
    public void publishingAsksForADayATypeAndItsPriceBeforeSending() {
        CrearWorkAct publish = openPublish(loginToMain());
        publish.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请选择日期", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) publish.findViewById(R.id.ll_day)).getChildAt(2).performClick();
        publish.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请选择服务类型", ShadowToast.getTextOfLatestToast());
        publish.findViewById(R.id.iv_tag2).performClick();
        publish.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请填写价格", ShadowToast.getTextOfLatestToast());
        phone.idle(500);
        assertFalse(publish.isFinishing());
    }

    private CrearWorkAct openPublish(TabMainAct main) {
        main.findViewById(R.id.tv_send_work).performClick();
        phone.waitFor("the publish screen", 5_000, () -> phone.top() instanceof CrearWorkAct);
        return (CrearWorkAct) phone.top();
    }
}
