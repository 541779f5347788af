package com.fenvoza.healthcommunication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.example.healthcommunication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class J11ScratchTest {

	static void dump(Activity a) {
		for (int i = 0; i < 5; i++) Backend.waitFor(() -> true);
		Backend.settle();
		List<String> texts = new ArrayList<>();
		Backend.texts(a.getWindow().getDecorView(), texts);
		System.out.println("SCREEN " + a.getClass().getSimpleName() + " " + texts + " toast=" + ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void expertTabs() {
		Backend.start();
		Backend.signIn(RuntimeEnvironment.getApplication(), "j11scratch");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ExpertForOtherActivity.class);
		i.putExtra("name", "张林").putExtra("id", "1").putExtra("hasAttend", "0").putExtra("expertType", "ZJ");
		Activity a = Robolectric.buildActivity(ExpertForOtherActivity.class, i).setup().get();
		dump(a);
		a.findViewById(R.id.question).performClick();
		dump(a);
		a.findViewById(R.id.course).performClick();
		dump(a);
	}

	@Test
	public void personTabs() {
		Backend.start();
		Backend.signIn(RuntimeEnvironment.getApplication(), "j11scratch2");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PersonForOtherActivity.class);
		i.putExtra("name", "chenxi").putExtra("id", "4").putExtra("hasAttend", "0").putExtra("expertType", "PT");
		Activity a = Robolectric.buildActivity(PersonForOtherActivity.class, i).setup().get();
		dump(a);
		a.findViewById(R.id.question).performClick();
		dump(a);
		a.findViewById(R.id.course).performClick();
		dump(a);
		a.findViewById(R.id.addAttendrl).performClick();
		dump(a);
	}

	@Test
	public void mine() {
		Backend.start();
		for (String t : new String[] {"我的消息", "我的评论", "我的草稿", "我的文章", "我的约文", "我的回答", "我的约答", "我的课程", "我的约课", "我的关注", "我的粉丝"}) {
			String user = t.equals("我的评论") || t.equals("我的约文") || t.equals("我的约答") || t.equals("我的约课") ? "chenxi" : "zhanglin";
			String uid = Backend.signIn(RuntimeEnvironment.getApplication(), user);
			Intent i = new Intent(RuntimeEnvironment.getApplication(), FalseActivity.class).putExtra("data", t).putExtra("uid", uid);
			Activity a = Robolectric.buildActivity(FalseActivity.class, i).setup().get();
			dump(a);
		}
	}

	@Test
	public void others() {
		Backend.start();
		Backend.signIn(RuntimeEnvironment.getApplication(), "zhanglin");
		dump(Robolectric.buildActivity(ProgramFocuseActivity.class, new Intent().putExtra("data", "1")).setup().get());
		dump(Robolectric.buildActivity(ProgramResourceActivity.class, new Intent().putExtra("data", "3")).setup().get());
		dump(Robolectric.buildActivity(com.fenvoza.healthcommunication.activity.V2SearchResultActivity.class, new Intent().putExtra("searchKey", "糖尿病")).setup().get());
		dump(Robolectric.buildActivity(com.fenvoza.healthcommunication.activity.V3MyBookShelfListActivity.class, new Intent()).setup().get());
		dump(Robolectric.buildActivity(com.fenvoza.healthcommunication.activity.V3ReceiveArtileListActivity.class, new Intent().putExtra("flag", "article")).setup().get());
		dump(Robolectric.buildActivity(com.fenvoza.healthcommunication.activity.V3ReceiveArtileListActivity.class, new Intent().putExtra("flag", "question")).setup().get());
		for (String t : new String[] {"Article", "Course", "ASK", "Program"})
			dump(Robolectric.buildActivity(MyFavorLayoutActivity.class, new Intent().putExtra("type", t)).setup().get());
		for (String t : new String[] {"IncreArticle", "IncreCourse"})
			dump(Robolectric.buildActivity(com.fenvoza.healthcommunication.activity.V3MyFavoriteListActivity.class, new Intent().putExtra("type", t)).setup().get());
		dump(Robolectric.buildActivity(PersonActivity.class, new Intent()).setup().get());
		dump(Robolectric.buildActivity(ProfessorAuthActivity.class, new Intent().putExtra("expertStatus", "0")).setup().get());
	}
}
