/*
 * Exercises WritedArticleActivity, the article editor, through three jobs. First, an expert saves
 * a draft with an inline photo and later publishes it from the draft list. Second, the editor
 * refuses empty fields in a fixed order. Third, an expert takes a member's article request and
 * publishes the article that answers it. setUp starts the backend and keeps its server so tests
 * can read stored rows; writer, fill, chooseTag and takePhoto act on the editor as a user would,
 * and results are checked both on screen and in the store.
 */
package com.fenvoza.healthcommunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.style.ImageSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.fenvoza.healthcommunication.view.PictureAndTextEditorView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import backend.MobileServer;

/** Job: publish an article (the writer opened from the main screen, or from a taken request): draft with a picture, then publish. */
@RunWith(RobolectricTestRunner.class)
public class WritedArticleActivityTest {

	private Application app;
	/**
	 * The backend server started for each test; its store holds the Article and YArticle rows the
	 * tests query.
	 */
	private MobileServer server;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		server = Backend.start();
	}

	/**
	 * Settling after setup lets the editor's startup work finish before the test types anything.
	 */
	private static WritedArticleActivity writer(Intent intent) {
		WritedArticleActivity w = Robolectric.buildActivity(WritedArticleActivity.class, intent).setup().get();
		Backend.settle();
		return w;
	}

	/**
	 * Sets the three fields directly; an empty string leaves that field blank, which the
	 * validation test relies on.
	 */
	private static void fill(Activity w, String title, String introduction, String body) {
		((EditText) w.findViewById(R.id.et_sendarticle_title)).setText(title);
		((EditText) w.findViewById(R.id.et_sendarticle_introduce)).setText(introduction);
		((EditText) w.findViewById(R.id.et_sendarticle_content)).setText(body);
	}

	/**
	 * Opens the tag popup, taps a group in the first grid and then a tag in the second, and
	 * confirms with the popup's button so the choice reaches the editor.
	 */
	private static void chooseTag(WritedArticleActivity w, String group, String tag) {
		w.findViewById(R.id.tag_ll).performClick();
		View tags = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		Backend.tap(tags.findViewById(R.id.public_ask_first_tags_gv), group);
		Backend.tap(tags.findViewById(R.id.tagGridView), tag);
		tags.findViewById(R.id.tag_truev2).performClick();
	}

	/** Takes a photo: the camera app writes the picture to the file the writer names, and reports OK. */
	private static void takePhoto(WritedArticleActivity w) throws Exception {
		w.findViewById(R.id.add_picture).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.take_camera_phote).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(w).getNextStartedActivityForResult();
		// Asserting the capture action confirms that the popup's camera entry was used.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The editor chose the file named in EXTRA_OUTPUT, so a real 40 by 30 PNG is written there
		// before the OK result is delivered; when the editor handles the result, the file exists.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(out.getPath()));
		shadowOf(w).receiveResult(camera.intent, Activity.RESULT_OK, null);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void anExpertSavesADraftWithAPictureThenPublishesItFromTheDraftList() throws Exception {
		// signIn returns the member id that the draft row must carry.
		String me = Backend.signIn(app, "zhanglin");
		WritedArticleActivity w = writer(new Intent(app, WritedArticleActivity.class).putExtra("type", "article"));
		fill(w, "孕期食谱", "一周三餐", "早餐：");
		takePhoto(w);
		PictureAndTextEditorView body = w.findViewById(R.id.et_sendarticle_content);
		// One ImageSpan in the body shows the photo was inserted inline.
		assertEquals(1, body.getText().getSpans(0, body.length(), ImageSpan.class).length);
		chooseTag(w, "营养", "膳食营养");
		assertEquals("膳食营养", text(w, R.id.tv_sendarticle_showmark));
		// A cover picked and then removed is not sent.
		w.onActivityResult(300, Activity.RESULT_OK, Backend.galleryPick("j8writecover.png"));
		w.findViewById(R.id.ibtn_sendarticle_imgdel).performClick();

		w.findViewById(R.id.btn_sendarticle_fordraft).performClick();
		Backend.waitFor(() -> "草稿保存成功".equals(ShadowToast.getTextOfLatestToast()));
		// Saving a draft keeps the editor open.
		assertFalse(w.isFinishing());
		JSONObject draft = server.store.find("Article", "Subject", "孕期食谱");
		assertEquals(me, draft.getString("MemberID"));
		assertEquals("1", draft.getString("IsDraft"));
		// The chosen tag is stored by its id, 5, not by its name.
		assertEquals("5", draft.getString("Tags"));
		assertEquals("", draft.getString("Cover"));
		String message = draft.getString("Message");
		// On saving, the inline photo is uploaded and the body carries an img tag pointing at the
		// server's files, with no pic_start marker left in it.
		assertTrue(message, message.startsWith("早餐：<img src=\"" + server.url() + "/files/"));
		assertFalse(message.contains("pic_start"));

		// The draft list is FalseActivity, given the list's title and the member id.
		FalseActivity drafts = Robolectric.buildActivity(FalseActivity.class,
				new Intent(app, FalseActivity.class).putExtra("data", "我的草稿").putExtra("uid", me)).setup().get();
		Backend.settle();
		ListView list = ((PullToRefreshListView) drafts.findViewById(R.id.pullListview)).getRefreshableView();
		// Position 1 is the first draft, because the pull-to-refresh list keeps its header at
		// position 0.
		list.performItemClick(null, 1, 0);
		Activity edit = Backend.follow(drafts);
		assertTrue(edit instanceof DraftPublicActivity);
		assertEquals("孕期食谱", text(edit, R.id.et_sendarticle_title));
		assertEquals("膳食营养", text(edit, R.id.tv_sendarticle_showmark));
		edit.findViewById(R.id.btn_sendarticle_sendarticle).performClick();
		Activity read = Backend.follow(edit);
		assertEquals("文章发布成功", ShadowToast.getTextOfLatestToast());
		Backend.settle();
		assertEquals("孕期食谱", text(read, R.id.title));
		WebView shown = read.findViewById(R.id.abstractTv);
		// The reader renders the stored HTML, so the uploaded picture's URL reaches the WebView.
		assertTrue(shadowOf(shown).getLastLoadDataWithBaseURL().data.contains("<img src=\"" + server.url() + "/files/"));
		// The row found before publishing is checked again: it is no longer a draft and its audit
		// status is 1.
		assertEquals("0", draft.getString("IsDraft"));
		assertEquals("1", draft.getString("AuditStatus"));
	}

	@Test
	public void theWriterRefusesEmptyFieldsInOrder() {
		Backend.signIn(app, "zhanglin");
		WritedArticleActivity w = writer(new Intent(app, WritedArticleActivity.class).putExtra("type", "article"));
		View send = w.findViewById(R.id.btn_sendarticle_sendarticle);
		// The checks run title, tag, introduction, body; each press after filling the field just
		// reported brings up the next refusal.
		send.performClick();
		assertEquals("文章标题不能为空...", ShadowToast.getTextOfLatestToast());
		fill(w, "只有标题", "", "");
		send.performClick();
		assertEquals("文章标签不能为空...", ShadowToast.getTextOfLatestToast());
		chooseTag(w, "慢病", "高血压");
		send.performClick();
		assertEquals("文章简介不能为空...", ShadowToast.getTextOfLatestToast());
		((EditText) w.findViewById(R.id.et_sendarticle_introduce)).setText("简介");
		send.performClick();
		assertEquals("文章正文内容不能为空...", ShadowToast.getTextOfLatestToast());
		Backend.settle();
		// Settling before looking shows that no refused attempt reached the store.
		assertEquals(null, server.store.find("Article", "Subject", "只有标题"));
	}

	@Test
	public void theExpertWhoTakesARequestPublishesItsArticleAndTheRequestLinksToIt() throws Exception {
		Backend.signIn(app, "j9wantsarticle");
		// The request is created directly through the backend command as the requesting member,
		// with no expert assigned; its YArticleID is what the request screen is opened with.
		String requestId = Backend.command("YArticlePublish", new JSONObject().put("UserName", "j9wantsarticle").put("Subject", "降压药怎么吃")
				.put("Introduction", "早上还是晚上").put("Tags", "7").put("ExpertID", "")).getString("YArticleID");
		// Switching accounts makes the expert the one who takes the request.
		Backend.signIn(app, "wangjian");
		ReaddingTextActivity request = Robolectric.buildActivity(ReaddingTextActivity.class,
				new Intent(app, ReaddingTextActivity.class).putExtra("data", requestId)).setup().get();
		Backend.settle();
		request.findViewById(R.id.YArticleReceive).performClick();
		WritedArticleActivity w = (WritedArticleActivity) Backend.follow(request);
		Backend.settle();
		fill(w, "降压药的服用时间", "多数早上服", "长效药早上一次。");
		chooseTag(w, "慢病", "高血压");
		w.findViewById(R.id.btn_sendarticle_sendarticle).performClick();
		Activity read = Backend.follow(w);
		assertEquals("文章发布成功", ShadowToast.getTextOfLatestToast());
		assertTrue(read instanceof ReadedtextActivity);
		String articleId = read.getIntent().getStringExtra("data");
		// The article and the request point at each other: the article stores the request id and
		// the request stores the article id.
		assertEquals(requestId, server.store.find("Article", "id", articleId).optString("YArticleID"));
		assertEquals(articleId, server.store.find("YArticle", "id", requestId).optString("ArticleID"));

		ReaddingTextActivity again = Robolectric.buildActivity(ReaddingTextActivity.class,
				new Intent(app, ReaddingTextActivity.class).putExtra("data", requestId)).setup().get();
		Backend.settle();
		// Once the request is answered, its button text changes and it opens the reader on that
		// article.
		assertEquals("查看文章", text(again, R.id.YArticleReceive));
		again.findViewById(R.id.YArticleReceive).performClick();
		assertEquals(articleId, shadowOf(again).getNextStartedActivity().getStringExtra("data"));
	}
}
