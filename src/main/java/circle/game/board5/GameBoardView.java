/*
 * Runs a board game on a 9-by-5 grid drawn on a SurfaceView. The constructor registers the surface
 * callbacks, loads paints, bead and marker sizes, and the sound, multi-capture and vibration
 * settings from the hosting BaseActivity. When the surface is created, startGame builds a
 * BoardLayout, gives its coordinate arrays and the box fields to a new Board, then either restores
 * the pieces from a saved string or opens a fresh game, and draws once. Every drawing helper reads
 * the Board's pieces and coordinates, so each needs startGame to have run first. checkGameOver and
 * showEndDialog then end the game or restart it.
 */
package circle.game.board5;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import circle.game.bead16.BaseActivity;
import circle.game.bead16aq.R;
import circle.game.font.PrefKeys;
import circle.game.graphics.BoardLayout;
import circle.game.graphics.BoardPainter;
import circle.game.graphics.GameConstants;
import circle.game.board2.Board;

import java.util.Random;

public class GameBoardView extends SurfaceView implements SurfaceHolder.Callback {

    // ثابت‌های صدا
    public int SOUND_BEAT = 3;// ضربه
    public int SOUND_SELECT_BEAD = 1;//انتخاب مهره
    public int SOUND_DROP = 2;//اتمام جابجایی
    public int SOUND_LOST = 4;//باخت
    /**
     * Values for turnState: IDLE waits for a bead to be picked, and MOVING has one picked at
     * selRow/selCol.
     */
    public static int STATE_IDLE = 1;
    public static int STATE_MOVING = 2;

    public int selRow;//سطر مهره انتخاب شده
    public int selCol;//ستون مهره انتخاب شده
    public BoardLayout grid;
    public BoardPainter gridRenderer;
    /**
     * Built in startGame and null until the surface exists, so drawing and touch handling depend
     * on that order.
     */
    public Board state;
    public int turnState = STATE_IDLE;
    public int timerX;//مختصات افقی تایمر
    public int timerY;
    /**
     * Decides whether startGame restores the save; startGame keeps it true only when the stored
     * string is not the empty status, and the end dialog's new-game button clears it.
     */
    public boolean resumed;
    public int boardX;//مختصات افقی جعبه صفحه
    public int boardY;
    public int beadRadius;//اندازهٔ شعاع مهره ها
    public int markRadius;//اندازهٔ شعاع سطوح مربوط به ضربه
    public int cellWidth;//عرض سطح خانه
    public int cellHeight;//ارتفاع سطح خانه
    public int viewWidth;//عرض کل ناحیهٔ قابل رسم
    public int viewHeight;//ارتفاع کل ناحیهٔ قابل رسم

    public Bitmap backBitmap;
    public Bitmap headerBitmap;
    public Paint bgPaint;
    public Paint player2Paint;
    public Paint player1Paint;
    public Paint timerPaint;
    public Paint highlightPaint;
    public Paint scorePaint;
    public Paint opponentScorePaint;
    public Paint titlePaint;
    public int textX;
    public Paint markPaint;
    public int margin;
    public MediaPlayer sound;
    /**
     * Starting bead count per side; each score is this minus a side's remaining beads.
     */
    public int totalBeads = GameConstants.startingBeads;
    public SurfaceHolder surfaceHolder;
    public Context context;
    public boolean soundEnabled;
    public boolean multiBeatEnabled;
    public boolean notifyEnabled;
    public boolean notifyOnCapture;
    public BaseActivity activity;
    /** Preference key of this board's save: the single-player one unless a subclass sets another. */
    public String resumeKey = PrefKeys.singlePlayerResumeKey;

