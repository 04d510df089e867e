/*
 * Gathers device and network details for other parts of the code, including the Android ID, IMEI,
 * Wi-Fi MAC address, OAID and a numeric network type. Each lookup catches its own failures and
 * falls back to an empty string or a fixed number, so callers never see an exception. The IMEI and
 * MAC paths pick a different platform API depending on the SDK level.
 */
package com.valdanor.pap.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.valdanor.pap.identifier.OaidManager;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class DeviceInfoUtil {

	/**
	 * Finds the interface named "wlan0", ignoring case, and formats each hardware byte as two
	 * uppercase hex digits followed by a colon. For example, bytes 0x0A and 0xFF become "0A:FF:",
	 * and the last colon is then removed. It returns "" when there is no such interface, no
	 * address, or an error.
	 */
	private static String getWlanMacAddress() {
		try {
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			while (nis.hasMoreElements()) {
				NetworkInterface ni = nis.nextElement();

				if ("wlan0".equalsIgnoreCase(ni.getName())) {
					byte[] address = ni.getHardwareAddress();
					if (address == null) {
						return "";
					}
					StringBuilder buf = new StringBuilder();
					for (byte b : address) {
						buf.append(String.format("%02X:", b));
					}
					// This guards an empty address array, where deleting the last character would
					// fail on an empty buffer.
					if (buf.length() > 0) {
						buf.deleteCharAt(buf.length() - 1);
					}
					return buf.toString();
				}
			}
		} catch (Throwable t) {
			PapLog.logException(t);
		}

		return "";
	}

	public static String getAndroidId(Context context) {
		String androidId = "";
		try {
			// A null context or a failed lookup is caught and leaves "". Otherwise the settings
			// value is returned as is, which may be null.
			androidId = Settings.System.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			PapLog.logException(e);
		}
		return androidId;
	}

	/**
	 * On Android M and later the runtime READ_PHONE_STATE permission is checked first. Below M no
	 * check is made. Without permission or a TelephonyManager the result is "", and otherwise it
	 * is whatever readImei returns, which may be null.
	 */
	public static String getImei(Context context, int slot) {
		String imei = "";
		boolean permission = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			permission = hasPermission(context, Manifest.permission.READ_PHONE_STATE);
		}

		if (!permission) {
			return imei;
		}

		TelephonyManager manager = getTelephonyManager(context);
		if (manager == null) {
			return imei;
		}
		imei = readImei(manager, slot);

		return imei;
	}

	@SuppressLint("MissingPermission")
	@SuppressWarnings("ResourceType")
	private static String readImei(TelephonyManager manager, int slot) {
		String imei = null;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				imei = manager.getImei(slot);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				//noinspection JavaReflectionMemberAccess
				Method method = manager.getClass().getMethod("getImei", int.class);
				Object imeiObj = method.invoke(manager, slot);
				if (imeiObj != null) {
					imei = (String) imeiObj;
				}
			}
		} catch (Exception e) {
			PapLog.logException(e);
		}
		// The default-slot fallback runs only for slot 0. An empty result for slot 1 comes back as
		// is, with no second attempt.
		if (TextUtils.isEmpty(imei) && slot == 0) {
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					imei = manager.getImei();
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					//noinspection JavaReflectionMemberAccess
					Method method = manager.getClass().getMethod("getImei");
					method.setAccessible(true);
					imei = (String) method.invoke(manager);
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					// This branch is reached only below Lollipop, because the earlier branches
					// handle Lollipop and later.
					imei = manager.getDeviceId();
				}
			} catch (Exception e) {
				PapLog.logException(e);
			}
		}

		return imei;
	}

	/**
	 * Looks up ContextCompat from the support library first and then from AndroidX. If neither
	 * class is present, or the reflective call fails, the permission is treated as granted, and
	 * any resulting SecurityException is caught later in readImei.
	 */
	private static boolean hasPermission(Context context, String p) {
		Class<?> contextCompat = null;
		try {
			contextCompat = Class.forName("android.support.v4.content.ContextCompat");
		} catch (Exception ignore) {
		}
		if (contextCompat == null) {
			try {
				contextCompat = Class.forName("androidx.core.content.ContextCompat");
			} catch (Exception ignore) {
			}
		}
		if (contextCompat == null) {
			return true;
		}
		try {
			Method checkSelfPermission = contextCompat.getMethod("checkSelfPermission", Context.class, String.class);
			int ret = (Integer) checkSelfPermission.invoke(null, context, p);
			return ret == PackageManager.PERMISSION_GRANTED;
		} catch (Exception ignore) {
			return true;
		}
	}

	public static String getIdentifier() {
		// A null or empty OAID from OaidManager is normalized to "".
		String identify = OaidManager.getInstance().getOaid();
		if (TextUtils.isEmpty(identify)) {
			identify = "";
		}

		return identify;
	}

	public static String getMacAddress(Context context) {
		String macAddress = "";
		// On Q and later this always returns "". Below M the value comes from WifiManager and is
		// uppercased, and from M to P it comes from the wlan0 interface.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				try {
					WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
					if (wm != null) {
						WifiInfo wifiInfo = wm.getConnectionInfo();
						String wmac = null;
						if (wifiInfo != null) {
							wmac = wifiInfo.getMacAddress();
						}
						// An empty WifiManager value, or any Throwable, falls through to the
						// initial "" instead of trying the interface scan.
						if (!TextUtils.isEmpty(wmac)) {
							return wmac.toUpperCase();
						}
					}
				} catch (Throwable e) {
				}
			} else {
				macAddress = getWlanMacAddress();
			}
		}

		return macAddress;
	}

	/**
	 * Returns -1 when no connected network exists, 1 for WIFI, and 5 for MOBILE when a default
	 * proxy host is set. Any other type, Ethernet included, goes to the subtype switch. Any
	 * failure, such as a null ConnectivityManager or TelephonyManager, is caught and leaves 0.
	 */
	public static int getNetworkType2(Context context) {
		int networkType = 0;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				networkType = -1;
			} else {
				String type = info.getTypeName();
				if ("WIFI".equalsIgnoreCase(type)) {
					networkType = 1;
				} else if ("MOBILE".equalsIgnoreCase(type) && !TextUtils.isEmpty(Proxy.getDefaultHost())) {
					networkType = 5;
				} else {
					TelephonyManager telephonyManager = getTelephonyManager(context);
					// For example, a connected mobile network with no proxy and subtype 13 gives
					// 4, while an unknown subtype 0 falls to the default and gives 1.
					int mobileNetType = telephonyManager.getNetworkType();
					switch (mobileNetType) {
					case 20: // NETWORK_TYPE_NR
						networkType = 6;
						break;

					case 1: // NETWORK_TYPE_GPRS
					case 2: // NETWORK_TYPE_EDGE
					case 4: // NETWORK_TYPE_CDMA
					case 7: // NETWORK_TYPE_1xRTT
					case 11: // NETWORK_TYPE_IDEN
						networkType = 2;
						break;

					case 3: // NETWORK_TYPE_UMTS
					case 8: // NETWORK_TYPE_HSDPA
					case 9: // NETWORK_TYPE_HSUPA
					case 10: // NETWORK_TYPE_HSPA
					case 5: // NETWORK_TYPE_EVDO_0
					case 6: // NETWORK_TYPE_EVDO_A
					case 12: // NETWORK_TYPE_EVDO_B
					case 14: // NETWORK_TYPE_EHRPD
					case 15: // NETWORK_TYPE_HSPAP
						networkType = 3;
						break;

					case 13: // NETWORK_TYPE_LTE
						networkType = 4;
						break;

					default:
						networkType = 1;
						break;
					}
				}
			}
		} catch (Throwable ex) {
			PapLog.logException(ex);
		}

		return networkType;
	}

	/**
	 * Returns null for a null context or a failed lookup, so callers must check for null before
	 * using the result.
	 */
	public static TelephonyManager getTelephonyManager(final Context context) {
		TelephonyManager telephonyManager = null;
		try {
			if (context == null) {
				return null;
			}
			telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		} catch (SecurityException e) {
			PapLog.logException(e);
		} catch (Exception e) {
			PapLog.logException(e);
		}
		return telephonyManager;
	}
}
