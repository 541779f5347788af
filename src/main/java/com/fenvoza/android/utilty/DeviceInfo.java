/*
 * Collects device, network and app details for one Context and reports them as a JSON string
 * through getSummary. Each constructor fetches the TelephonyManager once, and the methods that
 * read the line number, subscriber or device identifiers use it. The page fields url, leafID, type
 * and memberID are set by the caller beforehand and copied into the summary as they stand. Most
 * probes catch their own failures and return a fallback such as "N/A", "" or null instead of
 * throwing.
 */
package com.fenvoza.android.utilty;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.umeng.socialize.utils.Log;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.QueryBuilder;
import com.fenvoza.framework.utility.StringUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONObject;

/**
 * 获取设备信息
 * 
 */
public class DeviceInfo {

	/* 返回设备SIM卡的电话号码 */
	public String getNativePhoneNumber() {
		String NativePhoneNumber = null;
		// Whatever getLine1Number returns, null included, reaches the caller unchanged.
		NativePhoneNumber = telephonyManager.getLine1Number();
		if ("".equals(NativePhoneNumber))
			NativePhoneNumber = "";
		return NativePhoneNumber;
	}

	public String getApkVersion() {
		String version = "";
		try {
			// 初始化包管理器
			PackageManager pm = context.getPackageManager();
			// 获取功能配置清单信息
			PackageInfo pi = pm.getPackageInfo("com.example.healthcommunication", 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	public DeviceInfo(Activity context) {
		this.context = context;
		// Resolved once here and reused by every telephony probe in this class.
		telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public DeviceInfo(Context context) {
		this.context = context;
		telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public String getLeafID() {
		return leafID;
	}

	public void setLeafID(String leafID) {
		this.leafID = leafID;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMemberID() {
		return memberID;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setMemberID(String memberID) {
		this.memberID = memberID;
	}

	private String url = "";// 当前访问页面的url
	/**
	 * Sent as the Host entry in every summary; no setter changes it.
	 */
	private String hostUrl = "portal.example";
	private TelephonyManager telephonyManager;
	private Context context;

	private String leafID;
	private String type;
	private String memberID;

	/**
	 * 获取系统语言
	 * 
	 */
	public String currentLanguage() {
		// Returns only the language part of the current locale, such as "en", without the country.
		Locale locale = context.getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		return language;
	}

	/**
	 * 获得终端型号
	 */
	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * 获得操作系统版本
	 */
	public static String getVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 获取手机的唯一标识IMEI码
	 */
	public String getIMEI() {
		// Falls back in order: device id, then subscriber id, then a string from a database query;
		// the result can still be empty if all three give nothing.
		String result = telephonyManager.getDeviceId();
		if (StringUtil.isEmpty(result)) {
			result = telephonyManager.getSubscriberId();
		}
		if (StringUtil.isEmpty(result)) {
			QueryBuilder qb = new QueryBuilder("select password from zemember where username=? and prop1=?", "Android", "System");
			result = qb.executeString();
		}
		return result;
	}

	/**
	 * 获取本机IP
	 */
	public String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Returns the first non-loopback IPv4 address in interface order; IPv6
					// addresses are skipped, and null results when none exists or enumeration
					// throws.
					if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {

		}
		return null;
	}

	/**
	 * 获取运营商信息
	 */
	public String getProvidersName() {
		String ProvidersName = "N/A";
		try {
				String IMSI = telephonyManager.getSubscriberId();
			
				// The IMSI is matched by prefix: an unlisted prefix keeps "N/A", a null or empty
				// IMSI gives "" instead, and an exception leaves whichever value was last
				// assigned.
				if ((IMSI != null) && (!("".equals(IMSI)))) {
					if ((IMSI.startsWith("46000")) || (IMSI.startsWith("46002"))) {
						ProvidersName = "中国移动";
					} else if (IMSI.startsWith("46001")) {
						ProvidersName = "中国联通";
					} else if (IMSI.startsWith("46003")) {
						ProvidersName = "中国电信";
					}
				} else {
					Log.e("DeviceInfo", "==" + IMSI);
					ProvidersName = "";
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ProvidersName;
	}

	/**
	 * 获取联网类型
	 */
	public String getNetworkType() {
		String netType = "N/A";
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			// With no active network the result stays "N/A"; non-Wi-Fi connections report the
			// network's extra info text rather than a fixed label.
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				netType = "wifi";
			} else {
				netType = networkInfo.getExtraInfo();
			}
		}
		return netType;
	}

	/**
	 * 获取设备分辨率
	 */
	public String getResolution() {
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;// 获取屏幕的分辨率
		int screenHeight = dm.heightPixels;
		// Width and height in pixels joined by "*", e.g. 1080 and 1920 give "1080*1920".
		return screenWidth + "*" + screenHeight;
	}

	public String getSummary() {
		JSONObject obj = new JSONObject();
		// The puts stop at the first exception and the object built so far is still returned; a
		// null value such as a missing IP leaves its key out, since JSONObject.put with null
		// removes the mapping.
		try {
			obj.put("TerminalType", "android");
			obj.put("TerminalModel", DeviceInfo.getModel());
			obj.put("SysVersion", DeviceInfo.getVersion());
			obj.put("AppVersion", getApkVersion());
			obj.put("NetworkType", getNetworkType());
			obj.put("Provider", getProvidersName());
			obj.put("TelNumber", getNativePhoneNumber());
			obj.put("Resolution", getResolution());
			obj.put("IP", getLocalIpAddress());
			obj.put("LeafID", getLeafID());
			obj.put("Type", getType());
			obj.put("memberID", getMemberID());
			obj.put("URL", getUrl());
			obj.put("Host", hostUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	private static Mapx<String, String> mapx = new Mapx<String, String>();

}
