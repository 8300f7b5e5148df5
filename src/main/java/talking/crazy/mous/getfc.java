package talking.crazy.mous;

import android.content.Context;
import android.content.res.Resources;

import java.util.Random;

/** The daily forecast texts: one list for each forecast animation, fc1, fc2 and fc3. */
public class getfc {

	private static String[][] casts;
	private static final Random random = new Random();

	public void fillArs(Context context) {
		Resources res = context.getResources();
		casts = new String[][] { res.getStringArray(R.array.fc1),
				res.getStringArray(R.array.fc2), res.getStringArray(R.array.fc3) };
	}

	public static String getCast(int n) {
		return casts[n][random.nextInt(casts[n].length)];
	}
}