    public GameBoardView(Context context) {
        super(context);
        // Registering here is what makes surfaceCreated, and so startGame, run once the surface is
        // ready.
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        this.context = context;
        loadPaints();
        setFocusable(true);
        requestFocus();
        beadRadius = GameConstants.getBeadRadiusPx(context);
        markRadius = GameConstants.getMarkerRadiusPx(context);
        // The hosting context must be a BaseActivity; any other context throws
        // ClassCastException here.
        activity = (BaseActivity) context;
        // notifyEnabled gates vibration after the board's own capture in TimedGameView.finishTurn,
        // and notifyOnCapture gates it after the player's captures in onTouchEvent.
        soundEnabled = activity.loadBoolean(PrefKeys.soundEnabledKey);
        multiBeatEnabled = activity.loadBoolean(PrefKeys.multiBeatKey);
        notifyEnabled = activity.loadFlag(PrefKeys.vibrateOnMyKillKey);
        notifyOnCapture = activity.loadFlag(PrefKeys.vibrateOnOpponentKillKey);
    }

    /**
     * Puts the timer at the box's left edge, half a cell below its top; with boardY 40 and
     * cellHeight 60 that is y 70.
     */
    public void resetTimerPosition() {
        timerX = boardX;
        timerY = boardY + (cellHeight / 2);
    }

    /**
     * Creates a new MediaPlayer from the raw resource for the given code on each call, and its
     * completion listener releases it. Nothing plays when soundEnabled is false.
     */
    public void playSound(int what) {
        if (soundEnabled) {
            if (what == SOUND_BEAT) {
                sound = MediaPlayer.create(context, R.raw.beat);
            } else if (what == SOUND_SELECT_BEAD) {
                sound = MediaPlayer.create(context, R.raw.select);
            } else if (what == SOUND_DROP) {
                sound = MediaPlayer.create(context, R.raw.drop);
            } else if (what == SOUND_LOST) {
                sound = MediaPlayer.create(context, R.raw.lost);
            }
            sound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            sound.start();
        }
    }

    /**
     * Repaints the whole frame and adds a markRadius ring at the cell on the same locked canvas,
     * so the board and the mark are posted together.
     */
    public void highlightCell(int row, int col) {
        int x = state.xCoords[row][col];
        int y = state.yCoords[row][col];
        Canvas canvas = surfaceHolder.lockCanvas(null);
        onDraw(canvas);
        canvas.drawCircle(x, y, markRadius, markPaint);
        surfaceHolder.unlockCanvasAndPost(canvas);
    }

    /**
     * Scans all 45 cells; 111 is drawn with player1Paint and 222 with player2Paint, and any other
     * value draws nothing.
     */
    public void drawBeads(Canvas canvas) {
        int cell;
        int x;
        int y;
        for (int row = 0; row < 9; row++) {
            for (int col = 0; col < 5; col++) {
                cell = state.pieces[row][col];
                x = state.xCoords[row][col];
                y = state.yCoords[row][col];
                if (cell == 111) {
                    drawBead(canvas, x, y, player1Paint);
                } else if (cell == 222) {
                    drawBead(canvas, x, y, player2Paint);
                }
            }
        }
    }

    /**
     * Rings the cell with markPaint only when it holds a bead of either side.
     */
    public void drawCellIfOccupied(Canvas canvas, int row, int col) {
        int value = state.pieces[row][col];
        int x = state.xCoords[row][col];
        int y = state.yCoords[row][col];
        if (value == 222 || value == 111) {
            canvas.drawCircle(x, y, markRadius, markPaint);
        }
    }

    public void drawBead(Canvas canvas, int x, int y, Paint paint) {
        canvas.drawCircle(x, y, beadRadius, paint);
    }

