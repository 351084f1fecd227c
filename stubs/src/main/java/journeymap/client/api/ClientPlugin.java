// Stand-in for JourneyMap's client API: a plain replacement with only the members this project calls.
package journeymap.client.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a client plugin for JourneyMap to find and start (kept at run time: the stand-in looks for it by reflection). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ClientPlugin {
}
