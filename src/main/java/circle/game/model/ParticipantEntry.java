package circle.game.model;

/**
 * A player in the online list: name, id (the invitee) and points.
 */
public class ParticipantEntry {
    public String name;
    public String id;
    public String points;

    public ParticipantEntry(String name, String id, String points) {
        this.name = name;
        this.id = id;
        this.points = points;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
