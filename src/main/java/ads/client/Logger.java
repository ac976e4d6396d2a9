/*
 * Contract for logging a caller class with any number of values.
 */
package ads.client;

public interface Logger
{
	public void log(Class<?> clazz,Object... objects);
}
