// Stand-in for JEI (Just Enough Items, optional client mod): a plain replacement with only the members this project calls.
package mezz.jei.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a JEI plugin: JEI finds the classes so annotated and makes one of each (kept at run time: the stand-in looks for it by reflection). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JeiPlugin {
}
