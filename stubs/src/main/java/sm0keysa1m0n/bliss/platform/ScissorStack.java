// Stand-in for bliss (Crafting Dead's UI library): a plain replacement with only the members this project calls.
package sm0keysa1m0n.bliss.platform;

/** The UI's nested scissor areas (only loaded by name here). */
public class ScissorStack {
}
