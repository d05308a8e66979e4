/*
 * Chat dialog for an online game. It shows the conversation in a ListView whose ChatAdapter shares
 * this dialog's message list, and sends typed text through the hosting GameOnline. Tapping send
 * with an empty field opens QuickChatDialog, and a long press copies a message. Other messages
 * arrive through addMessage, which appends to the same list as the send path. The opponent's name
 * and country are read in onCreate, so their setters must run before the dialog is first shown.
 */
package circle.game.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import circle.game.adapters.ChatAdapter;
import circle.game.bead16.GameOnline;
import circle.game.bead16aq.R;
import circle.game.font.FontFiles;
import circle.game.model.ChatMessage;

import java.util.ArrayList;

public class ChatPanel extends Dialog implements View.OnClickListener {

    private ChatAdapter adapter;
    private EditText inputField;
    private ListView messageList;
    private ImageButton sendButton;
    private TextView countryLabel;
    private ImageView developerIcon;
    private Context context;
    GameOnline game;
    /**
     * Shared with the adapter; each change here must be followed by notifyDataSetChanged so the
     * list view redraws.
     */
    private ArrayList<ChatMessage> messages;
    /**
     * Values used when the setters are never called: an empty name and the country "Unknown".
     */
    private String opponentName = "", opponentCountry = "Unknown";

    public ChatPanel(Context context) {
        super(context);
        this.context = context;
        messages = new ArrayList<ChatMessage>();
        // The context must be a GameOnline activity; any other Context makes this cast throw
        // ClassCastException.
        game = (GameOnline) context;
        adapter = new ChatAdapter(context, R.layout.item_chat, messages);
    }

    /**
     * Copies the text of the message at the pressed position. Returning true marks the long press
     * handled, so no ordinary click follows it.
     */
    public class ChatCopyListener implements
            AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> arg0, View view,
                                       int position, long rowID) {
            copyToClipboard(messages.get(position).getText());
            Toast.makeText(context, "Copied to Clipboard", Toast.LENGTH_LONG)
                    .show();
            return true;
        }
    }

    public void clearMessages() {
        messages.clear();
        adapter.notifyDataSetChanged();
    }

    public void setOpponentCountry(String opponentCountry) {
        this.opponentCountry = opponentCountry;
    }

    public void addMessage(String sideName, String content) {
        messages.add(new ChatMessage(sideName, content));
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so changes made through it reach the adapter only after
     * notifyDataSetChanged.
     */
    public ArrayList<ChatMessage> getMessages() {
        return messages;
    }

    public void setOpponentName(String opponentName) {
        this.opponentName = opponentName;
    }

    /**
     * Full-width, undimmed window with the chat animation. ADJUST_RESIZE shrinks the window when
     * the soft keyboard opens, so the input row stays visible.
     */
    public void styleWindow() {
        android.view.WindowManager.LayoutParams layoutParams = getWindow()
                .getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);

        getWindow().getAttributes().windowAnimations = R.style.ChatPanelAnimation;

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.0f;
        getWindow().setAttributes(params);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_chat_send:
                // With an empty field the send button is a shortcut to the preset phrases;
                // QuickChatDialog opens on top and this panel stays open.
                final String message = inputField.getText().toString();
                if (message.length() == 0) {
                    new QuickChatDialog(context).show();
                    return;
                }
                // Sent with the same "mychat_" prefix as preset phrases, then shown on the own side.
                game.sendChat("mychat_" + message);
                inputField.setText("");
                // Added locally under the same side-name string that QuickChatDialog passes to
                // game.addChat, so both send paths label own messages alike.
                messages.add(new ChatMessage("\u0645\u0646", message));
                adapter.notifyDataSetChanged();
                break;
            case R.id.exit:
                dismiss();
                break;
        }
    }

    /**
     * The ClipData label is only a description; the clipboard receives the plain message text.
     */
    private void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("label", text);
        clipboard.setPrimaryClip(clip);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, or the window feature request
        // fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.chat_panel);
        styleWindow();
        super.onCreate(savedInstanceState);
        sendButton = (ImageButton) findViewById(R.id.btn_chat_send);
        sendButton.setOnClickListener(this);
        inputField = (EditText) findViewById(R.id.txt_chat_send);
        countryLabel = (TextView) findViewById(R.id.txt_opp_country);
        countryLabel.setTypeface(Typeface.createFromAsset(context.getAssets(),
                FontFiles.abrilFatFaceAltFont));
        countryLabel.setText("From " + opponentCountry);
        developerIcon = (ImageView) findViewById(R.id.iv_developer_icon);

        // Developer accounts show an icon instead of the country
        if (opponentName.equals("DevAccountOne")
                || opponentName.equals("DevAccountTwo")
                || opponentName.equals("DevAccountThree")) {
            developerIcon.setVisibility(View.VISIBLE);
            countryLabel.setVisibility(View.GONE);
        }

        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The icon follows the whole text: an empty field shows the template icon, as a tap
                // then opens the preset phrases, and any text shows the send icon.
                if (s.length() == 0)
                    sendButton
                            .setBackgroundResource(R.drawable.btn_chat_template);
                else
                    sendButton
                            .setBackgroundResource(R.drawable.btn_chat_send);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The exit view and the send button share onClick, which tells them apart by view id.
        findViewById(R.id.exit).setOnClickListener(this);
        messageList = (ListView) findViewById(R.id.list_chat);
        messageList.setOnItemLongClickListener(new ChatCopyListener());
        messageList.setAdapter(adapter);
    }

}
