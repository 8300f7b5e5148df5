/*
 * Copies an optional obb into the emulated storage, runs Host's launch sequence and prints the
 * front screen's view tree depth first. Only visible views with an id or text are printed. Without
 * -Dobb, no file is laid, so the launch ends on checkAssets.
 */
package talking.crazy.mous;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start command (README), not a test: lays the expansion file given as -Dobb where the device
 * keeps it, launches main as its host does and prints the screen in front, a line a shown view.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		String given = System.getProperty("obb", "");
		if (!given.isEmpty()) {
			Host.obb().getParentFile().mkdirs();
			// Files.copy without a replace option throws if a file is already at the target.
			Files.copy(Paths.get(given), Host.obb().toPath());
		}
		print(Host.launch().get().getWindow().getDecorView());
	}

	private static void print(View view) {
		// A view that is not shown is skipped along with its entire subtree.
		if (!view.isShown()) return;
		// Views without an id return NO_ID, which is negative, so positive values alone are
		// resource ids.
		String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		if (!id.isEmpty() || !text.isEmpty()) System.out.println(view.getClass().getSimpleName() + " " + id + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
		}
	}
}
