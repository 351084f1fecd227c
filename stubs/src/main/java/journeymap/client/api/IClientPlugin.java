// Stand-in for JourneyMap's client API: a plain replacement with only the members this project calls.
package journeymap.client.api;

import journeymap.client.api.event.ClientEvent;

/** A client plugin: made with its no-arg constructor and initialised with the client API when JourneyMap starts. */
public interface IClientPlugin {
    void initialize(IClientAPI jmClientApi);

    String getModId();

    void onEvent(ClientEvent event);
}
