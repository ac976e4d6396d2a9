/*
 * Holds the shared, replaceable logger that other classes log through.
 */
package ads.client;

public class AdLog
{
	public static Logger logger = new ConsoleLogger();
}
