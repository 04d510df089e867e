/*
 * Switches the status bar icons between light and dark and sets the status bar colour.
 * setStatusBarDarkMode picks a strategy by SDK level: on 23 and above it replaces the decor view's
 * system UI flags, and on 19 to 22 it probes two vendor-specific window flags through reflection
 * and uses the first that exists. The two reflective helpers return true only when every
 * reflective step succeeded and swallow failures, which is how a missing vendor field is detected.
 */
package com.selmerel.yousheng.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.selmerel.yousheng.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {

    public static boolean setMeizuStatusBarDarkIcon(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The static flag is read with a null receiver, then set with OR or cleared with
                // AND NOT in the window's own flag field; e.g. with flag 4 and flags 1, dark gives
                // 5 and light gives 1. Calling setAttributes is what makes the window apply the
                // change.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    public static boolean setMiuiStatusBarDarkIcon(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag ;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the object passed to getInt is ignored; when dark, the
                // flag is passed as both setExtraFlags arguments, otherwise 0 is passed with the
                // flag.
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if(dark){
                    extraFlagField.invoke(window,darkModeFlag,darkModeFlag);//状态栏透明且黑色字体
                }else{
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result=true;
            }catch (Exception e){

            }
        }
        return result;
    }

    /**
     * 适应魅族、小米状态栏文字颜色修改
     */
    public static void setStatusBarDarkMode(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= 23) {//6.0
            if (dark) {
                // Here dark=true goes to clearDarkModeByType, which sets LIGHT_STATUS_BAR, and
                // dark=false goes to setDarkModeByType, which sets VISIBLE.
                clearDarkModeByType(activity, 3);
            } else {
                setDarkModeByType(activity, 3);
            }

        } else if (Build.VERSION.SDK_INT >= 19) {//4.4
            // A successful probe already sets the vendor dark-icon flag before the branch below
            // sets or clears it again; below SDK 19 nothing changes.
            boolean isMiUILight = setMiuiStatusBarDarkIcon(activity.getWindow(), true);
            if (isMiUILight) {
                if (dark) {
                    clearDarkModeByType(activity, 1);
                } else {
                    setDarkModeByType(activity, 1);
                }
            } else {
                boolean isMeiZuLight = setMeizuStatusBarDarkIcon(activity.getWindow(), true);
                if (isMeiZuLight) {
                    if (dark) {
                        clearDarkModeByType(activity, 2);
                    } else {
                        setDarkModeByType(activity, 2);
                    }
                } else if (Build.VERSION.SDK_INT >= 23) {
                    if (dark) {
                        clearDarkModeByType(activity, 3);
                    } else {
                        setDarkModeByType(activity, 3);
                    }
                }
            }
        }
    }

    public static void setDarkModeByType(Activity activity, int type) {
        if (type == 1) {//小米
            setMiuiStatusBarDarkIcon(activity.getWindow(), true);
        } else if (type == 2) {//魅族
            setMeizuStatusBarDarkIcon(activity.getWindow(), true);
        } else if (type == 3) {//6.0
            // setSystemUiVisibility replaces the whole flag set, so any other system UI flags on
            // the decor view are cleared as well.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    public static void clearDarkModeByType(Activity activity, int type) {
        if (type == 1) {//小米
            // For types 1 and 2, clearing passes false to the vendor helper; a type outside 1 to 3
            // does nothing.
            setMiuiStatusBarDarkIcon(activity.getWindow(), false);
        } else if (type == 2) {//魅族
            setMeizuStatusBarDarkIcon(activity.getWindow(), false);
        } else if (type == 3) {//6.0
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }


    /**
     * 设置状态栏颜色为白色
     */
    public static void setStatusBarColor2(Activity activity) {
        setStatusBarColor2(activity, ToastUtils.getColor2(R.color.color_fff));
    }

    public static void setStatusBarColor2(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= 23) {//6.0
            // Below SDK 23 the colour is not applied.
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
