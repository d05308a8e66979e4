/*
 * Runs two online game screens against a local GameServer on the port of ServerUrls.warningUrl and
 * connects them to each other. It then checks the in-game dialogs between them: typed chat,
 * quick-chat phrases and copying, emoticons and the opening turn dialog. Each test waits for the
 * match, fires both boards' surface creation and advances the main looper clock so timed dialogs
 * show and close on schedule. Screen state is read through reflection on private GameOnline
 * fields, so renaming those fields breaks these tests. Dialogs are picked out of all shown dialogs
 * by the screen that opened them.
 */
package circle.game.dialog;

import static circle.game.testsupport.MainLooper.idle;
import static circle.game.testsupport.MainLooper.idleFor;
import static circle.game.testsupport.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import circle.game.bead16.GameOnline;
import circle.game.bead16aq.R;
import circle.game.font.Backgrounds;
import circle.game.font.ChatPhrases;
import circle.game.font.ServerUrls;
import circle.game.testsupport.ShadowBitmapSurfaceView;
import circle.game.testsupport.TestMedia;
import gameserver.GameServer;

import java.net.URI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Two GameOnline screens ("Player 1" moves first) meet through the Play Games and game server
 * stand-ins; the chat, quick chat, emoticons and the turn dialog are used as GameOnline opens them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBitmapSurfaceView.class)
public class ChatTest {
    /**
     * Started in setUp and stopped in tearDown for each test.
     */
    private GameServer server;
    /**
     * a gets the first turn, as the turn dialog test checks.
     */
    private GameOnline a, b;

    @Before
    public void setUp() throws Exception {
        TestMedia.install();
        // The server listens on the port taken from ServerUrls.warningUrl, so the screens reach it
        // at that URL.
        server = GameServer.start(URI.create(ServerUrls.warningUrl).getPort());
        // The country set here comes back to the peer as "From Bangladesh" in the chat panel.
        server.setCountry("bd");
        a = open();
        b = open();
        a.findViewById(R.id.btn_connect_player).performClick();
        b.findViewById(R.id.btn_connect_player).performClick();
        // Each screen has its match once its second avatar is no longer the unknown picture.
        waitFor(() -> (int) field(a, "secondAvatarRes") != R.drawable.unknown && (int) field(b, "secondAvatarRes") != R.drawable.unknown);
    }

    @After
    public void tearDown() {
        for (GameOnline g : new GameOnline[] {a, b}) {
            // gameTimer is cancelled only on screens where one was created.
            if (g != null && field(g, "gameTimer") != null) {
                ReflectionHelpers.callInstanceMethod(field(g, "gameTimer"), "cancel");
            }
            if (g != null) {
                // requestQueue is stopped for each opened screen before the server goes down.
                ReflectionHelpers.callInstanceMethod(field(g, "requestQueue"), "stop");
            }
        }
        server.stop();
    }

    @Test
    public void typedMessageIsSentAsMychatListedOnTheOwnSideAndShownAsABubbleToThePeer() throws Exception {
        // Three seconds, by which the turn dialog has closed.
        started(3000);
        a.showChatPanel();
        ChatPanel panel = shown(a, ChatPanel.class);
        EditText input = panel.findViewById(R.id.txt_chat_send);
        input.setText("see you");
        panel.findViewById(R.id.btn_chat_send).performClick();
        idle();
        // Sending clears the input and lists the text on the own side.
        assertEquals("", input.getText().toString());
        assertEquals("see you", row(panel, 0, R.id.txt_message_me));

        // The peer shows the text in a bubble that closes after two seconds.
        MessageDialog bubble = shown(b, MessageDialog.class);
        assertEquals("see you", bubble.messageView.getText().toString());
        idleFor(2000);
        assertFalse(bubble.isShowing());
        b.showChatPanel();
        ChatPanel peer = shown(b, ChatPanel.class);
        assertEquals("From Bangladesh", ((TextView) peer.findViewById(R.id.txt_opp_country)).getText().toString());
        assertEquals("see you", row(peer, 0, R.id.txt_message_opp));
        // A raw "mychat_" message is fed straight into b while its chat panel is open.
        b.handleMessage("mychat_again".getBytes("UTF-8"));
        idle();
        // Still one MessageDialog among all shown dialogs, so the open panel takes the message
        // without a second bubble.
        assertEquals(1, count(MessageDialog.class));
        assertEquals("again", row(peer, 1, R.id.txt_message_opp));
    }

