/*
 * Runs a two-player online board match over Google Play Games real-time rooms. It signs in through
 * a GoogleApiClient, then lets the player auto-match, invite, or accept an invitation; room
 * callbacks move the screen between the wait, menu, connect, player-list and no-internet panels.
 * onPeerJoined asks the server for opponent settings through Volley, and onRoomConnected starts
 * the match only after that answer or an error has arrived. During a match, moves, chat, emoticons
 * and control words travel as UTF-8 strings, and turn, clock, mediator and opponent-timeout timers
 * end the match in a win, loss, draw or abandonment. Each ending inflates the menu layout again,
 * rebinds its views and reports the result to the server.
 */
package circle.game.bead16;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import circle.game.bead16aq.R;
import circle.game.adapters.PlayerListAdapter;
import circle.game.activities.Statistics;
import circle.game.dialog.ChatPanel;
import circle.game.dialog.EmoticonDialog;
import circle.game.dialog.InfoDialog;
import circle.game.dialog.MessageDialog;
import circle.game.dialog.YourTurnDialog;
import circle.game.graphics.GameConstants;
import circle.game.board4.GameView;
import circle.game.model.ChatMessage;
import circle.game.model.ParticipantEntry;
import circle.game.help.HelpOnline;
import circle.game.font.AdConfig;
import circle.game.font.CountryCodes;
import circle.game.font.FontFiles;
import circle.game.font.PairTable;
import circle.game.font.PrefKeys;
import circle.game.font.RequestBuilder;
import circle.game.font.ServerUrls;
import circle.game.signin.GoogleSignInHelper;
import circle.game.ui.RoundProgressBar;
import circle.game.ui.shimmer.ShimmerAnimator;
import circle.game.ui.shimmer.ShimmerButton;
import circle.game.ui.tsnackbar.TSnackbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the listener for clicks, client connection, invitations, room status,
 * room updates and incoming messages, so all of those callbacks run on this one instance and read
 * and write the same fields.
 */
