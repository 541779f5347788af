/*
 * Runs the expert certification form: it loads the member's existing application, lets them edit
 * it, and submits it back to the server. onCreate reads the expertStatus extra and builds the
 * views, then starts ExpertApplyInitTask, which fetches all tags, the chosen tags, the contact
 * fields and the cover image, and fills the form and the tag grid. Tapping a grid cell toggles
 * that tag in taglist and chooseTaglist. Picking a gallery image replaces utf8PicURL with a Base64
 * PNG. Submit validates the fields and starts ExpertApplySaveTask, which posts them and closes the
 * page on an OK reply.
 */
package com.fenvoza.healthcommunication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.squareup.picasso.Picasso;
import com.fenvoza.android.bean.ProAuthTagitem;
import com.fenvoza.android.utils.ActivityUtils;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.adapter.ProfessorAutTagAdapter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专家认证页面
 */
public class ProfessorAuthActivity extends Activity {

	private RelativeLayout bakcRl;
	private EditText nameEt;
	private EditText phoneEt;
	private EditText emailEt;
	private EditText companyEt;
	private EditText skilledEt;

	
	private String userName;
	private String telPhone;
	private String email;
	private String company;

	private TextView submitTv, certe_Phottv;
	private ImageView photoIV;
	private GridView skilledGv;
	/**
	 * Holds either the server cover URL or a Base64 image string; empty means no certificate
	 * picture, which blocks submit.
	 */
	private String utf8PicURL = "";

	/**
	 * Rebuilt from chooseTaglist on every submit as ids each followed by ";", e.g. ids 3 and 7
	 * give "3;7;".
	 */
	private String choiceTags = "";
	/**
	 * Ids of the currently selected tags, kept in step with the "1" statuses in taglist by the
	 * grid click handler and the init task.
	 */
	private ArrayList<String> chooseTaglist = new ArrayList<String>();

	private String identity;
	private String person_into;
	
	private TextView skillTv;

	/**
	 * Cover URL from the last init response; reset restores utf8PicURL and the preview from it.
	 */
	String coverUrl;
	ExpertApplyInitTask expertInittask;
	ExpertApplySaveTask expertSaveTask;
	/**
	 * Null until the init task's background step creates it, and replaced at the start of each
	 * init request; the grid adapter wraps this same list.
	 */
	private ArrayList<ProAuthTagitem> taglist;
	ProfessorAutTagAdapter proauTagadapter;

	/**
	 * "Url" when utf8PicURL still holds the server link, "Base64" after a new picture is picked;
	 * sent as the request's Type.
	 */
	String pictureType = "Base64";
	/**
	 * Screen width in pixels; previews are resized to width by width / 9 * 5, e.g. 1080 gives 1080
	 * / 9 * 5 = 600.
	 */
	int width;

	private EditText mIdentityEt;
	private EditText mPersonInfoEt;
	private TextView mUploadPicTv;

	private TextView mResetTv;

	private String userId;

	private Context thisContext;

