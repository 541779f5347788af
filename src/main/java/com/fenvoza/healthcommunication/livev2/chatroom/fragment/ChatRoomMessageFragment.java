/*
 * Shows a chat room's message history in a RecyclerView and lets the user post to the room and
 * share the live. init must follow onCreateView: it stores the room id, seeds the list from
 * AppContext.historyMsgData, wires the message bar and share clicks, then listens for room
 * messages. Incoming messages for this room and locally sent ones become HistoryMsgBean entries
 * appended to the list the adapter was given, followed by a refresh and, when needed, a scroll to
 * the end. A share tap runs GetShareTask, whose reply opens the share board; onDestroy stops the
 * listener and cancels that task.
 */
package com.fenvoza.healthcommunication.livev2.chatroom.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nim.uikit.session.module.ModuleProxy;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.fenvoza.android.bean.HistoryMsgBean;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.LoginActivity;
import com.fenvoza.healthcommunication.adapter.v3.HistoryMessageAdapter;
import com.fenvoza.healthcommunication.app.AppContext;
import com.fenvoza.healthcommunication.app.Config;
import com.fenvoza.healthcommunication.live.DemoCache;
import com.fenvoza.healthcommunication.live.nim.session.action.GuessAction;
import com.fenvoza.healthcommunication.livev2.chatroom.helper.ChatRoomMemberCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatRoomMessageFragment extends TFragment implements ModuleProxy {

    /**
     * Inflated in onCreateView; every view lookup in findViews reads from it, so init cannot run
     * before onCreateView.
     */
    private View rootView;
    /**
     * Set by init before findViews runs, because the Container and isMyMessage both compare
     * against it.
     */
    private String roomId;

    // input panel
    protected ChatRoomInputPanel inputPanel;

    private RecyclerView historyMessageList;
    /**
     * Filled from the share reply's Info field and used as the body text on most platforms.
     */
    private String shareContenttext;
    /**
     * Filled from the share reply's Subject field and used as the title, and for Sina and Weixin
     * favorites also as the text.
     */
    private String shareText;

    private UMImage umImage;
    /**
     * Holds the latest share request, so a new tap or onDestroy can cancel it.
     */
    GetShareTask shareTask;

    //聊天消息接收
    Observer<List<ChatRoomMessage>> incomingChatRoomMsg = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            // Empty or null batches are dropped here, so onIncomingMessage can read the last
            // element without a size check.
            if (messages != null && !messages.isEmpty()) {
                onIncomingMessage(messages);
            }
        }
    };
    private View textMessageLayoutView;
    /**
     * Only errors reach the user, as a toast naming the platform; results are only logged and
     * cancels are ignored.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getActivity(), platform + " 分享失败,请重新分享", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.chat_room_message_fragment_v2, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Passed to historyMessageAdapter in initNewsRv; later appends here are followed by
     * notifyDataSetChanged.
     */
    ArrayList<HistoryMsgBean> historyMsgBeanArrayList;
    private HistoryMessageAdapter historyMessageAdapter;
    private RelativeLayout mChatRoomMsgShare_iv;

    /**
     * Forwards the pause to the input panel only once it exists, since it is created on the first
     * tap of the message bar.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (inputPanel != null) {
            inputPanel.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stops the incoming-message listener registered in init and cancels a share request still
     * running, so its onPostExecute does not open the board after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        registerObservers(false);
        if (shareTask != null) {
            shareTask.cancel(true);
        }
    }

    /**
     * Collapses the input panel when the user leaves; nothing happens if the message bar was never
     * tapped.
     */
    public void onLeave() {
        if (inputPanel != null) {
            inputPanel.collapse(false);
        }
    }

    /**
     * The order matters: findViews builds the Container from roomId and reads rootView, and
     * observers are registered only after the list and adapter exist, because onIncomingMessage
     * appends to them.
     */
    public void init(String roomId) {
        this.roomId = roomId;

        findViews();

        registerObservers(true);
    }

    /**
     * Seeds the history list before any listener is set, then builds one Container that every
     * later input panel load reuses.
     */
    private void findViews() {
        historyMessageList = (RecyclerView) rootView.findViewById(R.id.messageListView);

        initHistoryMsg();

        final Container container = new Container(getActivity(), roomId, SessionTypeEnum.ChatRoom, this);

        // 点击消息栏弹出键入面板
        textMessageLayoutView = rootView.findViewById(R.id.textMessageLayout);
        textMessageLayoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String uid = SharePreferencesUtils.getUid(getContext());
                // A stored uid of "####" opens the login screen with liveLogin set to "1" instead
                // of the input panel.
                if ("####".equals(uid)) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("liveLogin", "1");
                    getActivity().startActivity(intent);
                } else {
                    // The panel is built on the first tap with the action list and reloaded with
                    // the same Container on later taps.
                    if (inputPanel == null) {
                        inputPanel = new ChatRoomInputPanel(container, rootView, getActionList(), false);
                    } else {
                        inputPanel.reload(container, null);
                    }
                }
            }
        });
        mChatRoomMsgShare_iv = (RelativeLayout) rootView.findViewById(R.id.msg_share_rl);
        mChatRoomMsgShare_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid = SharePreferencesUtils.getUid(getContext());
                // Shares the live held in AppContext.liveId for the current uid; each tap restarts
                // the request.
                startSharethread(AppContext.liveId, uid);
            }
        });
    }

    private void registerObservers(boolean register) {
        // The same observer object is passed to register and to unregister, which is why it is
        // kept in a field.
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingChatRoomMsg, register);
    }

    /**
     * Attaches the sender's member type from ChatRoomMemberCache as a remote extension, sends
     * through the chat room service, then appends the message to the list at once without waiting
     * for the callback, and always returns true.
     */
    @Override
    public boolean sendMessage(IMMessage msg) {
        ChatRoomMessage message = (ChatRoomMessage) msg;
        Map<String, Object> ext = new HashMap<>();

        ChatRoomMember chatRoomMember = ChatRoomMemberCache.getInstance().getChatRoomMember(roomId, DemoCache.getAccount());
        // The extension is set only when the member and its type are known; otherwise the message
        // goes out without one.
        if (chatRoomMember != null && chatRoomMember.getMemberType() != null) {
            ext.put("type", chatRoomMember.getMemberType().getValue());
            message.setRemoteExtension(ext);
        }

        NIMClient.getService(ChatRoomService.class).sendMessage(message, false)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {

                    }

                    @Override
                    public void onFailed(int code) {
                        // Codes 13004 and 13006 get dedicated toasts, whose texts report a muted
                        // user and a room-wide mute; any other code is shown by number.
                        if (code == 13004) {
                            Toast.makeText(getActivity(), "用户被禁言", Toast.LENGTH_SHORT).show();
                        } else if (code == 13006) {
                            Toast.makeText(getActivity(), "全体禁言", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "消息发送失败：code:" + code, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Toast.makeText(getActivity(), "消息发送失败！", Toast.LENGTH_SHORT).show();
                    }
                });

        // The local copy is added here however the send callback later ends.
        onMsgSend(message);
        return true;
    }

    @Override
    public void onInputPanelExpand() {

    }

    @Override
    public void shouldCollapseInputPanel() {
        if (inputPanel != null) {
            inputPanel.collapse(false);
        }
    }

    /**
     * Long clicks are refused while the input panel is recording.
     */
    @Override
    public boolean isLongClickEnabled() {
        return !inputPanel.isRecording();
    }

    /**
     * The panel offers one extra action, GuessAction; a subclass can override this to change the
     * list.
     */
    protected List<BaseAction> getActionList() {
        List<BaseAction> actions = new ArrayList<>();

        BaseAction guessAction = new GuessAction();
        actions.add(guessAction);

        return actions;
    }

    /**
     * A task that has not finished is cancelled before a new one starts, so only the latest tap's
     * reply opens the share board; id and rsid become params[0] and params[1].
     */
    public void startSharethread(String id, String rsid) {
        if (shareTask != null && shareTask.getStatus() != AsyncTask.Status.FINISHED) {
            shareTask.cancel(true);
        }
        shareTask = new GetShareTask();
        shareTask.execute(id, rsid);
    }

    /**
     * Rebuilds the list from the JSON array in AppContext.historyMsgData. When
     * StringUtil.isNotNull rejects the data, the list stays empty but initNewsRv still runs.
     */
    public void initHistoryMsg() {
        String data = AppContext.historyMsgData;
        historyMsgBeanArrayList = new ArrayList<>();
        try {
            if (StringUtil.isNotNull(data)) {
                JSONArray jsonArray = new JSONArray(data);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    HistoryMsgBean historyMsgBean = new HistoryMsgBean();
                    // getString throws JSONException if this element lacks the key; the catch
                    // below then stops parsing mid-array and initNewsRv is skipped, so no adapter
                    // is attached.
                    historyMsgBean.setAttach(jsonObject.getString("attach"));
                    historyMsgBean.setFromaccount(jsonObject.getString("fromaccount"));
                    historyMsgBean.setFromavator(jsonObject.getString("fromavator"));
                    historyMsgBean.setFromnick(jsonObject.getString("fromnick"));
                    historyMsgBeanArrayList.add(historyMsgBean);
                }
            }
            initNewsRv();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * stackFromEnd pins a short history to the bottom, and the final scroll shows the newest
     * entry; with 20 entries it scrolls to position 19.
     */
    private void initNewsRv() {
        historyMessageList.setHasFixedSize(true);
        historyMessageList.setNestedScrollingEnabled(false);
        LinearLayoutManager manager = new LinearLayoutManager(this.getActivity());
        manager.setAutoMeasureEnabled(true);
        manager.setStackFromEnd(true);
        historyMessageList.setLayoutManager(manager);
        historyMessageAdapter = new HistoryMessageAdapter(getActivity(), historyMsgBeanArrayList);
        historyMessageList.setAdapter(historyMessageAdapter);
        historyMessageList.scrollToPosition(historyMsgBeanArrayList.size() - 1);
    }

    public void onIncomingMessage(List<ChatRoomMessage> messages) {
        // Measured before anything is appended: with 10 items and index 9 fully visible, 9 >= 9
        // holds, whereas after appending 2 the check would read 9 >= 11 and fail.
        boolean needScrollToBottom = isLastMessageVisible();
        boolean needRefresh = false;
        for (ChatRoomMessage message : messages) {
            // Messages for other rooms or sessions are skipped, and so are notifications; only the
            // rest become list entries.
            if (!isMyMessage(message)) {
                continue;
            }

            if (message.getMsgType() == MsgTypeEnum.notification) {
                continue;
            }

            if (message == null) {
                return;
            }
            String nick;
            String avatar;
            // Nick and avatar come from the message extension when present; otherwise the nick is
            // looked up by account in NimUserInfoCache and the avatar stays empty.
            if (message.getChatRoomMessageExtension() != null) {
                nick = message.getChatRoomMessageExtension().getSenderNick();
                avatar = message.getChatRoomMessageExtension().getSenderAvatar();
            } else {
                nick = NimUserInfoCache.getInstance().getUserName(message.getFromAccount());
                avatar = "";
            }
            HistoryMsgBean historyMsgBean = new HistoryMsgBean();
            historyMsgBean.setAttach(message.getContent());
            historyMsgBean.setFromnick(nick);
            historyMsgBean.setFromavator(avatar);
            historyMsgBean.setFromaccount(message.getFromAccount());
            historyMsgBeanArrayList.add(historyMsgBean);
            needRefresh = true;
        }

        // One refresh covers the whole batch and is skipped when nothing was added.
        if (needRefresh) {
            historyMessageAdapter.notifyDataSetChanged();
        }

        // Scrolls only if the batch's last message belongs to this room and the user was already
        // at the end, so reading older entries is not interrupted.
        ChatRoomMessage lastMsg = messages.get(messages.size() - 1);
        if (isMyMessage(lastMsg) && needScrollToBottom) {
            doScrollToBottom();
        }
    }

    /**
     * A message belongs here only when it is a chat room message whose session id equals roomId; a
     * null session id never matches.
     */
    public boolean isMyMessage(ChatRoomMessage message) {
        return message.getSessionType() == SessionTypeEnum.ChatRoom
                && message.getSessionId() != null
                && message.getSessionId().equals(roomId);
    }

    /**
     * Five items scroll to position 4; an empty adapter scrolls to 0 rather than -1.
     */
    private void doScrollToBottom() {
        if (historyMessageAdapter.getItemCount() == 0) {
            historyMessageList.scrollToPosition(0);
        } else {
            historyMessageList.scrollToPosition(historyMessageAdapter.getItemCount() - 1);
        }
    }

    /**
     * True when the last completely visible index reaches the final item; with an empty adapter
     * both sides are -1, so the end counts as visible.
     */
    private boolean isLastMessageVisible() {
        LinearLayoutManager layoutManager = ((LinearLayoutManager) historyMessageList.getLayoutManager());
        int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
        return lastVisiblePosition >= historyMessageAdapter.getItemCount() - 1;
    }

    /**
     * Appends the sent message, refreshes, and then always scrolls to the end, unlike incoming
     * messages, which scroll only when the end was already visible.
     */
    public void onMsgSend(ChatRoomMessage message) {
        saveMessage(message);
        historyMessageAdapter.notifyDataSetChanged();
        doScrollToBottom();
    }

    /**
     * Sender details come from this device's stored real name, its AvatorUrl config value and its
     * user name, not from the message; a null message adds nothing.
     */
    public void saveMessage(ChatRoomMessage message) {
        if (message != null) {
            HistoryMsgBean historyMsgBean = new HistoryMsgBean();
            historyMsgBean.setAttach(message.getContent());
            historyMsgBean.setFromnick(SharePreferencesUtils.getRealName(getActivity()));
            historyMsgBean.setFromavator(Config.getValue(getActivity(), "AvatorUrl"));
            historyMsgBean.setFromaccount(SharePreferencesUtils.getUserName(getActivity()));
            historyMsgBeanArrayList.add(historyMsgBean);
        }
    }

    //获取分享链接异步任务
    private class GetShareTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // params[0] is the live id and params[1] the user id, in the order startSharethread
            // passes them.
            String id = params[0];
            String rsid = params[1];
            String content = null;

            Mapx<String, String> requestMap = new Mapx<>();
            JSONObject jsonObject = new JSONObject();
            // The request carries Command "Partook" and a JSON string with Type "Live", PesID and
            // UserID; a JSONException leaves content null, and null is what gets returned.
            try {
                jsonObject.put("Type", "Live");
                jsonObject.put("PesID", id);
                jsonObject.put("UserID", rsid);
                requestMap.put("Command", "Partook");
                requestMap.put("JSON", jsonObject.toString());
                content = NetworkUtil.getContent(getActivity(), "https://www.service.example//mobile", requestMap);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return content;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.i("Partook", "---分享得到的数据是" + s);
            // An empty reply, as judged by StringUtil.isEmpty, shows a network error toast and
            // opens nothing.
            if (StringUtil.isEmpty(s)) {
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject myObject = new JSONObject(s);
                    // The status falls back to FAIL when _FENVOZA_STATUS is absent or null. Only
                    // "OK" opens the share board; any other status shows nothing.
                    String status = "FAIL";
                    if (!myObject.isNull("_FENVOZA_STATUS")) {
                        status = myObject.getString("_FENVOZA_STATUS");
                    }
                    if ("OK".equals(status)) {
                        // URL, Cover, Subject and Info must all be present; a missing one throws,
                        // the catch below logs it and the board is not opened.
                        final String url = myObject.getString("URL");
                        String img = myObject.getString("Cover");
                        // The image and the texts are kept in fields because the board's click
                        // callback reads them after this method returns.
                        umImage = new UMImage(getActivity(), img);
                        shareText = myObject.getString("Subject");
                        shareContenttext = myObject.getString("Info");
                        // The board lists six platforms and reports through umShareListener. Each
                        // click builds its own ShareAction for the chosen platform, and those
                        // per-platform actions set no callback of their own.
                        new ShareAction(getActivity())
                                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN,
                                        SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                                .setShareboardclickCallback(new ShareBoardlistener() {
                                    @Override
                                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                        // Sina gets Subject as text and no title, and Weixin
                                        // favorites gets Subject as both text and title. Every
                                        // other platform, QQ included, gets Info as text and
                                        // Subject as title. All of them share the same url and
                                        // image.
                                        if (share_media != SHARE_MEDIA.QQ) {
                                            if (share_media == SHARE_MEDIA.SINA) {

                                                new ShareAction(getActivity()).setPlatform(share_media)
                                                        .withTargetUrl(url)
                                                        .withMedia(umImage)
                                                        .withText(shareText)
                                                        .share();
                                            } else if (share_media == SHARE_MEDIA.WEIXIN_FAVORITE) {
                                                new ShareAction(getActivity()).setPlatform(share_media)
                                                        .withTargetUrl(url)
                                                        .withMedia(umImage)
                                                        .withText(shareText)
                                                        .withTitle(shareText)
                                                        .share();
                                            } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                                                new ShareAction(getActivity()).setPlatform(share_media)
                                                        .withTargetUrl(url)
                                                        .withMedia(umImage)

                                                        .withText(shareContenttext)
                                                        .withTitle(shareText)

                                                        .share();
                                            } else {
                                                new ShareAction(getActivity()).setPlatform(share_media)
                                                        .withTargetUrl(url)
                                                        .withMedia(umImage)

                                                        .withText(shareContenttext)
                                                        .withTitle(shareText)

                                                        .share();
                                            }
                                        } else {
                                            new ShareAction(getActivity()).setPlatform(share_media)
                                                    .withText(shareContenttext)
                                                    .withTitle(shareText)
                                                    .withTargetUrl(url)
                                                    .withMedia(umImage)
                                                    .share();
                                        }
                                    }
                                })
                                .setCallback(umShareListener).open();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
