/*
 * Adds and strips the shared prefix on broadcast names, so actions can be sent with the prefix and
 * matched without it.
 */
package app.broadcast;

public final class BroadcastPrefix {

	public static String prefix;

	public static final StringBuilder builder = new StringBuilder();

	public static String withPrefix(final String name) {
		// The single shared builder is cleared before each use, so the result holds only the
		// prefix and the name.
		builder.setLength(0);
		return builder.append(prefix).append(name).toString();
	}

	public static String withoutPrefix(final String name) {
		if (name.startsWith(prefix))
			return name.substring(prefix.length());
		return name;
	}
}
