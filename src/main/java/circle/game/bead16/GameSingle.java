/*
 * Full-screen activity hosting a single-player TimedGameView. onCreate reads the resume flag from
 * the intent extras and builds the board. onStop and onBackPressed write the position through
 * saveBoard under singlePlayerResumeKey, and onResume rebuilds the board as resumed after any
 * stop, so play continues from the saved state. The keep-screen-on preference is applied at
 * creation and undone at destroy.
 */
package circle.game.bead16;

import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import circle.game.bead16aq.R;
import circle.game.font.PrefKeys;
import circle.game.board5.TimedGameView;

public class GameSingle extends BaseActivity {

    int screenWidth, screenHeight;
    private int marginX = 30, marginY = 30;
    TimedGameView board;
    private boolean resumed, wasStopped, keepAwake;

    /**
     * Screen size in pixels of the default display, used by setupBoard for all board geometry.
     */
    private void initScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
    }

    /**
     * Each call creates a new view that replaces the current content. For a 720×1280 screen with
     * margins of 30: cellWidth = (720-60)/2 = 330, cellHeight = (1280-60)/3 = 406 after integer
     * division, textX = 360 and margin = 640.
     */
    public void setupBoard() {
        board = new TimedGameView(this);
        board.resumed = resumed;
        board.textX = screenWidth / 2;
        board.margin = screenHeight / 2;
        board.boardX = marginX;
        board.boardY = marginY;
        board.cellWidth = (screenWidth - 2 * marginX) / 2;
        board.cellHeight = (screenHeight - 2 * marginY) / 3;
        board.viewWidth = screenWidth;
        board.viewHeight = screenHeight;
        setContentView(board);
    }

    /**
     * requestWindowFeature must run before any setContentView, which is why onCreate calls this
     * first.
     */
    public void enableFullscreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onBackPressed() {
        // finish leads on to onStop, whose rule decides the final stored value: a finished game
        // saved here is then replaced by emptyStatus.
        saveBoard(board.getPositionStatus(), PrefKeys.singlePlayerResumeKey);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullscreen();
        setContentView(R.layout.board);
        initScreenSize();
        Bundle data = getIntent().getExtras();
        // Without extras resumed stays false, so the board starts a new game.
        if (data != null)
            resumed = data.getBoolean(PrefKeys.resumeFlagKey);
        setupBoard();
        keepAwake = loadBoolean(PrefKeys.screenOnKey);
        if (keepAwake)
            keepScreenOn();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (keepAwake)
            releaseScreenOn();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after onCreate skips this because wasStopped starts false. After any
        // stop the board is rebuilt with resumed forced to true.
        if (wasStopped) {
            wasStopped = false;
            resumed = true;
            setupBoard();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        wasStopped = true;
        // A finished game is cleared, not saved, so the menu does not offer to resume it.
        if (board.isOver())
            saveString(PrefKeys.singlePlayerResumeKey, PrefKeys.emptyStatus);
        else
            saveBoard(board.getPositionStatus(), PrefKeys.singlePlayerResumeKey);
    }
}
