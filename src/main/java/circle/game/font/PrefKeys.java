package circle.game.font;

/**
 * Preference keys, the intent extra of a resumed game, and the defaults of BaseActivity's loaders.
 */
public class PrefKeys {

    public static final String resumeFlagKey = "isResume";
    public static final String singlePlayerResumeKey = "single_player_resume";
    public static final String twoPlayerResumeKey = "two_player_resume";
    public static final String onlinePlayerResumeKey = "online_player_resume";
    public static final String electedPlayerKey = "elected_player";
    // What loadString returns when nothing is stored.
    public static final String emptyStatus = "empty";
    // GameOnline writes the country, the menu reads it.
    public static final String countryCodeKey = "country_code";
    public static final String appVersionKey = "app_version";
    public static final String soundEnabledKey = "sound_enabled";
    public static final String screenOnKey = "screen_on";
    public static final String multiBeatKey = "multi_beat";
    public static final String vibrateOnMyKillKey = "vibrate_on_my_kill";
    public static final String vibrateOnOpponentKillKey = "vibrate_on_opponent_kill";
    public static final boolean enabledByDefault = true;
    public static final boolean disabledByDefault = false;
    public static final int defaultInt = 1;
}
