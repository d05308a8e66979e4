/*
 * Picker of preset chat phrases for online play. A tap passes the phrase to the hosting GameOnline
 * twice: once through addChat with the own side name for local display, and once through sendChat
 * with a "mychat_" prefix. The picker then closes, while a long press copies the phrase instead.
 * The exit button is the only view given the click listener, so onClick simply dismisses.
 */
package circle.game.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import circle.game.adapters.StringArrayAdapter;
import circle.game.bead16.GameOnline;
import circle.game.bead16aq.R;
import circle.game.font.ChatPhrases;

public class QuickChatDialog extends Dialog implements
        View.OnClickListener {

    private Context context;
    private StringArrayAdapter adapter;
    private ListView chatList;
    GameOnline game;

    /**
     * Same window setup as ChatPanel.styleWindow: full width, the chat panel animation, no dim,
     * and a resize when the soft keyboard opens.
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

    public QuickChatDialog(Context context) {
        super(context);
        this.context = context;
        // Throws ClassCastException unless the context is a GameOnline activity.
        game = (GameOnline) context;
        adapter = new StringArrayAdapter(context, R.layout.item_chat_template);
    }

    /**
     * The position indexes ChatPhrases.messages, so the adapter's rows must follow that array's
     * order, or a tap sends a different phrase from the one shown.
     */
    public class QuickChatItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position,
                                long rowID) {
            String chat = ChatPhrases.messages[position];
            game.addChat("\u0645\u0646", chat);
            game.sendChat("mychat_" + chat);
            dismiss();
        }
    }

    public class QuickChatCopyListener implements
            AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> arg0, View view,
                                       int position, long rowID) {
            copyToClipboard(ChatPhrases.messages[position]);
            Toast.makeText(context, "Copied to Clipboard", Toast.LENGTH_LONG)
                    .show();
            // Returning true consumes the long press, so the item click handler does not also send
            // the phrase.
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    private void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("label", text);
        clipboard.setPrimaryClip(clip);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.chat_message_template);
        styleWindow();
        super.onCreate(savedInstanceState);
        findViewById(R.id.exit).setOnClickListener(this);
        chatList = (ListView) findViewById(R.id.list_chat);
        chatList.setOnItemClickListener(new QuickChatItemClickListener());
        chatList.setOnItemLongClickListener(new QuickChatCopyListener());
        chatList.setAdapter(adapter);

    }
}
