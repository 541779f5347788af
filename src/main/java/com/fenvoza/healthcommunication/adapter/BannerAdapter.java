/*
 * Feeds a ViewPager from a list of fragments, returning each fragment by index and the list size
 * as the page count.
 */
package com.fenvoza.healthcommunication.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import java.util.List;

//viewpager 的适配器
public class BannerAdapter extends FragmentStatePagerAdapter{
	private List<Fragment> mmfs;
	
	//构造方法
	public BannerAdapter(FragmentManager fm, List<Fragment> mmfs) {
		super(fm);
		this.mmfs = mmfs;
		Log.i("adapter","获取适配器里面的长度" + mmfs.size());
	}

	/**
	 * This constructor leaves mmfs null, so getItem and getCount throw unless the list-taking
	 * constructor is used.
	 */
	public BannerAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public Fragment getItem(int arg0) {
		return mmfs.get(arg0);
	}

	public int getCount() {
		return mmfs.size();	
	}

}
