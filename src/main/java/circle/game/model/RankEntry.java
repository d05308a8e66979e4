package circle.game.model;

/**
 * One row of a ranking list, read by RankingParser. The label is the player's country.
 */
public class RankEntry {
    public String name;
    public String points;
    public String countryCode;
    private String label;

    public RankEntry(String name, String points, String countryCode, String label) {
        this.name = name;
        this.points = points;
        this.countryCode = countryCode;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
