/* Stand-in for the native sticker SDK's placeholder callback type (not served): the 3D engine
 * only passes it on to its native side, and the app passes null. */
package effect.stub;

public interface PlaceholderStub {
}