    @Test
    public void aTouchOnTheShownChatAfterItIsClearedFindsItEmpty() throws Exception {
        a.showChatPanel();
        ChatPanel panel = shown(a, ChatPanel.class);
        // A message is added and shown for 100 ms before the list is cleared.
        panel.addMessage("x", "hi");
        idleFor(100);
        panel.clearMessages();
        ListView list = panel.findViewById(R.id.list_chat);
        // A touch on the list after clearing must find no rows.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idleFor(1000);
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void emptySendOpensQuickChatWhosePhrasesAreSentAndLongPressesCopy() throws Exception {
        started(3000);
        a.showChatPanel();
        ChatPanel panel = shown(a, ChatPanel.class);
        // With the input empty, send opens the quick-chat list instead of sending.
        panel.findViewById(R.id.btn_chat_send).performClick();
        QuickChatDialog quick = shown(a, QuickChatDialog.class);
        ListView phrases = quick.findViewById(R.id.list_chat);
        assertEquals(ChatPhrases.messages.length, phrases.getAdapter().getCount());
        // Long-pressing phrase 2 copies it to the clipboard.
        longPress(phrases, 2);
        assertEquals(ChatPhrases.messages[2], clipboard());
        // Picking phrase 1 sends it like typed text and closes the list.
        phrases.performItemClick(null, 1, 1);
        idle();
        assertFalse(quick.isShowing());
        assertEquals(ChatPhrases.messages[1], row(panel, 0, R.id.txt_message_me));
        assertEquals(ChatPhrases.messages[1], shown(b, MessageDialog.class).messageView.getText().toString());

        // A long press on a sent chat row copies its text and shows a toast.
        longPress((ListView) panel.findViewById(R.id.list_chat), 0);
        assertEquals(ChatPhrases.messages[1], clipboard());
        assertEquals("Copied to Clipboard", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPickedEmoticonShowsOnTheLeftHereAndOnTheRightAtThePeerFor800Ms() throws Exception {
        started(3000);
        // The info dialog is the emoticon picker, a grid with one cell per Backgrounds.emoticonIds
        // entry.
        a.showInfoDialog();
        InfoDialog picker = shown(a, InfoDialog.class);
        GridView grid = picker.findViewById(R.id.grid);
        assertEquals(Backgrounds.emoticonIds.length, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        idle();
        assertFalse(picker.isShowing());
        EmoticonDialog mine = shown(a, EmoticonDialog.class), theirs = shown(b, EmoticonDialog.class);
        // The sender's copy sits top left, the peer's top right.
        assertEquals(Gravity.LEFT | Gravity.TOP, mine.getWindow().getAttributes().gravity);
        assertEquals(Gravity.RIGHT | Gravity.TOP, theirs.getWindow().getAttributes().gravity);
        for (EmoticonDialog d : new EmoticonDialog[] {mine, theirs}) {
            assertEquals((int) Backgrounds.emoticonIds[1], shadowOf(d.findViewById(R.id.emo).getBackground()).getCreatedFromResId());
        }
        // Both close 800 ms after the pick.
        idleFor(800);
        assertFalse(mine.isShowing() || theirs.isShowing());
    }

    @Test
    public void theTurnDialogSaysWhoseTurnItIsThenGoAndClosesAfterThreeSeconds() throws Exception {
        // No idle after the surfaces are created, so the turn dialog is still at its start.
        started(0);
        YourTurnDialog mine = shown(a, YourTurnDialog.class);
        assertEquals("Your Turn!", mine.content.getText().toString());
        assertEquals("Opponent's Turn!", shown(b, YourTurnDialog.class).content.getText().toString());
        // Times add up from surface creation: the title is not "Go!" at 1900 ms but is at 2000 ms,
        // and the dialog still shows at 2900 ms and is gone at 3000 ms.
        idleFor(1900);
        assertNotEquals("Go!", mine.title.getText().toString());
        idleFor(100);
        assertEquals("Go!", mine.title.getText().toString());
        idleFor(900);
        assertTrue(mine.isShowing());
        idleFor(100);
        assertFalse(mine.isShowing());
    }

    private static GameOnline open() throws InterruptedException {
        GameOnline g = Robolectric.buildActivity(GameOnline.class).setup().get();
        // A screen is ready once its own avatar has been set.
        waitFor(() -> (int) field(g, "firstAvatarRes") != R.drawable.unknown);
        return g;
    }

    /** Lets the room connect (50 ms steps), gives both boards their surface, then idles the given time. */
    private void started(long ms) {
        // At most 100 steps of 50 ms, five seconds in all, until both screens have built
        // rootLayout.
        for (int i = 0; i < 100 && (field(a, "rootLayout") == null || field(b, "rootLayout") == null); i++) {
            idleFor(50);
        }
        for (GameOnline g : new GameOnline[] {a, b}) {
            // The board is rootLayout's first child; its surface is reported created as a device
            // would report it.
            View board = ((RelativeLayout) field(g, "rootLayout")).getChildAt(0);
            ((ShadowBitmapSurfaceView) Shadow.extract(board)).fireSurfaceCreated();
        }
        idleFor(ms);
    }

    private static Object field(GameOnline g, String name) {
        return ReflectionHelpers.getField(g, name);
    }

    /** The last shown dialog of this type that the given screen opened. */
    private static <T extends Dialog> T shown(GameOnline g, Class<T> type) {
        // Keeps the last match in show order, or returns null when none was shown.
        T found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The dialog's context wraps the activity, so its base context tells which screen
            // opened it.
            if (type.isInstance(d) && ((ContextWrapper) d.getContext()).getBaseContext() == g) {
                found = type.cast(d);
            }
        }
        return found;
    }

    /**
     * Counts across both screens.
     */
    private static int count(Class<? extends Dialog> type) {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            n += type.isInstance(d) ? 1 : 0;
        }
        return n;
    }

    /** The text of a chat row, which must be shown in the given view (own or opponent side). */
    private static String row(ChatPanel panel, int position, int side) {
        ListView list = panel.findViewById(R.id.list_chat);
        // Builds a fresh row view for the position; the given side's text must be the visible one.
        TextView text = list.getAdapter().getView(position, null, list).findViewById(side);
        assertEquals(View.VISIBLE, text.getVisibility());
        return text.getText().toString();
    }

    private static void longPress(ListView list, int position) {
        // Calls the list's long-click listener directly, with no row view, and requires it to
        // report the press handled.
        AdapterView.OnItemLongClickListener listener = list.getOnItemLongClickListener();
        assertTrue(listener.onItemLongClick(list, null, position, position));
    }

    private String clipboard() {
        // Reads the clipboard through screen a, where the copies in these tests are made.
        return a.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
    }
}
