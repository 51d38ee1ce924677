/*
 * Tests the home screen's category tabs, image grids, gallery and buttons against an HttpServer on
 * port 8080. The server serves the online category list at /filelist.json and a tiny PNG for every
 * other path. The list's status and body are set per test; with the default 404, the tests expect
 * the two categories the app starts with. Each PNG's width encodes the digit in its file name, so
 * shownWidth can tell which image a view actually displays. The tests wait for the loader's
 * AsyncTask and for image loading by idling the main looper in a polling loop.
 */
package com.quatenia.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quatenia.assistant.AppStart;
import com.quatenia.assistant.R;
import com.quatenia.assistant.ui.view.gallery.gallerywidget.GalleryViewPager;
import com.quatenia.assistant.ui.view.gallery.gridview.ImageGridView;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Home tabs, image grids, gallery and home buttons, against a local server at loadCategoryPath. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
	/**
	 * Image URLs point back at this same server, so every grid and gallery load is answered by
	 * png.
	 */
	private static final String IMG = "http://localhost:8080/images/";
	private HttpServer server;
	/**
	 * Until a test changes them, the list request fails with 404 and an empty body.
	 */
	private volatile int listStatus = 404;
	private volatile String list = "";

	@Before
	public void startServer() throws Exception {
		// Retries the bind every 200 ms for up to 101 attempts (about 20 s), and rethrows the
		// BindException after the last one.
		for (int i = 0; server == null; i++) { // another run may hold the port for a moment
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
			} catch (BindException e) {
				if (i == 100) throw e;
				Thread.sleep(200);
			}
		}
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// filelist.json gets the list text; every other path is treated as an image name and
			// answered with a generated PNG.
			byte[] body = path.equals("/filelist.json") ? list.getBytes(StandardCharsets.UTF_8) : png(path);
			int status = path.equals("/filelist.json") ? listStatus : 200;
			// HttpServer treats a length of 0 as a chunked body of any size, so an empty list body
			// is sent with -1, which means no body at all.
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
		// Destroys the Universal Image Loader singleton, so the next test initialises it afresh
		// instead of reusing this test's configuration.
		ImageLoader.getInstance().destroy();
	}

	/** A PNG whose width tells which image it is: 2 + the digit in its name (scenery2.png: 4). */
	private static byte[] png(String path) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The digit is the character five places from the end, just before .png. For
		// /images/car2.png that is '2', giving width 2 + 2 = 4 and height 3.
		int width = 2 + path.charAt(path.length() - 5) - '0';
		ImageIO.write(new BufferedImage(width, 3, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		// Up to 500 rounds of running the main looper and sleeping 20 ms, about 10 s in all, then
		// an assertion so that a condition never met fails the test.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	private static AssistantActivity startHome() throws Exception {
		AssistantActivity home = (AssistantActivity) AppStart.start();
		// loadTask is private, so it is read by reflection. Waiting for it to finish means the
		// online list has been applied or rejected before the tabs are read.
		Field task = AssistantActivity.class.getDeclaredField("loadTask");
		task.setAccessible(true);
		AsyncTask<?, ?, ?> loadTask = (AsyncTask<?, ?, ?>) task.get(home);
		await(() -> loadTask.getStatus() == AsyncTask.Status.FINISHED);
		return home;
	}

	private static List<String> tabs(AssistantActivity home) {
		// The indicator's first child is a row holding one TextView per tab, in tab order.
		LinearLayout row = (LinearLayout) ((ViewGroup) home.findViewById(R.id.indicator)).getChildAt(0);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < row.getChildCount(); i++) {
			names.add(((TextView) row.getChildAt(i)).getText().toString());
		}
		return names;
	}

	/** Width of the image a cell shows, once Universal Image Loader has set it. */
	private static int shownWidth(View cell) {
		return ((BitmapDrawable) ((ImageView) cell).getDrawable()).getBitmap().getWidth();
	}

	private static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// A null active network reads as offline; a Wi-Fi network info marked connected reads as
		// online.
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(null,
				ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED) : null);
	}

	@Test
	public void onlineListBecomesTheTabs() throws Exception {
		listStatus = 200;
		list = "[{\"category_name\":\"城市\",\"contents\":[{\"url\":\"" + IMG + "city1.png\"}]},"
				+ "{\"category_name\":\"山\",\"contents\":[{\"url\":\"" + IMG + "hill1.png\"}]},"
				+ "{\"category_name\":\"海\",\"contents\":[{\"url\":\"" + IMG + "sea1.png\"}]}]";
		AssistantActivity home = startHome();
		assertEquals(Arrays.asList("城市", "山", "海"), tabs(home));
		assertEquals(3, home.pagerAdapter.getCount());
		ViewGroup pager = (ViewGroup) home.findViewById(R.id.category_pager);
		String[] urls = { "city1.png", "hill1.png", "sea1.png" };
		for (int i = 0; i < urls.length; i++) {
			// instantiateItem gives each page's fragment, whose view must already be attached to
			// the pager before its grid adapter is read.
			ImageGridFragment page = (ImageGridFragment) home.pagerAdapter.instantiateItem(pager, i);
			assertEquals(pager, page.getView().getParent());
			assertEquals(1, page.gridView.getAdapter().getCount());
			assertEquals(IMG + urls[i], page.gridView.getAdapter().getItem(0));
		}
	}

	@Test
	public void gridShowsCategoryImages() throws Exception {
		// Fragment 1 is the second starting category, whose second image is car2.png.
		ImageGridView grid = ((ImageGridFragment) startHome().fragments.get(1)).gridView;
		assertEquals(2, grid.getAdapter().getCount());
		// Waits until both cells exist and the second one has its drawable, because Universal
		// Image Loader sets the drawable asynchronously.
		await(() -> grid.getChildCount() == 2 && ((ImageView) grid.getChildAt(1)).getDrawable() != null);
		assertEquals(IMG + "car2.png", grid.getAdapter().getItem(1));
		// A width of 4 shows that the cell displays car2.png's bitmap and not another image.
		assertEquals(4, shownWidth(grid.getChildAt(1)));
	}

	/** After a rotation the system rebuilds the pages; an empty online list leaves them shown. */
	@Test
	public void recreatedPageKeepsItsImages() {
		listStatus = 200;
		list = "[]";
		// The pages are read right after recreate, with no wait for a load task.
		AssistantActivity home = Robolectric.buildActivity(AssistantActivity.class).setup().recreate().get();
		ViewGroup pager = (ViewGroup) home.findViewById(R.id.category_pager);
		ImageGridView grid = ((ImageGridFragment) home.pagerAdapter.instantiateItem(pager, 1)).gridView;
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(IMG + "car2.png", grid.getAdapter().getItem(1));
	}

	@Test
	public void tapOpensGalleryAtThatImage() throws Exception {
		ImageGridView grid = ((ImageGridFragment) startHome().fragments.get(0)).gridView;
		await(() -> grid.getChildCount() == 2);
		// Clicks position 1, the second image, which the gallery intent must then carry as
		// current_item.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AssistantGalleryActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(Arrays.asList(IMG + "scenery1.png", IMG + "scenery2.png"),
				intent.getStringArrayListExtra("image_urls"));
		assertEquals(1, intent.getIntExtra("current_item", -1));

		AssistantGalleryActivity gallery = Robolectric.buildActivity(AssistantGalleryActivity.class, intent)
				.setup().get();
		GalleryViewPager pager = (GalleryViewPager) gallery.findViewById(R.id.gallery_pager);
		assertEquals(1, pager.getCurrentItem());
		View[] shown = new View[1];
		await(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				View page = pager.getChildAt(i);
				// The page whose left edge equals the pager's scroll offset is the one on screen.
				// It counts only once its image has been set.
				if (page.getLeft() == pager.getScrollX() && ((ImageView) page).getDrawable() != null) {
					shown[0] = page;
				}
			}
			return shown[0] != null;
		});
		// A width of 4 identifies scenery2.png, the second image, so the gallery opened at the
		// tapped position.
		assertEquals(4, shownWidth(shown[0]));
		gallery.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void homeButtons() throws Exception {
		AssistantActivity home = startHome();
		home.findViewById(R.id.assistant_asr).performClick();
		Intent asr = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AssistantSoundAnimActivity.class.getName(), asr.getComponent().getClassName());
		assertEquals(1, asr.getIntExtra("com.quatenia.assistant.EXTRA.sound_start_mode", 0));
		home.findViewById(R.id.assistant_tts).performClick();
		assertEquals(AssistantSettingsActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.assistant_home).performClick();
		// The home button starts no activity, so no further started intent is queued.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void onlineErrorOrEmptyListChangesNothing() throws Exception {
		listStatus = 500;
		// First a 500 status with a non-empty list, then a 200 with an empty list: neither
		// replaces the two starting tabs.
		list = "[{\"category_name\":\"城市\",\"contents\":[]}]";
		assertEquals(Arrays.asList("风景", "汽车"), tabs(startHome()));
		listStatus = 200;
		list = "[]";
		AssistantActivity home = startHome();
		assertEquals(Arrays.asList("风景", "汽车"), tabs(home));
		assertEquals(2, home.pagerAdapter.getCount());
	}

	@Test
	public void offlineGridIsClearedUntilRefreshOrBroadcast() throws Exception {
		setOnline(false);
		// Fragment 0 is the first starting category, whose two images are scenery1.png and
		// scenery2.png.
		ImageGridFragment page = (ImageGridFragment) startHome().fragments.get(0);
		View refresh = page.emptyView.findViewById(R.id.empty_button);
		assertEquals(View.VISIBLE, page.emptyView.getVisibility());
		// Offline, the grid is emptied and the empty view with its refresh button is shown.
		// Tapping refresh while still offline changes nothing.
		assertEquals(0, page.gridView.getAdapter().getCount());
		refresh.performClick();
		assertEquals(View.VISIBLE, page.emptyView.getVisibility());

		setOnline(true);
		refresh.performClick();
		assertEquals(View.GONE, page.emptyView.getVisibility());
		assertEquals(2, page.gridView.getAdapter().getCount());
		await(() -> page.gridView.getChildCount() == 2 && ((ImageView) page.gridView.getChildAt(0)).getDrawable() != null);
		// A width of 3 identifies scenery1.png in the first cell.
		assertEquals(3, shownWidth(page.gridView.getChildAt(0)));

		setOnline(false);
		// The connectivity broadcast alone, with no refresh tap, empties the grid when offline and
		// fills it again when back online. Idling runs the receivers on the main looper.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, page.emptyView.getVisibility());
		assertEquals(0, page.gridView.getAdapter().getCount());
		setOnline(true);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, page.emptyView.getVisibility());
		assertEquals(2, page.gridView.getAdapter().getCount());
	}
}
