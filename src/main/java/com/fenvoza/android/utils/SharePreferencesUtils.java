/*
 * Keeps the user's profile and app flags in one private SharedPreferences file named by NAME,
 * through static readers and writers that each save with a synchronous commit. All methods share
 * the static sp handle, which the first call to reach it opens from its own Context; later calls
 * reuse it whatever Context they pass. Readers return "####" for an absent key (IsExpert returns
 * "false"), so callers must test for that marker, not for null. saveUser writes the keys that the
 * single-field getters read, and saveArr and getArr pair up through the regularEx separator.
 */
package com.fenvoza.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvoza.android.bean.PersonInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * Android SharedPreferences操作类
 * 
 */
public class SharePreferencesUtils {

	/**
	 * Read only while sp is still null, so changing it after the first call does not switch files.
	 */
	public static String NAME = "config";
	/**
	 * Separator shared by saveArr and getArr; changing it between a save and a read makes getArr
	 * split on the wrong text.
	 */
	public static String regularEx = "##";
	/**
	 * Held in memory only and never written to preferences, so it is lost with the process and is
	 * distinct from the isfirstLogin key used by setIsNewUser and getIsNewUser.
	 */
	public static String isNewUser;
	public static void setIsNewuser(String isNew){
		isNewUser=isNew;
	}
	public static String getIsNew(){
		return isNewUser;
	}
	/**
	 * Lazily opened shared handle; every method repeats the null check before use, which is why
	 * each one takes a Context.
	 */
	public static SharedPreferences sp;

	/**
	 * 存储Set 集合 参数1上下文，参数2 名称，参数3 Set集合变量
	 * 
	 * @param context
	 * @param name
	 * @param tagset
	 */
	public static void saveSet(Context context, String name, Set<String> tagset) {
		if (sp == null)
			sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		sp.edit().putStringSet(name, tagset).commit();
	}

	/**
	 * 保存全局user
	 * 
	 * @param context
	 * @param user
	 */
	public static void saveUser(Context context, PersonInfo user) {
		if (sp == null)
			sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		// Each field gets its own edit and commit, so ten separate writes happen and a getter
		// failing partway leaves the earlier fields saved; a null user fails on this first getter
		// before anything is written. Key names here must match the ones the getters below read.
		sp.edit().putString("userName", user.getUserName()).commit();
		sp.edit().putString("articleDraftcount", user.getArticleDraftcount())
				.commit();
		sp.edit().putString("articleCount", user.getArticleCount()).commit();
		sp.edit().putString("email", user.getEmail()).commit();
		sp.edit().putString("uid", user.getUid()).commit();
		sp.edit().putString("mobile", user.getMobile()).commit();
		sp.edit().putString("realName", user.getRealName()).commit();
		sp.edit().putString("IsExpert", user.getIsExpert()).commit();
		sp.edit().putString("FavoritesCount", user.getFavoritesCount())
				.commit();
		sp.edit().putString("IsSpeaker", user.getIsSpeaker()).commit();
	}

	/**
	 * 保存用户标签
	 * 
	 * @param context
	 * @param tag
	 */
	public static void saveUsertag(Context context, String tag) {
		if (sp == null)
			sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		sp.edit().putString("userTag", tag).commit();
	}

	/**
	 * 获取用户标签
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserTags(Context context) {
		if (sp == null)
			sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		// Before saveUsertag has ever run this returns "####".
		return sp.getString("userTag", "####");
	}

	/**
	 * 获取用户昵称
	 * 
	 * @return
	 */
	public static String getUserName(Context context) {
		if (sp == null)
			sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return sp.getString("userName", "####");
	}

	/**
	 * 设置用户昵称
	 */
	public static void setUserName(Context context, String userName) {
		if (sp == null)
			sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		sp.edit().putString("userName", userName).commit();
	}

	/**
	 * 获取用户性別
	 * 
	 * @return
	 */
	public static String getUserSex(Context context) {
		if (sp == null)
			sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		// userSex and userIntroduce are written only by their own setters; saveUser does not store
		// them.
		return sp.getString("userSex", "####");
	}

	/**
	 * 设置用户性別
	 */
	public static void setUserSex(Context context, String userSex) {
		if (sp == null)
			sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		sp.edit().putString("userSex", userSex).commit();
	}

	/**
	 * 获取用户简介
	 * 
	 * @return
	 */
	public static String getUserIntroduction(Context context) {
		if (sp == null)
			sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return sp.getString("userIntroduce", "####");
	}

	/**
	 * 设置用户简介
	 */
	public static void setUserIntroduction(Context context, String introduce) {
		if (sp == null)
			sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		sp.edit().putString("userIntroduce", introduce).commit();
	}

	/**
	 * 获取用户文章草稿数量
	 * 
	 * @return
	 */
	public static String getarticleDraftcount(Context context) {
		if (sp == null)
			sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return sp.getString("articleDraftcount", "####");
	}

