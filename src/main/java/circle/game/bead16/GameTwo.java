/*
 * Two-player counterpart of GameSingle built on a BoardView. It uses the same geometry, full
 * screen, keep-screen-on and stop/resume cycle, with the position saved under twoPlayerResumeKey.
 * reportResult runs on back press and on every stop, and it also stores the board's elected player
 * under electedPlayerKey.
 */
package circle.game.bead16;

import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import circle.game.bead16aq.R;
import circle.game.font.PrefKeys;
import circle.game.board6.BoardView;

public class GameTwo extends BaseActivity {

    private int marginX = 30, marginY = 30;

    int screenWidth, screenHeight;
    BoardView board;
    private boolean resumed, wasStopped, keepAwake;

    private void initScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
    }

    /**
     * Builds a fresh BoardView from the current resumed flag. With margins of 30, a 720-pixel
     * width gives cellWidth = (720-60)/2 = 330.
     */
    private void setupBoard() {
        board = new BoardView(this);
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
     * Called from both onBackPressed and onStop, so a back press writes these keys twice from the
     * board as it stands at each call.
     */
    private void reportResult() {
        saveString(PrefKeys.electedPlayerKey, board.getElectedPlayer());
        // A finished game is cleared, not saved, so the menu does not offer to resume it.
        if (board.isOver())
            saveString(PrefKeys.twoPlayerResumeKey, PrefKeys.emptyStatus);
        else
            saveBoard(board.getPositionStatus(), PrefKeys.twoPlayerResumeKey);
    }

    public void enableFullscreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onBackPressed() {
        reportResult();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullscreen();
        setContentView(R.layout.board);
        initScreenSize();
        Bundle data = getIntent().getExtras();
        if (data != null)
            resumed = data.getBoolean(PrefKeys.resumeFlagKey);
        setupBoard();
        // keepAwake is kept so onDestroy clears the screen-on flag only when this activity set it.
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
        // Skipped on the first resume after onCreate. After a stop the board is rebuilt with
        // resumed true.
        if (wasStopped) {
            wasStopped = false;
            resumed = true;
            setupBoard();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks the stop so the next onResume rebuilds the board in resumed mode.
        wasStopped = true;
        reportResult();
    }
}
