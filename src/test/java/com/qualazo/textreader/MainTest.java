/*
 * Drives the reader's Main activity and FileChooser under Robolectric. It writes GBK books to
 * external storage and stores the last-opened path in the txtreader preferences before Main
 * starts. It also swaps Main's page canvases for TextCanvas so the drawn lines can be read back.
 * The tests cover the start-up dialog and bottom banner, picking a book through the chooser,
 * reopening a book and a missing book, page turns by touch, the exit dialog and the back key, and
 * moving between folders in the chooser.
 */
package com.qualazo.textreader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.admogo.AdMogoLayout;
import com.qualazo.txtreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/** Keeps the lines of text drawn on it. */
	static class TextCanvas extends Canvas {
		/**
		 * Text of each drawText call, in drawing order; a page is read back as this list.
		 */
		final List<String> lines = new ArrayList<String>();

		TextCanvas() {
			// A bitmap-backed canvas lets the other draw calls, such as drawColor, run. 10x10 is
			// enough because only text is checked.
			super(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			lines.add(text);
		}
	}

	/** A GBK book of lines 第1行, 第2行, ... on the SD card. */
	static String book(int lines) throws Exception {
		// Every call overwrites the same book.txt at the root of external storage.
		File file = new File(Environment.getExternalStorageDirectory(), "book.txt");
		file.getParentFile().mkdirs();
		String text = "";
		for (int i = 1; i <= lines; i++)
			text += "第" + i + "行\n";
		// Encoded as GBK to match the decoding in BookPageFactory.openbook.
		Files.write(file.toPath(), text.getBytes("GBK"));
		return file.getPath();
	}

	static Main startWith(String path) {
		// Main reads lastPickedGame when it starts, so the path is stored before setupActivity
		// runs create, start and resume. An empty string means no book.
		RuntimeEnvironment.getApplication().getSharedPreferences("txtreader", 0).edit()
				.putString("lastPickedGame", path).commit();
		return Robolectric.setupActivity(Main.class);
	}

	@Test
	public void startsWithHintPageWidgetAndBanner() throws Exception {
		Main main = startWith("");
		assertNotNull(main.findViewById(R.id.pagewidget));
		AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		// With no book path, Main starts with this hint dialog.
		assertEquals("温馨提示", shadowOf(dlg).getTitle());
		assertEquals("电子书不存在,请使用手机Menu键打开TXT文件！", shadowOf(dlg).getMessage());

		// The banner is the second child of the content frame, after the layout. A gravity of 80
		// is Gravity.BOTTOM.
		AdMogoLayout banner = (AdMogoLayout) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(1);
		assertEquals(80, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
		// AdMogoLayout keeps its listener private, so reflection reads it to check that Main
		// registered itself.
		Field listener = AdMogoLayout.class.getDeclaredField("listener");
		listener.setAccessible(true);
		assertSame(main, listener.get(banner));
	}

	@Test
	public void opensBookPickedInFileChooser() throws Exception {
		String path = book(60);
		Main main = startWith("");
		// Menu item 1 starts the chooser, and the intent it sent is checked for its title and .txt
		// filter.
		shadowOf(main).clickMenuItem(1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(main.getString(R.string.app_name), intent.getStringExtra("title"));
		assertArrayEquals(new String[] { ".txt" }, intent.getStringArrayExtra("filters"));

		// With no filepath extra, the chooser opens external storage, and item 0 is expected to be
		// book.txt.
		FileChooser chooser = Robolectric.buildActivity(FileChooser.class, intent).setup().get();
		chooser.getListView().performItemClick(null, 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
		TextCanvas page = new TextCanvas();
		// The canvas is swapped in before the result arrives, so the page Main draws on opening
		// lands in it.
		main.mCurPageCanvas = page;
		// Passes the chooser's result intent back to Main as if the chooser had returned.
		shadowOf(main).receiveResult(intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
		assertEquals("第1行", page.lines.get(0));
		// The opened path is saved for the next start.
		assertEquals(path, main.getSharedPreferences("txtreader", 0).getString("lastPickedGame", ""));
	}

	@Test
	public void reopensLastBook() throws Exception {
		TextCanvas page = new TextCanvas();
		// With the path stored in advance, Main opens the book at start, and the factory draws its
		// first page.
		startWith(book(60)).pagefactory.onDraw(page);
		assertEquals("第1行", page.lines.get(0));
	}

	@Test
	public void missingBookShowsToast() {
		// A stored path that does not exist gives this toast instead of the dialog.
		startWith("/sdcard/none.txt");
		assertEquals("电子书不存在,请将《test.txt》放在SD卡根目录下", ShadowToast.getTextOfLatestToast());
	}

	/** Touches the page at a fraction of its width; returns the lines drawn as the page turned to. */
	static List<String> touch(Main main, float fraction) {
		// A fraction at or below one half turns back, and above one half turns forward. No lines
		// are drawn when the turn is blocked.
		PageWidget widget = (PageWidget) main.findViewById(R.id.pagewidget);
		TextCanvas next = new TextCanvas();
		main.mNextPageCanvas = next;
		// getWidth() is the widget's laid-out width, so the fraction sets where the touch lands.
		float x = widget.getWidth() * fraction;
		// DOWN and UP at the same point make a tap that still runs the full turn.
		widget.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 100, 0));
		widget.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 100, 0));
		return next.lines;
	}

	@Test
	public void turnsPagesByTouchWithinTheBook() throws Exception {
		Main main = startWith(book(20));
		// On the first page a backward touch turns nothing.
		assertTrue(touch(main, 0.25f).isEmpty());
		List<String> second = touch(main, 0.75f);
		assertTrue(second.contains("第20行"));
		assertFalse(second.contains("第1行"));
		// On the last page a forward touch turns nothing.
		assertTrue(touch(main, 0.75f).isEmpty());
		assertEquals("第1行", touch(main, 0.25f).get(0));
	}

	@Test
	public void exitDialogFromMenuAndBackTwice() {
		Main main = startWith("");
		// Menu item 2 opens the exit dialog. Its neutral button only closes it and does not finish
		// Main.
		shadowOf(main).clickMenuItem(2);
		AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.hint), shadowOf(dlg).getTitle());
		assertEquals(main.getString(R.string.exitMsg), shadowOf(dlg).getMessage());
		dlg.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// Runs the dismissal that the click posted to the main looper.
		ShadowLooper.idleMainLooper();
		assertFalse(dlg.isShowing() || main.isFinishing());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only warns with a toast; the second opens the exit dialog.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次将退出程序.", ShadowToast.getTextOfLatestToast());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		// OK goes home and ends the process: System.exit is caught here
		System.setSecurityManager(new SecurityManager() {
			// Allowing every permission keeps Robolectric working and lets the finally block
			// remove the manager again.
			public void checkPermission(java.security.Permission perm) {
			}

			public void checkExit(int status) {
				// Turns System.exit into an exception that carries the exit code.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			fail("no exit");
		} catch (SecurityException e) {
			// The process would have ended with code 0.
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		// Before exiting, OK started the home screen.
		assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	static List<String> listed(FileChooser chooser) {
		// Reads the shown names back in adapter order.
		ListAdapter adapter = chooser.getListAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			names.add(adapter.getItem(i).toString());
		return names;
	}

	static String path(FileChooser chooser) {
		return ((TextView) chooser.findViewById(R.id.path)).getText().toString();
	}

	@Test
	public void chooserListsFoldersAndBooksAndMovesBetweenFolders() throws Exception {
		// Next to book.txt there is an empty folder sub and a.jpg, which the .txt filter hides.
		File dir = new File(book(1)).getParentFile();
		new File(dir, "sub").mkdir();
		new File(dir, "a.jpg").createNewFile();
		Intent intent = new Intent().putExtra("filters", new String[] { ".txt" });
		FileChooser chooser = Robolectric.buildActivity(FileChooser.class, intent).setup().get();
		// The folder comes first with a slash, then the book; the chooser opened the parent of no
		// given path, that is, external storage.
		assertEquals(Arrays.asList("sub/", "book.txt"), listed(chooser));
		assertEquals(dir.getPath(), path(chooser));

		// Item 0 is sub. Its empty listing shows the empty view.
		chooser.getListView().performItemClick(null, 0, 0);
		assertEquals(new File(dir, "sub").getPath(), path(chooser));
		assertEquals(View.VISIBLE, chooser.findViewById(R.id.empty).getVisibility());

		// Going to the parent restores the first listing.
		chooser.findViewById(R.id.goto_parent).performClick();
		assertEquals(Arrays.asList("sub/", "book.txt"), listed(chooser));

		// "/" has no parent to go to: the list stays
		chooser.findViewById(R.id.goto_root).performClick();
		chooser.findViewById(R.id.goto_parent).performClick();
		assertEquals(chooser.getString(R.string.invalid_dir), ShadowToast.getTextOfLatestToast());
		assertEquals("/", path(chooser));
	}
}
