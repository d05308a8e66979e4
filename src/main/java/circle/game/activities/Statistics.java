/*
 * Shows a player's own statistics and three ranking lists fetched over HTTP with Volley. onCreate
 * reads the player id, name and country code from the intent extras, starts loadPlayerStatistics,
 * and binds the shared entries list to a StatisticsAdapter. When the player's statistics arrive,
 * they fill the header views, may show a notification panel, and only then wire the bottom bar.
 * Each bottom-bar tab calls loadRankings with its URL and the timestamp of its last successful
 * load. Ranking responses replace the contents of entries in place, and closing the notification
 * posts the collected message codes back through sendMessageCode.
 */
package circle.game.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import circle.game.adapters.StatisticsAdapter;
import circle.game.bead16.BaseActivity;
import circle.game.bead16aq.R;
import circle.game.parser.RankingParser;
import circle.game.font.CountryCodes;
import circle.game.font.FontFiles;
import circle.game.font.ServerUrls;
import circle.game.model.RankEntry;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Statistics extends BaseActivity implements View.OnClickListener {

    /**
     * Identity values read from the intent extras in onCreate and sent as POST parameters by the
     * requests; they stay null when the activity starts without extras.
     */
    String permanentId;
    String playerName;

    String countryCode;

    /**
     * Epoch seconds of the last successful load for each ranking tab; because they start at zero,
     * the first request of each tab is never throttled.
     */
    long nearbyLastRequest;
    long globalLastRequest;
    long todayLastRequest;
    /**
     * Minimum gap, in seconds, between two loads of the same ranking list.
     */
    long refreshIntervalSeconds = 30L;

    /**
     * Built from the server's notification field; messageCode joins the entry codes with '_' and
     * is sent back when the panel is closed.
     */
    String notificationText = "";
    String messageCode = "";

    RequestQueue requestQueue;
    /**
     * Tag put on every ranking request so loadRankings can cancel the pending ones.
     */
    private static final String RANKING_TAG = "ranking";

    private StatisticsAdapter statisticsAdapter;
    private ListView playerListView;
    /**
     * Same list object the adapter reads from, so it is changed in place with clear and addAll and
     * never reassigned.
     */
    private ArrayList<RankEntry> entries = new ArrayList<RankEntry>();

    BottomBar bottomBar;

    private void bindClickListeners() {
        // Each view listed here routes its click to onClick, which dispatches on the view id.
        Integer[] vwIds = {R.id.iv_avatar,
                R.id.exit, R.id.btn_close_notification,
                R.id.iv_points, R.id.iv_win, R.id.iv_lose, R.id.iv_rank, R.id.iv_duration};

        for (Integer id : vwIds)
            findViewById(id).setOnClickListener(this);

    }

    private void setupBottomBar() {
        // Called only after the player's statistics load; each tab passes its own URL and the
        // timestamp of its last successful load to loadRankings.
        bottomBar = (BottomBar) findViewById(R.id.bottomBar);
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(int tabId) {
                switch (tabId) {
                    case R.id.tab_global:
                        loadRankings(ServerUrls.playerAllStatisticsUrl, globalLastRequest);
                        break;

                    case R.id.tab_today:
                        loadRankings(ServerUrls.playerAllStatisticsTodayUrl, todayLastRequest);
                        break;

                    case R.id.tab_nearby:
                        loadRankings(ServerUrls.playerAllStatisticsRegionUrl, nearbyLastRequest);
                        break;
                }
            }
        });
    }

    private void sendMessageCode() {
        // The panel is hidden at once; the POST that reports the codes ignores both its answer and
        // any error.
        findViewById(R.id.p_notification).setVisibility(View.GONE);

        StringRequest req = new StringRequest(Request.Method.POST, ServerUrls.warningUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //nothing special
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //nothing special
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // messageCode holds the codes gathered in loadPlayerStatistics, for example a_b
                // for two entries.
                params.put("player_id", permanentId);
                params.put("player_name", playerName);
                params.put("message_code", messageCode);

                return params;
            }
        };
        // 10 second timeout with no retries; every request in this class uses the same policy.
        req.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                1.0F));

        // Adding request to request queue
        requestQueue.add(req);
    }

    public void loadPlayerStatistics() {
        // Fills the header from a JSON object with player_name, points, win, lose, rank, country,
        // country_code and duration, plus an optional notification field.
        StringRequest req = new StringRequest(Request.Method.POST, ServerUrls.playerStatisticsUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);

                    // The server signals an unknown player with the literal text null in
                    // player_name, and the screen then closes.
                    if (json.getString("player_name").equals("null")) {
                        finish();
                    } else {
                        //if result is valid
                        Integer[] vwIds = {R.id.txt_player_name, R.id.txt_points,
                                R.id.txt_win, R.id.txt_lose, R.id.txt_rank};

                        // keys and vwIds are paired by index, so both arrays must keep the same
                        // order and length.
                        String[] keys = new String[]{"player_name","points", "win", "lose", "rank"};

                        int viewIndex = 0;
                        for (String k : keys) {
                            TextView tvItem = (TextView) Statistics.this.findViewById(vwIds[viewIndex++]);
                            tvItem.setText(json.getString(k));
                        }

                        ((TextView) Statistics.this.findViewById(R.id.txt_country)).setText(json.getString("country").toUpperCase());

                        ImageView flag = (ImageView) Statistics.this.findViewById(R.id.iv_flag);
                        String cc = json.getString("country_code");
                        // An empty or literal null code falls back to the unknown flag.
                        flag.setBackgroundResource(CountryCodes.flagResource(((cc.length() == 0) || cc.equals("null")) ? "unknown" : cc));

                        // Splits total seconds into hours, minutes and seconds; for example, 3725
                        // gives 1, 2 and 5, shown as 01:02:05, and hours are not capped at 24.
                        int tSeconds = Integer.parseInt(json.getString("duration"));

                        int sec = tSeconds % 60;
                        int min = (tSeconds % 3600) / 60;
                        int hrs = tSeconds / 3600;

                        String durationText = String.format("%02d:%02d:%02d", hrs, min, sec);

                        ((TextView) Statistics.this.findViewById(R.id.txt_duration)).setText(durationText);

                        if (json.has("notification")) {
                            String not = json.getString("notification");

                            if (not.length() > 0) {
                                TextView tv = (TextView) Statistics.this.findViewById(R.id.txt_notification);
                                tv.setTypeface(Typeface.createFromAsset(getAssets(), FontFiles.arapeyFont));

                                // entries are "code_text", separated by '#'
                                String arr[] = not.split("#");

                                // A single entry is shown bare. With more, each entry gets a
                                // bullet, texts are separated by a blank line and codes by '_':
                                // a_Hi#b_Bye gives a bullet Hi, a blank line, a bullet Bye, and
                                // the code a_b. An entry without '_' throws here and skips the
                                // rest of the handler.
                                if (arr.length == 1) {
                                    notificationText = arr[0].split("_")[1];
                                    messageCode = arr[0].split("_")[0];
                                } else {
                                    for (int i = 0; i < arr.length - 1; i++) {
                                        notificationText += "\u2022 " + arr[i].split("_")[1] + "\n\n";
                                        messageCode += arr[i].split("_")[0] + "_";
                                    }

                                    notificationText += "\u2022 " + arr[arr.length - 1].split("_")[1];
                                    messageCode += arr[arr.length - 1].split("_")[0];
                                }

                                tv.setText(notificationText);
                                Statistics.this.findViewById(R.id.p_notification).setVisibility(View.VISIBLE);
                            }
                        }

                        // Reached only when every step above succeeded, so any exception leaves
                        // the tabs without a listener.
                        setupBottomBar();
                    }
                } catch (Exception e) {
                    // Any JSON or number format failure lands here; views already set keep their
                    // values.
                    Log.e("ex j", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //nothing special
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // String concatenation turns a null id into the text null rather than a null
                // value.
                params.put("permanent_id", "" + permanentId);
                params.put("player_name", playerName);

                return params;
            }
        };

        req.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                1.0F));

        // Adding request to request queue
        requestQueue.add(req);
    }

    public void showToast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Throttles and sends one ranking request. lastRequest is passed by value, so the success
     * handler writes the matching timestamp field back by comparing url.
     */
    public void loadRankings(final String url, long lastRequest) {
        // A pending answer of the tab left behind must not fill the list of the one selected now.
        requestQueue.cancelAll(RANKING_TAG);
        // Seconds since the epoch, captured once so the timestamp stored on success is the time
        // the request was made.
        final long time = System.currentTimeMillis() / 1000;
        long elapsed = time - lastRequest;
        // each list may only be refreshed once per interval
        if (elapsed <= refreshIntervalSeconds) {
            // For example, a last load at t=100 and now 120 give elapsed 20 and a wait of 10
            // seconds; the cancel above has already run even when the request is refused.
            showToast("Please request after " + (refreshIntervalSeconds - elapsed) + " seconds.");
        } else {
            StringRequest req = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The list is cleared before parsing, so if parsing fails the list is shown
                    // empty.
                    entries.clear();
                    try {
                        // Volley delivers responses on the main thread, where the adapter's list
                        // is changed and then notified.
                        entries.addAll(RankingParser.parse(response));

                        statisticsAdapter.notifyDataSetChanged();
                        // Scrolls back to the top after a new list arrives.
                        playerListView.setSelection(0);

                        // The timestamp is stored only after a successful parse, so a failed load
                        // can be retried at once.
                        if (url.equals(ServerUrls.playerAllStatisticsUrl))
                            globalLastRequest = time;
                        else  if (url.equals(ServerUrls.playerAllStatisticsTodayUrl))
                            todayLastRequest = time;
                        else  if (url.equals(ServerUrls.playerAllStatisticsRegionUrl))
                            nearbyLastRequest = time;

                    } catch (Exception e) {
                        Log.e("ex", e.toString());
                        // Notifies so that the list, already cleared above, is shown empty.
                        statisticsAdapter.notifyDataSetChanged();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    //nothing special
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("permanent_id", permanentId);
                    params.put("player_name", playerName);
                    params.put("country_code", countryCode);

                    return params;
                }
            };

            req.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    0,
                    1.0F));
            req.setTag(RANKING_TAG);

            // Adding request to request queue
            requestQueue.add(req);
        }
    }

    /**
     * Must run before setContentView, because requestWindowFeature is only accepted before content
     * is set; onCreate keeps that order.
     */
    public void setupWindow() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void finish() {
        // Calling overridePendingTransition right after super.finish sets the exit animation for
        // this close.
        super.finish();
        overridePendingTransition(R.anim.fadein, R.anim.statistics_slide_out);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // i matches entries because the adapter displays that same list in the same order.
            RankEntry en = entries.get(i);
            showToast(en.getCountry().toUpperCase());
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.exit:
                finish();
                break;

            case R.id.iv_avatar:
                showToast("In development.");
                break;

            case R.id.iv_points:
                showToast("Your points.");
                break;

            case R.id.iv_win:
                showToast("You win.");
                break;

            case R.id.iv_lose:
                showToast("You lose.");
                break;

            case R.id.iv_rank:
                showToast("Your rank.");
                break;

            case R.id.iv_duration:
                showToast("Total time you played.");
                break;

            case R.id.btn_close_notification:
                // Closing the notification also reports its message codes to the server.
                sendMessageCode();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Enter animation, paired with the exit animation set in finish.
        overridePendingTransition(R.anim.statistics_slide_in, R.anim.fadeout);
        setupWindow();
        setContentView(R.layout.statistics);
        bindClickListeners();

        // Created before loadPlayerStatistics, which queues its request on it.
        requestQueue = Volley.newRequestQueue(this);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            permanentId = bundle.getString("permanent_id");
            playerName = bundle.getString("player_name");
            countryCode = bundle.getString("country_code");
            // The adapter below is created before any response can arrive, because Volley posts
            // responses to the main thread, which runs them only after onCreate returns.
            loadPlayerStatistics();
        }

        entries.clear();

        statisticsAdapter = new StatisticsAdapter(this, entries);
        playerListView = (ListView) findViewById(R.id.lv_all_player_statistics);
        playerListView.setAdapter(statisticsAdapter);
        playerListView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void onDestroy() {
        // Stops the dispatcher threads that Volley.newRequestQueue started for this activity.
        requestQueue.stop();
        super.onDestroy();
    }
}
