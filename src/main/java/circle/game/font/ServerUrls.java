/*
 * Builds every server endpoint once, by plain string joining, when the class is first loaded.
 */
package circle.game.font;

/**
 * Addresses of the game server, all on one base address (System property "gameserver.url"), and
 * the outside Facebook pages.
 */
public class ServerUrls {

    /**
     * Read once at class load, so setting the property afterwards changes none of the URLs;
     * without it the local default is used.
     */
    private static final String baseUrl = System.getProperty("gameserver.url",
            "http://127.0.0.1:18089/");

    /**
     * Paths are appended with no separator, so the base must end with a slash for each name to
     * form its own path segment.
     */
    public static final String appSettingsUrl = baseUrl + "app_settings";
    public static final String playerInfoUrl = baseUrl + "player_info";
    public static final String receiveMessagesUrl = baseUrl + "receive_messages";
    public static final String logoutUrl = baseUrl + "logout";
    public static final String recordPlayResultUrl = baseUrl + "record_play_result";
    public static final String playerStatisticsUrl = baseUrl + "player_statistics";
    public static final String playerAllStatisticsUrl = baseUrl + "ranking_all";
    public static final String playerAllStatisticsTodayUrl = baseUrl + "ranking_today";
    public static final String playerAllStatisticsRegionUrl = baseUrl + "ranking_region";
    public static final String warningUrl = baseUrl + "warning";

    public static final String facebookBnUrl = "https://www.facebook.com/ExampleStudioBD";
    public static final String facebookEnUrl = "https://www.facebook.com/ExampleStudio";
}
