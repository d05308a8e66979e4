package circle.game.board6;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.Toast;

import circle.game.board.CoinFlip;
import circle.game.board5.TimedGameView;
import circle.game.font.PrefKeys;
import circle.game.solver.GameBoard;
import circle.game.solver.PathSolver;

import java.util.List;

/**
 * Two players on one device, taking turns: board5's lifecycle, drawing and countdown without the
 * computer's replies, solver.GameBoard's rules for both sides, and board3's touch handling
 * without Bluetooth. The board is saved under the two-player resume key, the side to move under
 * the elected player key.
 */
public class BoardView extends TimedGameView {

    /**
     * The side to move: 222 (blue) or 111 (green).
     */
    private int turn;
    private GameBoard game;

    public BoardView(Context context) {
        super(context);
        resumeKey = PrefKeys.twoPlayerResumeKey;
    }

    public String getElectedPlayer() {
        return "" + turn;
    }

    /**
     * A fresh game: the coin picks the side that starts.
     */
    @Override
    public void openGame() {
        turn = CoinFlip.coinFlip() ? 222 : 111;
        Toast.makeText(context, turn == 222 ? "نوبت بازیکن آبی." : "نوبت بازیکن سبز.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void startGame() {
        super.startGame();
        if (resumed) {
            turn = Integer.parseInt(activity.loadString(PrefKeys.electedPlayerKey));
        }
        // The rules run on the drawn board's own arrays.
        game = new GameBoard(context);
        game.pieces = state.pieces;
        game.xCoords = state.xCoords;
        game.yCoords = state.yCoords;
    }

    /**
     * Ends the turn of the side to move: the other side moves next.
     */
    @Override
    protected void finishTurn() {
        turn = turn == 222 ? 111 : 222;
    }

    @Override
    public void checkGameOver() {
        int[] counts = state.countPieces();
        if (counts[1] == 0) {
            showEndDialog("بازیکن آبی برنده شد.");
        } else if (counts[0] == 0) {
            showEndDialog("بازیکن سبز برنده شد.");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        int[] cell = game.findNearestCell((int) event.getX(), (int) event.getY());
        int row = cell[0], col = cell[1];
        boolean picked = turnState == STATE_MOVING && game.getCell(selRow, selCol) == turn;
        List<String> path = PathSolver.findPath(game.encode(), "" + selRow + selCol + row + col);
        boolean chain = path.size() > 1 && multiBeatEnabled;

        // Only a bead of the side to move can be picked; tapping the picked bead again drops it.
        if (game.getCell(row, col) == turn) {
            if (picked && game.isSameCell(selRow, selCol, row, col)) {
                turnState = STATE_IDLE;
                redraw();
            } else if (game.isReachable(row, col)) {
                turnState = STATE_MOVING;
                selRow = row;
                selCol = col;
                highlightCell(selRow, selCol);
                playSound(SOUND_SELECT_BEAD);
            }
        } else if (picked && (chain || game.isMoveAllowed(selRow, selCol, row, col) || game.isCaptureMove(selRow, selCol, row, col))) {
            turnState = STATE_IDLE;
            timerVisible = false;
            countDownTimer.cancel();
            if (chain) {
                drawPath(path);
                game.applyMoves(path);
                capture();
                finishTurn();
            } else if (game.isMoveAllowed(selRow, selCol, row, col)) {
                playSound(SOUND_DROP);
                game.moveCell(selRow, selCol, row, col);
                finishTurn();
            } else {
                game.applyLinkedMove(selRow, selCol, row, col);
                capture();
                // A further capture from the landing point keeps the turn while the countdown runs.
                timerVisible = game.hasValidMoveFrom(row, col);
                if (timerVisible) {
                    countDownTimer.start();
                } else {
                    finishTurn();
                }
            }
            redraw();
            checkGameOver();
        }
        return true;
    }

    private void capture() {
        playSound(SOUND_BEAT);
        if (notifyOnCapture) {
            activity.vibrate();
        }
    }
}