public class GameOnline extends BaseActivity implements
        View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        OnInvitationReceivedListener,
        RealTimeMessageReceivedListener,
        RoomStatusUpdateListener,
        RoomUpdateListener {

    /**
     * showPanel makes exactly one of these ids visible and hides the others, so a panel missing
     * from this array is never shown or hidden by it.
     */
    static final int[] panelIds = {R.id.panel_wait, R.id.panel_menu,
            R.id.panel_connect, R.id.panel_player_list,
            R.id.panel_no_internet};
    /**
     * Filled from the room in onConnectedToRoom and onPeerJoined; updateParticipants walks it to
     * find the opponent, so it must be set before that call.
     */
    private ArrayList<Participant> participants = null;
    /**
     * Non-null only while this device is in a room; sendMessage sends nothing while it is null,
     * and leaveRoom clears it.
     */
    private String roomId = null;
    /**
     * Holds the Games player id after sign-in, then is overwritten with this device's room
     * participant id on room callbacks, which is the id updateParticipants compares against.
     */
    private String playerId = null;
    private String opponentId = null;
    /**
     * Placeholder opponent name; onRealtimeEvent compares against it to decide whether a decline
     * message can name the opponent.
     */
    private String defaultName = "....................";
    private String opponentName = defaultName;
    private GoogleApiClient googleClient;
    private String pendingInviteId = null;
    /**
     * The five sound codes are only compared in playSound, so they must stay distinct for each to
     * pick its own sound.
     */
    private int soundPoke = 1;
    private int soundMagic = 2;
    private int soundDanger = 3;
    private int soundSend = 4;
    private int soundReceive = 5;
    /**
     * Backs the player list adapter; setupViews clears it and builds a new adapter each time the
     * menu layout is inflated.
     */
    private ArrayList<ParticipantEntry> opponentList = new ArrayList<>();
    private String playerName;
    /**
     * Stays -1 until fetchPlayerProfile parses the server answer; it is sent with statistics and
     * match results.
     */
    private int permanentId = -1;
    private boolean showNotifications = true;
    /**
     * Becomes true once startNewMatch has built the avatar views; before that the avatar fields
     * are null, so loadOpponentInfo only redraws avatars when this is set.
     */
    private boolean avatarsLoaded = false;
    /**
     * True from the moment the opponent-info request is queued until its answer or error is
     * handled in startWaitingMatch.
     */
    private boolean opponentInfoPending;
    /**
     * Set when the room connected while the opponent info was still pending; startWaitingMatch
     * then starts the deferred match, and leaveRoom clears it so a left room never starts one.
     */
    private boolean roomWaitsForInfo;
    /**
     * Decides who moves first: the server's is_host value sets it, sendInvitation forces it true,
     * and each rematch flips it on both devices.
     */
    private boolean yourTurn = true;
    EmoticonDialog emoticonDialog = null;
    Integer firstAvatarRes = R.drawable.unknown;
    Integer secondAvatarRes = R.drawable.unknown;
    /**
     * The points and durations below are defaults that the server answers replace; rushDuration is
     * in milliseconds and is read when the board and its bars are built.
     */
    private int winPoints = 16;
    private int drawPoints = 8;
    /**
     * Passed to GameView and used as the maximum of both player bars, so a later change only
     * affects boards built afterwards.
     */
    private int rushDuration = 60000;
    /**
     * Read only when createMediatorTimer builds a countdown, so it applies from the next mediator
     * countdown on.
     */
    private int mediatorDuration = 15000;
    private String network = "google";
    /**
     * Guards most flows: connectivity handling, invitations, back presses, disconnect handling and
     * the mediator timer all branch on it.
     */
    private boolean matchStarted;
    /**
     * Chooses which status text onRoomCreated shows: auto-matching, or waiting for an invited
     * player to accept.
     */
    private boolean autoMatching;
    private boolean resumed;
    Typeface boldFont;
    Typeface titleFont;
    Typeface bodyFont;
    Typeface labelFont;
    InterstitialAd interstitialAd;
    Timer gameTimer;
    RelativeLayout rootLayout;
    String timeText = "00:00";
    /**
     * Both sides start a match with 2 here; onTimeout hides lives icons by this index and ends the
     * match when it is already 0.
     */
    int leftLives;
    int rightLives;
    int moveCount;
    /**
     * Three icons per side are built; with lives starting at 2, only indices 2 and 1 are ever
     * hidden by onTimeout.
     */
    ImageView[] firstPlayerLives = new ImageView[3];
    ImageView[] secondPlayerLives = new ImageView[3];
    RelativeLayout leftPanel;
    RelativeLayout rightPanel;
    TextView leftScoreText;
    TextView rightScoreText;
    TextView clockText;
    TextView moveCountText;
    TextView leftCountdownText;
    TextView firstTimerText;
    TextView secondTimerText;
    ImageView firstPlayerAvatar;
    ImageView secondPlayerAvatar;
    TextView firstPlayerLabel;
    TextView secondPlayerLabel;
    RoundProgressBar firstPlayerBar;
    RoundProgressBar secondPlayerBar;
    RoundProgressBar leftProgressBar;
    private TextView firstDeviceText;
    private TextView secondDeviceText;
    private TextView connectStatusText;
    private TextView waitStatusText;
    /**
     * True after endMatchWithResult, which turns the replay button into a rematch request;
     * endMatch and endMatchWithTime set it false so the button starts a new room instead.
     */
    private boolean matchOver;
    /**
     * This device sent a rematch request and waits for the opponent's "rematch" message.
     */
    private boolean rematchRequested;
    /**
     * The opponent's rematch request arrived first; pressing the replay button then answers it and
     * starts the match at once.
     */
    private boolean rematchPending;
    private TextView resultText;
    private TextView resultPointsText;
    private TextView noInternetText;
    private EditText searchBox;
    private RelativeLayout mainLayout;
    private MediaPlayer soundPlayer;
    private ShimmerButton replayButton;
    private ShimmerAnimator shimmerAnimator;
    private ListView playerList;
    private PlayerListAdapter playerAdapter;
    public CountDownTimer mediatorTimer;
    public CountDownTimer opponentTimeout;
    /**
     * Set by startClock; formatElapsed subtracts it from the current time to get the match
     * duration.
     */
    public long gameStartTime = 0;
    /**
     * True while a mediator countdown is ticking; startMediatorTimer refuses to start another one
     * while it is set.
     */
    private boolean mediating;
    /**
     * Counts emoticons sent by sendEmoticon and is reported with the match result.
     */
    private int messageCount;
    private boolean keepAwake;
    /**
     * Set by onStop; onResume uses it to mark the board as restoring after the activity comes
     * back.
     */
    private boolean wasStopped;
    private GameView gameView;
    /**
     * The size fields below come from measureScreen and scale layout units from a 720 by 1080
     * design to the real screen.
     */
    private int screenWidth;
    private int screenHeight;
    private float density;
    private float scaleX;
    private float scaleY;
    private float unitWide;
    private float unitSize;
    private int topMargin;
    private String countryCode;
    private ChatPanel chatPanel;
    private TSnackbar invitationSnackbar;
    RequestQueue requestQueue;
    /**
     * -1 until the first showPanel call; onBackPressed and the connectivity receiver branch on
     * which panel is showing.
     */
    int currentPanel = -1;
    /**
     * Before a match, a lost connection triggers a reconnect attempt, and the menu and no-internet
     * panels are swapped to follow isNetworkAvailable. During a match no action is taken.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        // Runs on every connectivity broadcast while registered from onStart.
        @Override
        public void onReceive(Context c, Intent i) {
            if(matchStarted && isConnected()) {

            }
            // Without a client connection this retries connectIfOnline, which either builds and
            // connects the client or shows the no-internet panel.
            if (!matchStarted && !isConnected()) {
                connectIfOnline();
            } else if (!matchStarted && isConnected() && !isNetworkAvailable() && currentPanel == R.id.panel_menu) {
                showPanel(R.id.panel_no_internet);
            } else if (!matchStarted && isConnected() && isNetworkAvailable() && currentPanel == R.id.panel_no_internet) {
                showPanel(R.id.panel_menu);
            }
        }
    };

    /**
     * The clicked position indexes opponentList directly to take the opponent's name and
     * participant id, then sends the invitation.
     */
    private AdapterView.OnItemClickListener playerItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            opponentName = (opponentList.get(position)).getName();
            opponentId = (opponentList.get(position)).getId();
            showConnectPanel();
        }
    };

    /**
     * Names are drawn on the connect panel before sendInvitation creates the room with opponentId
     * as the only invitee.
     */
    private void showConnectPanel() {
        refreshNames();
        showPanel(R.id.panel_connect);
        sendInvitation(opponentId);

    }
    /**
     * The dialog cannot be cancelled, and its only button finishes the activity, so a blocked
     * account cannot keep using this screen.
     */
    private void showBlockedDialog() {
        new MaterialDialog.Builder(this)
                .title("Account Blocked.")
                .content("Your account has been blocked due to suspicious activity.")
                .cancelable(false)
                .icon(getResources().getDrawable(R.drawable.ic_alert_red))
                .titleColor(getResources().getColor(R.color.red_sweet))
                .contentColor(getResources().getColor(R.color.black))
                .positiveColor(getResources().getColor(R.color.blue))
                .positiveText("GOT IT")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        finish();
                    }
                })
                .show();
    }

    private void refreshNames() {
        firstDeviceText.setText(playerName);
        secondDeviceText.setText(opponentName);
    }

    /**
     * Shows a three-second intro dialog with one tick per second: ticks with 2000 ms or more left
     * show the turn message, later ticks under 1999 ms change the title to "Go!", and onFinish
     * dismisses it and starts timers.
     */
    private void startTurnCountdown() {
        String turnMessage;
        if (yourTurn) {
            turnMessage = "Your Turn!";
        } else {
            turnMessage = "Opponent's Turn!";
        }
        final YourTurnDialog turnDialog = new YourTurnDialog(this);
        // Captured so onFinish can tell whether startNewMatch has replaced gameView with a new
        // board during the three seconds.
        final GameView introBoard = gameView;
        turnDialog.setCancelable(false);
        final String message = turnMessage;
        CountDownTimer c = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (millisUntilFinished >= 2000) {
                    turnDialog.show();
                    turnDialog.setContentText(message);
                } else if (millisUntilFinished < 1999) {
                    if (turnDialog.isShowing()) {
                        turnDialog.setTitleText("Go!");
                    }
                }
            }

            @Override
            public void onFinish() {
                turnDialog.dismiss();
                // A match left during the intro has ended: neither its turn timer nor its clock starts,
                // also when the next match has begun meanwhile.
                if (!matchStarted || introBoard != gameView) {
                    return;
                }
                // Only the side that moves first starts its turn timer here; both sides start the
                // elapsed-time clock.
                if (yourTurn) {
                    gameView.turnTimer.start();
                }
                startClock();
            }
        };
        c.start();
    }

    /**
     * Signs out of the Games API; the activity only finishes when the client was still connected
     * at that point.
     */
    private void signOut() {
        Games.signOut(googleClient);
        if (googleClient.isConnected()) {
            googleClient.disconnect();
            finish();
        }
    }

    private boolean isConnected() {
        return googleClient != null && googleClient.isConnected();
    }

    /**
     * Auto-match criteria of 1 and 1 ask for exactly one other player with no exclusive bitmask;
     * RoomConfig.builder(this) makes this activity the room update listener.
     */
    private void createRoom() {
        Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(1, 1, 0);
        RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(this);
        roomConfigBuilder.setMessageReceivedListener(this);
        roomConfigBuilder.setRoomStatusUpdateListener(this);
        roomConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
        RoomConfig roomConfig = roomConfigBuilder.build();
        Games.RealTimeMultiplayer.create(googleClient, roomConfig);
    }

    /**
     * The permanent id is sent as text, so it is "-1" when the profile answer has not arrived yet.
     */
    private void openStatistics() {
        Intent intent = new Intent(this, Statistics.class);
        intent.putExtra("permanent_id", permanentId + "");
        intent.putExtra("player_name", playerName);
        intent.putExtra("country_code", countryCode);
        this.startActivity(intent);
    }

    /**
     * Asks for exactly one opponent; the picker returns to onActivityResult under request code
     * 10000, which calls onInviteResult.
     */
    private void showPlayerPicker() {
        Intent intent = Games.RealTimeMultiplayer.getSelectOpponentsIntent(googleClient, 1, 1);
        startActivityForResult(intent, 10000);
    }

    /**
     * Creates an auto-match room, then shows the wait panel while the room is searched.
     */
    private void startQuickMatch() {
        resetForNewRoom();
        showWaiting("Please wait");
    }

    /**
     * Clears the previous opponent name before creating the room so the status texts do not show
     * the old opponent.
     */
    private void resetForNewRoom() {
        opponentName = defaultName;
        createRoom();
        setWaitingUi(true);
    }

    /**
     * Inflating the menu layout again detaches every menu view, so setupViews must rebind the
     * fields before any of them is used.
     */
    private void resetGameView() {
        setContentView(R.layout.game_online);
        setupViews();
        if (chatPanel.isShowing()) {
            chatPanel.dismiss();
        }
    }

    /**
     * Switches the connect panel between its connecting look (indicators and status shown, result
     * and replay button hidden) and its result look (the reverse); the back button and both names
     * are set in either case.
     */
    private void setWaitingUi(boolean isWaiting) {
        Integer[] labels = {R.id.ind_wave, R.id.ind_dev_1, R.id.ind_dev_2};
        if (isWaiting) {
            resultText.clearAnimation();
            resultText.setVisibility(View.INVISIBLE);
            resultPointsText.setVisibility(View.GONE);
            for (Integer resourceId : labels) {
                View label = findViewById(resourceId);
                label.setVisibility(View.VISIBLE);
            }
            findViewById(R.id.rel_connect_status).setVisibility(View.VISIBLE);
            replayButton.setVisibility(View.GONE);
        } else {
            resultText.setVisibility(View.VISIBLE);
            resultPointsText.setVisibility(View.VISIBLE);
            for (Integer resourceId : labels) {
                View label = findViewById(resourceId);
                label.setVisibility(View.INVISIBLE);
            }
            findViewById(R.id.rel_connect_status).setVisibility(View.GONE);
            replayButton.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        firstDeviceText.setText(playerName);
        secondDeviceText.setText(opponentName);
    }

    /**
     * Maps a callback name to a status line; unknown keys give "Please wait", and the messages
     * with opponentName use the name held at the time of the call.
     */
    private void setStatusText(String status) {
        String message = "Please wait";
        if (status.equals("sendInvitation")) {
            message = "Sending Invitation";
        } else if (status.equals("onRoomCreated")) {
            message = "Searching for player";
        } else if (status.equals("onRoomCreatedInvite")) {
            message = "Waiting for acceptance";
        } else if (status.equals("onPeerJoined")) {
            message = "Pairing with " + opponentName;
        } else if (status.equals("onConnectedToRoom")) {
            message = "Preparing online game";
        } else if (status.equals("onJoinedRoom")) {
            message = "Connecting to " + opponentName;
        } else if (status.equals("acceptInvitation")) {
            message = "Please wait";
        } else if (status.equals("inviteOnGame")) {
            message = "Please wait";
        }
        connectStatusText.setText(message);
    }

    /**
     * Declines the invitation only when one is pending, and always clears the id so it is not
     * declined twice.
     */
    private void dismissInvitation() {
        if (pendingInviteId != null) {
            Games.RealTimeMultiplayer.declineInvitation(googleClient, pendingInviteId);
        }
        pendingInviteId = null;
    }

    /**
     * Does nothing when no room is held; clearing roomWaitsForInfo here stops a late server answer
     * from starting a match for a room already left.
     */
    private void leaveRoom() {
        if (roomId != null) {
            Games.RealTimeMultiplayer.leave(googleClient, this, roomId);
            roomId = null;
            roomWaitsForInfo = false;
        }
    }

    /**
     * Connects only when not already connected, so repeated onStart calls do not reconnect a live
     * client.
     */
    private void connectClient() {
        if (!googleClient.isConnected()) {
            googleClient.connect();
        }
    }

    /**
     * The client is built once per activity and reused across stops and starts.
     */
    private void buildGoogleClient() {
        if (googleClient == null) {
            googleClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(Games.API)
                    .addScope(Games.SCOPE_GAMES)
                    .build();
        }
    }

    /**
     * The server decides who moves first through "is_host" equal to "1", and may override both
     * timer durations. The avatars are refreshed only if they are already drawn. A room connected
     * before the answer starts its match once the answer, or an error, arrives.
     */
    private void loadOpponentInfo() {
        // Set before the request is queued so an onRoomConnected that arrives before the answer
        // defers the match instead of starting it.
        opponentInfoPending = true;
        StringRequest volleyRequest = new StringRequest(Request.Method.POST, ServerUrls.appSettingsUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Any missing key throws JSONException, which is logged; fields
                            // assigned before the missing key keep their new values and the rest
                            // keep their old ones, and the match still starts below.
                            String participantCountryCode = jsonObject.getString("participant_country_code");
                            secondAvatarRes = CountryCodes.flagResource(participantCountryCode);
                            // This must arrive before startNewMatch, which copies yourTurn into
                            // the board: a room connected earlier waits for it.
                            yourTurn = (jsonObject.getString("is_host").equals("1"));
                            rushDuration = Integer.parseInt(jsonObject.getString("rush_counter_duration"));
                            mediatorDuration = Integer.parseInt(jsonObject.getString("mediator_counter_duration"));
                            if (avatarsLoaded) {
                                updateAvatars();
                            }
                            // The chat panel gets the opponent's country name and current name for
                            // its header.
                            chatPanel.setOpponentCountry(CountryCodes.countryName(participantCountryCode));
                            chatPanel.setOpponentName(opponentName);
                        } catch (JSONException e) {
                            Log.e("ex", e.toString());
                        }
                        // Called after both a parsed answer and a JSON error, so a connected room
                        // always gets its match started.
                        startWaitingMatch();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        // A network error also releases the waiting room, so the match starts with
                        // the earlier turn order and durations.
                        startWaitingMatch();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // The whole payload is one JSON string sent as the form field "request".
                String request_json = null;
                JSONObject jsonBody = new JSONObject();
                try {
                    jsonBody.put("player_name", playerName);
                    jsonBody.put("participant_name", opponentName);
                    request_json = jsonBody.toString();
                } catch (JSONException e) {

                }
                Map<String, String> params = new HashMap<>();
                params.put("request", request_json);
                return params;
            }
        };
        // A 7000 ms timeout with no retries gives one attempt, so a connected room waits at most
        // about seven seconds for this answer.
        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(7000, 0, 1.0f));
        volleyRequest.setShouldCache(false);
        requestQueue.add(volleyRequest);
    }

    /**
     * Clears the pending flag first, so a room that connects later starts at once in
     * onRoomConnected.
     */
    private void startWaitingMatch() {
        opponentInfoPending = false;
        if (roomWaitsForInfo) {
            roomWaitsForInfo = false;
            startNewMatch();
        }
    }

    /**
     * Scale factors compare the screen to 720 by 1080; for example a 1440 by 2160 screen gives
     * scaleX and scaleY 2, unitWide and unitSize 16, and topMargin 32.
     */
    private void measureScreen() {
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        scaleX = screenWidth / 720f;
        scaleY = screenHeight / 1080f;
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        density = metrics.density;
        unitWide = 8 * scaleX;
        unitSize = 8 * scaleY;
        topMargin = (int) (16 * scaleY);
    }

    /**
     * The bar stays until the player acts; Accept shows the connect panel in its waiting look and
     * joins the pending invitation.
     */
    private void showInvitationSnackbar(String message) {
        playSound(soundPoke);
        invitationSnackbar = TSnackbar.make(mainLayout, message, TSnackbar.LENGTH_INDEFINITE).setAction("Accept",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setStatusText("acceptInvitation");
                        setWaitingUi(true);
                        showPanel(R.id.panel_connect);
                        acceptInvitation(pendingInviteId);
                    }
                });
        invitationSnackbar.setCallback(new TSnackbar.Callback() {
            @Override
            public void onDismissed(TSnackbar snackbar, int event) {
                super.onDismissed(snackbar, event);
                // A swipe dismisses the pending invitation.
                if (event == DISMISS_EVENT_SWIPE) {
                    dismissInvitation();
                }
            }
        });
        invitationSnackbar.setActionTextColor(getResources().getColor(R.color.green));
        invitationSnackbar.setIconLeft(R.mipmap.app_icon, 38.0f);
        invitationSnackbar.setIconPadding(16);
        View snackbarView = invitationSnackbar.getView();
        snackbarView.setBackgroundColor(Color.DKGRAY);
        TextView messageView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        messageView.setTextColor(Color.WHITE);
        invitationSnackbar.show();
    }

    /**
     * Only a RESULT_OK answer creates a room; it invites the chosen players, adds auto-match slots
     * only if the picker asked for them, and starts the 60 s opponent timeout.
     */
    private void onInviteResult(int response, Intent data) {
        Bundle autoMatchCriteria = null;
        if (response == RESULT_OK) {
            ArrayList<String> invitees = data.getStringArrayListExtra("players");
            int minAutoMatchPlayers = data.getIntExtra("min_automatch_players", 0);
            int maxAutoMatchPlayers = data.getIntExtra("max_automatch_players", 0);
            // Both bounds default to 0, so no auto-match criteria are set when the picker returned
            // none.
            if (minAutoMatchPlayers > 0 || maxAutoMatchPlayers > 0) {
                autoMatchCriteria = RoomConfig.createAutoMatchCriteria(minAutoMatchPlayers, maxAutoMatchPlayers, 0);
            }
            RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(this);
            roomConfigBuilder.addPlayersToInvite(invitees);
            roomConfigBuilder.setMessageReceivedListener(this);
            roomConfigBuilder.setRoomStatusUpdateListener(this);
            if (autoMatchCriteria != null) {
                roomConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
            }
            RoomConfig roomConfig = roomConfigBuilder.build();
            Games.RealTimeMultiplayer.create(googleClient, roomConfig);
            opponentName = defaultName;
            setStatusText("inviteOnGame");
            setWaitingUi(true);
            refreshNames();
            showPanel(R.id.panel_connect);
            startOpponentTimeout();
        }
    }

    /**
     * Request code 10001 returns a chosen invitation in the extras, and it is joined directly.
     */
    private void onInvitationResult(int response, Intent data) {
        if (response == RESULT_OK) {
            Bundle extras = data.getExtras();
            Invitation invitation = extras.getParcelable("invitation");
            acceptInvitation(invitation.getInvitationId());
        }
    }

    /**
     * Builds the centered top score card, 20 by 8 units: with scale 1 that is 160 by 64 px, placed
     * topMargin below the top. Its small progress bar has a maximum of 5 and stays hidden until
     * showProgress.
     */
    private void buildTopScoreboard(RelativeLayout rootLayout) {
        RelativeLayout scoreCard = new RelativeLayout(this);
        scoreCard.setBackgroundResource(R.drawable.bg_scoreboard);
        RelativeLayout.LayoutParams scoreCardParams = 
            new RelativeLayout.LayoutParams((int) (20 * unitWide), (int) (8 * unitSize));
        scoreCardParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        scoreCardParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        scoreCardParams.setMargins(0, topMargin, 0, 0);
        TextView divider = new TextView(this);
        divider.setText(":");
        // The id lets the score texts use LEFT_OF and RIGHT_OF; the same id is reused in other
        // containers, which works because RelativeLayout rules resolve among siblings of one
        // parent.
        divider.setId(R.id.colon);
        divider.setTextSize(22);
        divider.setTextColor(Color.WHITE);
        divider.setTypeface(Typeface.DEFAULT_BOLD);
        RelativeLayout.LayoutParams dividerParams =
            new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        dividerParams.addRule(RelativeLayout.CENTER_VERTICAL);
        dividerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        leftScoreText = new TextView(this);
        // The "10" and "13" are replaced with 0 by resetScores before the board is shown.
        leftScoreText.setText("10");
        leftScoreText.setTextSize(22);
        leftScoreText.setTextColor(Color.WHITE);
        leftScoreText.setTypeface(Typeface.DEFAULT_BOLD);
        RelativeLayout.LayoutParams leftScoreParams =
            new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        leftScoreParams.addRule(RelativeLayout.LEFT_OF, divider.getId());
        leftScoreParams.addRule(RelativeLayout.CENTER_VERTICAL);
        leftScoreParams.setMargins(0, 0, 10, 0);
        rightScoreText = new TextView(this);
        rightScoreText.setText("13");
        rightScoreText.setTextSize(22);
        rightScoreText.setTextColor(Color.WHITE);
        rightScoreText.setTypeface(Typeface.DEFAULT_BOLD);
        RelativeLayout.LayoutParams rightScoreParams =
            new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rightScoreParams.addRule(RelativeLayout.RIGHT_OF, divider.getId());
        rightScoreParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rightScoreParams.setMargins(10, 0, 0, 0);
        leftProgressBar = new RoundProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        leftProgressBar.setMax(5);
        leftProgressBar.setProgress(5);
        // Rotating by 180 degrees makes the bar fill from the other end.
        leftProgressBar.setRotation(180);
        leftProgressBar.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams progressParams =
            new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                toPixels(8));
        progressParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        progressParams.setMargins((int) (1 * unitSize), 0, (int) (4 * unitSize), 0);
        leftCountdownText = new TextView(this);
        leftCountdownText.setText("12");
        leftCountdownText.setTextSize(8);
        leftCountdownText.setVisibility(View.INVISIBLE);
        leftCountdownText.setTextColor(Color.WHITE);
        leftCountdownText.setTypeface(Typeface.DEFAULT_BOLD);
        RelativeLayout.LayoutParams countdownParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        countdownParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        countdownParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        countdownParams.setMargins(0, 0, (int) unitSize, 0);
        
        scoreCard.addView(divider, dividerParams);
        scoreCard.addView(leftScoreText, leftScoreParams);
        scoreCard.addView(rightScoreText, rightScoreParams);
        scoreCard.addView(leftProgressBar, progressParams);
        scoreCard.addView(leftCountdownText, countdownParams);
        rootLayout.addView(scoreCard, scoreCardParams);
    }

    /**
     * Builds the left player panel, 31 by 8 units, holding the avatar, name, turn bar, seconds
     * text and three lives icons.
     */
    private void buildFirstPlayerPanel(RelativeLayout rootLayout) {
        leftPanel = new RelativeLayout(this);
        leftPanel.setId(R.id.panel_left_device);
        leftPanel.setBackgroundResource(R.drawable.bg_scoreboard);
        RelativeLayout.LayoutParams panelParams =
                new RelativeLayout.LayoutParams(
                        (int) (unitWide * 31), (int) (unitSize * 8));
        panelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        panelParams.setMargins(topMargin, topMargin, 0, 0);
        firstPlayerAvatar = new ImageView(this);
        // The avatar takes the shared id so the label and lives icons can be placed to its right.
        firstPlayerAvatar.setId(R.id.colon);
        firstPlayerAvatar.setBackgroundResource(R.drawable.bd);
        RelativeLayout.LayoutParams avatarParams = 
            new RelativeLayout.LayoutParams((int) (9 * unitWide), (int) (unitSize * 8));
        avatarParams.addRule(RelativeLayout.CENTER_VERTICAL);
        avatarParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        avatarParams.setMargins((int) (1 * unitSize), 0, 0, 0);
        firstPlayerLabel = new TextView(this);
        firstPlayerLabel.setText("first player");
        firstPlayerLabel.setTextSize(10);
        firstPlayerLabel.setTextColor(Color.WHITE);
        firstPlayerLabel.setTypeface(Typeface.DEFAULT_BOLD);
        RelativeLayout.LayoutParams labelParams =
            new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        labelParams.addRule(RelativeLayout.RIGHT_OF, firstPlayerAvatar.getId());
        labelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        labelParams.setMargins((int) (1 * unitSize), (int) (1 * unitSize), (int) (4 * scaleY), 0);
        firstPlayerBar = new RoundProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        // The bar counts in milliseconds up to rushDuration; updateCountdown sets secondsLeft
        // times 1000, so for 12 seconds out of 60000 ms the bar is one fifth full.
        firstPlayerBar.setMax(rushDuration);
        firstPlayerBar.setProgress(rushDuration);
        firstPlayerBar.setRotation(180);
        firstPlayerBar.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams barParams =
            new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                toPixels(8));
        barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        barParams.setMargins((int) (1 * unitSize), 0, (int) (4 * unitSize), 0);
        firstTimerText = new TextView(this);
        firstTimerText.setText("12");
        firstTimerText.setTextSize(8);
        firstTimerText.setVisibility(View.INVISIBLE);
        firstTimerText.setTextColor(Color.WHITE);
        firstTimerText.setTypeface(Typeface.DEFAULT_BOLD);
        RelativeLayout.LayoutParams timerParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        timerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        timerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        timerParams.setMargins(0, 0, (int) unitSize, 0);
        leftPanel.addView(firstPlayerAvatar, avatarParams);
        leftPanel.addView(firstPlayerLabel, labelParams);
        leftPanel.addView(firstPlayerBar, barParams);
        leftPanel.addView(firstTimerText, timerParams);
        rootLayout.addView(leftPanel, panelParams);
        // Each icon's left margin is ((i + 1) * 3 - 2) units: 1, 4 and 7 units, which is 8, 32 and
        // 56 px when unitSize is 8.
        for (int i = 0; i < firstPlayerLives.length; i++) {
            firstPlayerLives[i] = new ImageView(this);
            firstPlayerLives[i].setBackgroundResource(R.drawable.life);
            RelativeLayout.LayoutParams livesParams =
                new RelativeLayout.LayoutParams(topMargin, topMargin);
            livesParams.addRule(RelativeLayout.RIGHT_OF, firstPlayerAvatar.getId());
            livesParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            livesParams.setMargins((int) (((i + 1) * 3 - 2) * unitSize),
                    0, 0, (int) (12 * scaleY));
            leftPanel.addView(firstPlayerLives[i], livesParams);
        }
    }

    /**
     * Mirrors the left panel on the right side: avatar on the right, label and lives to its left,
     * seconds text at the bottom left, and the bar not rotated.
     */
    private void buildSecondPlayerPanel(RelativeLayout rootLayout) {
        rightPanel = new RelativeLayout(this);
        rightPanel.setBackgroundResource(R.drawable.bg_scoreboard);
        RelativeLayout.LayoutParams panelParams =
                new RelativeLayout.LayoutParams(
                        (int) (unitWide * 31), (int) (unitSize * 8));
        panelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        panelParams.setMargins(0, topMargin, topMargin, 0);
        secondPlayerAvatar = new ImageView(this);
        secondPlayerAvatar.setId(R.id.colon);
        secondPlayerAvatar.setBackgroundResource(R.drawable.nz);
        RelativeLayout.LayoutParams avatarParams =
            new RelativeLayout.LayoutParams((int) (9 * unitWide), (int) (unitSize * 8));
        avatarParams.addRule(RelativeLayout.CENTER_VERTICAL);
        avatarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        avatarParams.setMargins(0, 0, (int) unitSize, 0);
        secondPlayerLabel = new TextView(this);
        secondPlayerLabel.setText("second player");
        secondPlayerLabel.setTextSize(10);
        secondPlayerLabel.setTextColor(Color.WHITE);
        secondPlayerLabel.setTypeface(Typeface.DEFAULT_BOLD);
        RelativeLayout.LayoutParams labelParams =
            new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        labelParams.addRule(RelativeLayout.LEFT_OF, secondPlayerAvatar.getId());
        labelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        labelParams.setMargins((int) (4 * scaleY), (int) unitSize, (int) unitSize, 0);
        secondPlayerBar = new RoundProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        secondPlayerBar.setMax(rushDuration);
        secondPlayerBar.setProgress(rushDuration);
        secondPlayerBar.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams barParams =
            new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                toPixels(8));
        barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        barParams.setMargins((int) (4 * unitSize), 0, (int) unitSize, 0);
        secondTimerText = new TextView(this);
        secondTimerText.setText("12");
        secondTimerText.setTextSize(8);
        secondTimerText.setVisibility(View.INVISIBLE);
        secondTimerText.setTextColor(Color.WHITE);
        secondTimerText.setTypeface(Typeface.DEFAULT_BOLD);
        RelativeLayout.LayoutParams timerParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        timerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        timerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        timerParams.setMargins((int) unitSize, 0, 0, 0);
        rightPanel.addView(secondPlayerAvatar, avatarParams);
        rightPanel.addView(secondPlayerLabel, labelParams);
        rightPanel.addView(secondPlayerBar, barParams);
        rightPanel.addView(secondTimerText, timerParams);
        rootLayout.addView(rightPanel, panelParams);
        // Right margins of 1, 4 and 7 units place the icons leftwards from the avatar, mirroring
        // the left panel.
        for (int i = 0; i < secondPlayerLives.length; i++) {
            secondPlayerLives[i] = new ImageView(this);
            secondPlayerLives[i].setBackgroundResource(R.drawable.life);
            RelativeLayout.LayoutParams livesParams =
                new RelativeLayout.LayoutParams(topMargin, topMargin);
            livesParams.addRule(RelativeLayout.LEFT_OF, secondPlayerAvatar.getId());
            livesParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            livesParams.setMargins(0, 0, (int) (((i + 1) * 3 - 2) * unitSize),
                    (int) (12 * scaleY));
            rightPanel.addView(secondPlayerLives[i], livesParams);
        }
    }

    /**
     * Multiplies by density. For example, 8 at density 2 gives 16 px.
     */
    private int toPixels(float d) {
        return (int) (d * density);
    }

    /**
     * Builds the bar under the score card: at scale 1 it is 160 by 28 px at 82 px from the top,
     * with the elapsed clock left of a 1 px divider and the move count at the right.
     */
    private void buildTimerBar(RelativeLayout rootLayout) {
        RelativeLayout timeBar = new RelativeLayout(this);
        timeBar.setBackgroundResource(R.drawable.bg_scoreboard);
        RelativeLayout.LayoutParams barParams =
                new RelativeLayout.LayoutParams(
                        (int) (unitWide * 20), (int) (scaleY * 28));
        barParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        barParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        barParams.setMargins(0, (int) (scaleY * 82), 0, 0);
        View divider = new View(this);
        divider.setId(R.id.colon);
        divider.setBackgroundResource(R.color.black);
        RelativeLayout.LayoutParams dividerParams =
            new RelativeLayout.LayoutParams(1, (int) (scaleY * 20));
        dividerParams.addRule(RelativeLayout.CENTER_VERTICAL);
        dividerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        clockText = new TextView(this);
        clockText.setText("00:00:00");
        clockText.setTextSize(8);
        clockText.setTextColor(Color.WHITE);
        clockText.setTypeface(Typeface.DEFAULT_BOLD);
        clockText.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams timerParams =
                new RelativeLayout.LayoutParams((int) (unitWide * 10), RelativeLayout.LayoutParams.WRAP_CONTENT);
        timerParams.addRule(RelativeLayout.LEFT_OF, divider.getId());
        timerParams.addRule(RelativeLayout.CENTER_VERTICAL);
        moveCountText = new TextView(this);
        moveCountText.setText("0");
        moveCountText.setTextSize(8);
        moveCountText.setTextColor(Color.WHITE);
        moveCountText.setTypeface(Typeface.DEFAULT_BOLD);
        moveCountText.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams movesParams =
                new RelativeLayout.LayoutParams((int) (unitWide * 10), RelativeLayout.LayoutParams.WRAP_CONTENT);
        movesParams.addRule(RelativeLayout.CENTER_VERTICAL);
        movesParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        timeBar.addView(divider, dividerParams);
        timeBar.addView(clockText, timerParams);
        timeBar.addView(moveCountText, movesParams);
        rootLayout.addView(timeBar, barParams);
    }

    /**
     * Picks the points line by result type; any other type leaves the previous text, and a loss
     * shows winPoints as the amount lost.
     */
    private void showResultText(String result) {
        if (result.equals("win")) {
            resultPointsText.setText("You have got " + winPoints + " points.");
        } else if (result.equals("lose")) {
            resultPointsText.setText("You have lost " + winPoints + " points.");
        } else if (result.equals("drawn")) {
            resultPointsText.setText("You have got " + drawPoints + " points.");
        } else if (result.equals("abandoned")) {
            resultPointsText.setText("The Match has been abandoned.");
        }
        Animation blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.blink_fast);
        resultPointsText.startAnimation(blinkAnimation);
    }

    /**
     * Ends a match with a reported result, or as abandoned without reporting; it stops every
     * timer, leaves the room and shows the result on the connect panel.
     */
    private void endMatch(String msg, String resultType, boolean abandoned) {
        if (abandoned) {
            msg = "Match Abandoned!";
            resultType = "abandoned";
        } else {
            // The request reads gameView and clockText only when Volley builds its parameters;
            // those fields still refer to the ended board, since the menu rebinding below does not
            // replace them.
            reportMatch(resultType, winPoints);
        }
        matchStarted = false;
        // Stopping the clock first freezes the elapsed time that the result request sends.
        stopClock();
        // All three board timers are cancelled so none of them fires into a board that is about to
        // be replaced.
        gameView.turnTimer.cancel();
        gameView.pieceTimer.cancel();
        gameView.moveTimer.cancel();
        leaveRoom();
        resetGameView();
        setWaitingUi(false);
        replayButton.setText("New Match");
        shimmerAnimator.setDuration(2000L).setRepeatCount(0);
        shimmerAnimator.start(replayButton);
        // With matchOver false the replay button, now "New Match", creates a new room instead of
        // asking for a rematch.
        matchOver = false;
        resultText.setText(msg);
        showResultText(resultType);
        Animation blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.blink);
        resultText.startAnimation(blinkAnimation);
        showPanel(R.id.panel_connect);
    }

    /**
     * Ends a draw. The match counts as abandoned, with no result reported, if either side has
     * fewer than 3 beads taken (startingBeads minus status) or under 121 seconds have passed. For
     * example, a clock of "00:02:00" is 120 s, so the match is abandoned.
     */
    private void endMatchWithTime(String msg, String resultType) {
        DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;
        long timeSeconds = 0;
        try {
            // Parsing in UTC turns the clock text into a duration: "00:02:01" gives 121 s, which
            // passes the time check; a failed parse leaves 0, which counts as abandoned.
            date = dateFormat.parse(clockText.getText().toString());
            timeSeconds = date.getTime() / 1000;
        } catch (ParseException e) { }
        int[] scores = gameView.getBeadStatus();
        scores[0] = GameConstants.startingBeads - scores[0];
        scores[1] = GameConstants.startingBeads - scores[1];
        if (scores[0] < 3 || scores[1] < 3 || timeSeconds < 121) {
            msg = "Match Abandoned!";
            resultType = "abandoned";
        } else {
            // PairTable.drawPoints gets the values of a fresh getBeadStatus call, not the
            // differences computed above; the result is stored in drawPoints so showResultText
            // shows it.
            scores = gameView.getBeadStatus();
            drawPoints = PairTable.drawPoints(scores[0], scores[1]);
            reportMatch(resultType, drawPoints);
        }
        playSound(soundPoke);
        matchStarted = false;
        stopClock();
        gameView.turnTimer.cancel();
        leaveRoom();
        resetGameView();
        setWaitingUi(false);
        replayButton.setText("New Match");
        shimmerAnimator.setDuration(2000L).setRepeatCount(0);
        shimmerAnimator.start(replayButton);
        matchOver = false;
        resultText.setText(msg);
        showResultText(resultType);
        Animation blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.blink);
        resultText.startAnimation(blinkAnimation);
        showPanel(R.id.panel_connect);
        
    }

    /**
     * Each call creates a new player for the chosen sound and releases it when playback completes,
     * so overlapping sounds each have their own player.
     */
    private void playSound(int soundId) {
        if (soundId == soundPoke) {
            soundPlayer = MediaPlayer.create(this, R.raw.poke);
        } else if (soundId == soundMagic) {
            soundPlayer = MediaPlayer.create(this, R.raw.magic);
        } else if (soundId == soundDanger) {
            soundPlayer = MediaPlayer.create(this, R.raw.danger);
        } else if (soundId == soundSend) {
            soundPlayer = MediaPlayer.create(this, R.raw.emoticon_send);
        } else if (soundId == soundReceive) {
            soundPlayer = MediaPlayer.create(this, R.raw.emoticon_receive);
        }
        soundPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer soundPlayer) {
                soundPlayer.release();
            }
        });
        soundPlayer.start();
    }

    /**
     * Inflates the menu layout, rebinds its views and ends the match state; the chat panel is
     * closed so it does not stay over the menu.
     */
    private void resetToMenu() {
        setContentView(R.layout.game_online);
        setupViews();
        matchStarted = false;
        stopClock();
        gameView.turnTimer.cancel();
        if (chatPanel.isShowing()) {
            chatPanel.dismiss();
        }
    }

    /**
     * Binds every menu view and listener; it must run after each inflation of the menu layout
     * because earlier references point to detached views.
     */
    private void setupViews() {
        Integer[] buttonsList = {
                R.id.btn_connect_player,
                R.id.btn_invite, R.id.btn_help,
                R.id.btn_statistics, R.id.btn_logout,
                R.id.btn_exit, R.id.btn_back, R.id.btn_no_internet_exit
        };
        titleFont = Typeface.createFromAsset(getAssets(), FontFiles.xcelsionFont);
        boldFont = Typeface.createFromAsset(getAssets(), FontFiles.chromeFont);
        bodyFont = Typeface.createFromAsset(getAssets(), FontFiles.abrilFatFaceAltFont);
        labelFont = Typeface.createFromAsset(getAssets(), FontFiles.abrilFatFaceFont);
        for (int i = 0; i < buttonsList.length; i++) {
            Button button = (Button) findViewById(buttonsList[i]);
            button.setTypeface(boldFont);
            button.setOnClickListener(this);
        }
        mainLayout = (RelativeLayout) findViewById(R.id.relative_layout_main);
        TextView gameTitle = (TextView) findViewById(R.id.select_option);
        connectStatusText = (TextView) findViewById(R.id.connect_status);
        waitStatusText = (TextView) findViewById(R.id.wait_status);
        firstDeviceText = (TextView) findViewById(R.id.txt_dev_1);
        secondDeviceText = (TextView) findViewById(R.id.txt_dev_2);
        noInternetText = (TextView) findViewById(R.id.txt_no_internet);
        resultText = (TextView) findViewById(R.id.txt_win_lose);
        resultPointsText = (TextView) findViewById(R.id.txt_win_lose_point);
        gameTitle.setTypeface(titleFont);
        connectStatusText.setTypeface(bodyFont);
        waitStatusText.setTypeface(bodyFont);
        firstDeviceText.setTypeface(labelFont);
        secondDeviceText.setTypeface(labelFont);
        noInternetText.setTypeface(bodyFont);
        resultText.setTypeface(bodyFont);
        resultPointsText.setTypeface(bodyFont);
        // The list and adapter start empty every time, so a filter typed before a layout change is
        // lost.
        opponentList.clear();
        playerAdapter = new PlayerListAdapter(this, opponentList);
        playerList = (ListView) findViewById(R.id.list_player);
        playerList.setAdapter(playerAdapter);
        playerList.setOnItemClickListener(playerItemClickListener);
        searchBox = (EditText) findViewById(R.id.et_search_list);
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Each keystroke filters the adapter by the full search text.
                GameOnline.this.playerAdapter.getFilter().filter(s);
            }
        });
        replayButton = (ShimmerButton) findViewById(R.id.btn_newplay_replay);
        replayButton.setOnClickListener(this);
        // A new animator is made per layout; endMatch and endMatchWithResult start it on the
        // replay button.
        shimmerAnimator = new ShimmerAnimator();
    }

    /**
     * Built once in onCreate and reused: started after an invitation room is created, cancelled
     * when a peer joins, declines, or the player backs out; after 60 s it returns to the menu and
     * leaves the room.
     */
    private void createOpponentTimeout() {
        opponentTimeout = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) { }

            @Override
            public void onFinish() {
                showPanel(R.id.panel_menu);
                showSnackbar("Opponent player is currently offline.");
                leaveRoom();
            }
        };
    }

    /**
     * Builds a new countdown of mediatorDuration with one-second ticks; if it runs out the match
     * ends as a mediated draw.
     */
    private void createMediatorTimer() {
        mediatorTimer = new CountDownTimer(mediatorDuration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick marks the countdown as running and stores the time left.
                mediating = true;
                remainingMillis = millisUntilFinished;
                // A match that ended while the countdown ran cancels it on the next tick.
                if (!matchStarted) {
                    mediatorTimer.cancel();
                    mediating = false;
                }
            }

            @Override
            public void onFinish() {
                mediating = false;
                endMatchWithTime("Match Mediated!", "drawn");
            }
        };
    }

    /**
     * Takes the name and participant id of a joined participant other than this device; with
     * several such participants the last one wins, and with none the old values stay.
     */
    private void updateParticipants() {
        for (Participant p : participants) {
            String pid = p.getParticipantId();
            if (!pid.equals(playerId) && p.getStatus() == Participant.STATUS_JOINED) {
                opponentName = p.getDisplayName();
                opponentId = p.getParticipantId();
            }
        }
    }

    /**
     * Same test as endMatchWithTime: true when either side has fewer than 3 beads taken or the
     * clock shows under 121 s; for example 4 and 2 beads taken gives true because 2 is under 3.
     */
    private boolean isForfeitable() {
        DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        long timeSeconds = 0;
        try {
            Date date = dateFormat.parse(clockText.getText().toString());
            timeSeconds = date.getTime() / 1000;
        } catch (ParseException e) { }
        int[] scores = gameView.getBeadStatus();
        scores[0] = GameConstants.startingBeads - scores[0];
        scores[1] = GameConstants.startingBeads - scores[1];
        return scores[0] < 3 || scores[1] < 3 || timeSeconds < 121;
    }

    /**
     * Starts a match: resets counters, builds the board and its overlays in code, shows them in
     * place of the menu layout and runs the turn intro.
     */
    private void startNewMatch() {
        matchStarted = true;
        // Two lives per side means the third timeout in a row ends the match in onTimeout.
        leftLives = 2;
        rightLives = 2;
        moveCount = 0;
        messageCount = 0;
        timeText = "00:00:00";
        chatPanel.clearMessages();
        rootLayout = new RelativeLayout(this);
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        rootLayout.setBackgroundResource(R.drawable.background);
        // The banner height is kept free at the bottom, and the top bar height reserves space for
        // the overlays.
        int bannerHeight = AdSize.SMART_BANNER.getHeightInPixels(this);
        // At scale 1 the score panels end at 16 + 64 = 80 px and the timer bar at 82 + 28 = 110
        // px, so the board starts just below the timer bar.
        int topBarHeight = (int) (110 * scaleY);
        gameView = new GameView(this, rushDuration);
        gameView.restoring = false;
        // Both board flags take yourTurn at this moment.
        gameView.mirrored = yourTurn;
        gameView.myTurn = yourTurn;
        gameView.margin = screenWidth / 2;
        gameView.screenWidth = screenWidth;
        gameView.bgHeight = screenHeight;
        gameView.bgBottom = bannerHeight;
        gameView.bgTop = topBarHeight;
        // The board gets the screen height minus the top bar and the banner; for example 1080 px
        // minus 110 minus a 150 px banner leaves 820 px.
        gameView.screenHeight = screenHeight - topBarHeight - bannerHeight;
        RelativeLayout.LayoutParams gameViewParams = 
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The top margin is one pixel less than the bar height, so the board meets the bar with no
        // gap.
        gameViewParams.setMargins(0, topBarHeight - 1, 0, bannerHeight);
        rootLayout.addView(gameView, gameViewParams);
        buildTopScoreboard(rootLayout);
        buildFirstPlayerPanel(rootLayout);
        buildSecondPlayerPanel(rootLayout);
        buildTimerBar(rootLayout);
        resetScores();
        // From here on loadOpponentInfo may redraw the avatars, since their views now exist.
        avatarsLoaded = true;
        // After this the menu view fields refer to detached views until setupViews runs again.
        setContentView(rootLayout);
        startTurnCountdown();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_help:
                Intent help_intent = new Intent(this, HelpOnline.class);
                startActivity(help_intent);
                break;
            case R.id.btn_exit:
                dismissInvitation();
                finish();
                break;
            // Back from the connect panel leaves any room and stops the opponent timeout so it
            // cannot fire later.
            case R.id.btn_back:
                leaveRoom();
                showPanel(R.id.panel_menu);
                cancelOpponentTimeout();
                break;
            case R.id.btn_newplay_replay:
                if (matchOver) {
                    // The opponent asked first: answering "rematch" lets their device start too,
                    // and both sides flip yourTurn so the first mover alternates.
                    if (rematchPending) {
                        rematchPending = false;
                        sendMessage("rematch");
                        yourTurn = !yourTurn;
                        startNewMatch();
                    } else {
                        // Otherwise the request is sent and the match waits for the opponent's
                        // "rematch" in handleMessage.
                        showToastBar("REMATCH request has been sent.");
                        rematchRequested = true;
                        sendMessage("rematch");
                    }
                } else {
                    // Without a finished match the button opens a new auto-match room, if the
                    // network is up.
                    if (isNetworkAvailable()) {
                        resetForNewRoom();
                    } else {
                        showPanel(R.id.panel_no_internet);
                    }
                }
                break;
            case R.id.btn_connect_player:
                if (isNetworkAvailable()) {
                    // Quick match marks auto-matching so onRoomCreated shows the search text.
                    autoMatching = true;
                    startQuickMatch();
                } else {
                    showPanel(R.id.panel_no_internet);
                }
                break;
            case R.id.btn_invite:
                // Invitations clear it so onRoomCreated shows the waiting-for-acceptance text.
                autoMatching = false;
                showPlayerPicker();
                break;
            case R.id.btn_statistics:
                openStatistics();
                break;
            case R.id.btn_logout:
                signOut();
                break;
            case R.id.btn_no_internet_exit:
                finish();
                break;
        }
    }

    /**
     * Last time left reported by a mediator countdown tick, in milliseconds.
     */
    long remainingMillis = 0;

    /**
     * The score-card bar has a maximum of 5, so 5 fills it and 0 empties it.
     */
    public void showProgress(int secondsLeft) {
        leftCountdownText.setText(secondsLeft + "");
        leftProgressBar.setProgress(secondsLeft);
        leftCountdownText.setVisibility(View.VISIBLE);
        leftProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * hideTimer(222) hides the right-side widgets, because only 111 hides the left ones; so 222
     * shows the left countdown with the right one hidden, and any other value shows the right
     * countdown after hiding it first.
     */
    public void updateCountdown(int left_right, int secondsLeft) {
        hideTimer(left_right);
        if (222 == left_right) {
            firstTimerText.setText("" + secondsLeft);
            firstPlayerBar.setProgress(secondsLeft * 1000);
            firstTimerText.setVisibility(View.VISIBLE);
            firstPlayerBar.setVisibility(View.VISIBLE);
        } else {
            secondTimerText.setText("" + secondsLeft);
            secondPlayerBar.setProgress(secondsLeft * 1000);
            secondTimerText.setVisibility(View.VISIBLE);
            secondPlayerBar.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Only 111 hides the left widgets; any other value hides the right ones.
     */
    public void hideTimer(int left_right) {
        if (111 == left_right) {
            firstTimerText.setVisibility(View.INVISIBLE);
            firstPlayerBar.setVisibility(View.INVISIBLE);
        } else {
            secondTimerText.setVisibility(View.INVISIBLE);
            secondPlayerBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Formats elapsed milliseconds as a time of day in GMT, for example 125000 ms gives
     * "00:02:05"; the text goes back to "00:00:00" after 24 hours.
     */
    public String formatElapsed() {
        long millis = System.currentTimeMillis() - gameStartTime;
        Date date = new Date(millis);
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return dateFormat.format(date);
    }

    /**
     * Each call makes a new Timer that refreshes the clock text every 100 ms on the UI thread;
     * stopClock cancels only the Timer held in gameTimer, which is the one created last.
     */
    public void startClock() {
        gameTimer = new Timer();
        gameStartTime = System.currentTimeMillis();
        gameTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        clockText.setText(formatElapsed());
                    }
                });
            }
        }, 0, 100);
    }

    /**
     * Before startClock has run (during the 3 s intro) there is no clock to stop.
     */
    public void stopClock() {
        if (gameTimer != null) {
            gameTimer.cancel();
        }
    }

    /**
     * The same timer object from onCreate is restarted each time.
     */
    public void startOpponentTimeout() {
        opponentTimeout.start();
    }

    public void cancelOpponentTimeout() {
        opponentTimeout.cancel();
    }

    /**
     * Cancels any emoticon dialog still shown so only one is up; its size comes from scaleX and
     * unitSize, for example 26 by 80 px at scale 1.
     */
    public void showEmoticonDialog(String side, String emoticonName) {
        int dialogWidth = (int) (26 * scaleX);
        int dialogHeight = (int) (10 * unitSize);
        if (emoticonDialog != null) {
            emoticonDialog.cancel();
        }
        emoticonDialog = new EmoticonDialog(this, side, emoticonName, dialogWidth, dialogHeight);
        // The own side ("me") plays the send sound; incoming messages pass "opp".
        if (side.equals("me")) {
            playSound(soundSend);
        } else {
            playSound(soundReceive);
        }
        emoticonDialog.show();
    }
    
    /**
     * The text goes out unchanged, so handleMessage on the other device treats it as chat only if
     * it starts with "mychat".
     */
    public void sendChat(String message) {
        sendMessage(message);
        playSound(soundSend);
    }
    
    /**
     * Names longer than 12 characters are cut to 12 plus "...", so "ABCDEFGHIJKLMNOP" is shown as
     * "ABCDEFGHIJKL...".
     */
    public void updateNames() {
        if (playerName.length() > 12) {
            firstPlayerLabel.setText(playerName.substring(0, 12) + "...");
        } else {
            firstPlayerLabel.setText(playerName);
        }
        if (opponentName.length() > 12) {
            secondPlayerLabel.setText(opponentName.substring(0,12) + "...");
        } else {
            secondPlayerLabel.setText(opponentName);
        }
    }

    /**
     * Draws the flags chosen from the server's country codes, or the unknown image if no answer
     * has set them.
     */
    public void updateAvatars() {
        firstPlayerAvatar.setBackgroundResource(firstAvatarRes);
        secondPlayerAvatar.setBackgroundResource(secondAvatarRes);
    }

    /**
     * Shows both names, both avatars and a 0 : 0 score, replacing the placeholder texts set when
     * the score card was built.
     */
    public void resetScores() {
        updateNames();
        updateAvatars();
        leftScoreText.setText("0");
        rightScoreText.setText("0");
    }

    public void setScores(int leftScore, int rightScore) {
        leftScoreText.setText(leftScore + "");
        rightScoreText.setText(rightScore + "");
    }
    
    public void hideProgress() {
        leftProgressBar.setVisibility(View.INVISIBLE);
        leftCountdownText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features are set before the first setContentView, as Android requires for
        // requestWindowFeature.
        super.onCreate(savedInstanceState);
        enableFullscreen();
        setContentView(R.layout.game_online);
        measureScreen();
        setupViews();
        // Both countdown timers exist before any room or match can use them.
        createMediatorTimer();
        createOpponentTimeout();
        showPanel(R.id.panel_wait);
        // The Volley queue must exist before fetchPlayerProfile, which onConnected calls after
        // sign-in.
        requestQueue = Volley.newRequestQueue(this);
        keepAwake = loadBoolean(PrefKeys.screenOnKey);
        if (keepAwake) {
            keepScreenOn();
        }
        loadAds();
        // The chat panel is created last; resetGameView and startNewMatch use it, and neither runs
        // before a room exists.
        chatPanel = new ChatPanel(this);
    }

    /**
     * Starts only during a match, and never restarts while a countdown is already running. It is
     * built afresh, so it lasts the mediatorDuration the server gave last.
     */
    public void startMediatorTimer() {
        if (matchStarted) {
            if (!mediating) {
                createMediatorTimer();
                mediatorTimer.start();
            }
        }
    }

    /**
     * Hides the status bar and the title bar for the whole activity.
     */
    public void enableFullscreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Loads an interstitial, and loads a fresh one each time one is closed, so onBackPressed can
     * show one after a later match.
     */
    public void loadAds() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdConfig.hashIdA)
                .addTestDevice(AdConfig.hashIdB)
                .build();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AdConfig.interstitialAdUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() { }
            @Override
            public void onAdFailedToLoad(int errorCode) { }
            @Override
            public void onAdClosed() {
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(AdConfig.hashIdA).addTestDevice(AdConfig.hashIdB).build();
                interstitialAd.loadAd(adRequest);
            }
        });
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Asks the server for this player's profile and settings; an error changes nothing, so the
     * default points and durations stay in effect.
     */
    public void fetchPlayerProfile() {
        StringRequest volleyRequest = new StringRequest(Request.Method.POST, ServerUrls.playerInfoUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            countryCode = jsonObject.getString("player_country_code");
                            // Parses values sent as strings; the country code also chooses this
                            // player's flag and is saved to preferences.
                            permanentId = Integer.parseInt(jsonObject.getString("permanent_id"));
                            firstAvatarRes = CountryCodes.flagResource(countryCode);
                            rushDuration = Integer.parseInt(jsonObject.getString("rush_counter_duration"));
                            mediatorDuration = Integer.parseInt(jsonObject.getString("mediator_counter_duration"));
                            winPoints = Integer.parseInt(jsonObject.getString("play_points"));
                            network = jsonObject.getString("network");
                            saveString(PrefKeys.countryCodeKey, countryCode);
                            // A blocked account gets the non-cancelable dialog that finishes the
                            // activity.
                            if (jsonObject.getString("is_blocked").equals("yes")) {
                                showBlockedDialog();
                            }
                            // The version check runs only when the answer carries that key.
                            if (jsonObject.has("version_dialog")) {
                                checkVersion(jsonObject.getString("version_dialog"));
                            }
                        } catch (JSONException e) {
                            Log.e("ex", e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                String requestJson = null;
                JSONObject jsonBody = new JSONObject();
                try {
                    jsonBody.put("player_name", playerName);
                    jsonBody.put("player_id", playerId);
                    requestJson = jsonBody.toString();
                } catch (JSONException e) {

                }
                Map<String, String> params = new HashMap<>();
                params.put("request", requestJson);
                return params;
            }
        };
        requestQueue.add(volleyRequest);
    }
    
    /**
     * Adds a line to the chat panel without a sound; receiveChat does the same and plays the
     * receive sound.
     */
    public void addChat(String sender, String msg) {
        chatPanel.addMessage(sender, msg);
    }
    
    public void receiveChat(String sender, String msg) {
        chatPanel.addMessage(sender, msg);
        playSound(soundReceive);
    }
    
    /**
     * Emoticons go out like any other message and are counted for the result report.
     */
    public void sendEmoticon(String msg) {
        sendMessage(msg);
        messageCount++;
    }
    
    /**
     * Sends the match's chat texts after the result has been recorded; each text is followed by
     * "_", so "hi" and "gg" are sent as "hi_gg_", and nothing is sent when there are no messages.
     */
    public void sendChatHistory() {
        final ArrayList<ChatMessage> messages = chatPanel.getMessages();
        if (messages.size() > 0) {
            StringRequest volleyRequest = new StringRequest(Request.Method.POST, ServerUrls.receiveMessagesUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) { }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {

                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    StringBuilder buffer = new StringBuilder();
                    for (ChatMessage cm : messages) {
                        buffer.append(cm.getText());
                        buffer.append("_");
                    }
                    String request_json = null;
                    JSONObject jsonBody = new JSONObject();
                    try {
                        jsonBody.put("player_name", playerName);
                        jsonBody.put("messages", buffer.toString());
                        request_json = jsonBody.toString();
                    } catch (JSONException e) {

                    }
                    Map<String, String> params = new HashMap<>();
                    params.put("request", request_json);
                    return params;
                }
            };
            requestQueue.add(volleyRequest);
        }
    }

    /**
     * Sent from onDestroy with this player's name and id; the answer and any error are not
     * handled.
     */
    public void sendLogout() {
        StringRequest volleyRequest = new StringRequest(Request.Method.POST, ServerUrls.logoutUrl,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) { }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {

                }
            }
        ) {
            @Override
            protected Map<String, String> getParams() {
                String requestJson = null;
                JSONObject jsonBody = new JSONObject();
                try {
                    
                    jsonBody.put("player_name", playerName);
                    jsonBody.put("player_id", playerId);
                    requestJson = jsonBody.toString();
                } catch (JSONException e) {

                }
                Map<String, String> params = new HashMap<>();
                params.put("request", requestJson);
                return params;
            }
        };
        requestQueue.add(volleyRequest);
    }

    /**
     * Called once per move; the count is shown under the clock and reported with the result.
     */
    public void incrementMoves() {
        moveCount++;
        moveCountText.setText(moveCount + "");
    }

    /**
     * Ends a match with a result and keeps the room: matchOver turns the replay button into
     * "Rematch!", and the result is reported with winPoints for both a win and a loss.
     */
    public void endMatchWithResult(String msg, String resultType) {
        matchOver = true;
        resetToMenu();
        showPanel(R.id.panel_connect);
        currentPanel = R.id.panel_connect;
        firstDeviceText.setText(playerName);
        secondDeviceText.setText(opponentName);
        setWaitingUi(false);
        resultText.setText(msg);
        showResultText(resultType);
        Animation blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.blink);
        resultText.startAnimation(blinkAnimation);
        shimmerAnimator.setDuration(2000L).setRepeatCount(0);
        shimmerAnimator.start(replayButton);
        replayButton.setText("Rematch!");
        replayButton.setOnClickListener(this);
        reportMatch(resultType, winPoints);
    }

    /**
     * 222 means this device's turn timer ran out, and it tells the opponent with "timeout"; any
     * other value, as handleMessage passes 111, means the opponent's ran out. With 2 lives the
     * first timeout hides icon 2, the second hides icon 1, and the third ends the match.
     */
    public void onTimeout(int left_right) {
        if (222 == left_right) {
            if (leftLives == 0) {
                sendMessage("timeout");
                stopClock();
                gameView.turnTimer.cancel();
                playSound(soundPoke);
                endMatchWithResult("You Lose", "lose");
            } else {
                firstPlayerLives[leftLives].setVisibility(View.INVISIBLE);
                playSound(soundDanger);
                sendMessage("timeout");
                leftLives--;
            }
        } else {
            if (rightLives == 0) {
                stopClock();
                gameView.turnTimer.cancel();
                playSound(soundPoke);
                endMatchWithResult("You Win", "win");
            } else {
                secondPlayerLives[rightLives].setVisibility(View.INVISIBLE);
                playSound(soundMagic);
                // An opponent timeout hands the turn to this device and restarts its turn timer
                // from the full duration.
                gameView.myTurn = true;
                gameView.turnTimer.cancel();
                gameView.turnTimer.start();
                rightLives--;
            }
        }
    }

    /**
     * Records the result on the server; the parameters are read only when Volley builds the
     * request, and a successful answer then sends the chat history.
     */
    public void reportMatch(final String result, final int playPoints) {
        StringRequest volleyRequest = new StringRequest(Request.Method.POST, ServerUrls.recordPlayResultUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        sendChatHistory();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                int[] scores = gameView.getBeadStatus();
                ArrayList<String> params = new ArrayList<>();
                params.add("" + permanentId);
                params.add(playerName);
                params.add(playerId);
                params.add(opponentName);
                params.add(opponentId);
                params.add("" + playPoints);
                params.add(result);
                params.add(messageCount + "");
                params.add(clockText.getText().toString());
                params.add(moveCount + "");
                // Beads taken are sent as startingBeads minus each status value, index 1 before
                // index 0.
                params.add((GameConstants.startingBeads - scores[1]) + "");
                params.add((GameConstants.startingBeads - scores[0]) + "");
                return RequestBuilder.buildRequestMap(params);
            }
        };
        requestQueue.add(volleyRequest);
    }

    /**
     * Sends reliably and only to opponentId; while no room is held the message is dropped.
     */
    public void sendMessage(String message) {
        if (roomId != null) {
            Games.RealTimeMultiplayer.sendReliableMessage(googleClient, null, message.getBytes(Charset.forName("UTF-8")), roomId, opponentId);
        }
    }

    /**
     * The text before the first "_" names the message type; any incoming message stops a running
     * mediator countdown.
     */
    public void handleMessage(byte[] message) {
        String text = new String(message, Charset.forName("UTF-8"));
        String messageBody = text.split("_")[0];
        if (mediating) {
            mediatorTimer.cancel();
            mediating = false;
        }
        if (messageBody.equals("myemoticon")) {
            String emoticon = text.split("_")[1];
            showEmoticonDialog("opp", emoticon);
        } else if (messageBody.equals("mychat")) {
            // String.replace removes every "mychat_" in the text, so "mychat_hi" becomes "hi".
            text = text.replace("mychat_", "");
            showChatBubble(text);
            receiveChat(opponentName, text);
        } else if (messageBody.equals("timeout")) {
            onTimeout(111);
        } else if (messageBody.equals("rematch")) {
            showToastBar("Lets play again!");
            // Both sides asked: the match starts here with the turn flipped, mirroring the replay
            // button branch on the other device.
            if (rematchRequested) {
                rematchRequested = false;
                yourTurn = !yourTurn;
                startNewMatch();
            } else {
                rematchPending = true;
            }
        } else if (messageBody.equals("gamedrawn")) {
            endMatchWithTime("Match Mediated!", "drawn");
        } else if (!messageBody.equals("holdon")) {
            gameView.handleMessage(text);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a resume after onStop marks the board as restoring.
        if (wasStopped) {
            resumed = true;
            if (gameView != null) {
                gameView.restoring = true;
            }
        }
    }

    @Override
    public void onStart() {
        // The receiver is registered before connecting so network changes during sign-in are seen.
        registerConnectivityReceiver();
        connectIfOnline();
        super.onStart();
    }

    /**
     * With no network the no-internet panel is shown instead of building or connecting the client.
     */
    private void connectIfOnline() {
        if (isNetworkAvailable()) {
            buildGoogleClient();
            connectClient();
        } else {
            showPanel(R.id.panel_no_internet);
        }
    }
    
    void registerConnectivityReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        wasStopped = true;
        // Board positions are saved under the online resume key whenever a board exists.
        if (gameView != null) {
            saveBoard(gameView.getPositionStatus(),
                    PrefKeys.onlinePlayerResumeKey);
        }
    }

    @Override
    protected void onDestroy() {
        // The logout request is queued before the activity's other cleanup.
        sendLogout();
        if (keepAwake) {
            releaseScreenOn();
        }
        // Matches the registration in onStart.
        unregisterReceiver(connectivityReceiver);
        leaveRoom();
        stopClock();
        super.onDestroy();
    }

    /**
     * Without a connected client back simply exits. Otherwise a running mediator countdown is only
     * cancelled; during a match back ends it as a loss or abandonment; outside a match it returns
     * to the menu or, from the menu, exits.
     */
    @Override
    public void onBackPressed() {
        if (!isConnected()) {
            finish();
            return;
        }
        
        dismissInvitation();
        cancelOpponentTimeout();
        if (mediating) {
            mediatorTimer.cancel();
            mediating = false;
        } else {
            if (isNetworkAvailable()) {
                if (matchStarted) {
                    boolean forfeit = isForfeitable();
                    // The forfeit test decides whether the loss is reported, and an interstitial
                    // is shown only for a reported loss.
                    endMatch("You Lose!", "lose", forfeit);
                    if (!forfeit && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                } else {
                    if (currentPanel != R.id.panel_menu) {
                        leaveRoom();
                        showPanel(R.id.panel_menu);
                    } else {
                        finish();
                    }
                }
            } else {
                finish();
            }
        }
    }

    void handleJoinedRoom(Room room) {

    }

    /**
     * Joins the room of the given invitation with this activity as message and room status
     * listener, and keeps the screen on for the match.
     */
    void acceptInvitation(String invitationId) {
        RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(this);
        roomConfigBuilder
                .setInvitationIdToAccept(invitationId)
                .setMessageReceivedListener(this)
                .setRoomStatusUpdateListener(this);
        keepScreenOn();
        Games.RealTimeMultiplayer.join(googleClient, roomConfigBuilder.build());
    }

    // An invitation has arrived.
    @Override
    public void onInvitationReceived(Invitation invitation) {
        // Invitations arriving during a match are declined at once; otherwise the inviter's name
        // is kept for the status texts.
        pendingInviteId = invitation.getInvitationId();
        if (matchStarted) {
            dismissInvitation();
        } else {
            opponentName = invitation.getInviter().getDisplayName();
            showInvitationSnackbar(opponentName + " " + getString(R.string.is_inviting_you));
        }
    }

    // Left the room.
    @Override
    public void onLeftRoom(int statusCode, String roomId) {

    }

    // Joined a room created by someone else.
    @Override
    public void onJoinedRoom(int statusCode, Room room) {
        // Any status other than 0 shows the game problem alert instead of continuing.
        if (statusCode != 0) {
            showGameProblem();
        } else {
            setStatusText("onJoinedRoom");
            handleJoinedRoom(room);
        }
    }

    @Override
    public void onRoomConnecting(Room room) {

    }

    @Override
    public void onRoomAutoMatching(Room room) {

    }

    // Connected to the room.
    @Override
    public void onConnectedToRoom(Room room) {
        // From here playerId holds this device's participant id in the room, which
        // updateParticipants needs.
        setStatusText("onConnectedToRoom");
        participants = room.getParticipants();
        playerId = room.getParticipantId(Games.Players.getCurrentPlayerId(googleClient));
        roomId = room.getRoomId();
        updateParticipants();
    }

    // Disconnected from the room.
    @Override
    public void onDisconnectedFromRoom(Room room) {
        leaveRoom();
    }

    /**
     * The inviter always moves first unless the server answer in loadOpponentInfo later sets
     * yourTurn otherwise.
     */
    private void sendInvitation(String invitee) {
        yourTurn = true;
        setStatusText("sendInvitation");
        showPanel(R.id.panel_connect);
        ArrayList<String> invitedPlayers = new ArrayList<>();
        invitedPlayers.add(invitee);
        RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(this);
        roomConfigBuilder.addPlayersToInvite(invitedPlayers);
        roomConfigBuilder.setMessageReceivedListener(this);
        roomConfigBuilder.setRoomStatusUpdateListener(this);
        RoomConfig roomConfig = roomConfigBuilder.build();
        Games.RealTimeMultiplayer.create(googleClient, roomConfig);
    }

    /**
     * A decline returns to the menu with a message naming the opponent when the name is known; a
     * disconnect during a match is a win or an abandonment, and outside a match it leaves the
     * room.
     */
    private void onRealtimeEvent(String event) {
        if (event.equals("onPeerDeclined")) {
            showPanel(R.id.panel_menu);
            if (opponentName.equals(defaultName)) {
                showSnackbar("Opponent has declined to play with you.");
            } else {
                showSnackbar(opponentName + " has declined to play with you.");
            }
        } else if (event.equals("onPeersDisconnected")) {
            if (matchStarted) {
                endMatch("You Win!", "win", isForfeitable());
                showSnackbar(opponentName + " has left from the game.");
            } else {
                leaveRoom();
                showToastBar("I'm busy now. Goodbye!");
                replayButton.setText("New Match");
                matchOver = false;
            }
        }
    }
    
    // The room is fully connected; the match can begin.
    @Override
    public void onRoomConnected(int statusCode, Room room) {
        if (statusCode != 0) {
            showGameProblem();
        } else if (opponentInfoPending) {
            roomWaitsForInfo = true;
        } else {
            startNewMatch();
        }
    }

    // Room created.
    @Override
    public void onRoomCreated(int statusCode, Room room) {
        // The room id is stored before the status check, so it is held even when creation failed.
        roomId = room.getRoomId();
        if (statusCode != 0) {
            showGameProblem();
        } else {
            if (autoMatching) {
                setStatusText("onRoomCreated");
                refreshNames();
                showPanel(R.id.panel_connect);
            } else {
                setStatusText("onRoomCreatedInvite");
            }
        }
    }

    // Signed in to Google Play Games.
    @Override
    public void onConnected(Bundle connectionHint) {
        // Registers for invitations, reads this player's name and id, asks the server for the
        // profile and shows the menu.
        Games.Invitations.registerInvitationListener(googleClient, this);
        playerName = Games.Players.getCurrentPlayer(googleClient).getDisplayName();
        playerId = Games.Players.getCurrentPlayer(googleClient).getPlayerId();
        fetchPlayerProfile();
        saveString("player_name", playerName);
        saveString("player_id", playerId);
        showPanel(R.id.panel_menu);
    }

    // Connection suspended: reconnect.
    @Override
    public void onConnectionSuspended(int cause) {
        // A suspended connection is reconnected at once.
        googleClient.connect();
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        // 9001 is the code given to resolveConnectionFailure, 10000 the player picker's and 10001
        // the invitation choice's.
        switch (requestCode) {
            case 9001:
                if (responseCode == RESULT_OK) {
                    googleClient.connect();
                } else {
                    GoogleSignInHelper.showActivityResultError(this, requestCode, responseCode, R.string.signin_other_error);
                }
                break;
            case 10000:
                onInviteResult(responseCode, intent);
                break;
            case 10001:
                onInvitationResult(responseCode, intent);
                break;
            case 10002:
                // 10005: the player left the room from the waiting screen
                if (responseCode == RESULT_CANCELED) {
                    leaveRoom();
                } else if (responseCode == 10005) {
                    leaveRoom();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, responseCode, intent);
    }

    // A peer joined the room.
    @Override
    public void onPeerJoined(Room room, List<String> peersWhoJoined) {

        participants = room.getParticipants();
        playerId = room.getParticipantId(Games.Players.getCurrentPlayerId(googleClient));
        roomId = room.getRoomId();
        playSound(soundPoke);
        updateParticipants();
        refreshNames();
        loadOpponentInfo();
        // A joined peer ends the wait for an invited player, so the 60 s timeout is stopped.
        cancelOpponentTimeout();
        setStatusText("onPeerJoined");
    }

    @Override
    public void onPeerInvitedToRoom(Room room, List<String> peers) {

    }

    @Override
    public void onPeerLeft(Room room, List<String> peers) {

    }

    // Peers disconnected from the room.
    @Override
    public void onPeersDisconnected(Room room, List<String> peers) {
        onRealtimeEvent("onPeersDisconnected");
    }

    // A peer declined the invitation.
    @Override
    public void onPeerDeclined(Room room, List<String> list) {
        // The timeout is cancelled and the room left before the decline message returns to the
        // menu.
        cancelOpponentTimeout();
        leaveRoom();
        onRealtimeEvent("onPeerDeclined");
    }

    @Override
    public void onPeersConnected(Room room, List<String> peers) {

    }

    @Override
    public void onP2PConnected(String participantId) {

    }

    @Override
    public void onP2PDisconnected(String participantId) {

    }

    // The pending invitation was withdrawn.
    @Override
    public void onInvitationRemoved(String invitationId) {
        // Dismissing the bar with dismiss() is not a swipe, so its callback does not decline the
        // invitation again.
        if (invitationSnackbar != null) {
            playSound(soundPoke);
            invitationSnackbar.dismiss();
        }
    }

    // Sign-in failed.
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // The helper receives request code 9001, so a resolution result comes back to
        // onActivityResult and reconnects on success.
        GoogleSignInHelper.resolveConnectionFailure(this, googleClient, connectionResult,
                9001, getString(R.string.signin_other_error));
    }

    // A real-time message arrived from the opponent.
    @Override
    public void onRealTimeMessageReceived(RealTimeMessage realTimeMessage) {
        byte[] message = realTimeMessage.getMessageData();
        handleMessage(message);
    }

    void showGameProblem() {
        GoogleSignInHelper.showAlert(this, getString(R.string.game_problem));
    }

    /**
     * Records the panel for the back and connectivity logic, and shows the back button only on the
     * connect panel.
     */
    void showPanel(int panelId) {
        currentPanel = panelId;
        for (int id : panelIds) {
            findViewById(id).setVisibility(panelId == id ? View.VISIBLE : View.GONE);
        }
        if (panelId == R.id.panel_connect) {
            findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btn_back).setVisibility(View.GONE);
        }
    }

    private void showWaiting(String status) {
        waitStatusText.setText(status);
        currentPanel = R.id.panel_wait;
        showPanel(R.id.panel_wait);
    }

    /**
     * Plays the poke sound and shows a long dark bar anchored on the main layout.
     */
    private void showToastBar(String message) {
        playSound(soundPoke);
        TSnackbar snackbar = TSnackbar.make(mainLayout, message, TSnackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.DKGRAY);
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
        
    }

    /**
     * Same look as showToastBar but uses the support Snackbar on the coordinator layout.
     */
    private void showSnackbar(String message) {
        playSound(soundPoke);
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinatorLayout),
                message, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.DKGRAY);
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    /**
     * A bubble appears only when the chat panel is closed, since the panel already shows the
     * message.
     */
    private void showChatBubble(String message_body) {
        if (!chatPanel.isShowing()) {
            MessageDialog messageDialog = new MessageDialog(this, message_body);
            messageDialog.show();
        }
    }

    public void showChatPanel() {
        chatPanel.show();
    }

    public void showInfoDialog() {
        InfoDialog infoDialog = new InfoDialog(this);
        infoDialog.show();
    }
}
