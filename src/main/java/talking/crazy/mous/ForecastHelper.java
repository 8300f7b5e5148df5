/*
 * Loads the three forecast string arrays into one static table and hands out a random entry from
 * the chosen array.
 */
package talking.crazy.mous;

import android.content.Context;
import android.content.res.Resources;

import java.util.Random;

/** The daily forecast texts: one list for each forecast animation, fc1, fc2 and fc3. */
public class ForecastHelper {

	private static String[][] forecasts;
	private static final Random random = new Random();

	/**
	 * Must run before any getForecast call. The table is static, so one call serves every caller.
	 */
	public void fillArrays(Context context) {
		Resources res = context.getResources();
		forecasts = new String[][] { res.getStringArray(R.array.fc1),
				res.getStringArray(R.array.fc2), res.getStringArray(R.array.fc3) };
	}

	/**
	 * n 0, 1 and 2 select fc1, fc2 and fc3. Any other n, or an empty array, throws.
	 */
	public static String getForecast(int n) {
		return forecasts[n][random.nextInt(forecasts[n].length)];
	}
}