	/**
	 * 获取用户文章数量
	 * 
	 * @return
	 */
	public static String getArticleCount(Context context) {
		if (sp == null)
			sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return sp.getString("articleCount", "####");
	}

	/**
	 * 获取用户邮箱
	 * 
	 * @return
	 */
	public static String getEmail(Context context) {
		if (sp == null)
			sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return sp.getString("email", "####");
	}
	/**
	 * 获取用户id
	 * 
	 * @return
	 */
	public static String getUid(Context context) {
		if (sp == null)
			sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return sp.getString("uid", "####");
	}
	
	/**
	 * 获取主持人标志
	 * 
	 * @return
	 */
	public static String getIsSpeaker(Context context) {
		if (sp == null)
			sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return sp.getString("IsSpeaker", "####");
	}
	
	/**
	 * 获取用户手机
	 * 
	 * @return
	 */
	public static String getMobile(Context context) {
		if (sp == null)
			sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return sp.getString("mobile", "####");
	}
	/**
	 * 获取专家标志
	 * 
	 * @return
	 */
	public static String getIsExpert(Context context) {
		if (sp == null)
			sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		// Unlike the other readers the default is "false", so an unsaved flag reads as not expert.
		return sp.getString("IsExpert", "false");
	}
	/**
	 * 获取用户真实姓名
	 * 
	 * @return
	 */
	public static String getRealName(Context context) {
		if (sp == null)
			sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return sp.getString("realName", "####");
	}
	/**
	 * 设置用户真实姓名
	 */
	public static void setRealName(Context context,String name) {
		if (sp == null)
			sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		 sp.edit().putString("realName", name).commit();
	}
	/**
	 * 获取用户收藏文章数
	 * 
	 * @return
	 */
	public static String getFavoritesCount(Context context) {
		if (sp == null)
			sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return sp.getString("FavoritesCount", "####");
	}

	/**
	 * 获取set 集合数据,如果集合数据为空那么返回一个空集合
	 * 
	 * @param context
	 * @param name
	 * @return
	 */
	public static Set<String> getSet(Context context, String name) {
		if (sp == null)
			sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		// The fresh HashSet is returned only when the key is absent, so an empty result can mean
		// either no key or a saved empty set.
		return sp.getStringSet(name, new HashSet<String>());
	}

	/**
	 * 移除键值对
	 * 
	 * @param context
	 * @param name
	 */
	public static void remove(Context context, String name) {
		if (sp == null)
			sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		sp.edit().remove(name).commit();

	}

	/**
	 * 获取字符串数据
	 * 
	 * @param context
	 * @return
	 */
	public static String[] getArr(Context context) {
		if (sp == null)
			sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		String str = sp.getString("arr", "");
		// An empty stored string, which is also the default when nothing was saved, yields null
		// rather than an empty array. split drops trailing empty strings, so the trailing
		// separator from saveArr vanishes: "a##b##" gives ["a","b"].
		if (!str.isEmpty())
			return str.split(regularEx);
		else
			return null;
	}

	/**
	 * 存储字符窜数据
	 */
	public static void saveArr(Context context, String[] arr) {
		if (sp == null)
			sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		String tmp = "";
		// A null or empty array writes nothing, leaving any earlier value in place. Each value is
		// followed by the separator, so {"a",""} becomes "a####" and reads back as ["a"], and a
		// value containing "##" reads back as several elements.
		if (arr != null && arr.length > 0) {
			for (String value : arr) {
				tmp += value;
				tmp += regularEx;
			}
			SharedPreferences.Editor et = sp.edit();
			et.putString("arr", tmp);
			et.commit();
		}

	}

	/**
	 * 判断是否用户是否第一次登陆
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isFirsttime(Context context) {
		if (sp == null)
			sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		// Reports true until intitFirsttime stores "no" under the same key; any stored value other
		// than "yes" counts as not first.
		String str = sp.getString("isfirst", "yes");
		return str.equals("yes") ? true : false;
	}

	/**
	 * 重新初始化变量
	 * 
	 * @param context
	 */
	public static void intitFirsttime(Context context) {
		if (sp == null)
			sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		// Nothing in this class writes "yes" back; only remove(context, "isfirst") restores the
		// first-time default.
		et.putString("isfirst", "no");
		et.commit();

	}
	/**
	 * 设置用户是否第一次登陆
	 * @param context
	 * @param islogin
	 */
	public static void setIsNewUser(Context context, String islogin) {
		if (sp == null)
			sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putString("isfirstLogin", islogin);
		et.commit();

	}
	/**
	 * 获取用户是否第一次登陆
	 * @param context
	 * @return
	 */
	public static String getIsNewUser(Context context) {
		if (sp == null)
			sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		// Returns "####" until setIsNewUser has stored a value.
		return sp.getString("isfirstLogin", "####");
	}
	

}
