/*
 * Holds two fixed integer ids that other code refers to by name.
 */
package app.resources;

public final class ResourceIds
{
	public static final int firstResId = 0x7f0b0005;

	public static final int secondResId = 0x7f0b0020;
}
