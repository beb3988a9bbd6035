/*
 * Marker type with no members, extended by EMDatagramServerInterface.
 */
package jp.ne.zallenor.unofficial.net;

public interface EMIPServerInterface {
}
