/*
 * Sets params on e, calls its start method with the application and a blank intent, and builds the
 * PageActivity that this requested. It then passes a view and a list holding an a_2 with a
 * listener and a b_2. The test expects the listener to receive that view, the EditPage made in the
 * meantime to hold the same params map and only the b_2, and another PageActivity to be started.
 */
package cn.sharesdk.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import cn.sharesdk.framework.b_2;

import com.mob.tools.PageActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The share page's special items and the edit page it opens for a platform not shared at once. */
@RunWith(RobolectricTestRunner.class)
public class SharePageTest {

	@Test
	public void specialItemCallsItsListenerAndEditPageGetsParamsAndPlatforms() {
		Application app = RuntimeEnvironment.getApplication();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("text", "shared");
		e page = new e();
		page.a_(params);
		page.a(app, new Intent());
		// Taking the started intent here consumes it, so the later getNextStartedActivity sees
		// only a start made after this point.
		Robolectric.buildActivity(PageActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		View view = new View(app);
		// A one-slot array lets the lambda store the view it receives, because a lambda can only
		// capture effectively final locals.
		View[] clicked = new View[1];
		a_2 item = new a_2();
		item.listener = v -> clicked[0] = v;
		b_2 other = new b_2("Other");

		page.a(view, Arrays.<Object>asList(item, other));
		assertSame(view, clicked[0]);
		assertSame(params, EditPage.made.a);
		assertEquals(List.of(other), EditPage.made.b);
		// The comparison uses the class name, because the started intent carries only a component.
		assertEquals(PageActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