	/**
	 * Value of the expertStatus extra; "2" makes the save task send ExpertModifyApplySave instead
	 * of ExpertApplySave.
	 */
	private String ExpertApplyStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_expertcertification);
		// The order matters: intitView sets userId, which the init request needs, so it must run
		// before ExpertApplyInitThread.
		this.ExpertApplyStatus = getIntent().getStringExtra("expertStatus");
		intitView();
		this.ExpertApplyInitThread(this.userId);
		setListener();
	}

	private void intitView() {
		this.thisContext = this;
		WindowManager wm = (WindowManager) this.thisContext
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		// Member id read from shared preferences; it is sent as MemberID in both requests.
		this.userId = SharePreferencesUtils.getUid(this.thisContext);
		bakcRl = (RelativeLayout) findViewById(R.id.backRl);
		nameEt = (EditText) findViewById(R.id.nameEt);
		nameEt.setFocusable(false);
		nameEt.setFocusableInTouchMode(false);
		phoneEt = (EditText) findViewById(R.id.phoneEt);
		phoneEt.setFocusable(false);
		phoneEt.setFocusableInTouchMode(false);
		emailEt = (EditText) findViewById(R.id.emailEt);
		emailEt.setFocusable(false);
		emailEt.setFocusableInTouchMode(false);
		companyEt = (EditText) findViewById(R.id.companyEt);
		companyEt.setFocusable(false);
		companyEt.setFocusableInTouchMode(false);

		photoIV = (ImageView) findViewById(R.id.photoIV);
		submitTv = (TextView) findViewById(R.id.submitTv);

		certe_Phottv = (TextView) findViewById(R.id.Certificate_photos);

		skilledGv = (GridView) findViewById(R.id.skilledGv);
		skilledGv.setSelector(new ColorDrawable(Color.TRANSPARENT));

		skillTv = (TextView) findViewById(R.id.skillTv);
		// setclickAble turns the four contact fields focusable again, so after this method they
		// end up editable despite the calls above.
		setclickAble();

		this.mUploadPicTv = ((TextView) findViewById(R.id.expert_upload_tv));
		this.mIdentityEt = ((EditText) findViewById(R.id.identity_et));
		this.mPersonInfoEt = ((EditText) findViewById(R.id.person_info_et));
		this.mResetTv = ((TextView) findViewById(R.id.reset_tv));
	}

	private void setListener() {
		// 清空所有内容
		this.mResetTv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ProfessorAuthActivity.this.nameEt.setText("");
				ProfessorAuthActivity.this.phoneEt.setText("");
				ProfessorAuthActivity.this.emailEt.setText("");
				ProfessorAuthActivity.this.companyEt.setText("");
				ProfessorAuthActivity.this.mIdentityEt.setText("");
				ProfessorAuthActivity.this.mPersonInfoEt.setText("");
				ProfessorAuthActivity.this.utf8PicURL = (coverUrl == null) ? "" : coverUrl;

				Picasso.with(thisContext)
						.load(coverUrl)
						.resize(width, width / 9 * 5)
						.error(R.drawable.expert_picture)
						.into(ProfessorAuthActivity.this.photoIV);
			}
		});
		// 点击返回
		bakcRl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// 上传图片
		mUploadPicTv.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent i = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, 300);

			}
		});

		// 专家证件照
		certe_Phottv.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent i = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, 300);
			}
		});

		// 提交
		submitTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				userName = nameEt.getText().toString().trim();
				telPhone = phoneEt.getText().toString().trim();
				email = emailEt.getText().toString().trim();
				company = companyEt.getText().toString().trim();

				identity = mIdentityEt.getText().toString().trim();
				person_into = mPersonInfoEt.getText().toString().trim();

				// Reset before joining so repeated submits don't append the same ids twice.
				choiceTags = "";
				for (int i = 0; i < chooseTaglist.size(); i++) {
					choiceTags = choiceTags + chooseTaglist.get(i) + ";";
				}

				if (userName.length() == 0) {
					Toast.makeText(thisContext, "用户名不能为空", Toast.LENGTH_SHORT)
							.show();
					return;
				}

				if (StringUtil.isNull(telPhone)) {
					Toast.makeText(thisContext, "手机号不能为空", Toast.LENGTH_SHORT)
							.show();
					return;
				}

				// A non-empty number must still be 11 digits with an accepted prefix; see
				// isMobileNO.
				if (!ProfessorAuthActivity.this.isMobileNO(telPhone)) {
					Toast.makeText(thisContext, "您输入的手机号有误",
							Toast.LENGTH_SHORT).show();
					return;
				}

				if (StringUtil.isNull(email)) {
					Toast.makeText(thisContext, "邮箱不能为空", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (!ProfessorAuthActivity.this.isEmail(email)) {
					Toast.makeText(thisContext, "您输入的邮箱有误",
							Toast.LENGTH_SHORT).show();
					return;
				}

				if (StringUtil.isNull(identity)) {
					Toast.makeText(thisContext, "个人身份不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				}

				if (StringUtil.isNull(person_into)) {
					Toast.makeText(thisContext, "个人简介不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				}

				if (utf8PicURL.length() == 0) {
					Toast.makeText(thisContext, "证件不能为空", Toast.LENGTH_SHORT)
							.show();
					return;
				}

				if (ProfessorAuthActivity.this.choiceTags.length() == 0) {
					Toast.makeText(thisContext, "擅长领域不能为空", Toast.LENGTH_SHORT)
							.show();
					return;
				}

				// A picked image is Base64 text, while the init response sets a link, so the
				// substring test tells the server which form Cover has.
				if (utf8PicURL.contains("http")) {
					pictureType = "Url";
				} else {
					pictureType = "Base64";
				}
				Log.e("pic", "====" + picturePath);
				ExpertApplySaveThread(userId, userName, telPhone, email,
						company, identity, person_into, utf8PicURL,
						choiceTags, pictureType);
			}
		});
	}

	/**
	 * Path of the last picked gallery image, used for the preview and for encoding.
	 */
	private String picturePath;

	/**
	 * Encoded image bytes from imageToBytes; null until a picture is picked.
	 */
	private byte[] picByte;

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both picture buttons use request code 300, so either one fills the same preview and
		// upload data.
		if ((requestCode == 300) && (resultCode == RESULT_OK) && (data != null)) {
			// A null path means the selection could not be resolved to a file, so the current
			// picture is kept.
			String path = ActivityUtils.galleryImagePath(this, data.getData());
			if (path == null)
				return;
			this.picturePath = path;

			Picasso.with(thisContext)
					.load(new File(this.picturePath))
					.resize(width, width / 9 * 5)
					.error(R.drawable.expert_picture)
					.into(ProfessorAuthActivity.this.photoIV);
			try {
				this.picByte = imageToBytes(picturePath);
				// Base64 flag 0 is DEFAULT, which wraps lines, so the string holds newlines. If
				// encoding fails, utf8PicURL keeps its previous value.
				if (this.picByte != null)
					this.utf8PicURL = new String(Base64.encode(this.picByte, 0));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Downsamples the image at srcPath, re-encodes it through compressImage and returns PNG bytes.
	 * It throws IOException when the file cannot be decoded.
	 */
	public byte[] imageToBytes(String srcPath) throws IOException {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// The first pass reads only the dimensions so the sample size can be chosen before
		// allocating pixels.
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 1280.0F;
		float ww = 720.0F;
		int be = 1;
		// Landscape and square images are limited by 720 wide and portrait ones by 1280 high. For
		// example, 3000x2000 and 3000x3000 give (int)(3000/720) = 4 and 1000x3000 gives
		// (int)(3000/1280) = 2. Small images keep 1.
		if ((w >= h) && (w > ww))
			be = (int) (newOpts.outWidth / ww);
		else if ((w < h) && (h > hh))
			be = (int) (newOpts.outHeight / hh);
		// If bounds decoding failed, outWidth and outHeight are -1, so neither branch runs and be
		// stays 1; the later full decode then returns null and the method throws.
		if (be <= 0)
			be = 1;
		// The decoder rounds non-power-of-two sample sizes down, so a computed 3 decodes as 2 and
		// 4 stays 4.
		newOpts.inSampleSize = be;

		Bitmap bitmap1 = BitmapFactory.decodeFile(srcPath, newOpts);
		if (bitmap1 == null) {
			throw new IOException("cannot decode image: " + srcPath);
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		Bitmap newBitmap = compressImage(bitmap1);

		// PNG is lossless, so the quality value 50 has no effect and the output may be larger than
		// the JPEG stage.
		newBitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);

		return baos.toByteArray();
	}

	/**
	 * Re-encodes the bitmap as JPEG at falling quality until it is at most 100 KB, then decodes
	 * that JPEG back into a new Bitmap.
	 */
	private Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		// The qualities tried are 100 first, then 100 again, 70, 40 and 10 inside the loop. After
		// 10, options drops to -20 and the loop stops even if the result is still over 100 KB.
		while (baos.toByteArray().length / 1024 > 100 && options > 0) {
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 30;
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
		return bitmap;
	}

	private void setclickAble() {
		// Tapping a cell flips its status between "0" and "1" and adds or removes its id in
		// chooseTaglist. It then rebuilds skillTv as the selected names, each followed by a space.
		skilledGv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (taglist.get(arg2).getStatus().equals("0")) {
					taglist.get(arg2).setStatus("1");
					chooseTaglist.add(taglist.get(arg2).getTagid());
				} else {
					taglist.get(arg2).setStatus("0");
					// remove(Object) drops only the first matching id.
					chooseTaglist.remove(taglist.get(arg2).getTagid());
				}
				proauTagadapter.notifyDataSetChanged();
				proauTagadapter.notifyDataSetInvalidated();

				String chooseTags = "";
				for (int i = 0; i < taglist.size(); i++) {
					if (taglist.get(i).getStatus().equals("1")) {
						chooseTags = chooseTags + taglist.get(i).getTagText()
								+ " ";
					}
				}

				skillTv.setText(chooseTags);
			}
		});

		nameEt.setFocusable(true);
		nameEt.setFocusableInTouchMode(true);

		phoneEt.setFocusable(true);
		phoneEt.setFocusableInTouchMode(true);

		emailEt.setFocusable(true);
		emailEt.setFocusableInTouchMode(true);

		companyEt.setFocusable(true);
		companyEt.setFocusableInTouchMode(true);
	}

	/**
	 * Cancels a still-running init task before starting a new one, so at most one result fills the
	 * form.
	 */
	private void ExpertApplyInitThread(String userId) {
		if ((this.expertInittask != null)
				&& (this.expertInittask.getStatus() != AsyncTask.Status.FINISHED)) {
			this.expertInittask.cancel(true);
		}
		this.expertInittask = new ExpertApplyInitTask();
		this.expertInittask.execute(new String[] { userId });
	}

	private class ExpertApplyInitTask extends AsyncTask<String, Void, String> {
		private ExpertApplyInitTask() {
		}

		protected String doInBackground(String[] params) {
			String userId = params[0];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			// Runs on the background thread; the list is filled later in onPostExecute on the UI
			// thread.
			taglist = new ArrayList<ProAuthTagitem>();
			try {
				param.put("MemberID", userId);
				map.put("Command", "ExpertApplyInit");
				map.put("JSON", param.toString());
				// Sends Command=ExpertApplyInit with a JSON body holding MemberID. A null result
				// means the request failed, and onPostExecute then shows the network error.
				result = NetworkUtil.getContent(thisContext,
						"https://www.healthapp.example//mobile", map);
				Log.e("ExpertApplyInit", "===ExpertApplyInit:" + result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(ProfessorAuthActivity.this.thisContext, "网络异常",
						Toast.LENGTH_SHORT).show();
			} else
				try {
					JSONObject obj = new JSONObject(result);
					String status = "FAIL";
					// A missing _FENVOZA_STATUS counts as FAIL. Non-OK responses leave the form
					// empty, with no message shown.
					if (!obj.isNull("_FENVOZA_STATUS"))
						status = obj.getString("_FENVOZA_STATUS");
					if ("OK".equals(status)) {
						// Every tag starts unselected. ChoiceTags then marks the matching ones and
						// adds their ids to chooseTaglist. Ids that match no tag are ignored.
						JSONArray allTagarray = obj.getJSONArray("AllTags");
						int i = 0;
						for (i = 0; i < allTagarray.length(); i++) {
							JSONObject tagObj = allTagarray.getJSONObject(i);
							ProAuthTagitem tagItem = new ProAuthTagitem();
							tagItem.setStatus("0");
							tagItem.setTagid(tagObj.getString("id"));
							tagItem.setTagText(tagObj.getString("name"));
							ProfessorAuthActivity.this.taglist.add(tagItem);
						}

						JSONArray chooseTagarray = obj
								.getJSONArray("ChoiceTags");
						for (i = 0; i < chooseTagarray.length(); i++) {
							JSONObject mobject = chooseTagarray
									.getJSONObject(i);
							String id = mobject.getString("id");
							for (int m = 0; m < taglist.size(); m++) {
								if (id.equals(taglist.get(m).getTagid())) {
									taglist.get(m).setStatus("1");
									chooseTaglist.add(id);
								}
							}
						}

						String chooseTags = "";
						for (i = 0; i < taglist.size(); i++) {
							if (taglist.get(i).getStatus().equals("1")) {
								chooseTags = chooseTags
										+ taglist.get(i).getTagText() + " ";
							}
							// Runs inside the loop, so the label is rewritten on every pass; the
							// last pass leaves the full list.
							skillTv.setText(chooseTags);
						}

						// getString throws when a key is missing. That abandons the rest of this
						// block, so the cover and the grid adapter, which are set last, would stay
						// unset.
						String emailText = obj.getString("Email");
						emailEt.setText(emailText);
						String institution = obj.getString("Institution");
						companyEt.setText(institution);
						String telephone = obj.getString("TelePhone");
						phoneEt.setText(telephone);
						String userName = obj.getString("UserName");
						nameEt.setText(userName);

						// prop4 and prop3 are optional, unlike the fields above, and leave their
						// inputs empty when absent or null.
						if (!obj.isNull("prop4")) {
							mIdentityEt.setText(obj.getString("prop4"));
						}

						if (!obj.isNull("prop3")) {
							mPersonInfoEt.setText(obj.getString("prop3"));
						}

						coverUrl = obj.getString("Coverthumb");
						// Sending the form without picking a new image submits this URL with Type
						// "Url".
						utf8PicURL = coverUrl;

						Picasso.with(thisContext)
								.load(coverUrl)
								.resize(width, width / 9 * 5)
								.error(R.drawable.expert_picture)
								.into(ProfessorAuthActivity.this.photoIV);

						ProfessorAuthActivity.this.proauTagadapter = new ProfessorAutTagAdapter(
								ProfessorAuthActivity.this.taglist);
						ProfessorAuthActivity.this.skilledGv
								.setAdapter(ProfessorAuthActivity.this.proauTagadapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * Like ExpertApplyInitThread, this cancels an unfinished save before starting the new one. The
	 * argument order must match the params indices read in ExpertApplySaveTask.doInBackground.
	 */
	private void ExpertApplySaveThread(String userId, String userName,
			String telPhone, String email, String company, String identity,
			String person_into, String utf8PicURL, String choiceTagids,
			String pictureType) {
		if ((this.expertSaveTask != null)
				&& (this.expertSaveTask.getStatus() != AsyncTask.Status.FINISHED)) {
			this.expertSaveTask.cancel(true);
		}
		this.expertSaveTask = new ExpertApplySaveTask();
		this.expertSaveTask.execute(new String[] { userId, userName, telPhone,
				email, company, identity, person_into, utf8PicURL,
				choiceTagids, pictureType });
	}

	private class ExpertApplySaveTask extends AsyncTask<String, Void, String> {
		private ExpertApplySaveTask() {
		}

		protected String doInBackground(String[] params) {
			String userId = params[0];
			String userName = params[1];
			String telPhone = params[2];
			String email = params[3];
			String company = params[4];
			String identity = params[5];
			String personinfo = params[6];
			String utf8PicURL = params[7];
			String choTagids = params[8];
			String picType = params[9];

			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("MemberID", userId);
				param.put("UserName", userName);
				param.put("Email", email);
				param.put("TelePhone", telPhone);
				param.put("Institution", company);
				param.put("Prop4", identity);
				param.put("Prop3", personinfo);
				param.put("Cover", utf8PicURL);
				// End is fixed to "png" to match the PNG bytes that imageToBytes produces.
				param.put("End", "png");
				param.put("ChoiceTags", choTagids);
				param.put("Type", picType);

				// Status "2" from the launching intent selects the modify command; any other
				// value, including null, submits a new application.
				if ("2".equals(ProfessorAuthActivity.this.ExpertApplyStatus))
					map.put("Command", "ExpertModifyApplySave");
				else {
					map.put("Command", "ExpertApplySave");
				}
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(
						ProfessorAuthActivity.this.thisContext,
						"https://www.healthapp.example//mobile", map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (StringUtil.isEmpty(result))
				Toast.makeText(ProfessorAuthActivity.this.thisContext, "网络异常",
						Toast.LENGTH_SHORT).show();
			else
				try {
					JSONObject obj = new JSONObject(result);
					String status = "FAIL";
					String msg;
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}

					// On success the server's _FENVOZA_MESSAGE is shown if it is non-empty,
					// otherwise a default text, and the page closes.
					if ("OK".equals(status)) {
						msg = "您的申请提交成功，请等待审核";
						if (!obj.isNull("_FENVOZA_MESSAGE")) {
							if (StringUtil.isNotNull(obj
									.getString("_FENVOZA_MESSAGE"))) {
								msg = obj.getString("_FENVOZA_MESSAGE");
							}
						}
						Toast.makeText(ProfessorAuthActivity.this.thisContext,
								msg, Toast.LENGTH_SHORT).show();
						finish();
					} else {
						// If _FENVOZA_MESSAGE is absent, getString throws, and nothing is shown.
						Toast.makeText(ProfessorAuthActivity.this.thisContext,
								obj.getString("_FENVOZA_MESSAGE"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
		}
	}

	public boolean isEmail(String email) {
		boolean flag;
		if ((email == null) || ("".equals(email))) {
			flag = false;
		} else {
			Pattern p = Pattern
					.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
			Matcher m = p.matcher(email);

			flag = m.matches();
		}

		return flag;
	}

	/**
	 * Accepts exactly 11 digits starting with 13, 14, 15, 17, 18 or 19. "15[^4,\\D]" excludes 154.
	 * For example, 13812345678 and 14712345678 match, while 15412345678 does not.
	 */
	public boolean isMobileNO(String mobiles) {
		// matches() already requires the whole string, so ^ and $ are redundant; a null argument
		// would throw in matcher().
		Pattern p = Pattern
				.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
}
