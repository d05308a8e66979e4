/*
 * Adds the single-player turn flow to GameBoardView. onTouchEvent turns taps into selecting,
 * moving and capturing 222 beads, and finishTurn then lets the board reply with its own move. A
 * CountDownTimer runs while a capture leaves another one open; its ticks repaint the remaining
 * seconds, and when it ends the turn is handed over the same way. onDraw paints the background,
 * countdown, grid, header, beads and both scores. Each completed touch move is counted, and an
 * interstitial ad is requested at an interval picked once in the constructor.
 */
package circle.game.board5;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import circle.game.font.AdConfig;
import circle.game.graphics.BoardPainter;
import circle.game.graphics.GameConstants;
import circle.game.board2.MoveSolver;
import circle.game.solver.PathSolver;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

public class TimedGameView extends GameBoardView {

    /**
     * Started only when a capture leaves another capture open; cancelled on the next completed
     * move or when the surface goes away.
     */
    protected CountDownTimer countDownTimer;
    private int secondsLeft;
    /**
     * Gates drawing of the countdown text and of the ring on the selected bead.
     */
    protected boolean timerVisible;
    private int moveCount;
    private int adInterval;

    public TimedGameView(Context context) {
        super(context);
        // Counts down GameConstants.shortDelayMs in one-second ticks.
        countDownTimer = new CountDownTimer(GameConstants.shortDelayMs, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left for onDraw: 4999 ms becomes 4.
                secondsLeft = (int) millisUntilFinished / 1000;
                redraw();
            }

            @Override
            public void onFinish() {
                timerVisible = false;
                redraw();
                finishTurn();
                checkGameOver();
            }
        };
        adInterval = GameConstants.randomInRange();
    }

    /**
     * MoveSolver.buildPath reads the encoded board. A non-empty list is drawn in red, applied and
     * sounded with the beat, with a vibration if notifyEnabled is set. An empty list falls back to
     * Board.playNextMove with the drop sound. Either way pauseMedium runs first and the frame is
     * repainted at the end.
     */
    protected void finishTurn() {
        List<String> moves = MoveSolver.buildPath(state.encode());
        if (moves.size() > 0) {
            state.pauseMedium();
            drawPath(moves);
            state.applyMoves(moves);
            playSound(SOUND_BEAT);
            if (notifyEnabled) {
                activity.vibrate();
            }
        } else {
            state.pauseMedium();
            state.playNextMove();
            playSound(SOUND_DROP);
        }
        redraw();
    }


    /**
     * Ads are requested only from the third move on, when the count is a multiple of adInterval;
     * with adInterval 5 that is moves 5, 10 and 15.
     */
    private void countMove() {
        moveCount++;
        if (moveCount > 2 && moveCount % adInterval == 0) {
            showInterstitialAd();
        }
    }

    /**
     * Each code is parsed into a start cell at pos[0], pos[1] and an end cell at pos[2], pos[3].
     * The lines are drawn over a fresh onDraw frame and stay until the next repaint.
     */
    public void drawPath(List<String> steps) {
        Canvas canvas = surfaceHolder.lockCanvas(null);
        onDraw(canvas);
        int[] pos;
        Paint paint = BoardPainter.createRedPaint();
        for (String code : steps) {
            pos = state.parseMove(code);
            canvas.drawLine(
                    state.xCoords[pos[0]][pos[1]],
                    state.yCoords[pos[0]][pos[1]],
                    state.xCoords[pos[2]][pos[3]],
                    state.yCoords[pos[2]][pos[3]],
                    paint
            );
        }
        surfaceHolder.unlockCanvasAndPost(canvas);
    }

    /**
     * Builds a new InterstitialAd on each call and shows it as soon as it loads; a failed load
     * does nothing.
     */
    public void showInterstitialAd() {
        AdRequest request = new AdRequest.Builder().build();
        final InterstitialAd ad = new InterstitialAd(context);
        ad.setAdUnitId(AdConfig.interstitialAdUnitId);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                ad.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        });
        ad.loadAd(request);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Leaving the game stops the countdown, which would otherwise draw on the gone surface.
        countDownTimer.cancel();
    }

    /**
     * Returns the board's own array, so callers see live state and any change they make alters the
     * game.
     */
    public int[][] getPositionStatus() {
        return state.pieces;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The drawing order sets the layering: background, then countdown and ring, grid, header,
        // beads and scores.
        super.onDraw(canvas);
        canvas.drawBitmap(backBitmap, 0, 0, null);
        if (timerVisible) {
            drawCellIfOccupied(canvas, selRow, selCol);
            canvas.drawText("" + secondsLeft, textX, 32.0F, timerPaint);
        }
        gridRenderer.drawBoard(canvas, state.xCoords, state.yCoords);
        canvas.drawBitmap(headerBitmap, 0, 0, null);
        drawBeads(canvas);
        // With totalBeads 12 and 9 beads counted in counts[1], my score shows 3.
        int myScore = totalBeads - state.countPieces()[1];
        int opponentScore = totalBeads - state.countPieces()[0];
        canvas.drawText("من: " + myScore, boardX, 32.0F, scorePaint);
        canvas.drawText("حریف: " + opponentScore, viewWidth - 92, 32.0F, opponentScorePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            int[] nearCell = state.findNearestCell(x, y);
            boolean canMove = state.isReachable(nearCell[0], nearCell[1]);
            boolean sameCell = state.isSameCell(selRow, selCol, nearCell[0], nearCell[1]);
            boolean canCaptureAgain = false;
            int targetStatus = state.getCell(nearCell[0], nearCell[1]);
            // The request concatenates single digits: selRow 2, selCol 3 and target 4,1 give
            // "2341". Rows below 9 and columns below 5 keep each index to one digit.
            List<String> moves = PathSolver.findPath(state.encode(), "" + selRow + selCol + nearCell[0] + nearCell[1]);

            // In IDLE, tapping a reachable 222 bead selects it and rings it.
            if (turnState == STATE_IDLE && targetStatus == 222 && canMove) {
                turnState = STATE_MOVING;
                selRow = nearCell[0];
                selCol = nearCell[1];
                highlightCell(selRow, selCol);
                playSound(SOUND_SELECT_BEAD);
            } else if (turnState == STATE_MOVING && moves.size() > 1 && multiBeatEnabled) {
                turnState = STATE_IDLE;
                drawPath(moves);
                state.applyMoves(moves);
                playSound(SOUND_BEAT);
                if (notifyOnCapture) {
                    activity.vibrate();
                }
                redraw();
                finishTurn();
                checkGameOver();
            } else if (!state.isMoveAllowed(selRow, selCol, nearCell[0], nearCell[1]) && !state.isCaptureMove(selRow, selCol, nearCell[0], nearCell[1]) && sameCell) {
                turnState = STATE_IDLE;
                redraw();
            } else if (state.isPlayerB(selRow, selCol) && state.isPlayerB(nearCell[0], nearCell[1])) {
                if (canMove) {
                    turnState = STATE_MOVING; //انتخاب
                    selRow = nearCell[0];
                    selCol = nearCell[1];
                    redraw();
                    highlightCell(selRow, selCol);
                }
            } else if (!(state.isPlayerB(selRow, selCol) && state.isPlayerA(nearCell[0], nearCell[1])) && (state.isKnownMove(selRow, selCol, nearCell[0], nearCell[1]) || state.isCaptureMove(selRow, selCol, nearCell[0], nearCell[1]))) {
                if (turnState == STATE_MOVING) {
                    turnState = STATE_IDLE;
                    // A plain move and a capture are tested separately, each against selRow/selCol
                    // as they were before the tap.
                    if (state.isMoveAllowed(selRow, selCol, nearCell[0], nearCell[1])) {
                        playSound(SOUND_DROP);
                        state.moveCell(selRow, selCol, nearCell[0], nearCell[1]);
                    }
                    if (state.isCaptureMove(selRow, selCol, nearCell[0], nearCell[1])) {
                        playSound(SOUND_BEAT);
                        if (notifyOnCapture) {
                            activity.vibrate();
                        }
                        state.applyLinkedMove(selRow, selCol, nearCell[0], nearCell[1]);
                        // بررسی وجود حرکت بعدی
                        canCaptureAgain = state.hasValidMoveFrom(nearCell[0], nearCell[1]);
                    }
                    redraw();
                    // With no further capture, the timer stops and the board replies unless the
                    // tap was on the same cell. Otherwise the countdown restarts, and if it runs
                    // out onFinish hands the turn to the board.
                    if (!canCaptureAgain) {
                        timerVisible = false;
                        countDownTimer.cancel();
                        if (!sameCell) {
                            finishTurn();
                        }
                    } else {
                        countDownTimer.cancel();
                        timerVisible = true;
                        countDownTimer.start();
                    }
                    checkGameOver();
                    countMove();
                }
            }
        }
        // Returning true for every action, ACTION_DOWN included, is what lets the view receive the
        // later ACTION_UP.
        return true;
    }
}