    /**
     * The new-game button clears resumed and reruns startGame on the same surface. The exit button
     * stores the empty status under resumeKey, so the next startGame will not restore this
     * finished game, and then finishes the activity.
     */
    public void showEndDialog(String title) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(title);
        dialog.setPositiveButton("بازی جدید", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                resumed = false;
                startGame();
            }
        });
        dialog.setNegativeButton("خروج", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.saveString(resumeKey, PrefKeys.emptyStatus);
                ((Activity) context).finish();
            }
        });
        dialog.show();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startGame();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    public void loadPaints() {
        timerPaint = BoardPainter.createLargeTextPaint(context);
        scorePaint = BoardPainter.createBlueTextPaint(context);
        opponentScorePaint = BoardPainter.createGreenTextPaint(context);
        titlePaint = BoardPainter.createLabelPaint(context);
        bgPaint = BoardPainter.createBlackPaint();
        player2Paint = BoardPainter.createBluePaint();
        player1Paint = BoardPainter.createGreenPaint();
        highlightPaint = BoardPainter.createOutlinePaint();
        markPaint = BoardPainter.createRedStrokePaint();
    }

    /**
     * Rebuilds the layout, board, painter and bitmaps on every call, so a new game started from
     * the dialog replaces the previous Board entirely.
     */
    public void startGame() {
        Log.e("آنلاین", "surfaceCreated");
        grid = new BoardLayout(getContext());
        grid.computeLayout(viewWidth, viewHeight);

        state = new Board(getContext());
        state.boardX = boardX;
        state.boardY = boardY;
        state.cellWidth = cellWidth;
        state.cellHeight = cellHeight;
        state.xCoords = grid.getXs();
        state.yCoords = grid.getYs();
        // The geometry and coordinate arrays are set on the board before initBoard runs.
        state.initBoard();

        gridRenderer = new BoardPainter(getContext());
        backBitmap = BoardPainter.scaledBackground(getWidth(), getHeight());
        headerBitmap = BoardPainter.headerBitmap(getWidth());
        resetTimerPosition();

        String saved = activity.loadString(resumeKey);
        // A cleared save (the game was over) starts a fresh game.
        resumed = resumed && !saved.equals(PrefKeys.emptyStatus);
        // openGame runs only for a fresh game; the restore below runs only when resumed survives
        // the check above.
        if (!resumed) {
            openGame();
        }
        if (resumed) {
            // بازیابی وضعیت ذخیره‌شده: سطرها با "-" و خانه‌ها با "," جدا شده‌اند
            String[] rows = saved.split("-");
            for (int i = 0; i < rows.length; i++) {
                String[] cols = rows[i].split(",");
                for (int j = 0; j < cols.length; j++) {
                    // Row i and value j of the string go straight into pieces[i][j]. For example,
                    // "0,111-222,0" sets pieces[0][1] to 111 and pieces[1][0] to 222. The save
                    // must hold at most 9 rows of at most 5 values.
                    state.pieces[i][j] = Integer.parseInt(cols[j]);
                }
            }
        }
        redraw();
    }

    /**
     * A fresh game picks the opener at random: either Board.startingSide is set to 222 and the blue
     * player is told to start, or the board makes the first move.
     */
    public void openGame() {
        // Board.startingSide is static, so the value set here is shared by every Board; the other
        // branch leaves it unchanged.
        if (new Random().nextBoolean()) {
            Board.startingSide = 222;
            Toast.makeText(context, "نوبت بازیکن آبی.", Toast.LENGTH_LONG).show();
        } else {
            state.playNextMove();
        }
    }

    /** True once either side has no bead left. */
    public boolean isOver() {
        int[] counts = state.countPieces();
        return counts[0] == 0 || counts[1] == 0;
    }

    /**
     * Full repaint: whatever onDraw paints is posted as one frame.
     */
    public void redraw() {
        Canvas canvas = surfaceHolder.lockCanvas(null);
        onDraw(canvas);
        surfaceHolder.unlockCanvasAndPost(canvas);
    }

    /**
     * counts[1] reaching zero shows the winning title and counts[0] reaching zero shows the losing
     * one; if both are zero, only the winning branch runs. Nothing happens while both sides still
     * have beads.
     */
    public void checkGameOver() {
        // بررسی پایان بازی
        int[] counts = state.countPieces();
        if (counts[1] == 0) {
            showEndDialog("تبریک میگم's! شما بازی را برده اید.");
        } else if (counts[0] == 0) {
            showEndDialog("بدشانسی، دوباره تلاش کن.");
        }
    }
}
