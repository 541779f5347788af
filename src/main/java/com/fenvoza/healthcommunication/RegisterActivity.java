/*
 * Registers an account and then logs straight into it. A click on the register button checks the
 * user name, email, password length and confirmation in that order. It then starts GetNetDataTask
 * with a Register command and shows the loading view. On an OK reply that task starts LoginTask
 * with the name and password the click stored in fields. An OK login reply is saved as a
 * PersonInfo through SharePreferencesUtils and the screen hands over to FirstLogChoose. Rejected
 * or unreachable requests hide the loading view and show a toast.
 */
package com.fenvoza.healthcommunication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.fenvoza.android.bean.PersonInfo;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity{
    private EditText userNameEt,passwordEt,emailEt,passwordConfirmEt;
    private Button registerBt,phoneRegister;
    private Context thisContext;
    private GetNetDataTask mNetTask;
    /**
     * Written by the register click and read again after a successful registration, so the login
     * uses the same credentials.
     */
    private String name,password;
    /**
     * Application context handed to saveUser; thisContext holds the activity itself for toasts and
     * intents.
     */
    private Context myContext;
    private LinearLayout mDialog;
    private ScrollView parentScroll;
    private int screenHeight=0;//屏幕高度
    private int keyHeight=0;
    private RelativeLayout agreementRl,backRl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registeractivity);
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        keyHeight = screenHeight/3; 
        //阀值设置为屏幕高度的1/3
        thisContext=this;
        myContext = this.getApplicationContext();
        initView();
        setListener();
    }
    private void initView(){
        userNameEt=(EditText)this.findViewById(R.id.username);
        passwordEt=(EditText)this.findViewById(R.id.password);
        emailEt=(EditText)this.findViewById(R.id.mailbox);
        registerBt=(Button)this.findViewById(R.id.registerBt);
        phoneRegister = (Button)this.findViewById(R.id.phoneRegister);
        parentScroll = (ScrollView)this.findViewById(R.id.parentSc);
        passwordConfirmEt=(EditText)this.findViewById(R.id.passwordConfirm);
        mDialog = (LinearLayout)this.findViewById(R.id.dialog);
        // Hidden at start; the register click shows it and the task callbacks hide it again.
        mDialog.setVisibility(View.GONE);
        agreementRl =(RelativeLayout)this.findViewById(R.id.agreementRl);
        backRl = (RelativeLayout)this.findViewById(R.id.backRl);
    }
    private void setListener(){
        backRl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        registerBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	name=userNameEt.getText().toString();
            	// A true result from isChineseChar rejects the name, e.g. "a b" is refused because
            	// it contains a space.
            	if(!isChineseChar(name)){
                password=passwordEt.getText().toString();
                String email=emailEt.getText().toString();
                String passwordconfim=passwordConfirmEt.getText().toString();
                if (isEmail(email)) {
				
			
                	// Accepts 6 to 18 characters: length 5 fails, 6 and 18 pass, 19 fails.
                	if(password.length()>5&&password.length()<19){
                	// On a mismatch both password fields are cleared so the user retypes them
                	// together.
                	if(passwordconfim.equals(password)){
                		// The task's result can only be handled after this click handler returns,
                		// so showing the loading view after starting the task still makes it
                		// visible first.
                		startThread(name,password,email);
                		mDialog.setVisibility(View.VISIBLE);
                	}else{
                		Toast.makeText(thisContext, "密码输入不一致,或密码长度有错", Toast.LENGTH_SHORT).show();
                		passwordEt.setText("");
                		passwordConfirmEt.setText("");
                	}
                	}else{
                		Toast.makeText(thisContext, "密码长度不对", Toast.LENGTH_SHORT).show();
                	}
            }else{
    			Toast.makeText(thisContext, "邮箱格式有误", Toast.LENGTH_LONG).show();
    		}
            }else{
				Toast.makeText(thisContext, "用户名不能包含中文或者空格", Toast.LENGTH_SHORT).show();
			}
            }
        });
        phoneRegister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent phoneRegister = new Intent(thisContext,PhoneRegister.class);
				startActivity(phoneRegister);
				// finish closes this screen, so going back from phone registration does not return
				// here.
				finish();
			}
		});
        agreementRl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent webViewintent = new Intent(thisContext,WebViewActivity.class);
				webViewintent.putExtra("type", "agreement");
				startActivity(webViewintent);
			}
		});
    }
    private void startThread(String name,String password,String emailBox) {
        // A cancelled AsyncTask does not run onPostExecute, so only the latest registration
        // request can go on to log in.
        if (mNetTask != null
                && mNetTask.getStatus() != AsyncTask.Status.FINISHED)
            mNetTask.cancel(true);
        mNetTask = new GetNetDataTask();
        mNetTask.execute(name,password,emailBox);
    }
    private class GetNetDataTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String name = params[0];
            String password = params[1];
            String emailBox = params[2];
            String result = null;
            Mapx<String, String> map = new Mapx<String, String>();
            JSONObject param = new JSONObject();
            try {
                param.put("UserName", name);
                param.put("Password", password);
                // Mobile is sent empty; this form collects no phone number.
                param.put("Mobile", "");
                param.put("Email", emailBox);
                map.put("Command", "Register");
                map.put("JSON", param.toString());
                // Blocking call on the worker thread; a null or empty reply is treated as a
                // network error.
                result = NetworkUtil.getContent(thisContext, "https://www.clinicnet.example//mobile",
                        map);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (StringUtil.isEmpty(result)) {
                mDialog.setVisibility(View.GONE);
                Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject obj = new JSONObject(result);
                    String status = "FAIL";
                    if (!obj.isNull("_FENVOZA_STATUS")) {
                        status = obj.getString("_FENVOZA_STATUS");
                    }
                    // An OK status leaves the loading view up while LoginTask runs; any other
                    // status shows the server's _FENVOZA_MESSAGE.
                    if ("OK".equals(status)) {
                       // 注册成功后自动登录
                       startLoginThread(name,password);

                    } else {
                    	mDialog.setVisibility(View.GONE);
                        // If _FENVOZA_MESSAGE is missing this throws, and the catch shows the
                        // generic network-error toast instead.
                        Toast.makeText(thisContext,
                                obj.getString("_FENVOZA_MESSAGE"), Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mDialog.setVisibility(View.GONE);
                    Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
                }
            }

        }

    }
    private void setLogin(){
    	}
    private void startLoginThread(String userName,String password){
    	// Cancelling an unfinished login keeps an older result from also starting FirstLogChoose.
    	if(loginTask!=null&&loginTask.getStatus()!=AsyncTask.Status.FINISHED){
    		loginTask.cancel(true);
    	}
    	loginTask = new LoginTask();
    	loginTask.execute(userName,password);
    }
    LoginTask loginTask;
    private class LoginTask extends AsyncTask<String,Void,String>{

		@Override
		protected String doInBackground(String... params) {
			String name = params[0];
			String password = params[1];
			String result = null;
			Mapx<String,String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("UserName", name);
				param.put("Password", password);
				map.put("Command", "Login");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext, "https://www.clinicnet.example//mobile",
						map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (StringUtil.isEmpty(result)) {
                mDialog.setVisibility(View.GONE);
                Toast.makeText(thisContext, "登录失败", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject obj = new JSONObject(result);
                    String status = "FAIL";
                    if (!obj.isNull("_FENVOZA_STATUS")) {
                        status = obj.getString("_FENVOZA_STATUS");
                    }
                    if ("OK".equals(status)) {
                        // Each getString below throws JSONException if its key is missing,
                        // aborting before saveUser, so a partial profile is not stored.
                        PersonInfo person = new PersonInfo();
                        person.setArticleCount(obj.getString("ArticleCount"));
                        person.setArticleDraftcount(obj.getString("ArticleDraftCount"));
                        person.setEmail(obj.getString("Email"));
                        person.setMobile(obj.getString("Mobile"));
                        person.setRealName(obj.getString("RealName"));
                        person.setUid(obj.getString("UID"));
                        person.setUserName(obj.getString("UserName"));
                        person.setIsExpert(obj.getString("IsExpert"));
                        person.setFavoritesCount(obj.getString("FavoritesCount"));
                        // Stored with the application context before FirstLogChoose starts.
                        SharePreferencesUtils.saveUser(myContext, person);
                        Toast.makeText(thisContext, "登录成功", Toast.LENGTH_SHORT).show();
                        mDialog.setVisibility(View.GONE);
                        setLogin();
                        // FirstLogChoose receives the user name and UID from the login reply, and
                        // finish removes this screen from the back stack.
                        Intent firstIn = new Intent(thisContext,FirstLogChoose.class);
                        firstIn.putExtra("userName", obj.getString("UserName"));
                        firstIn.putExtra("userId", obj.getString("UID"));
                        startActivity(firstIn);
                        finish();
                    } else {
                        mDialog.setVisibility(View.GONE);
                        Toast.makeText(thisContext, "登录失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
		}
    }
    
    
    /**  
     * 验证输入的邮箱格式是否符合  
     * @param email  
     * @return 是否合法  
     */   
    public boolean isEmail(String email){   
        boolean flag;   
        // Null or empty input returns false without compiling the pattern.
        if (email != null && !"".equals(email)) {
             String check = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*"; 
             Pattern regex = Pattern.compile(check);   
             Matcher matcher = regex.matcher(email);   
             flag = matcher.matches();   
        } else {
                 flag = false;   
         }   
         return flag;   
     }
    /** 
     * 判断是否含有中文字符或空格 
     * @param text 需要判断的字符 
     * @return true 或者 false 
     */  
    public boolean isChineseChar(String text){  
        boolean temp = false;  
        // U+4E00 to U+9FA5 lies in the CJK Unified Ideographs block; find succeeds if any single
        // character falls in that range.
        Pattern p=Pattern.compile("[\u4e00-\u9fa5]");   
        Matcher m=p.matcher(text);   
        if(m.find()){  
            temp =  true;  
        }
        // Splitting on single spaces flags an inner or leading space: "a b" gives two parts and "
        // ab" gives "" and "ab", so both return true.
        String[] strs = text.split(" ");
        if(strs.length>1){
        	temp = true;
        }
        return temp;  
     }
}
