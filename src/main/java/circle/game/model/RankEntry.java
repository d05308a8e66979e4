/*
 * A plain holder built once per JSON player; name, points and country code are public fields read
 * directly, while the country name is reached only through getCountry.
 */
package circle.game.model;

/**
 * One row of a ranking list, read by RankingParser.
 */
public class RankEntry {
    public String name;
    public String points;
    public String countryCode;
    private String country;

    public RankEntry(String name, String points, String countryCode, String country) {
        this.name = name;
        this.points = points;
        this.countryCode = countryCode;
        this.country = country;
    }

    public String getCountry() {
        return country;
    }
}
