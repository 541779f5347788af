package com.fenvoza.android.utilty;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.app.AppContext;

import org.apache.http.conn.util.InetAddressUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Map;

public class NetworkUtil {
	private static final String TAG = "NetworkUtil";

	/**
	 * System property naming the server (e.g. "http://127.0.0.1:8123") that takes the place of the
	 * scheme, host and port of every URL the app requests. Unset on a device.
	 */
	public static final String SERVER_PROPERTY = "healthcommunication.server";

	private static final int TIMEOUT = 20 * 1000;

	/**
	 * POSTs the map's entries as a urlencoded form and returns the reply text, or "" when the
	 * request fails or the server does not answer 200.
	 */
	public static String getContent(Context context, String url, Mapx<String, String> map) {
		return post(url, map);
	}

	/**
	 * As getContent, with the device summary sent in the "deviceinfo" field.
	 */
	public static String getContentV2(Context context, String url, Mapx<String, String> map, DeviceInfo deviceInfo) {
		map.put("deviceinfo", deviceInfo.getSummary());
		return post(url, map);
	}

	/**
	 * The URL with its scheme, host and port replaced by the server setting when that is set; the
	 * path and query stay as written, except that the "//" the app's URLs start their path with
	 * becomes "/" (a request line "POST //mobile" reads as a host name to the JDK's HTTP server).
	 */
	public static String resolveUrl(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (StringUtil.isNull(server)) {
			return url;
		}
		server = server.trim();
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		int hostStart = url.indexOf("://");
		hostStart = hostStart < 0 ? 0 : hostStart + 3;
		int pathStart = url.indexOf('/', hostStart);
		if (pathStart < 0) {
			return server;
		}
		String path = url.substring(pathStart);
		while (path.startsWith("//")) {
			path = path.substring(1);
		}
		return server + path;
	}

	private static String post(String url, Map<String, String> map) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> entry : map.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				String value = entry.getValue() == null ? "" : entry.getValue();
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
			}
			byte[] bytes = body.toString().getBytes("UTF-8");

			conn = (HttpURLConnection) new URL(resolveUrl(url)).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(bytes.length);
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();

			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "HTTP " + code + " from " + conn.getURL());
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[8 * 1024];
			int count;
			while ((count = in.read(buffer)) != -1) {
				reply.write(buffer, 0, count);
			}
			in.close();
			return reply.toString("UTF-8");
		} catch (IOException e) {
			Log.e(TAG, "request failed: " + e);
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * The device's first non-loopback IPv4 address (null when it has none), also kept in
	 * AppContext.ipAddress.
	 */
	public static String getNetIp() {
		String ip = null;
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en != null && en.hasMoreElements() && ip == null;) {
				for (Enumeration<InetAddress> addrs = en.nextElement().getInetAddresses(); addrs.hasMoreElements();) {
					InetAddress addr = addrs.nextElement();
					if (!addr.isLoopbackAddress() && InetAddressUtils.isIPv4Address(addr.getHostAddress())) {
						ip = addr.getHostAddress();
						break;
					}
				}
			}
		} catch (SocketException e) {
			Log.e(TAG, "no network interfaces: " + e);
		}
		AppContext.ipAddress = ip;
		return ip;
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
