/*
 * Edits one field of the signed-in member's profile (name, sex, tags or introduction), chosen by
 * the "data" intent extra. onCreate reads the member's uid and user name from shared preferences,
 * shows the matching part of the layout and binds the save button to a request for that field. For
 * tags, the screen first loads the member's chosen tags and the full tag list, and builds toggle
 * buttons that edit shared selection lists. Each save sends a MemberInfoSave command with a JSON
 * payload through NetworkUtil.getContent. When the reply has an "OK" _FENVOZA_STATUS, the new
 * value is written to shared preferences and the activity finishes.
 */
package com.fenvoza.healthcommunication;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.android.widget.XCFlowLayout;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the views, the pending field values and the tag selection lists; the nested tasks are
 * inner classes, so they read and write these fields directly on the UI thread in onPostExecute.
 */
public class EditPersonDataActivity extends Activity {
    private RelativeLayout backRl, myProgressRl, editSex, editTagrl, editOther;
    private TextView sexMan, sexWoman, layoutHeadTv, chooseIngtagtv;
    private EditText inputEt;
    private ImageView manSelectiv, womanSelectiv;
    private Button saveButton;
    /**
     * "1" means man and "0" means woman; it starts at "1" to match initView, which shows only the
     * man check mark.
     */
    private String sex = "1";
    private XCFlowLayout allTagsgroup;
    private Context myContext, thisContext;
    private int selectColor, grayColor, whiteColor;
    /**
     * getString holds the "data" extra and selects the edited field; userId is sent as UserID or
     * MemberID in every request.
     */
    private String userId, userName, getString, getName, getIntroduce;
    /**
     * Each task field keeps the last task started of its kind, so its helper method can cancel one
     * that is still running before starting another.
     */
    SetNameTask setNametask;
    GetTagTask getTagtask;
    SetTagtask setTagtask;
    SetIntroducetask setIntroducetask;
    setSextask setSextask;
    private String inputString;
    ArrayList<String> chooseTaglist;
    ArrayList<String> chooseIdlist;
    /**
     * hasChoiceTagNamelist and hasChoiceTagIdlist are parallel lists of the selected tags' names
     * and ids; they stay null until GetTagTask.doInBackground runs, which happens only in tags
     * mode.
     */
    ArrayList<String> hasChoiceTagNamelist;
    ArrayList<String> hasChoiceTagIdlist;
    /**
     * selectedTags is the "#"-prefixed concatenation of the selected tag names; it is shown in
     * chooseIngtagtv and saved to preferences after a successful tag save.
     */
    String selectedTags = "";
    String choosenTag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editpersondata);
        myContext = getApplicationContext();
        // The cached uid and user name are passed to the save requests as their user parameters.
        userId = SharePreferencesUtils.getUid(myContext);
        userName = SharePreferencesUtils.getUserName(myContext);
        getString = getIntent().getStringExtra("data");
        // initView must run before getIntentData and setListener, because both use the views it
        // looks up; getString must not be null, since a switch on a null String throws
        // NullPointerException.
        initView();
        getIntentData(getString);
        setListener(getString);
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Colors are resolved once here; only grayColor is used later, as the name field's hint
        // color.
        whiteColor = getResources().getColor(com.netease.nim.uikit.R.color.white);
        selectColor = getResources().getColor(R.color.selectbutton_color);
        grayColor = getResources().getColor(R.color.gray);
        inputEt = (EditText) findViewById(R.id.inputEt);
        myContext = getApplicationContext();
        thisContext = this;
        editSex = (RelativeLayout) findViewById(R.id.editSex);
        editOther = (RelativeLayout) findViewById(R.id.editOther);
        layoutHeadTv = (TextView) findViewById(R.id.layoutHeadTv);
        myProgressRl = (RelativeLayout) findViewById(R.id.myProgressRl);
        // The progress overlay starts hidden; the name, sex and introduction saves show it, and
        // their tasks hide it again when a reply arrives.
        myProgressRl.setVisibility(View.GONE);
        saveButton = (Button) findViewById(R.id.saveButton);
        sexMan = (TextView) findViewById(R.id.sex_man);
        sexWoman = (TextView) findViewById(R.id.sex_woman);
        manSelectiv = (ImageView) findViewById(R.id.manSelect);
        womanSelectiv = (ImageView) findViewById(R.id.wommanSelect);
        // Only the man check mark is visible at first, matching the default sex value of "1".
        womanSelectiv.setVisibility(View.INVISIBLE);
        allTagsgroup = (XCFlowLayout) findViewById(R.id.allTagsgroup);
        editTagrl = (RelativeLayout) findViewById(R.id.editTags);
        chooseIngtagtv = (TextView) findViewById(R.id.chooseIngtag);
        backRl = (RelativeLayout) findViewById(R.id.backRl);
    }

    /**
     * The anonymous listener captures title, so the save action is fixed for the life of the
     * activity and matches the section that getIntentData showed.
     */
    private void setListener(String title) {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (title) {
                    case "name":
                        myProgressRl.setVisibility(View.VISIBLE);
                        String inputName = inputEt.getText().toString();
                        setNamethread(userId, inputName);
                        break;
                    // Saving in "location" mode does nothing, just as getIntentData leaves the
                    // layout unchanged for it.
                    case "location":
                        break;
                    case "sex":
                        myProgressRl.setVisibility(View.VISIBLE);
                        setSexthread(userId, sex);
                        break;
                    case "tags":
                        // Saves only when the shown "#" text is non-empty, that is when at least
                        // one tag is selected; otherwise it shows the empty-tag toast and sends
                        // nothing.
                        if (StringUtil.isNotNull(chooseIngtagtv.getText().toString().trim())) {
                            String myTag = "";
                            // Joins the selected ids with commas into the TagGroupIDs value; for
                            // example ids "3", "7" and "12" give "3,7,12".
                            for (int i = 0; i < hasChoiceTagIdlist.size(); i++) {
                                if (i == 0) {
                                    myTag = hasChoiceTagIdlist.get(i);
                                } else {
                                    myTag = myTag + "," + hasChoiceTagIdlist.get(i);
                                }
                            }
                            setTagthread(userName, userId, myTag);
                        } else {
                            Toast.makeText(myContext, "标签不能为空", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case "introduction":
                        myProgressRl.setVisibility(View.VISIBLE);
                        String inputIntroduce = inputEt.getText().toString();
                        setIntroducethread(userId, inputIntroduce);
                        break;
                    default:
                        break;
                }
            }
        });
        sexMan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a label only updates sex and the check marks; nothing is sent until save
                // is pressed.
                sex = "1";
                manSelectiv.setVisibility(View.VISIBLE);
                womanSelectiv.setVisibility(View.INVISIBLE);
            }
        });
        sexWoman.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Woman is stored as "0"; setSextask.onPostExecute maps this value back to "woman"
                // in preferences.
                sex = "0";
                manSelectiv.setVisibility(View.INVISIBLE);
                womanSelectiv.setVisibility(View.VISIBLE);
            }
        });
        backRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Shows the section of the layout for title and sets the heading; in tags mode it also starts
     * the tag fetch at once, so the buttons appear once the reply arrives.
     */
    private void getIntentData(String title) {
        switch (title) {
            case "name":
                // The name field shows only a hint, so the user types the new name from an empty
                // field.
                getName = getIntent().getStringExtra("myname");
                editTagrl.setVisibility(View.GONE);
                layoutHeadTv.setText("修改姓名");
                inputEt.setHint("  请输入姓名");
                inputEt.setHintTextColor(grayColor);
                break;
            case "location":
                break;
            case "sex":
                editTagrl.setVisibility(View.GONE);
                editOther.setVisibility(View.GONE);
                editSex.setVisibility(View.VISIBLE);
                layoutHeadTv.setText("修改性别");
                break;
            case "tags":
                layoutHeadTv.setText("修改标签");
                editOther.setVisibility(View.GONE);
                editSex.setVisibility(View.GONE);
                editTagrl.setVisibility(View.VISIBLE);
                getTagsthread(userId);
                break;
            case "introduction":
                editTagrl.setVisibility(View.GONE);
                getIntroduce = getIntent().getStringExtra("introduce");
                layoutHeadTv.setText("修改简介");
                // Prefills the current introduction after two spaces; if the extra is missing,
                // string concatenation shows "  null". The saved text is later read from inputEt,
                // so the spaces are kept unless the user deletes them.
                inputEt.setText("  " + getIntroduce);
                break;
        }

    }

    /**
     * Cancelling a task that hasn't finished means AsyncTask will not call its onPostExecute, so
     * only the reply of the newest save of this kind is handled.
     */
    private void setNamethread(String userId, String name) {
        if (setNametask != null && setNametask.getStatus() != AsyncTask.Status.FINISHED) {
            setNametask.cancel(true);
        }
        setNametask = new SetNameTask();
        setNametask.execute(userId, name);
    }

    private void setIntroducethread(String userId, String introduce) {
        if (setIntroducetask != null && setIntroducetask.getStatus() != AsyncTask.Status.FINISHED) {
            setIntroducetask.cancel(true);
        }
        setIntroducetask = new SetIntroducetask();
        setIntroducetask.execute(userId, introduce);
    }

    private void setSexthread(String userId, String sex) {
        if (setSextask != null && setSextask.getStatus() != AsyncTask.Status.FINISHED) {
            setSextask.cancel(true);
        }
        setSextask = new setSextask();
        setSextask.execute(userId, sex);
    }

    private void setTagthread(String name, String id, String tags) {
        if (setTagtask != null && setTagtask.getStatus() != AsyncTask.Status.FINISHED) {
            setTagtask.cancel(true);
        }
        setTagtask = new SetTagtask();
        setTagtask.execute(name, id, tags);
    }

    /**
     * Starts the InitMemberTag request for userId; the reply fills the tag lists and the flow
     * layout.
     */
    private void getTagsthread(String userId) {
        if (setNametask != null && setNametask.getStatus() != AsyncTask.Status.FINISHED) {
            setNametask.cancel(true);
        }
        getTagtask = new GetTagTask();
        getTagtask.execute(userId);
    }

    /**
     * Fetches the member's chosen tags (HasChoice) and all tags (AllTags), then builds one toggle
     * button per tag in allTagsgroup, with the chosen ones shown in orange.
     */
    private class GetTagTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String id = params[0];
            String result = null;
            Mapx<String, String> map = new Mapx<String, String>();
            // The lists are replaced with empty ones on every fetch, before the request, so
            // selections from an earlier reply don't carry over.
            chooseTaglist = new ArrayList<>();
            chooseIdlist = new ArrayList<>();
            hasChoiceTagNamelist = new ArrayList<String>();
            hasChoiceTagIdlist = new ArrayList<String>();
            JSONObject param = new JSONObject();
            try {
                param.put("MemberID", id);
                map.put("Command", "InitMemberTag");
                map.put("JSON", param.toString());
                // The request is sent as a map with Command and JSON entries; a null or empty
                // result is treated by onPostExecute as a network error.
                result = NetworkUtil.getContent(myContext, "https://www.healthservice.example//mobile", map);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            myProgressRl.setVisibility(View.GONE);
            if (StringUtil.isEmpty(result)) {
                Toast.makeText(myContext, "网络异常", Toast.LENGTH_SHORT).show();
            } else {
                JSONObject obj;
                try {
                    obj = new JSONObject(result);
                    // Defaults to "FAIL", so a missing or null status counts as failure; only an
                    // exact "OK" goes on to parse Data.
                    String status = "FAIL";
                    if (!obj.isNull("_FENVOZA_STATUS")) {
                        status = obj.getString("_FENVOZA_STATUS");
                    }
                    if ("OK".equals(status)) {
                        JSONObject dataObj = obj.getJSONObject("Data");
                        JSONArray hasArray = dataObj.getJSONArray("HasChoice");
                        JSONArray allTagarray = dataObj.getJSONArray("AllTags");
                        // A single layout params object is shared by every tag button, giving each
                        // the same margin on all sides.
                        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        int x5 = getResources().getDimensionPixelSize(R.dimen.x5);
                        lp.setMargins(x5, x5, x5, x5);
                        int whitecolor = getResources().getColor(com.netease.nim.uikit.R.color.white);
                        int x10 = getResources().getDimensionPixelSize(R.dimen.x10);
                        int x20 = getResources().getDimensionPixelSize(R.dimen.x10);
                        int x60 = getResources().getDimensionPixelSize(R.dimen.x37);
                        // Both lists are filled in the same order, so index i of the names matches
                        // index i of the ids.
                        for (int j = 0; j < hasArray.length(); j++) {
                            String name = hasArray.getJSONObject(j).getString("groupname");
                            String id = hasArray.getJSONObject(j).getString("id");
                            hasChoiceTagNamelist.add(name);
                            hasChoiceTagIdlist.add(id);
                        }
                        for (int i = 0; i < hasChoiceTagNamelist.size(); i++) {
                            // Appends each chosen name after a "#"; for example "Diet" and "Sleep"
                            // give "#Diet#Sleep".
                            selectedTags += "#" + hasChoiceTagNamelist.get(i);
                        }
                        chooseIngtagtv.setText(selectedTags);
                        for (int i = 0; i < allTagarray.length(); i++) {
                            final Button tagButton = new Button(thisContext);
                            String buttonText = allTagarray.getJSONObject(i).getString("groupname");
                            String buttonTag = allTagarray.getJSONObject(i).getString("id");
                            // The tag id is kept in the hint so that the click handler can read it
                            // back; a hint is only drawn while the button has no text.
                            tagButton.setHint(buttonTag);
                            tagButton.setText(buttonText);
                            tagButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, x60);
                            tagButton.setLayoutParams(lp);
                            tagButton.setBackgroundColor(whitecolor);
                            tagButton.setBackgroundResource(R.drawable.v3_edit_person_info_tag_shape);
                            tagButton.setPadding(x20, x10, x20, x10);
                            // Selection is matched by name, so any two tags with the same
                            // groupname both show as selected.
                            if (hasChoiceTagNamelist.contains(buttonText)) {
                                tagButton.setTextColor(getResources().getColor(R.color.orange));
                            } else {
                                tagButton.setTextColor(getResources().getColor(com.netease.nim.uikit.R.color.black));
                            }
                            tagButton.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // selectedTags is cleared and rebuilt from the current name
                                    // list after every toggle, so it always reflects the
                                    // selection.
                                    selectedTags = "";
                                    String tagName = tagButton.getText().toString().trim();
                                    String tagId = tagButton.getHint().toString().trim();
                                    // A toggle removes the first equal entry from each list
                                    // through List.remove(Object), or appends to both; either way
                                    // the name and id lists stay paired.
                                    if (hasChoiceTagNamelist.contains(tagName)) {
                                        hasChoiceTagNamelist.remove(tagName);
                                        hasChoiceTagIdlist.remove(tagId);
                                        tagButton.setTextColor(getResources().getColor(com.netease.nim.uikit.R.color.black));
                                    } else {
                                        hasChoiceTagNamelist.add(tagName);
                                        hasChoiceTagIdlist.add(tagId);
                                        tagButton.setTextColor(getResources().getColor(R.color.orange));
                                    }
                                    for (int i = 0; i < hasChoiceTagNamelist.size(); i++) {
                                        selectedTags += "#" + hasChoiceTagNamelist.get(i);
                                    }
                                    chooseIngtagtv.setText(selectedTags);
                                }
                            });

                            // Buttons are added in AllTags order, and XCFlowLayout arranges them.
                            allTagsgroup.addView(tagButton);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Sends MemberInfoSave with UserID and the comma-joined TagGroupIDs; params arrive as name,
     * id, tags from setTagthread, and only id and tags go into the payload.
     */
    private class SetTagtask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String name = params[0];
            String id = params[1];
            String tags = params[2];
            String result = null;
            Mapx<String, String> map = new Mapx<String, String>();
            JSONObject param = new JSONObject();
            try {
                param.put("UserID", id);
                param.put("TagGroupIDs", tags);
                map.put("Command", "MemberInfoSave");
                map.put("JSON", param.toString());
                result = NetworkUtil.getContent(myContext, "https://www.healthservice.example//mobile", map);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // This task never shows the progress overlay, so it doesn't hide it either; an empty
            // reply only shows the network-error toast.
            if (StringUtil.isEmpty(result)) {
                Toast.makeText(myContext, "网络异常", Toast.LENGTH_SHORT).show();
            } else {
                JSONObject obj;
                try {
                    obj = new JSONObject(result);
                    String status = "FAIL";
                    if (!obj.isNull("_FENVOZA_STATUS")) {
                        status = obj.getString("_FENVOZA_STATUS");
                    }
                    if ("OK".equals(status)) {
                        // Stores the "#" display string selectedTags, not the ids that were sent.
                        SharePreferencesUtils.saveUsertag(myContext, selectedTags);
                        Toast.makeText(thisContext, "标签修改成功", Toast.LENGTH_SHORT).show();
                        // The activity finishes only on success; on failure it stays open with the
                        // selection intact so the user can try again.
                        finish();
                    } else {
                        // If the reply has no _FENVOZA_MESSAGE, getString throws. The catch below
                        // swallows it, so no toast appears.
                        Toast.makeText(thisContext, obj.getString("_FENVOZA_MESSAGE"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Sends MemberInfoSave with UserID and Sex ("1" or "0") and, on success, saves the sex to
     * preferences as a word.
     */
    private class setSextask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String id = params[0];
            String sex = params[1];
            String result = null;
            Mapx<String, String> map = new Mapx<String, String>();
            JSONObject param = new JSONObject();
            try {
                param.put("UserID", id);
                param.put("Sex", sex);
                map.put("Command", "MemberInfoSave");
                map.put("JSON", param.toString());
                result = NetworkUtil.getContent(myContext, "https://www.healthservice.example//mobile", map);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            myProgressRl.setVisibility(View.GONE);
            if (StringUtil.isEmpty(result)) {
                Toast.makeText(myContext, "网络异常", Toast.LENGTH_SHORT).show();
            } else {
                JSONObject obj;
                try {
                    obj = new JSONObject(result);
                    String status = "FAIL";
                    if (!obj.isNull("_FENVOZA_STATUS")) {
                        status = obj.getString("_FENVOZA_STATUS");
                    }
                    if ("OK".equals(status)) {
                        Toast.makeText(thisContext, "性别修改成功", Toast.LENGTH_SHORT).show();
                        // Reads the activity's sex field when the reply arrives: "0" is stored as
                        // "woman" and any other value as "man".
                        if (sex.equals("0")) {
                            SharePreferencesUtils.setUserSex(myContext, "woman");
                        } else {
                            SharePreferencesUtils.setUserSex(myContext, "man");
                        }
                        finish();
                    } else {
                        Toast.makeText(thisContext, obj.getString("_FENVOZA_MESSAGE"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Sends MemberInfoSave with UserID and Info, the introduction text, and saves it to
     * preferences on success.
     */
    private class SetIntroducetask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String id = params[0];
            String info = params[1];
            String result = null;
            Mapx<String, String> map = new Mapx<String, String>();
            JSONObject param = new JSONObject();
            try {
                param.put("UserID", id);
                param.put("Info", info);
                map.put("Command", "MemberInfoSave");
                map.put("JSON", param.toString());
                result = NetworkUtil.getContent(myContext, "https://www.healthservice.example//mobile", map);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            myProgressRl.setVisibility(View.GONE);
            if (StringUtil.isEmpty(result)) {
                Toast.makeText(myContext, "网络异常", Toast.LENGTH_SHORT).show();
            } else {
                JSONObject obj;
                try {
                    obj = new JSONObject(result);
                    String status = "FAIL";
                    if (!obj.isNull("_FENVOZA_STATUS")) {
                        status = obj.getString("_FENVOZA_STATUS");
                    }
                    // Logs the whole reply under the devtag tag before checking status.
                    Log.i("devtag", "我修改简介的结果是" + obj.toString());
                    if ("OK".equals(status)) {
                        Toast.makeText(thisContext, "简介更改成功", Toast.LENGTH_LONG).show();
                        // Stores the text in inputEt when the reply arrives, which can differ from
                        // the value sent if the user edited the field in between.
                        SharePreferencesUtils.setUserIntroduction(myContext, inputEt.getText().toString());
                        finish();
                    } else {
                        Toast.makeText(thisContext, obj.getString("_FENVOZA_MESSAGE"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Sends MemberInfoSave with UserID and Name and, on success, saves the new name to
     * preferences.
     */
    private class SetNameTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String id = params[0];
            String name = params[1];
            String result = null;
            Mapx<String, String> map = new Mapx<String, String>();
            JSONObject param = new JSONObject();
            try {
                param.put("UserID", id);
                param.put("Name", name);
                map.put("Command", "MemberInfoSave");
                map.put("JSON", param.toString());
                result = NetworkUtil.getContent(myContext, "https://www.healthservice.example//mobile", map);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            myProgressRl.setVisibility(View.GONE);
            if (StringUtil.isEmpty(result)) {
                Toast.makeText(myContext, "网络异常", Toast.LENGTH_SHORT).show();
            } else {
                JSONObject obj;
                try {
                    obj = new JSONObject(result);
                    String status = "FAIL";
                    if (!obj.isNull("_FENVOZA_STATUS")) {
                        status = obj.getString("_FENVOZA_STATUS");
                    }
                    // Logs the whole reply under the devtag tag before checking status.
                    Log.i("devtag", "我修改名字的结果是" + obj.toString());
                    if ("OK".equals(status)) {
                        Toast.makeText(thisContext, "姓名更改成功", Toast.LENGTH_SHORT).show();
                        // As with the introduction, the stored name is read from inputEt at reply
                        // time rather than taken from the request.
                        SharePreferencesUtils.setUserName(myContext, inputEt.getText().toString());
                        finish();
                    } else {
                        Toast.makeText(thisContext, obj.getString("_FENVOZA_MESSAGE"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

}
