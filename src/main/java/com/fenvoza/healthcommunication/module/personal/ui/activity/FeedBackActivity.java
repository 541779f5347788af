/*
 * Feedback form screen that checks the typed fields, can attach a picture from the gallery, and
 * posts everything to the server on an AsyncTask. Picking a picture runs onActivityResult, which
 * shows a preview and stores a downscaled, recompressed, Base64-encoded copy in utf8PicURL.
 * Submitting reads the fields, checks them in order and hands them to SubmitThread. SubmitTask
 * builds the JSON body off the main thread, and onPostExecute reads the server status and closes
 * the screen on success. The submit button is made unclickable once a request starts and is made
 * clickable again when the task reports back.
 */
package com.fenvoza.healthcommunication.module.personal.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.healthcommunication.R;
import com.squareup.picasso.Picasso;
import com.fenvoza.android.utils.ActivityUtils;
import com.fenvoza.android.utils.FileSizeUtil;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.android.utilty.ToastUtil;
import com.fenvoza.android.widget.MarqueeTextView;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcmmunication.app.common.base.BaseActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity {

    public static final String TAG = "FeedBackActivity";
    @BindView(R.id.head_back_rl)
    RelativeLayout headBackRl;
    @BindView(R.id.head_title_mtv)
    MarqueeTextView headTitleMtv;       //标题
    @BindView(R.id.feedback_submit_tv)
    TextView feedbackSubmitTv;          //提交
    @BindView(R.id.feedback_title_et)
    EditText feedbackTitleEt;
    @BindView(R.id.feedback_content_et)
    EditText feedbackContentEt;
    @BindView(R.id.feedback_email_et)
    EditText feedbackEmailEt;
    @BindView(R.id.feedback_mobile_et)
    EditText feedbackMobileEt;
    @BindView(R.id.add_picture_iv)
    ImageView addPictureIv;
    @BindView(R.id.feedback_name_et)
    EditText feedbackNameEt;

    /**
     * Path from the last successful gallery pick; it is read again at submit time to find the
     * picture type and size.
     */
    private String picturePath;
    /**
     * Base64 text of the compressed picture; it stays empty until a pick succeeds, and empty means
     * no picture is sent.
     */
    private String utf8PicURL = "";
    private byte[] picByte;
    String title;
    String content;
    String email;
    String telNum;
    String name;
    String userId;      // 用户id
    /**
     * Preview edge length in pixels, a quarter of the display width, set in initViews.
     */
    int width;

    @Override
    protected void initViews() {
        headTitleMtv.setText(getResources().getString(R.string.feedback_title));
        userId = SharePreferencesUtils.getUid(FeedBackActivity.this);
        // A stored uid of "####" is sent as an empty member id instead of that literal.
        if("####".equals(userId)){
            userId = "";
        }
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth() / 4;
    }

    String picType;
    @Override
    protected int getLayoutId() {
        return R.layout.module_feedback;
    }

    /**
     * Holds the latest submission so that a repeated submit can cancel it first.
     */
    SubmitTask submitTask;
    @OnClick({R.id.head_back_rl, R.id.feedback_submit_tv,R.id.add_picture_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.head_back_rl:
                finish();
                break;
            case R.id.feedback_submit_tv:
                // All five fields are re-read and trimmed on every tap, so the values sent are
                // those present at the last submit.
                title = feedbackTitleEt.getText().toString().trim();
                content = feedbackContentEt.getText().toString().trim();
                email = feedbackEmailEt.getText().toString().trim();
                telNum = feedbackMobileEt.getText().toString().trim();
                name = feedbackNameEt.getText().toString().trim();
                // Checks run in order and only the first failure is shown; title and content are
                // required, while phone and email pass when empty and are pattern-checked
                // otherwise.
                if(StringUtil.isNull(title)){
                    ToastUtil.showToast(FeedBackActivity.this, getResources().getString(R.string.title_not_null));
                }else if(StringUtil.isNull(content)){
                    ToastUtil.showToast(FeedBackActivity.this, getResources().getString(R.string.content_not_null));
                }else if(!isMobile(telNum)){
                    ToastUtil.showToast(FeedBackActivity.this, getResources().getString(R.string.apply_tip6));
                }else if(!isEmail(email)){
                    ToastUtil.showToast(FeedBackActivity.this, getResources().getString(R.string.apply_tip12));
                }else {
                    // With no picture picked, the empty Base64 text is sent and picType is
                    // cleared.
                    if(utf8PicURL.length() == 0 ){
                        utf8PicURL = "";
                        picType = "";
                    }else {
                        Log.e("picturePath", "===:" + picturePath);
                        picType = getPictureType(picturePath);
                        // When the size utility returns a null or empty result, the tap ends here
                        // before any request is made, and the button stays clickable.
                        if(StringUtil.isNull(FileSizeUtil.getFileOrFilesSize(picturePath))){
                            ToastUtil.showToast(FeedBackActivity.this, "图片大于5M，修改后上传");
                            return;
                        }
                    }
                    getFeedBackData();
                    // The button stays disabled until onPostExecute enables it again.
                    feedbackSubmitTv.setClickable(false);
                }
                break;
            case R.id.add_picture_iv:
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 300 is the one onActivityResult checks for.
                startActivityForResult(i, 300);
                break;
        }
    }

    /**
     * 提交
     */
    private void getFeedBackData() {
        // The end value passed here is the fixed string "jpg", whatever picType holds.
        SubmitThread(title, content, email, telNum, name, userId, utf8PicURL, "jpg");
    }

    /**
     * 正则匹配，手机号
     * @param mobiles   手机号
     * @return  是否满足要求
     */
    public static boolean isMobile(String mobiles) {
        // Eleven digits in all: a three-digit prefix from 130–149, 150–159 except 154, or 170–199,
        // then eight digits. For example, 13812345678 matches, while 15412345678 and 16012345678
        // do not.
        String telRegex = "^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$";
        // Empty input counts as valid because the phone field is optional.
        return StringUtil.isNull(mobiles)?true:mobiles.matches(telRegex);
    }

    /**
     * 正则匹配，邮箱
     * @param   email
     * @return  是否满足要求
     */
    public boolean isEmail(String email){
        boolean b = false;
        if (StringUtil.isNull(email)){
            b = true;
        }else {
            Pattern p = Pattern
                    .compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
            Matcher m = p.matcher(email);
            b = m.matches();
        }
        return b;
    }

    private void SubmitThread(String title, String content, String email, String telNum,
                              String name, String memberID, String picUrl, String end) {
        // A task that has not finished is cancelled with interruption before a new one replaces
        // it.
        if (submitTask != null && submitTask.getStatus() != AsyncTask.Status.FINISHED) {
            submitTask.cancel(true);
        }
        submitTask = new SubmitTask();
        // The array order here must match the indexes read in doInBackground.
        submitTask.execute(new String[]{title, content, email, telNum, name, memberID, picUrl, end});
    }

    private class SubmitTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String title = params[0];
            String content = params[1];
            String email = params[2];
            String telNum = params[3];
            String name = params[4];
            String memberID = params[5];
            String picUrl = params[6];
            String end = params[7];
            String result = null;
            // The server receives two form entries: the command name and the whole field set as
            // one JSON string.
            Mapx<String, String> map = new Mapx<>();
            JSONObject param = new JSONObject();
            try {
                param.put("Title", title);
                param.put("Content", content);
                param.put("Email", email);
                param.put("TelNum", telNum);
                param.put("Name", name);
                param.put("MemberID", memberID);
                param.put("PicUrl", picUrl);
                param.put("End", end);
                map.put("Command", "AddNsuggesion");
                map.put("JSON", param.toString());
                // A JSONException above skips this call and leaves result null, which
                // onPostExecute reports as a network error.
                result = NetworkUtil.getContent(FeedBackActivity.this, "https://www.health-portal.example//mobile", map);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null or empty reply shows a toast and enables the button again so the user can
            // retry.
            if (StringUtil.isEmpty(result)) {
                Toast.makeText(FeedBackActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                feedbackSubmitTv.setClickable(true);
            } else {
                JSONObject obj;
                try {
                    obj = new JSONObject(result);
                    // A reply without _FENVOZA_STATUS is treated as FAIL.
                    String status = "FAIL";
                    if (!obj.isNull("_FENVOZA_STATUS")) {
                        status = obj.getString("_FENVOZA_STATUS");
                    }
                    if ("OK".equals(status)) {
                        String msg = "您的申请提交成功，请等待审核";
                        // The server message replaces the built-in success text only when it is
                        // present and non-empty.
                        if(!obj.isNull("_FENVOZA_MESSAGE")&&StringUtil.isNotNull(obj.getString("_FENVOZA_MESSAGE"))){
                            msg = obj.getString("_FENVOZA_MESSAGE");
                        }
                        ToastUtil.showToast(FeedBackActivity.this,msg);
                        // The screen closes after the toast; the button is still made clickable
                        // again below.
                        finish();
                    } else {
                        // A missing _FENVOZA_MESSAGE key makes getString throw, which leads to the
                        // catch below.
                        Toast.makeText(FeedBackActivity.this, obj.getString("_FENVOZA_MESSAGE"), Toast.LENGTH_SHORT).show();
                    }
                    feedbackSubmitTv.setClickable(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(FeedBackActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    feedbackSubmitTv.setClickable(true);
                }
            }
        }
    }

    /**
     * 获取图片类型
     * @param path  图片路径
     */
    public String getPictureType(String path){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; //只解析图片边沿，获取宽高
        BitmapFactory.decodeFile(path, options);
        // outMimeType is filled even though no pixels are decoded; it stays empty when the file
        // cannot be decoded, and then a fixed fallback label is returned.
        String type = options.outMimeType;
        if (TextUtils.isEmpty(type)){
            type = "未能识别的图片";
        }else{
            // Drops the six-character "image/" prefix, so "image/png" becomes "png".
            type = type.substring(6,type.length());
        }
        Log.d("image type -> " , type);
        return type;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 300 && resultCode == RESULT_OK && null != data) {
            // Converts the picked content URI to a file path; if there is no path, the pick is
            // ignored and the earlier picture state is kept.
            String path = ActivityUtils.galleryImagePath(this, data.getData());
            if (path == null) {
                return;
            }
            picturePath = path;
            // The preview is a width-by-width square, with a placeholder drawable if loading
            // fails.
            Picasso.with(FeedBackActivity.this).load(new File(picturePath)).resize(width, width).error(R.drawable.expert_picture).into(addPictureIv);
            try {
                // A decode failure throws IOException, which is only logged, so utf8PicURL keeps
                // any earlier picture.
                picByte = imageToBytes(picturePath);
                if (picByte != null) {
                    // Base64.DEFAULT inserts line breaks into the output, and they become part of
                    // PicUrl.
                    utf8PicURL = new String(Base64.encode(picByte, Base64.DEFAULT));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     *压缩图片
     */
    public byte[] imageToBytes(String srcPath) throws IOException {
        // The first decode reads only the size. The sample size comes from width for landscape
        // images (limit 720) and from height for portrait ones (limit 1280). For example,
        // 3000x2000 gives be = (int)(3000/720) = 4. Square images are sampled from width.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        // Bounds-only decode: fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 1280f;
        // 这里设置高度为1280f
        float ww = 720f;
        // 设置宽度为720f
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;
        // be=1表示不缩放
        if (w >= h && w > ww) {
            // 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            // 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0)
            be = 1;
        // The decoder rounds inSampleSize down to a power of two, so a computed 3 acts as 2.
        newOpts.inSampleSize = be;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        Bitmap bitmap1 = BitmapFactory.decodeFile(srcPath, newOpts);
        // An undecodable file aborts with IOException instead of passing null to compressImage.
        if (bitmap1 == null) {
            throw new IOException("cannot decode image: " + srcPath);
        }
        /*****压缩图片*****/
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The JPEG-reduced bitmap is encoded again as PNG, so the returned bytes are PNG data; PNG
        // output ignores the quality value.
        compressImage(bitmap1).compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 质量压缩法
     */
    private Bitmap compressImage(Bitmap image) {
        // Encodes as JPEG at quality 100, then tries again at 100, 70, 40 and 10 while the result
        // is too large, stopping after quality 10 even if it is still large.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        // Integer division means the loop stops once the output is under 103,424 bytes (101 KB).
        while (baos.toByteArray().length / 1024 > 100 && options > 0) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 30;// 每次都减少30
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        // Decoding the JPEG bytes back gives a bitmap that carries the quality loss into the
        // caller's PNG encode.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
        return bitmap;
    }
}
