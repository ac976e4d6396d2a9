/*
 * Writes each formatted message to standard output when logging is enabled.
 */
package ads.client;

public class ConsoleLogger extends AbstractLogger
{
	@Override
	public void print(Class<?> clazz,Object...objects)
	{
		System.out.println(formatMessage(clazz,objects));
	}
}
