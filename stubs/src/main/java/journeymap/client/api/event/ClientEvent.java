// Stand-in for JourneyMap's client API: a plain replacement with only the members this project calls.
package journeymap.client.api.event;

/** An event JourneyMap sends to the plugins that subscribed to its type. */
public class ClientEvent {
}
