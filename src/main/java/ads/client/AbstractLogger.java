/*
 * Base Logger that gates log on isEnabled, which returns false unless a subclass overrides it, and
 * leaves the actual output to print.
 */
package ads.client;

public abstract class AbstractLogger implements Logger
{
	@Override
	public void log(Class<?> clazz, Object... objects)
	{
		if (isEnabled())
		{
			print(clazz, objects);
		}
	}

	public boolean isEnabled()
	{
		return false;
	}

	public String getTag(Class<?> clazz)
	{
		String result = "[" + clazz.getSimpleName() + "]:";
		return result;
	}

	public String formatMessage(Class<?> clazz, Object... objects)
	{
		String result;
		// One object gives "[Foo]:x"; zero objects give just "[Foo]:"; more give each value plus a
		// space, e.g. "[Foo]:a b ".
		if (objects.length == 1)
		{
			result = getTag(clazz) + objects[0];
		}
		else
		{
			StringBuilder sb = new StringBuilder();
			sb.append(getTag(clazz));
			for (Object o : objects)
			{
				sb.append(o).append(' ');
			}
			result = sb.toString();
		}
		return result;
	}

	protected abstract void print(Class<?> clazz, Object... objects);

}
