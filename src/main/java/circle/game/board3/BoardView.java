/*
 * Draws a two-player bead board game played over Bluetooth as a SurfaceView, and turns local taps
 * and the opponent's incoming messages into board changes. Once the surface exists, surfaceCreated
 * calls startNewGame, which lays out the board, builds the GameBoard, paints and bitmaps, then
 * draws; every later redraw locks the holder's canvas and repaints the whole frame through onDraw.
 * onTouchEvent runs an idle/selected state machine, applies moves to the board and sends their
 * cell codes to the opponent. handleRemoteMessage decodes the opponent's codes, replays them and
 * hands the turn back through takeTurn. inputEnabled gates whose turn it is, and a countdown keeps
 * the turn open after a capture that can be followed by another.
 */
package circle.game.board3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import circle.game.bead16.BaseActivity;
import circle.game.bead16.GameBluetooth;
import circle.game.bead16aq.R;
import circle.game.solver.GameBoard;
import circle.game.solver.PathSolver;
import circle.game.font.AdConfig;
import circle.game.font.PrefKeys;
import circle.game.graphics.BoardLayout;
import circle.game.graphics.BoardPainter;
import circle.game.graphics.GameConstants;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class BoardView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Row and column of the cell nearest the last tap; static, so it is shared by every instance,
     * and the timer's onFinish reads it to decide who moves next.
     */
    public static final int[] lastTouch = new int[2];
    /**
     * The two values the state field moves between: nothing selected, or a piece chosen and
     * waiting for its target.
     */
    public static int idleState = 1;
    public static int selectedState = 2;
    /**
     * Holds a piece value, 111 or 222; only the timer's onFinish changes it, and the move branch
     * of onTouchEvent refuses a target cell holding that value.
     */
    public static int currentTurn = 111;
    public GameBoard board;
    public BoardLayout layout;
    public BoardPainter painter;
    private Bitmap backgroundBitmap;
    private Bitmap overlayBitmap;
    public Context context;
    public SurfaceHolder holder;
    public boolean soundEnabled;
    public boolean multiJumpEnabled;
    public boolean vibrationEnabled;
    public boolean captureVibrationEnabled;
    public boolean flipped;
    public int width;
    public int height;
    public int labelX;
    public int labelY;
    public int boardX;
    public int boardY;
    public int spacingX;
    public int spacingY;
    public int pieceRadius;
    public int markerRadius;
    public int timerX;
    public int pieceOffset;
    public Paint backgroundPaint;
    public Paint gridPaint;
    public Paint firstPiecePaint;
    public Paint secondPiecePaint;
    public Paint highlightPaint;
    public Paint scorePaint;
    public Paint myScorePaint;
    public Paint opponentScorePaint;
    public Paint antiAliasPaint;
    public Paint timerPaint;
    /**
     * True while the local player may act; cleared once a move is sent or the countdown ends, and
     * set again by takeTurn when the opponent answers.
     */
    public boolean inputEnabled = true;
    /**
     * Pieces each side starts with; onDraw subtracts the pieces left to get each score.
     */
    private int startingBeads = GameConstants.startingBeads;
    private GameBluetooth bluetooth;
    public int state = idleState;
    public int selectedRow;
    public int selectedCol;
    /**
     * Codes passed to playSound to pick which raw sound resource is played.
     */
    private int selectSound = 1;
    private int dropSound = 2;
    private int beatSound = 3;
    private int lostSound = 4;
    private MediaPlayer soundPlayer;
    public int firstScore = 0;
    public int secondScore = 0;
    public static boolean moveCaptured;
    /**
     * While true, onDraw shows the selected piece's ring and the seconds left.
     */
    private boolean countingDown;
    private CountDownTimer turnTimer;
    private int secondsLeft;
    private int moveCount;
    /**
     * Period of interstitial ads in local moves, drawn once per view by
     * GameConstants.randomEvenValue.
     */
    private int adInterval;
    AlertDialog endDialog;

    /**
     * The context is cast to both GameBluetooth and BaseActivity, so it must implement both, or
     * construction fails with a ClassCastException; the sound, multi-jump and vibration options
     * are read once here.
     */
    public BoardView(Context context) {
        super(context);
        this.holder = getHolder();
        this.holder.addCallback(this);
        this.context = context;
        setFocusable(true);
        requestFocus();
        this.pieceRadius = GameConstants.getBeadRadiusPx(this.context);
        this.markerRadius = GameConstants.getMarkerRadiusPx(this.context);
        // Counts down GameConstants.shortDelayMs in one-second ticks; a tick with 4700 ms
        // remaining stores 4 and redraws so the number on screen updates.
        this.turnTimer = new CountDownTimer(GameConstants.shortDelayMs, 1000) {
            public void onTick(long remainingMs) {
                BoardView.this.secondsLeft = ((int) remainingMs) / 1000;
                BoardView.this.redraw();
            }

            public void onFinish() {
                // When time runs out, the turn goes to the other value: if the last tapped cell
                // holds 222, currentTurn becomes 111, otherwise 222, and input is switched off so
                // the capture chain cannot go on.
                BoardView.currentTurn = BoardView.this.board.getCell(BoardView.lastTouch[0], BoardView.lastTouch[1]) == 222 ? 111 : 222;
                BoardView.this.countingDown = false;
                BoardView.this.inputEnabled = false;
                BoardView.this.redraw();
            }
        };
        this.adInterval = GameConstants.randomEvenValue();
        this.bluetooth = (GameBluetooth) context;
        BaseActivity baseActivity = (BaseActivity) context;
        this.soundEnabled = baseActivity.loadBoolean(PrefKeys.soundEnabledKey);
        this.multiJumpEnabled = baseActivity.loadBoolean(PrefKeys.multiBeatKey);
        this.vibrationEnabled = baseActivity.loadFlag(PrefKeys.vibrateOnMyKillKey);
        this.captureVibrationEnabled = baseActivity.loadFlag(PrefKeys.vibrateOnOpponentKillKey);
    }

    /**
     * Does nothing when sound is off; otherwise creates a fresh MediaPlayer for the chosen sound
     * and releases it itself when playback completes, so overlapping sounds each get their own
     * player.
     */
    private void playSound(int soundType) {
        if (this.soundEnabled) {
            if (soundType == this.beatSound) {
                this.soundPlayer = MediaPlayer.create(this.context, R.raw.beat);
            } else if (soundType == this.selectSound) {
                this.soundPlayer = MediaPlayer.create(this.context, R.raw.select);
            } else if (soundType == this.dropSound) {
                this.soundPlayer = MediaPlayer.create(this.context, R.raw.drop);
            } else if (soundType == this.lostSound) {
                this.soundPlayer = MediaPlayer.create(this.context, R.raw.lost);
            }
            this.soundPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            this.soundPlayer.start();
        }
    }

    /**
     * An empty title or message is left off the dialog; both buttons close the activity, and
     * Update first opens the app page.
     */
    private void showMessageDialog(String title, String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.context);
        if (title.length() > 0) {
            dialogBuilder.setTitle(title);
        }
        if (message.length() > 0) {
            dialogBuilder.setMessage(message);
        }
        dialogBuilder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                BoardView.this.bluetooth.openAppPage();
                dialog.dismiss();
                ((Activity) BoardView.this.context).finish();
            }
        });
        dialogBuilder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ((Activity) BoardView.this.context).finish();
            }
        });
        dialogBuilder.show();
    }

    // The opponent sees the board mirrored: rows are taken from 8, columns from 4.
    private String decodeCells(String msg) {
        String decoded = "";
        int count = 0;
        // A character that is not a digit makes parseInt throw; the version dialog is then shown
        // and only the digits decoded so far are returned.
        try {
            for (int i = 0; i < msg.length(); i++) {
                if (msg.charAt(i) != '-') {
                    // Non-dash characters alternate row, column, row, column, so "1-3" decodes to
                    // "73": 8-1 for the row and 4-1 for the column.
                    if (count % 2 == 0) {
                        decoded = decoded + "" + (8 - Integer.parseInt("" + msg.charAt(i)));
                    } else {
                        decoded = decoded + "" + (4 - Integer.parseInt("" + msg.charAt(i)));
                    }
                    count++;
                }
            }
        } catch (Exception e) {
            showVersionError();
        }
        return decoded;
    }

    /**
     * Both buttons tell the opponent "opponentincompatible" before this activity closes, which
     * makes the other side show its own notice.
     */
    private void showVersionError() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.context);
        dialogBuilder.setTitle("Incompatible Version.");
        dialogBuilder.setMessage("You are using an older version of this app. You need to update this app from Google Play.");
        dialogBuilder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                BoardView.this.bluetooth.sendMessage("opponentincompatible");
                dialog.dismiss();
                BoardView.this.bluetooth.openAppPage();
                ((Activity) BoardView.this.context).finish();
            }
        });
        dialogBuilder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                BoardView.this.bluetooth.sendMessage("opponentincompatible");
                dialog.dismiss();
                ((Activity) BoardView.this.context).finish();
            }
        });
        dialogBuilder.show();
    }

    /**
     * Counts local moves and asks for an ad when the count is above 2 and a multiple of
     * adInterval; with an interval of 4, ads come at moves 4, 8 and 12.
     */
    private void onMoveMade() {
        this.moveCount++;
        if (this.moveCount > 2 && this.moveCount % this.adInterval == 0) {
            showInterstitialAd();
        }
    }

    /**
     * Places the label at the board's left edge, half a row spacing below its top.
     */
    public void updateLabelPosition() {
        this.labelX = this.boardX;
        this.labelY = this.boardY + (this.spacingY / 2);
    }

    /**
     * Draws a complete frame through onDraw before adding the ring, since a locked surface canvas
     * does not keep the previous frame's pixels.
     */
    public void highlightCell(int row, int col) {
        int cx = this.board.xCoords[row][col];
        int cy = this.board.yCoords[row][col];
        Canvas canvas = this.holder.lockCanvas(null);
        onDraw(canvas);
        canvas.drawCircle(cx, cy, this.markerRadius, this.highlightPaint);
        this.holder.unlockCanvasAndPost(canvas);
    }

    /**
     * Walks the 9 by 5 grid; cells holding 111 use secondPiecePaint, cells holding 222 use
     * firstPiecePaint, and any other value is left empty.
     */
    public void drawPieces(Canvas canvas) {
        for (int row = 0; row < 9; row++) {
            for (int col = 0; col < 5; col++) {
                if (this.board.pieces[row][col] == 111) {
                    drawPieceCircle(canvas, this.board.xCoords[row][col], this.board.yCoords[row][col], this.secondPiecePaint);
                } else if (this.board.pieces[row][col] == 222) {
                    drawPieceCircle(canvas, this.board.xCoords[row][col], this.board.yCoords[row][col], this.firstPiecePaint);
                }
            }
        }
    }

    /**
     * The ring is drawn only when the cell holds a piece of either side.
     */
    public void drawCellHighlight(Canvas canvas, int row, int col) {
        int cellState = this.board.pieces[row][col];
        int cx = this.board.xCoords[row][col];
        int cy = this.board.yCoords[row][col];
        if (cellState == 222 || cellState == 111) {
            canvas.drawCircle(cx, cy, this.markerRadius, this.highlightPaint);
        }
    }

    public void drawPieceCircle(Canvas canvas, int cx, int cy, Paint color) {
        canvas.drawCircle(cx, cy, this.pieceRadius, color);
    }

    /**
     * cellCode is a two-digit row-column string such as "73"; parseMove yields the row at index 0
     * and the column at index 1.
     */
    public void highlightCellFromKey(String cellCode) {
        int[] coords = this.board.parseMove(cellCode);
        int cx = this.board.xCoords[coords[0]][coords[1]];
        int cy = this.board.yCoords[coords[0]][coords[1]];
        Canvas canvas = this.holder.lockCanvas(null);
        if (canvas == null) {
            return;
        }
        onDraw(canvas);
        canvas.drawCircle(cx, cy, this.markerRadius, this.highlightPaint);
        this.holder.unlockCanvasAndPost(canvas);
    }

    /**
     * Each key names a from cell and a to cell, read from parseMove indexes 0-1 and 2-3, and one
     * red line is drawn per step over a fresh frame; the board itself is left unchanged here.
     */
    public void drawPath(List<String> pathKeys) {
        Canvas canvas = this.holder.lockCanvas(null);
        if (canvas == null) {
            return;
        }
        onDraw(canvas);
        Paint linePaint = BoardPainter.createRedPaint();
        for (String key : pathKeys) {
            int[] coords = this.board.parseMove(key);
            canvas.drawLine(this.board.xCoords[coords[0]][coords[1]], this.board.yCoords[coords[0]][coords[1]], this.board.xCoords[coords[2]][coords[3]], this.board.yCoords[coords[2]][coords[3]], linePaint);
        }
        this.holder.unlockCanvasAndPost(canvas);
    }

    /**
     * Must run before the first redraw, since onDraw uses these paints; flipped swaps green and
     * blue between the two sides and their score texts.
     */
    public void loadPaints() {
        this.timerPaint = BoardPainter.createLargeTextPaint(this.context);
        this.scorePaint = BoardPainter.createLabelPaint(this.context);
        this.backgroundPaint = BoardPainter.createBlackPaint();
        this.gridPaint = BoardPainter.createOutlinePaint();
        this.highlightPaint = BoardPainter.createRedStrokePaint();
        if (this.flipped) {
            this.myScorePaint = BoardPainter.createBlueTextPaint(this.context);
            this.opponentScorePaint = BoardPainter.createGreenTextPaint(this.context);
            this.firstPiecePaint = BoardPainter.createBluePaint();
            this.secondPiecePaint = BoardPainter.createGreenPaint();
        } else {
            this.myScorePaint = BoardPainter.createGreenTextPaint(this.context);
            this.opponentScorePaint = BoardPainter.createBlueTextPaint(this.context);
            this.firstPiecePaint = BoardPainter.createGreenPaint();
            this.secondPiecePaint = BoardPainter.createBluePaint();
        }
        this.antiAliasPaint = new Paint();
        this.antiAliasPaint.setAntiAlias(true);
    }

    /**
     * New Game restarts locally and sends "newgame", which restarts the opponent and dismisses the
     * dialog kept in endDialog there; Exit sends "exit", which closes the opponent's activity too.
     */
    public void showEndDialog(String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.context);
        dialogBuilder.setTitle(message);
        dialogBuilder.setPositiveButton("New Game", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                BoardView.this.startNewGame();
                BoardView.this.bluetooth.sendMessage("newgame");
            }
        });
        dialogBuilder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                BoardView.this.bluetooth.sendMessage("exit");
                ((Activity) BoardView.this.context).finish();
            }
        });
        this.endDialog = dialogBuilder.show();
    }

    /**
     * Order matters: the layout is computed before its coordinates are handed to the board,
     * initBoard runs after the coordinates are set, and paints and bitmaps exist before redraw.
     * The width, height, board origin and spacing fields are used as they stand when this is
     * called.
     */
    public void startNewGame() {
        this.layout = new BoardLayout(getContext());
        this.layout.computeLayout(this.width, this.height);
        this.board = new GameBoard(getContext());
        this.board.boardX = this.boardX;
        this.board.boardY = this.boardY;
        this.board.cellWidth = this.spacingX;
        this.board.cellHeight = this.spacingY;
        this.board.xCoords = this.layout.getXs();
        this.board.yCoords = this.layout.getYs();
        this.board.initBoard();
        loadPaints();
        updateLabelPosition();
        this.painter = new BoardPainter(getContext());
        this.backgroundBitmap = BoardPainter.scaledBackground(getWidth(), getHeight());
        this.overlayBitmap = BoardPainter.headerBitmap(getWidth());
        redraw();
    }

    /**
     * Messages come in four forms: letters-only control words, a "morebeat" capture chain, or
     * digit codes sorted by their decoded length, 2 for a selection, 4 for a plain move and 6 for
     * a capture.
     */
    public void handleRemoteMessage(String msg) {
        // Any letters-only word not listed here is taken as coming from another version and opens
        // the update dialog, which ends the activity.
        if (msg.matches("[a-zA-Z]+")) {
            if (msg.equals("newgame")) {
                startNewGame();
                this.endDialog.dismiss();
            } else if (msg.equals("exit")) {
                ((Activity) this.context).finish();
            } else if (msg.equals("opponentincompatible")) {
                Toast toast = Toast.makeText(this.context, "Your opponent player is using an older version of this app. \nLeaving bluetooth game.", Toast.LENGTH_LONG);
                toast.show();
            } else {
                showMessageDialog("Incompatible version", "Some features are missing. \nPlease update the app");
            }
        } else if (msg.contains("morebeat")) {
            // A chain of captures made by the opponent in one turn.
            takeTurn();
            // Strips the prefix and decodes each step on its own, so "morebeat_1234_3214" becomes
            // the moves "7250" and "5270".
            String[] parts = msg.replace("morebeat_", "").split("_");
            List<String> moves = new ArrayList<>();
            for (String part : parts) {
                moves.add(decodeCells(part));
            }
            // The chain's lines are drawn over the position before replayMoves changes the board;
            // the redraw that follows replaces them with the result.
            drawPath(moves);
            this.board.replayMoves(moves);
            playSound(this.lostSound);
            if (this.vibrationEnabled) {
                this.bluetooth.vibrate();
            }
            redraw();
            checkGameOver();
        } else {
            String cellCode = decodeCells(msg);
            // A decoded code such as "73", from an incoming "11", only highlights the piece the
            // opponent picked; codes of any other length than 2, 4 or 6 are ignored.
            if (cellCode.length() == 2) {
                highlightCellFromKey(cellCode);
            } else if (cellCode.length() == 4) {
                // The turn is handed back before the opponent's move is applied to the board.
                takeTurn();
                playSound(this.dropSound);
                this.board.playMove(cellCode);
                redraw();
            } else if (cellCode.length() == 6) {
                takeTurn();
                playSound(this.lostSound);
                if (this.vibrationEnabled) {
                    this.bluetooth.vibrate();
                }
                this.board.playLinkedMove(cellCode);
                redraw();
                checkGameOver();
            }
        }
    }

    /**
     * An answer from the opponent gives this side the turn and ends its running capture countdown,
     * whose end would otherwise take the turn away again.
     */
    private void takeTurn() {
        this.inputEnabled = true;
        this.countingDown = false;
        this.turnTimer.cancel();
    }

    /**
     * Returns without drawing while the surface has no canvas to give, such as before it is
     * created.
     */
    public void redraw() {
        Canvas canvas = this.holder.lockCanvas(null);
        if (canvas == null) {
            return;
        }
        onDraw(canvas);
        this.holder.unlockCanvasAndPost(canvas);
    }

    /**
     * countPieces index 1 is the opponent's count and index 0 the local one, as the score texts in
     * onDraw also use them; the win is checked first.
     */
    public void checkGameOver() {
        int[] counts = this.board.countPieces();
        if (counts[1] == 0) {
            showEndDialog("Congratulation's! You have won the game.");
        } else if (counts[0] == 0) {
            showEndDialog("Bad Luck! Try next time.");
        }
    }

    /**
     * A new ad object is built and loaded on each call, and shown as soon as it has loaded.
     */
    public void showInterstitialAd() {
        AdRequest request = new AdRequest.Builder().build();
        final InterstitialAd ad = new InterstitialAd(this.context);
        ad.setAdUnitId(AdConfig.interstitialAdUnitId);
        ad.setAdListener(new AdListener() {
            public void onAdFailedToLoad(int errorCode) {
            }

            public void onAdLoaded() {
                ad.show();
            }
        });
        ad.loadAd(request);
    }

    /**
     * Returns the board's own array, so a caller that changes it changes the live board.
     */
    public int[][] getPositionStatus() {
        return this.board.pieces;
    }

    /**
     * Layers are painted back to front: background, then the countdown ring and seconds, then
     * grid, header overlay, pieces and scores, so later layers cover earlier ones.
     */
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(this.backgroundBitmap, 0.0f, 0.0f, null);
        if (this.countingDown) {
            drawCellHighlight(canvas, this.selectedRow, this.selectedCol);
            canvas.drawText(this.secondsLeft + "", this.timerX, 32.0f, this.timerPaint);
        }
        this.painter.drawBoard(canvas, this.board.xCoords, this.board.yCoords);
        canvas.drawBitmap(this.overlayBitmap, 0.0f, 0.0f, null);
        drawPieces(canvas);
        // Each score is the number of pieces a side has lost: the 16 it starts with minus the pieces
        // that side still has.
        canvas.drawText("من: " + ((startingBeads - this.board.countPieces()[1]) + ""), this.boardX, 32.0f, this.myScorePaint);
        // With 16 pieces at the start and 11 left to the opponent, this shows 5; it is placed 92
        // pixels in from the right edge.
        canvas.drawText("حریف: " + ((startingBeads - this.board.countPieces()[0]) + ""), this.width - 92, 32.0f, this.opponentScorePaint);
    }

    /**
     * Only ACTION_UP is handled. Every other action is consumed without effect, so a
     * tap acts once, when the finger is lifted.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP || !this.inputEnabled) {
            return true;
        }

        // The tap is snapped to the nearest cell and stored in lastTouch before any branch runs,
        // so the timer's onFinish always sees the newest cell.
        int touchX = (int) event.getX();
        int touchY = (int) event.getY();
        int[] coords = this.board.findNearestCell(touchX, touchY);
        lastTouch[0] = coords[0];
        lastTouch[1] = coords[1];
        int touchedCell = this.board.getCell(lastTouch[0], lastTouch[1]);
        boolean sameCell = this.board.isSameCell(this.selectedRow, this.selectedCol, lastTouch[0], lastTouch[1]);
        boolean canMove = this.board.isReachable(lastTouch[0], lastTouch[1]);
        // The solver is asked on every tap for a capture chain from the selected cell to the
        // tapped one; a selection at (6,2) and a tap at (2,2) give the key "6222".
        List<String> path = PathSolver.findPath(this.board.encode(), "" + this.selectedRow + this.selectedCol + lastTouch[0] + lastTouch[1]);

        // From idle, a tap on one of the local 222 pieces that can move selects it and sends its
        // two-digit code, which the opponent decodes and highlights.
        if (this.state == idleState && touchedCell == 222 && canMove && this.inputEnabled) {
            playSound(this.selectSound);
            this.state = selectedState;
            this.selectedRow = lastTouch[0];
            this.selectedCol = lastTouch[1];
            highlightCell(this.selectedRow, this.selectedCol);
            this.bluetooth.sendMessage(this.selectedRow + "" + this.selectedCol);
        } else if (this.state == selectedState && path.size() > 1 && this.multiJumpEnabled) {
            this.inputEnabled = false;
            this.state = idleState;
            drawPath(path);
            this.board.applyMoves(path);
            playSound(this.beatSound);
            if (this.captureVibrationEnabled) {
                this.bluetooth.vibrate();
            }
            redraw();
            String sendData = "morebeat";
            for (String mv : path) {
                sendData = sendData + "_" + mv;
            }
            this.bluetooth.sendMessage(sendData);
            checkGameOver();
        } else if (!this.board.isMoveAllowed(this.selectedRow, this.selectedCol, lastTouch[0], lastTouch[1]) && !this.board.isCaptureMove(this.selectedRow, this.selectedCol, lastTouch[0], lastTouch[1]) && sameCell) {
            this.state = idleState;
            redraw();
        } else if (this.board.isPlayerB(this.selectedRow, this.selectedCol) && this.board.isPlayerB(lastTouch[0], lastTouch[1])) {
            if (canMove) {
                this.state = selectedState;
                this.selectedRow = lastTouch[0];
                this.selectedCol = lastTouch[1];
                redraw();
                highlightCell(this.selectedRow, this.selectedCol);
                this.bluetooth.sendMessage(this.selectedRow + "" + this.selectedCol);
            }
        } else if ((this.board.isKnownMove(this.selectedRow, this.selectedCol, lastTouch[0], lastTouch[1]) || this.board.isCaptureMove(this.selectedRow, this.selectedCol, lastTouch[0], lastTouch[1]))
                && (currentTurn != 222 || touchedCell != 222)
                && (currentTurn != 111 || touchedCell != 111)
                && (!this.board.isPlayerB(this.selectedRow, this.selectedCol) || !this.board.isPlayerA(lastTouch[0], lastTouch[1]))
                && (!this.board.isPlayerA(this.selectedRow, this.selectedCol) || !this.board.isPlayerB(lastTouch[0], lastTouch[1]))
                && this.state == selectedState) {
            this.state = idleState;
            // A plain step onto an empty cell ends the turn and sends the four-digit from-to code.
            boolean isEmpty = this.board.isEmpty(lastTouch[0], lastTouch[1]);
            boolean validPlace = isEmpty && this.board.isKnownMove(this.selectedRow, this.selectedCol, lastTouch[0], lastTouch[1]);
            if (isEmpty && validPlace) {
                this.inputEnabled = false;
                playSound(this.dropSound);
                this.board.moveCell(this.selectedRow, this.selectedCol, lastTouch[0], lastTouch[1]);
                moveCaptured = false;
                this.bluetooth.sendMessage(this.selectedRow + "" + this.selectedCol + lastTouch[0] + lastTouch[1]);
            }

            // applyLinkedMove returns the message sent to the opponent; the score counter raised
            // depends on which piece value ends up on the landing cell.
            if (this.board.isCaptureMove(this.selectedRow, this.selectedCol, lastTouch[0], lastTouch[1])) {
                String jumpMoves = this.board.applyLinkedMove(this.selectedRow, this.selectedCol, lastTouch[0], lastTouch[1]);
                if (this.board.getCell(lastTouch[0], lastTouch[1]) == 222) {
                    this.firstScore++;
                } else if (this.board.getCell(lastTouch[0], lastTouch[1]) == 111) {
                    this.secondScore++;
                }
                moveCaptured = true;
                playSound(this.beatSound);
                if (this.captureVibrationEnabled) {
                    this.bluetooth.vibrate();
                }
                this.bluetooth.sendMessage(jumpMoves);
            } else {
                moveCaptured = false;
            }

            // After a capture with a further capture available, the turn continues on a timer.
            if (this.board.hasValidMoveFrom(lastTouch[0], lastTouch[1]) && moveCaptured) {
                if (this.board.hasValidMoveFrom(lastTouch[0], lastTouch[1]) && moveCaptured) {
                    // Cancelling before start makes each new capture restart the countdown from
                    // its full length.
                    this.turnTimer.cancel();
                    this.countingDown = true;
                    this.turnTimer.start();
                }
            } else {
                // Without a follow-up capture the turn ends at once and any running countdown
                // stops.
                this.inputEnabled = false;
                this.countingDown = false;
                this.turnTimer.cancel();
            }

            // The board is repainted before the end check, so the final position shows beneath the
            // end dialog.
            redraw();
            checkGameOver();
            onMoveMade();
        }
        return true;
    }

    /**
     * Does nothing, so a size change after creation does not lay the board out again.
     */
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int surfaceWidth, int surfaceHeight) {
    }

    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The game is built only once the surface exists, because drawing needs its canvas and its
        // size. A surface made again mid-game (the player comes back to the app) keeps the game.
        if (this.board == null) {
            startNewGame();
        } else {
            redraw();
        }
    }

    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }
}
