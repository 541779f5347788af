/*
 * Feedback form screen that checks the typed fields and submits them through FeedBackPresenter.
 * The presenter is created and attached in initViews and detached in onDestroy. Submitting builds
 * a JSON payload with URL-encoded title, content and name, the Base64 picture and a device
 * summary; the presenter calls showFeedBackResult on success. A gallery pick shows a preview and
 * stores a downscaled, recompressed, Base64-encoded copy in utf8PicURL. No request handle is kept
 * here, and each valid tap starts a new request.
 */
package com.fenvoza.healthcommunication.module.personal.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import butterknife.BindView;
import butterknife.OnClick;

import com.example.healthcommunication.R;
import com.squareup.picasso.Picasso;
import com.fenvoza.android.utils.ActivityUtils;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.DeviceInfo;
import com.fenvoza.android.utilty.ToastUtil;
import com.fenvoza.android.widget.MarqueeTextView;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcmmunication.app.common.base.BaseActivity;
import com.fenvoza.healthcommunication.module.personal.presenter.FeedBackContact;
import com.fenvoza.healthcommunication.module.personal.presenter.FeedBackPresenter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class NewFeedBackActivity extends BaseActivity implements FeedBackContact.View {
    @BindView(R.id.head_back_rl)
    RelativeLayout headBackRl;
    @BindView(R.id.head_title_mtv)
    MarqueeTextView headTitleMtv;
    @BindView(R.id.feedback_submit_tv)
    TextView feedbackSubmitTv;
    @BindView(R.id.feedback_title_et)
    EditText feedbackTitleEt;
    @BindView(R.id.feedback_content_et)
    EditText feedbackContentEt;
    @BindView(R.id.feedback_email_et)
    EditText feedbackEmailEt;
    @BindView(R.id.feedback_name_et)
    EditText feedbackNameEt;
    @BindView(R.id.feedback_mobile_et)
    EditText feedbackMobileEt;
    @BindView(R.id.add_picture_iv)
    ImageView addPictureIv;
    String title;
    String content;
    String email;
    String telNum;
    String name;
    String picType;

    String pictureType = "Base64";
    private String picturePath;
    private String utf8PicURL = "";
    private byte[] picByte;
    String userId;
    int width;
    /**
     * Created in initViews; onDestroy detaches it only when it exists.
     */
    FeedBackPresenter feedBackPresenter;
    @Override
    protected void initViews() {
        feedBackPresenter = new FeedBackPresenter();
        // Attaching before any tap gives the presenter a view to call when the reply arrives.
        feedBackPresenter.attachView(this);

        headTitleMtv.setText(getResources().getString(R.string.feedback_title));
        userId = SharePreferencesUtils.getUid(this);
        // A stored uid of "####" is sent as an empty member id.
        if("####".equals(userId)){
            userId = "";
        }
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // A quarter of the screen width, used as the preview width; onActivityResult derives the
        // preview height from it.
        width = wm.getDefaultDisplay().getWidth()/4;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_feedback;
    }


    @OnClick({R.id.head_back_rl, R.id.feedback_submit_tv, R.id.add_picture_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.head_back_rl:
                finish();
                break;
            case R.id.feedback_submit_tv:
                title = feedbackTitleEt.getText().toString().trim();
                content = feedbackContentEt.getText().toString().trim();
                email = feedbackEmailEt.getText().toString().trim();
                telNum = feedbackMobileEt.getText().toString().trim();
                name = feedbackNameEt.getText().toString().trim();
                // The first failing check wins; title and content must be non-empty, while phone
                // and email are optional but must match their patterns when filled.
                if(StringUtil.isNull(title)){
                    ToastUtil.showToast(NewFeedBackActivity.this, getResources().getString(R.string.title_not_null));
                }else if(StringUtil.isNull(content)){
                    ToastUtil.showToast(NewFeedBackActivity.this, getResources().getString(R.string.content_not_null));
                }else if(!isMobile(telNum)){
                    ToastUtil.showToast(NewFeedBackActivity.this, getResources().getString(R.string.apply_tip6));
                }else if(!isEmail(email)){
                    ToastUtil.showToast(NewFeedBackActivity.this, getResources().getString(R.string.apply_tip12));
                }else {
                    // Without a picked image, the payload carries an empty PicUrl.
                    if(utf8PicURL.length() == 0 ){
                        utf8PicURL = "";
                        picType = "";
                    }else {
                        Log.e("picturePath", "===:" + picturePath);
                        // Reads the MIME subtype of the picked file; no size check happens before
                        // sending.
                        picType = getPictureType(picturePath);
                    }
                    getFeedBackData();
                }
                break;
            case R.id.add_picture_iv:
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, 300);
                break;
        }
    }

    private void getFeedBackData() {
        String title_encode = "";
        String content_encode = "";
        String name_encode = "";
        try {
            // Title, content and name are percent-encoded as UTF-8, so a space becomes "+"; email
            // and phone go in as typed.
            title_encode = URLEncoder.encode(title, "UTF-8");
            content_encode = URLEncoder.encode(content, "UTF-8");
            name_encode = URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JSONObject json = new JSONObject();
        try {
            json.put("Title", title_encode);
            json.put("Content", content_encode);
            json.put("Email", email);
            json.put("TelNum", telNum);
            json.put("Name", name_encode);
            json.put("MemberID", userId);
            json.put("PicUrl", utf8PicURL); //base64
            // End is the fixed string "jpg", whatever picType holds.
            json.put("End","jpg");
            DeviceInfo info = new DeviceInfo(NewFeedBackActivity.this);
            // The device summary travels as a separate argument, not inside the JSON.
            feedBackPresenter.getFeedBackData(json.toString(),info.getSummary());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showFeedBackResult(String msg) {
        // The presenter calls this when the status is OK; it shows the server message and closes
        // the screen.
        ToastUtil.showToast(NewFeedBackActivity.this,msg);
        finish();
    }
    /**
     * 正则匹配，手机号
     * @param mobiles   手机号
     * @return  是否满足要求
     */
    public static boolean isMobile(String mobiles) {
        String telRegex = "^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$";
        // Empty input passes. Otherwise the number must be exactly 11 digits starting 13, 14, 15
        // (not 154), 17, 18 or 19.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check keeps onDestroy from failing if initViews never created the presenter.
        if (feedBackPresenter!=null) {
            feedBackPresenter.detachView();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 300 && resultCode == RESULT_OK && null != data) {
            // If there is no path, the earlier picture state is left untouched.
            String path = ActivityUtils.galleryImagePath(this, data.getData());
            if (path == null) {
                return;
            }
            picturePath = path;
            // The preview height is width/9*5 in integer math; a width of 270 gives 30 × 5 = 150,
            // so the box is 270×150.
            Picasso.with(NewFeedBackActivity.this).load(new File(picturePath)).resize(width, width/9*5).error(R.drawable.expert_picture).into(addPictureIv);
            try {
                // An IOException is only logged, and utf8PicURL keeps its earlier value.
                picByte = imageToBytes(picturePath);
                if (picByte != null) {
                    // Base64.DEFAULT output includes line breaks, and they are sent as part of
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
        // Samples down against a 720 limit for wide images and 1280 for tall ones; a portrait
        // 1080×2560 gives be = (int)(2560/1280) = 2. The result is then JPEG-compressed and
        // encoded again as PNG.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        // Bounds-only decode: sizes are filled and no pixels are allocated.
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
        // The decoder rounds inSampleSize down to a power of two, so 3 acts as 2.
        newOpts.inSampleSize = be;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        Bitmap bitmap1 = BitmapFactory.decodeFile(srcPath, newOpts);
        // An undecodable file raises IOException, so onActivityResult keeps its previous picture.
        if (bitmap1 == null) {
            throw new IOException("cannot decode image: " + srcPath);
        }
        /*****压缩图片*****/
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The bytes returned are PNG data; the quality value of 50 has no effect on PNG output.
        compressImage(bitmap1).compress(Bitmap.CompressFormat.PNG, 50, baos);
        return baos.toByteArray();
    }

    /**
     * 质量压缩法
     */
    private Bitmap compressImage(Bitmap image) {
        // Tries JPEG at 100, then again at 100, 70, 40 and 10 while the output is at least 103,424
        // bytes (101 KB by integer division); after quality 10 it stops even if the output is
        // still large.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        while (baos.toByteArray().length / 1024 > 100 && options > 0) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 30;// 每次都减少30
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        // Decoding back yields a bitmap that carries the JPEG loss into the later PNG encode.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
        return bitmap;
    }
    /**
     * 获取图片类型
     * @param path  图片路径
     */
    public String getPictureType(String path){
        // A bounds-only decode still sets outMimeType; if the file cannot be decoded it stays
        // empty and the fixed fallback label is returned.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; //只解析图片边沿，获取宽高
        BitmapFactory.decodeFile(path, options);
        String type = options.outMimeType;
        if (TextUtils.isEmpty(type)){
            type = "未能识别的图片";
        }else{
            // substring(6) strips "image/", so "image/jpeg" becomes "jpeg".
            type = type.substring(6,type.length());
        }
        Log.d("image type -> " , type);
        return type;
    }
}
