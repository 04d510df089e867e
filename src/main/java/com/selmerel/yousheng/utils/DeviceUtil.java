/*
 * Builds a device identifier by joining the identifiers it can read (IMEI, Android ID, the build
 * serial and a UUID derived from build fields), hashing the joined text with SHA-1 and returning
 * it as uppercase hex. Each reader catches its own exceptions and returns an empty string instead,
 * so a missing permission or field just drops that part. When nothing is collected or hashing
 * fails, a random UUID without dashes is returned, and it differs on every call.
 */
package com.selmerel.yousheng.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import com.selmerel.yousheng.BaseApplication;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

/**
 * 设备信息获取类
 */
public class DeviceUtil {


    /**
     * 获得设备硬件标识
     *
     * @param context 上下文
     * @return 设备硬件标识
     */
    public static String getDeviceId(Context context) {
        // Parts are joined with '|', so absent parts change the result; e.g. IMEI "A" with only
        // the pseudo id "B" gives "A|B" before hashing.
        StringBuilder deviceId = new StringBuilder();

        //IMEI（imei）
        String imei = getImei(context);
        //Android ID
        String sn = getAndroidId(context);
        //序列号（sn）
        String uuid = getSerialNumber();
        //pseudoId
        String pseudoId = getPseudoUniqueId().replace("-", "");

        if (imei != null && imei.length() > 0) {
            deviceId.append(imei);
            deviceId.append("|");
        }

        if (sn != null && sn.length() > 0) {
            deviceId.append(sn);
            deviceId.append("|");
        }

        if (uuid != null && uuid.length() > 0) {
            deviceId.append(uuid);
            deviceId.append("|");
        }

        if (pseudoId != null && pseudoId.length() > 0) {
            deviceId.append(pseudoId);
        }


        if (deviceId.length() > 0) {
            try {
                // A successful digest is 20 bytes, which gives 40 hex characters; if sha1 fails it
                // returns an empty array, the hex is empty, and the check below falls through to
                // the random UUID.
                String md5DeviceId = bytesToHex(sha1(deviceId.toString()));
                if (md5DeviceId != null && md5DeviceId.length() > 0) {
                    return md5DeviceId;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 获取设备的IMEI号
     * <uses-permission android:name="android.permission.READ_PHONE_STATE"/>
     */
    public static String getImei(Context context) {
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Permission is checked against the application instance, not the passed context;
            // without it the method returns an empty string.
            if (ActivityCompat.checkSelfPermission(BaseApplication.getInstance(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                imei = telephonyManager.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }


    /**
     * 获取设备的 Android ID
     */
    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }


    private static String getSerialNumber() {
        String serial = "";
        try {
            serial = android.os.Build.SERIAL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serial;
    }

    private static String getPseudoUniqueId() {
        String m_szLongID = "";
        try {
            // After a fixed prefix, appends one digit per build field: that field's length mod 10;
            // e.g. a 12-character BOARD contributes 2.
            String m_szDevIDShort = "3883756" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                    + Build.DEVICE.length() % 10 + Build.HARDWARE.length() % 10
                    + Build.ID.length() % 10 + Build.MODEL.length() % 10
                    + Build.PRODUCT.length() % 10 + Build.SERIAL.length() % 10;
            // Both int hash codes are widened to long for the UUID's high and low halves, so the
            // same build values give the same result.
            m_szLongID = new UUID(m_szDevIDShort.hashCode(), Build.SERIAL.hashCode()).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return m_szLongID;
    }

    private static byte[] sha1(String info) {
        byte[] result;
        try {
            MessageDigest algorithm = MessageDigest.getInstance("SHA1");
            algorithm.reset();
            algorithm.update(info.getBytes("UTF-8"));
            result = algorithm.digest();
        } catch (Exception e) {
            // An empty array tells the caller that hashing failed, instead of throwing.
            result = "".getBytes();
        }
        return result;
    }

    private static String bytesToHex(byte[] md5Bytes) {
        StringBuilder hexValue = new StringBuilder();
        for (int i = 0; i < md5Bytes.length; i++) {
            // Masking turns a signed byte into 0 to 255, and single-digit values get a leading
            // zero, so each byte yields two characters; e.g. byte -1 gives ff and 10 gives 0a,
            // which are uppercased to FF and 0A.
            int val = ((int) md5Bytes[i]) & 0xff;
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString().toUpperCase(Locale.CHINA);
    }


}
