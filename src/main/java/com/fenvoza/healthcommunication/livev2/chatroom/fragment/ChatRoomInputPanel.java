/*
 * Builds a text input panel next to an existing message bar. The constructor inflates the panel,
 * inserts it right after the bar in the bar's parent, wires the send and action buttons and opens
 * it. expand hides the bar and shows the panel with the keyboard, and collapse reverses that. A
 * send that the container's proxy accepts clears the input and collapses the panel. The container
 * is shared state: reload can swap it, and the actions, toasts and keyboard calls use whichever
 * container is current.
 */
package com.fenvoza.healthcommunication.livev2.chatroom.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.List;

/**
 * Text input of the chat room: takes the place of the message bar (textMessageLayout) while
 * open, and sends what is typed to the room of its container. The actions show as buttons
 * beside the input.
 */
public class ChatRoomInputPanel {

    /**
     * Not final because reload replaces it; action clicks read this field when they happen.
     */
    private Container container;
    private final View messageBar;
    private final View panelView;
    private final EditText inputEdit;
    private final LinearLayout actionsLayout;

    /**
     * rootView must hold a view with id textMessageLayout whose parent is a ViewGroup; the panel
     * is placed into that parent.
     */
    public ChatRoomInputPanel(Container container, View rootView, List<BaseAction> actions, boolean isTextAudioSwitchShow) {
        this.container = container;
        // Only text is typed here: there is no audio input to switch to.
        messageBar = rootView.findViewById(R.id.textMessageLayout);
        ViewGroup parent = (ViewGroup) messageBar.getParent();
        // Inflated against the parent without attaching, so the addView below controls the index
        // and layout params.
        panelView = LayoutInflater.from(container.activity).inflate(R.layout.chat_room_input_panel, parent, false);
        ViewGroup.LayoutParams params = messageBar.getLayoutParams();
        // Copying LinearLayout params keeps the bar's weight, gravity and margins with only the
        // height changed; any other params object is shared with the bar unchanged.
        if (params instanceof LinearLayout.LayoutParams) {
            // Same place in the row as the bar, as high as the input needs.
            params = new LinearLayout.LayoutParams((LinearLayout.LayoutParams) params);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // indexOfChild + 1 places the panel right after the bar, so it takes the same spot in the
        // row when the bar is hidden.
        parent.addView(panelView, parent.indexOfChild(messageBar) + 1, params);
        inputEdit = (EditText) panelView.findViewById(R.id.chat_room_input_et);
        actionsLayout = (LinearLayout) panelView.findViewById(R.id.chat_room_input_actions_ll);
        Button sendButton = (Button) panelView.findViewById(R.id.chat_room_input_send_btn);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTextMessageSend();
            }
        });
        setActions(actions);
        // A new panel opens at once.
        expand();
    }

    /**
     * Opens the panel again, for the given container; null actions keep the current ones.
     */
    public void reload(Container container, List<BaseAction> actions) {
        // The container is swapped before setActions, so rebuilt buttons and their actions get the
        // new one.
        this.container = container;
        if (actions != null) {
            setActions(actions);
        }
        expand();
    }

    private void setActions(List<BaseAction> actions) {
        // Old buttons are removed first, so a null list leaves the row empty.
        actionsLayout.removeAllViews();
        if (actions == null) {
            return;
        }
        for (final BaseAction action : actions) {
            action.setContainer(container);
            ImageButton button = new ImageButton(container.activity);
            button.setImageResource(action.getIconResId());
            // A title id of 0, as GuessAction passes, leaves the button without a content
            // description.
            if (action.getTitleId() != 0) {
                button.setContentDescription(container.activity.getString(action.getTitleId()));
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Set again at click time because reload may have swapped the container after
                    // this button was made.
                    action.setContainer(container);
                    action.onClick();
                }
            });
            actionsLayout.addView(button);
        }
    }

    private void expand() {
        messageBar.setVisibility(View.GONE);
        panelView.setVisibility(View.VISIBLE);
        // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may leave it
        // closed.
        inputEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) container.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(inputEdit, InputMethodManager.SHOW_IMPLICIT);
        }
        // Lets the container's proxy react to the panel opening.
        container.proxy.onInputPanelExpand();
    }

    private void onTextMessageSend() {
        // Trimmed, so input made only of spaces counts as empty and is refused with a toast.
        String text = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(container.activity, R.string.msg_content_not_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(container.account, text);
        // If the proxy reports a failed send, the text stays and the panel stays open.
        if (container.proxy.sendMessage(message)) {
            inputEdit.setText("");
            collapse(true);
        }
    }

    /**
     * Closes the panel and the keyboard and shows the message bar again.
     */
    public void collapse(boolean immediately) {
        hideKeyboard();
        panelView.setVisibility(View.GONE);
        messageBar.setVisibility(View.VISIBLE);
    }

    /**
     * Only hides the keyboard; the panel keeps its state.
     */
    public void onPause() {
        hideKeyboard();
    }

    /**
     * There is no audio recording in this panel.
     */
    public boolean isRecording() {
        return false;
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) container.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        }
        inputEdit.clearFocus();
    }
}
