// Stand-in for JourneyMap's client API: a plain replacement with only the members this project calls.
package journeymap.client.api.display;

/** Something shown on the maps, known by its mod id and its id within that mod. */
public abstract class Displayable {
    private final String modId;
    private final String id;

    protected Displayable(String modId, String displayId) {
        this.modId = modId;
        this.id = displayId;
    }

    public final String getModId() {
        return modId;
    }

    public final String getId() {
        return id;
    }
}
