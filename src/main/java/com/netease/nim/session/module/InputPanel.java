/*
 * Wires the chat input bar found in the given view: a text box with an emoticon grid, a send
 * button, and a panel with one button per session action, opened by the more button. Send builds a
 * chat room or ordinary text message for the container's session and passes it to the container's
 * proxy, which decides whether it goes out. The emoticon grid and action panel never stay open
 * together: opening either one hides the other. showInputText can hide the whole bar.
 */
package com.netease.nim.session.module;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.zenraren.app.R;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

/**
 * The chat input bar (layout nim_input_panel, found in the given view): text with emoticons, the
 * send button, and the "more" area holding the session's actions.
 */
public class InputPanel {
    /**
     * A grid position indexes straight into this array, both for the cells shown and for the
     * emoticon appended when one is tapped.
     */
    private static final String[] EMOTICONS = {"😀", "😁", "😂", "😊", "😍", "😘", "😜", "😎",
            "😢", "😭", "😡", "👍", "👏", "🙏", "🌹", "❤"};

    protected Container container;
    protected View view;
    protected List<BaseAction> actions;

    protected View inputBar;
    protected View inputTipText;
    protected EditText messageEditText;
    protected View emojiButtonInInputBar;
    protected View moreFuntionButtonInInputBar;
    protected View sendMessageButtonInInputBar;
    protected GridView emoticonPickerView;
    protected LinearLayout actionPanelLayout;

    // whether the more button opens the actions area
    protected boolean isShowMore = true;

    public InputPanel(Container container, View view, List<BaseAction> actions) {
        // Same as the four-argument form with the flag set to true.
        this(container, view, actions, true);
    }

    /**
     * isTextAudioSwitchShow: there is no audio input here, so no switch is shown either way.
     */
    public InputPanel(Container container, View view, List<BaseAction> actions, boolean isTextAudioSwitchShow) {
        this.container = container;
        this.view = view;
        this.actions = actions;
        // The fields must be set before init, which reads view, actions and container.
        init();
    }

    private void init() {
        // Every id below must exist in the given view, or later calls on these fields throw.
        inputBar = view.findViewById(R.id.input_bar);
        inputTipText = view.findViewById(R.id.input_tip_text);
        messageEditText = (EditText) view.findViewById(R.id.editTextMessage);
        emojiButtonInInputBar = view.findViewById(R.id.emoji_button);
        moreFuntionButtonInInputBar = view.findViewById(R.id.more_button);
        sendMessageButtonInInputBar = view.findViewById(R.id.send_button);
        emoticonPickerView = (GridView) view.findViewById(R.id.emoticon_grid);
        actionPanelLayout = (LinearLayout) view.findViewById(R.id.actions_layout);

        sendMessageButtonInInputBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTextMessageSendButtonPressed();
            }
        });
        emojiButtonInInputBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emoticonPickerView.getVisibility() == View.VISIBLE) {
                    closeEmotionPanel();
                } else {
                    openEmotionPanel();
                }
            }
        });
        emoticonPickerView.setAdapter(new ArrayAdapter<String>(view.getContext(), android.R.layout.simple_list_item_1, EMOTICONS));
        emoticonPickerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Emoticons go at the end of the text, not at the cursor.
                messageEditText.append(EMOTICONS[position]);
            }
        });

        // Without actions, the more button is hidden and never gets a listener.
        if (actions == null || actions.isEmpty()) {
            moreFuntionButtonInInputBar.setVisibility(View.GONE);
            return;
        }
        for (final BaseAction action : actions) {
            // Set before any click, because an action reads its activity and account from the
            // container when it runs.
            action.setContainer(container);
            Button button = new Button(view.getContext());
            // The kit's action carries no title of its own; it names itself by toString().
            button.setText(action.toString());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.onClick();
                }
            });
            // Buttons are added in the order of the actions list.
            actionPanelLayout.addView(button);
        }
        moreFuntionButtonInInputBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While isShowMore is false, the more button does nothing.
                if (isShowMore) {
                    closeEmotionPanel();
                    // Each press toggles the panel, after first closing the emoticon grid so that
                    // only one of the two is open.
                    actionPanelLayout.setVisibility(actionPanelLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            }
        });
    }

    private void onTextMessageSendButtonPressed() {
        String text = messageEditText.getText().toString();
        // Whitespace-only text is not sent; other text goes out untrimmed, so " hi " is sent with
        // its spaces.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        IMMessage message;
        if (container.sessionType == SessionTypeEnum.ChatRoom) {
            // Chat rooms need their own message builder; other sessions pass their session type
            // along.
            message = ChatRoomMessageBuilder.createChatRoomTextMessage(container.account, text);
        } else {
            message = MessageBuilder.createTextMessage(container.account, container.sessionType, text);
        }
        // The text stays when the session refuses the message.
        if (container.proxy.sendMessage(message)) {
            messageEditText.setText("");
        }
    }

    public void openEmotionPanel() {
        actionPanelLayout.setVisibility(View.GONE);
        emoticonPickerView.setVisibility(View.VISIBLE);
    }

    public void closeEmotionPanel() {
        emoticonPickerView.setVisibility(View.GONE);
    }

    /**
     * showInput: the input bar is shown. showTip: the "consultation ended" line is shown.
     */
    public void showInputText(boolean showInput, boolean showTip) {
        inputBar.setVisibility(showInput ? View.VISIBLE : View.GONE);
        inputTipText.setVisibility(showTip ? View.VISIBLE : View.GONE);
        // Hiding the bar also folds both panels, so neither reappears open when the bar is shown
        // again.
        if (!showInput) {
            closeEmotionPanel();
            actionPanelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * None of the actions here waits for a result, so there is nothing to hand on.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
