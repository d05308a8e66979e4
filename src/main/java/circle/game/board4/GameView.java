/*
 * Runs one side of an online two-player bead game on a transparent SurfaceView. It draws the
 * 9-by-5 board, turns taps into selections, moves and captures, and trades them with the opponent
 * as short digit strings through the hosting GameOnline activity. Local moves are applied to the
 * GameBoard and then sent; incoming strings go through handleMessage, which reflects their
 * coordinates before replaying them. Three CountDownTimers share the myTurn, state, inputLocked
 * and highlightSelected flags to pass the turn back and forth. startGame must run before any
 * drawing or touch handling, because it creates the board, paints, bitmaps and buttons that onDraw
 * and onTouchEvent use.
 */
package circle.game.board4;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import circle.game.bead16.BaseActivity;
import circle.game.bead16.GameOnline;
import circle.game.bead16aq.R;
import circle.game.font.AdConfig;
import circle.game.font.PrefKeys;
import circle.game.graphics.BoardPainter;
import circle.game.graphics.GameConstants;
import circle.game.solver.GameBoard;
import circle.game.solver.PathSolver;
import circle.game.ui.ImageButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Board cells hold 222 for this player's beads and 111 for the opponent's; a tap can select only a
 * 222 bead.
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback{

    public BoardPainter theme;
    public GameBoard board;
    public SurfaceHolder holder;
    private GameOnline online;

    public Paint paintGridLine;
    public Paint paintHighlight;
    public Paint paintBoard;
    public Paint paintMarker;
    public Paint paintAntiAlias;
    public Paint paintBackground;

    private AlertDialog dialog;
    public Context context;
    InterstitialAd interstitialAd;
    ImageButton emoButton;
    ImageButton chatButton;

    public Paint paintBeadPlayerA;
    public Paint myScorePaint;
    public Paint paintBeadPlayerB;
    public Paint opponentScorePaint;
    public PositionGrid positionGrid;

    /**
     * Last tapped cell as {row, col}. It is static, so every GameView instance shares it, and
     * pieceTimer reads it when it finishes.
     */
    public final static int[] selected = new int[2];
    /**
     * A move onto a cell that holds the same value as this code is refused. pieceTimer sets it to
     * the value opposite to the one in the selected cell.
     */
    public static	int cellColor = 111;

    public boolean restoring;
    public boolean mirrored;
    private Bitmap backgroundBitmap;
    public int margin;
    public int bgHeight;
    public int bgTop;
    public int bgBottom;

    public int beadRadius;
    public int markerRadius;
    public boolean myTurn = true;
    /**
     * Set while moveTimer runs after an opponent's capture, so board taps are ignored until it
     * finishes; the emoji and chat buttons still respond.
     */
    private boolean inputLocked;
    /**
     * When true, onDraw rings the bead at selectedRow/selectedCol, marking a bead that may go on
     * capturing.
     */
    private boolean highlightSelected;
    private int secondsLeft;
    public int turnDuration;

    public CountDownTimer pieceTimer;
    public CountDownTimer moveTimer;
    public CountDownTimer turnTimer;

    /**
     * Touch state machine: idle means no bead is selected, and selected means the next tap picks a
     * destination.
     */
    public static int idleState = 1;
    public static int selectedState = 2;
    public int state = idleState;

    private int adInterval;

    private int emoX, chatX, iconY;
    private Bitmap emoBitmap, chatBitmap;
    public int screenWidth;
    public int screenHeight;

    private MediaPlayer player;

    public boolean soundEnabled;
    /**
     * Starting bead count per side; onDraw subtracts each side's remaining beads from it to get
     * the scores.
     */
    private int scoreBase = GameConstants.startingBeads;

    // SOUNDS
    private int soundSelect = 1;
    private int soundDrop = 2;
    private int soundBeat = 3;
    private int soundLost = 4;

    public static boolean jumped;
    public int captured222 = 0;
    public int captured111 = 0;
    public int selectedRow;
    public int selectedCol;
    public int radius = GameConstants.horizontalMargin;
    public boolean multiBeatAllowed;
    public boolean vibrateOpponent;
    public boolean vibrateSelf;

    /**
     * The context is cast to both GameOnline and BaseActivity, so the host must be both. duration
     * is the turn length in milliseconds given to turnTimer. The sound, multi-jump and both
     * vibration preferences are read once, here.
     */
    public GameView(Context ctx, int duration) {
        super(ctx);
        holder = this.getHolder();
        holder.addCallback(this);
        context = ctx;
        this.turnDuration = duration;
        this.setFocusable(true);
        this.requestFocus();

        beadRadius = GameConstants.getBeadRadiusPx(context);
        markerRadius = GameConstants.getMarkerRadiusPx(context);

        // Runs after a local capture that can be followed by another: it gives a short window to
        // keep jumping, then passes the turn to the opponent.
        pieceTimer = new CountDownTimer(GameConstants.shortDelayMs, 1000) {
            public void onFinish() {
                cellColor = board.getCell(selected[0], selected[1]) == 222 ? 111 : 222;
                state = idleState;
                setMyTurn(false);
                online.hideProgress();
                redraw();
            }
            public void onTick(long millisUntilFinished) {
                // The cast binds before the division, so 2999 ms gives 2 seconds.
                secondsLeft = (int) millisUntilFinished / 1000;
                online.showProgress(secondsLeft);
                redraw();
            }
        };

        // Runs after an opponent's capture that can be continued: input stays locked for the short
        // window, and then the turn returns to this player.
        moveTimer = new CountDownTimer(GameConstants.shortDelayMs, 1000) {
            public void onFinish() {
                setMyTurn(true);
                inputLocked = false;
                online.hideProgress();
                redraw();
            }
            public void onTick(long millisUntilFinished) {
                secondsLeft = (int) millisUntilFinished / 1000;
                online.showProgress(secondsLeft);
                redraw();
            }
        };

        // Per-turn countdown. Every restart through cancel/start times the new turn from the full
        // duration.
        turnTimer = new CountDownTimer(duration, 1000) {
            public void onFinish() {
                // When this player's time runs out, the turn is forfeited with a timeout reported
                // for 222, and the timer restarts to time the opponent. When the opponent's time
                // runs out, the mediator timer takes over instead.
                if (myTurn){
                    myTurn = false;
                    state = idleState;
                    online.onTimeout(222);
                    turnTimer.cancel();
                    turnTimer.start();
                }
                else{
                    online.startMediatorTimer();
                }
            }
            public void onTick(long millisUntilFinished) {
                // This local shadows the static cellColor: 222 tags the countdown as this player's
                // and 111 as the opponent's.
                int cellColor = myTurn ? 222 : 111;
                online.updateCountdown(cellColor, (int) millisUntilFinished / 1000);
            }
        };

        adInterval = GameConstants.randomEvenValue();
        online = (GameOnline) context;
        BaseActivity ba = (BaseActivity) context;
        soundEnabled = ba.loadBoolean(PrefKeys.soundEnabledKey);
        multiBeatAllowed = ba.loadBoolean(PrefKeys.multiBeatKey);

        vibrateOpponent = ba.loadFlag(PrefKeys.vibrateOnMyKillKey);
        vibrateSelf = ba.loadFlag(PrefKeys.vibrateOnOpponentKillKey);

        // Makes the surface transparent and places it above the window so it can be layered over
        // the activity's layout.
        this.setBackgroundColor(Color.TRANSPARENT);
        this.setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
    }


    /**
     * Plays one of the four sound codes, but only when sound is enabled in preferences.
     */
    private void playSound(int sound){
        if (soundEnabled) {
            if (sound == soundBeat) {
                player = MediaPlayer.create(context, R.raw.beat);
            } else if (sound == soundSelect) {
                player = MediaPlayer.create(context, R.raw.select);
            } else if (sound == soundDrop) {
                player = MediaPlayer.create(context, R.raw.drop);
            } else if (sound == soundLost) {
                player = MediaPlayer.create(context, R.raw.lost);
            }
            // Each call creates a new MediaPlayer that releases itself on completion, so
            // overlapping sounds each hold their own player.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer _player) {
                    _player.release();
                }

            });
            player.start();
        }
    }

    /**
     * Both buttons end the activity; "Update" first opens the app's store page. An empty title or
     * message is left off the dialog.
     */
    private void showUpdateDialog(String title, String message){
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);

        if (title.length() > 0) builder.setTitle(title);
        if (message.length() > 0) builder.setMessage(message);

        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                online.openAppPage();
                dialog.dismiss();
                ((Activity) context).finish();
            }
        });

        builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ((Activity) context).finish();
            }
        });

        builder.show();
    }

    /**
     * Restarting turnTimer around the flag change makes the new side's countdown start from the
     * full duration.
     */
    private void setMyTurn(boolean value){
        turnTimer.cancel();
        this.myTurn = value;
        turnTimer.start();
    }

    /**
     * Reflects a received move onto this player's board. Digits at even positions are rows and
     * become 8 minus the digit; digits at odd positions are columns and become 4 minus the digit.
     * Hyphens are skipped and do not advance the position.
     */
    private String decodeMove(String move) {
        String moveStr = "";
        int i = 0;
        try {
            for (int k = 0; k < move.length(); k++) {
                if (move.charAt(k) != '-') {
                    int digit = Integer.parseInt("" + move.charAt(k));
                    // Example: "23" gives 8-2=6 and 4-3=1, so it becomes "61".
                    int max = (i % 2 == 0) ? 8 : 4;
                    int value = max - digit;
                    if (value < 0 || value > max) {
                        throw new NumberFormatException(move);
                    }
                    moveStr = moveStr + value;
                    i++;
                }
            }
        } catch (Exception ex){
            moveStr = "";
            showIncompatibleDialog();
        }
        return moveStr;
    }

    /**
     * Either choice tells the opponent "opponentincompatible", which makes them show a toast, and
     * then closes this activity.
     */
    private void showIncompatibleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Incompatible Version.");
        builder.setMessage("You are using an older version of this app. You need to update this app from Google Play.");

        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                online.sendMessage("opponentincompatible");
                dialog.dismiss();
                online.openAppPage();

                ((Activity) context).finish();
            }
        });

        builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                online.sendMessage("opponentincompatible");
                dialog.dismiss();
                ((Activity) context).finish();
            }
        });

        builder.show();
    }

    /**
     * Centres the emoji icon between columns 3 and 4 of row 6 and the chat icon between columns 0
     * and 1. Both sit halfway between row 6 and the bottom of the screen. The board coordinates
     * and both bitmaps must already exist.
     */
    private void placeIcons(){
        emoX = ((board.xCoords[6][4] +  board.xCoords[6][3])/2) - emoBitmap.getWidth()/2;
        chatX = ((board.xCoords[6][1] +  board.xCoords[6][0])/2) - chatBitmap.getWidth()/2;
        iconY = ((screenHeight +  board.yCoords[6][2])/2) - emoBitmap.getHeight()/2;
    }

    public void initPaints(){
        paintHighlight = BoardPainter.createLabelPaint(context);
        paintBoard = BoardPainter.createLargeTextPaint(context);
        paintGridLine = BoardPainter.createBlackPaint();
        paintBackground = BoardPainter.createOutlinePaint();
        paintMarker = BoardPainter.createRedStrokePaint();

        // mirrored swaps the colours, so this player's score text always matches player A's beads,
        // which are drawn for 222.
        if (mirrored){
            myScorePaint = BoardPainter.createBlueTextPaint(context);
            opponentScorePaint = BoardPainter.createGreenTextPaint(context);

            paintBeadPlayerA = BoardPainter.createBluePaint();
            paintBeadPlayerB = BoardPainter.createGreenPaint();
        } else {
            myScorePaint = BoardPainter.createGreenTextPaint(context);
            opponentScorePaint = BoardPainter.createBlueTextPaint(context);

            paintBeadPlayerA = BoardPainter.createGreenPaint();
            paintBeadPlayerB = BoardPainter.createBluePaint();
        }

        paintAntiAlias = new Paint();
        paintAntiAlias.setAntiAlias(true);
    }

    /**
     * Repaints the full frame and then draws a ring over the cell; the next redraw erases the
     * ring.
     */
    public void drawMarkerAt(int row, int col){
        int x = board.xCoords[row][col];
        int y = board.yCoords[row][col];
        Canvas canvas = holder.lockCanvas(null);
        onDraw(canvas);
        canvas.drawCircle(x, y, markerRadius, paintMarker );
        holder.unlockCanvasAndPost(canvas);
    }

    /**
     * Walks all 9x5 cells. Values other than 111 and 222 are treated as empty and drawn as
     * nothing.
     */
    public void drawBeads(Canvas canvas){
        for (int row=0; row<9; row++){
            for (int col=0; col<5; col++){
                if (board.pieces[row][col] == 111){
                    drawBeadCircle(canvas, board.xCoords[row][col], board.yCoords[row][col], paintBeadPlayerB);
                }
                else if (board.pieces[row][col] == 222){
                    drawBeadCircle(canvas, board.xCoords[row][col], board.yCoords[row][col], paintBeadPlayerA);
                }
            }
        }
    }


    /**
     * Draws only over a cell that holds a bead. onDraw calls this before the board and beads, so
     * those are painted on top of it.
     */
    public void drawCellHighlight(Canvas canvas, int row, int col){
        int cell = board.pieces[row][col];
        int x = board.xCoords[row][col];
        int y = board.yCoords[row][col];

        if (cell == 222 || cell == 111){
            canvas.drawCircle(x, y, markerRadius, paintMarker );
        }
    }

    public void drawBeadCircle(Canvas canvas, int x, int y, Paint p){
        canvas.drawCircle(x, y, beadRadius, p);
    }


    /**
     * Marks the cell named by the first two parsed values of the move, which is how an opponent's
     * selection is shown.
     */
    public void drawMarkerFor(String move){
        int[] coords = board.parseMove(move);
        int x = board.xCoords[coords[0]][coords[1]];
        int y = board.yCoords[coords[0]][coords[1]];
        Canvas canvas = holder.lockCanvas(null);
        if (canvas == null) return;
        onDraw(canvas);
        canvas.drawCircle(x, y, markerRadius, paintMarker );
        holder.unlockCanvasAndPost(canvas);
    }

    /**
     * Draws each step as a red line from its first coordinate pair to its second, over a fresh
     * frame. The next redraw replaces the lines.
     */
    public void drawPath(List<String> solvedPath){
        Canvas canvas = holder.lockCanvas(null);
        if (canvas == null) return;
        onDraw(canvas);
        Paint p = BoardPainter.createRedPaint();
        for (String move : solvedPath){
            int[] coords  = board.parseMove(move);
            canvas.drawLine(board.xCoords[coords[0]][coords[1]], board.yCoords[coords[0]][coords[1]], board.xCoords[coords[2]][coords[3]], board.yCoords[coords[2]][coords[3]],p);
        }
        holder.unlockCanvasAndPost(canvas);
    }

    /**
     * screenWidth, screenHeight, bgHeight, bgTop, bgBottom and mirrored are read here, so the
     * caller must set them first. The grid must be laid out before the board takes its
     * coordinates.
     */
    public void startGame(){
        positionGrid = new PositionGrid(getContext());
        positionGrid.layout(screenWidth, screenHeight);
        board = new GameBoard(getContext());
        // The board takes the grid's own arrays rather than copies.
        board.xCoords = positionGrid.getXPositions();
        board.yCoords = positionGrid.getYPositions();

        if (restoring){
            restoreBoard();
        }
        else{
            board.initBoard();
        }

        initPaints();

        theme = new BoardPainter(getContext());
        // The background is cropped to the view's current size, so the view must already be laid
        // out.
        backgroundBitmap = theme.croppedBackground(getWidth(), getHeight(), bgHeight, bgTop, bgBottom);
        emoBitmap = theme.iconBitmap(R.drawable.emo);
        chatBitmap = theme.iconBitmap(R.drawable.ic_chat);

        // The icon positions must be known before the buttons are placed.
        placeIcons();


        emoButton = new ImageButton(emoBitmap.getWidth(), emoBitmap);
        chatButton = new ImageButton(chatBitmap.getWidth(), chatBitmap);

        emoButton.setPosition(emoX, iconY);
        chatButton.setPosition(chatX, iconY);

        redraw();
        // Every new game, including one started by a "newgame" message, loads a fresh interstitial
        // ad.
        loadAd();
    }

    /**
     * Dispatches one message from the opponent. Letters-only strings are commands, strings
     * containing "morebeat" are multi-jump chains, and anything else is a single encoded move
     * whose decoded length gives its kind.
     */
    public void handleMessage(String message){
        if (message.matches("[a-zA-Z]+")){
            if (message.equals("newgame")){
                startGame();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
            else if (message.equals("exit")){
                ((Activity) context).finish();
            }
            else if (message.equals("opponentincompatible")){
                Toast.makeText(context, "Your opponent player is using an older version of this app. \nLeaving online game.", Toast.LENGTH_LONG).show();
            }
            else{
                showUpdateDialog("Incompatible version", "Some features are missing. \nPlease update the app");
            }
        }
        else if (message.contains("morebeat") ){
            String[] moves = message.replace("morebeat_", "").split("_");
            List<String> solution = new ArrayList<>();

            for (String move : moves){
                String decoded = decodeMove(move);
                // One badly formed step drops the whole chain before any of it is applied or the
                // turn changes.
                if (decoded.length() != 6) {
                    return;
                }
                solution.add(decoded);
            }

            // A received chain ends the opponent's turn, so this player's countdown restarts in
            // full.
            myTurn = true;
            turnTimer.cancel();
            turnTimer.start();
            online.incrementMoves();

            drawPath(solution);
            board.replayMoves(solution);
            playSound(soundLost);

            if (vibrateOpponent) online.vibrate();
            redraw();
            checkGameOver();
        }
        else {
            message = decodeMove(message);
            // Two digits are a selection, four are a plain move from one cell to another, and six
            // are a capture.
            if (message.length() == 2){ // selected a bead of the player
                drawMarkerFor(message);
            }
            else if (message.length() == 4){ // moved
                myTurn = true;
                turnTimer.cancel();
                turnTimer.start();
                online.incrementMoves();
                playSound(soundDrop);
                board.playMove(message);
                redraw();
            }
            else if (message.length() == 6){ // active bead beat an opponent bead
                online.incrementMoves();
                playSound(soundLost);
                if (vibrateOpponent) online.vibrate();

                board.playLinkedMove(message);
                redraw();
                int[] coords = board.parseMove(message);

                // If the bead at the third and fourth parsed values can still move, the opponent
                // keeps the turn: input locks and moveTimer gives a short window. Otherwise the
                // turn comes straight back.
                if (board.hasValidMoveFrom(coords[2], coords[3])) {
                    inputLocked = true;
                    moveTimer.cancel();
                    highlightSelected = true;
                    moveTimer.start();
                } else {
                    highlightSelected = false;
                    online.hideProgress();
                    moveTimer.cancel(); // timer interrupted
                    inputLocked = false;
                    setMyTurn(true);
                }
                checkGameOver();
            }
        }
    }

    /**
     * Every full repaint goes through onDraw, so each call also pushes the scores to the activity.
     */
    public void redraw()
    {
        Canvas canvas = holder.lockCanvas(null);
        // No surface (the app is in the background): the next surfaceCreated draws the board.
        if (canvas == null) return;
        onDraw(canvas);
        holder.unlockCanvasAndPost(canvas);
    }

    /**
     * The saved state lists rows separated by "-" and cells within a row separated by ",". Row i
     * fills pieces[i] from column 0, one integer per cell.
     */
    public void restoreBoard(){                                        // restore board
        String savedState =  ((GameOnline) context).loadString(PrefKeys.onlinePlayerResumeKey);
        String[] rowsPieces = savedState.split("-");
        for (int row = 0; row < rowsPieces.length; row++) {
            String[] pieces = rowsPieces[row].split(",");
            for (int piece = 0; piece < pieces.length; piece++) {
                board.pieces[row][piece] = Integer.parseInt(pieces[piece]);
            }
        }
    }

    /**
     * counts[1] reaching zero means the opponent has no beads left, so this player wins; counts[0]
     * reaching zero means a loss. Either way the ad shows if it is ready, and both clocks stop.
     */
    public void checkGameOver(){
        int[] counts = board.countPieces();
        if (counts[1] == 0){
            online.endMatchWithResult("YOU WIN!", "win");
            if (interstitialAd.isLoaded()){
                interstitialAd.show();
            }
            turnTimer.cancel();
            online.stopClock();
        }
        else if (counts[0] == 0){
            online.endMatchWithResult("YOU LOSE!", "lose");
            if (interstitialAd.isLoaded()){
                interstitialAd.show();
            }
            turnTimer.cancel();
            online.stopClock();
        }
    }

    /**
     * The request registers two test devices. The listener has empty callbacks, so a failed load
     * is simply ignored, and checkGameOver shows the ad only if it loaded.
     */
    public void loadAd(){
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdConfig.hashIdA)
                .addTestDevice(AdConfig.hashIdB)
                .build();

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(AdConfig.interstitialAdUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int responseCode) {
            }
        });

        interstitialAd.loadAd(adRequest);
    }

    public int[] getBeadStatus(){
        return board.countPieces();
    }

    /**
     * Returns the board's own array, so writes through it change the live game.
     */
    public int[][] getPositionStatus(){
        return board.pieces;
    }

    /**
     * Layer order is background, icons, selection ring, board lines, then beads.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(backgroundBitmap, 0, 0, null);
        emoButton.draw(canvas);
        chatButton.draw(canvas);

        if (highlightSelected){
            drawCellHighlight(canvas, selectedRow, selectedCol);
        }

        theme.drawBoard(canvas, board.xCoords, board.yCoords);
        drawBeads(canvas);


        // Scores are the opponent's beads captured and this player's beads lost. Example: starting
        // with 16 and the opponent down to 10, this player's score is 6.
        online.setScores(scoreBase - board.countPieces()[1],  scoreBase - board.countPieces()[0]);
    }

    /**
     * Acts only on finger-up. It returns true for every event, which keeps the rest of each
     * gesture coming to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            int x = (int)event.getX(),  y = (int)event.getY();
            // The tap is snapped to the nearest cell, so every tap resolves to some cell.
            int[] tapped = board.findNearestCell(x, y);
            selected[0] = tapped[0];
            selected[1] = tapped[1];

            int cell = board.getCell(selected[0], selected[1]);
            boolean isCurrentBead = board.isSameCell(selectedRow, selectedCol, selected[0], selected[1]);
            boolean freeSpaceAround = board.isReachable(selected[0], selected[1]);

            // The path from the current selection to the tapped cell is computed before branching,
            // so the multi-jump branch can use it.
            List<String>  solvedPath = PathSolver.findPath(board.encode(), "" + selectedRow + selectedCol + selected[0]+selected[1]);
            if (emoButton.bounds.contains(x, y))
            {
                online.showInfoDialog();
            }
            else if (chatButton.bounds.contains(x, y)){
                online.showChatPanel();
            }
            else if (!inputLocked){
                // now we are on idle state, no beads are selected
                if (state == idleState && cell == 222 &&  freeSpaceAround && myTurn) {
                    playSound(soundSelect);
                    state = selectedState;
                    selectedRow = selected[0];
                    selectedCol = selected[1];
                    drawMarkerAt(selectedRow, selectedCol);
                    online.sendMessage("" + selectedRow + selectedCol);
                }   // now user wants to make more than 1 beat
                else if (state == selectedState && solvedPath.size() > 1 && multiBeatAllowed) {
                    myTurn = false;
                    turnTimer.cancel();
                    turnTimer.start();
                    state = idleState;
                    drawPath(solvedPath);
                    board.applyMoves(solvedPath); // move the beads
                    playSound(soundBeat);

                    if (vibrateSelf) online.vibrate();
                    redraw();
                    String message = "morebeat";
                    for (String move : solvedPath){
                        message = message + "_" + move; // make an underscore-separated string
                    }
                    online.incrementMoves();
                    online.sendMessage(message);
                    checkGameOver();
                }
                // the selected bead was tapped again without a move: deselect it
                else if (!board.isMoveAllowed(selectedRow, selectedCol, selected[0], selected[1]) && !board.isCaptureMove(selectedRow, selectedCol, selected[0], selected[1]) && isCurrentBead){
                    state = idleState;
                    redraw();
                }
                else if (((board.isPlayerB(selectedRow, selectedCol) && board.isPlayerB(selected[0], selected[1]))  || (board.isPlayerA(selectedRow, selectedCol) && board.isPlayerA(selected[0], selected[1]))) && cell == 222 && myTurn){
                    if (freeSpaceAround){
                        state = selectedState;
                        selectedRow = selected[0];
                        selectedCol = selected[1];
                        redraw();
                        drawMarkerAt(selectedRow, selectedCol);
                        online.sendMessage("" + selectedRow + selectedCol);
                    }
                }
                else if  (
                        (board.isKnownMove(selectedRow, selectedCol, selected[0], selected[1]) || board.isCaptureMove(selectedRow, selectedCol, selected[0], selected[1]))
                                && !(cellColor == 222 && cell == 222) && !(cellColor == 111 && cell == 111) && !(board.isPlayerB(selectedRow, selectedCol) && board.isPlayerA(selected[0], selected[1])) && !(board.isPlayerA(selectedRow, selectedCol) && board.isPlayerB(selected[0], selected[1]))
                                && (state == selectedState)
                        )
                {
                    online.incrementMoves();
                    state = idleState;
                    // A plain step into an empty cell passes the turn and sends the four-digit
                    // move.
                    if (board.isEmpty(selected[0], selected[1]) && board.isKnownMove(selectedRow, selectedCol, selected[0], selected[1])){
                        myTurn = false;
                        turnTimer.cancel();
                        turnTimer.start();
                        playSound(soundDrop);
                        board.moveCell(selectedRow, selectedCol, selected[0], selected[1]);
                        jumped = false;
                        online.sendMessage("" + selectedRow+selectedCol + selected[0]+selected[1]);
                    }
                    // A capture sends the message that applyLinkedMove builds. The counter is
                    // chosen by the value left at the tapped cell after the capture.
                    if (board.isCaptureMove(selectedRow, selectedCol, selected[0], selected[1])) {
                        String message = board.applyLinkedMove(selectedRow, selectedCol, selected[0], selected[1]);
                        if (board.getCell(selected[0], selected[1]) == 222) {
                            captured222++;
                        } else if (board.getCell(selected[0], selected[1]) == 111) {
                            captured111++;
                        }

                        jumped = true;
                        playSound(soundBeat);
                        if (vibrateSelf) online.vibrate();
                        online.sendMessage(message);
                    } else {
                        jumped = false;
                    }
                    // After a capture, if the landing bead can still move, the turn stays here and
                    // pieceTimer opens the follow-up window.
                    if (board.hasValidMoveFrom(selected[0], selected[1]) && jumped) {
                        if (board.hasValidMoveFrom(selected[0], selected[1]) && jumped) {
                            pieceTimer.cancel();
                            highlightSelected = true;

                            pieceTimer.start();

                        }
                    }
                    else {
                        myTurn = false;
                        turnTimer.cancel();
                        turnTimer.start();
                        highlightSelected = false;
                        online.hideProgress();
                        pieceTimer.cancel(); // timer interrupted
                    }
                    redraw();
                    checkGameOver();
                }
            }
        }
        return true;
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void surfaceCreated(SurfaceHolder holder){
        // The game starts only once the surface exists, because drawing locks the holder's canvas.
        // A surface made again mid-match (the player comes back to the app) keeps the board and
        // the moves received meanwhile.
        if (board == null) {
            startGame();
        } else {
            redraw();
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
