/*
 * Shows a text file one page at a time in a page-turning widget, with an ad banner pinned to the
 * bottom. Two full-width bitmaps hold the current and next page, and BookPageFactory draws into
 * their canvases. The file path is kept in SharedPreferences under one key, and the last opened
 * file is reopened at start. The menu launches FileChooser, and its result is opened here. Back
 * twice or Exit in the menu brings up an exit dialog.
 */
package com.qualazo.textreader;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.admogo.AdMogoLayout;
import com.admogo.AdMogoListener;
import com.qualazo.txtreader.R;

import java.io.IOException;

public class Main extends Activity implements AdMogoListener {

	BookPageFactory pagefactory;
	private String lastPickedFile;
	private final String mogoID = "YOUR_ADMOGO_APP_ID";// 芒果appid
	private PageWidget mPageWidget;
	private DisplayMetrics dm;
	/**
	 * Both pages share one size, screen width by screen height minus 60, for example 480x800 gives
	 * 480x740, and the factory gets the same size.
	 */
	Bitmap mCurPageBitmap, mNextPageBitmap;
	Canvas mCurPageCanvas, mNextPageCanvas;
	/**
	 * Counts back presses; the second press shows the exit dialog and resets it to zero.
	 */
	private int quittime = 0;// 退出次数

	private static final int REQUEST_BROWSE_FILE = 1;
	private static final int REQUEST_SETTINGS = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏
		setContentView(R.layout.main);

		mPageWidget = findViewById(R.id.pagewidget);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Log.i("pix is", "pix is:" + dm.widthPixels + " * " + dm.heightPixels);
		mCurPageBitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels - 60,
				Bitmap.Config.ARGB_8888);
		mNextPageBitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels - 60,
				Bitmap.Config.ARGB_8888);
		mCurPageCanvas = new Canvas(mCurPageBitmap);
		mNextPageCanvas = new Canvas(mNextPageBitmap);
		pagefactory = new BookPageFactory(dm.widthPixels, dm.heightPixels - 60);

		pagefactory.setBgBitmap(BitmapFactory.decodeResource(this.getResources(),
				R.drawable.bg));
		// GetPath returns "" when nothing is stored, which leads to the hint dialog instead of
		// opening a file.
		lastPickedFile = GetPath();
		if (GetPath() != null && !"".equals(GetPath())) {
			String path = GetPath(); // 获取上次储存的path
			Log.i("GetPath", path);
			openFile(path);
		} else {

			AlertDialog dlg = new AlertDialog.Builder(Main.this)
					.setTitle("温馨提示")
					.setMessage("电子书不存在,请使用手机Menu键打开TXT文件！")
					.setNegativeButton("确认", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

						}
					}).create();// 创建
			dlg.show();
		}

		// The banner is added over the content with bottom gravity, using the mogoID value as its
		// app id.
		AdMogoLayout adMogoLayoutCode = new AdMogoLayout(this, mogoID);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

		// 如果希望广告底部对齐
		layoutParams.bottomMargin = 0;
		adMogoLayoutCode.setAdMogoListener(this);
		layoutParams.gravity = Gravity.BOTTOM;// 底部对齐
		addContentView(adMogoLayoutCode, layoutParams);

		// Before any touch, both slots hold the current page, since no next page has been drawn.
		mPageWidget.setBitmaps(mCurPageBitmap, mCurPageBitmap);
		mPageWidget.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent e) {
				if (v == mPageWidget) {
					// On touch-down, the current page is redrawn before moving, then the factory
					// steps back when dragging right or forward otherwise. The new page is drawn
					// into the next-page bitmap for the turn effect.
					if (e.getAction() == MotionEvent.ACTION_DOWN) {
						mPageWidget.abortAnimation();
						mPageWidget.calcCornerXY(e.getX(), e.getY());

						pagefactory.onDraw(mCurPageCanvas);
						if (mPageWidget.DragToRight()) {
							try {
								pagefactory.prePage();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
							// At the first or last page the touch is not consumed, so no turn
							// starts. The steps above are skipped; later events still reach
							// doTouchEvent.
							if (pagefactory.isfirstPage())
								return false;
							pagefactory.onDraw(mNextPageCanvas);
						} else {
							try {
								pagefactory.nextPage();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
							if (pagefactory.islastPage())
								return false;
							pagefactory.onDraw(mNextPageCanvas);
						}
						mPageWidget.setBitmaps(mCurPageBitmap, mNextPageBitmap);
					}

					return mPageWidget.doTouchEvent(e);
				}
				return false;
			}

		});

	}

	/**
	 * The path is saved only when opening and the first draw succeed; an IOException shows a toast
	 * instead.
	 */
	private void openFile(String filePath) {
		try {
			pagefactory.openbook(filePath);
			pagefactory.onDraw(mCurPageCanvas);
		} catch (IOException e1) {
			e1.printStackTrace();
			Toast.makeText(this, "电子书不存在,请将《test.txt》放在SD卡根目录下",
					Toast.LENGTH_SHORT).show();
			return;
		}
		SavePath();
	}

	private void onChooseFile() {
		Intent intent = new Intent(this, FileChooser.class);
		intent.putExtra("title",
				getResources().getString(R.string.app_name));
		// Passes the title, the last picked path and a ".txt" filter to the chooser as extras.
		intent.putExtra("filepath", lastPickedFile);
		intent.putExtra("filters", new String[] { ".txt" });
		startActivityForResult(intent, REQUEST_BROWSE_FILE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 不加小图标
		menu.add(0, 1, 0, "打开");
		menu.add(0, 2, 0, "退出");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:

			onChooseFile();
			break;
		case 2:
			Dialog dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon)
					.setTitle(R.string.hint)
					.setMessage(R.string.exitMsg)
					.setPositiveButton(R.string.strOk,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Exiting calls restartPackage on this package, brings up the
									// home screen, and then ends the process with System.exit(0).
									ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
									manager.restartPackage(getPackageName());
									Intent startMain = new Intent(Intent.ACTION_MAIN);
									startMain.addCategory(Intent.CATEGORY_HOME);
									startMain
											.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(startMain);
									System.exit(0);

								}
							})
					.setNeutralButton(R.string.strCancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();// 创建按钮
			dialog.show();
			break;
		}
		return true;
	}

	
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case REQUEST_BROWSE_FILE:
			if (resultCode == Activity.RESULT_OK) {
				// The chooser returns the chosen path in the "filepath" extra. SavePath runs here
				// even when openFile failed.
				lastPickedFile = data
						.getStringExtra("filepath");
				Log.i("lastPickedFile", lastPickedFile);
				openFile(lastPickedFile);

				// 保存上次打开的path,方法SavePath
				SavePath();
			}
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 ignores the auto-repeat from holding the key. Back presses never
		// reach super.onKeyDown, whichever count they leave.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			quittime++;
			if (quittime == 1) {
				Toast.makeText(Main.this, "再按一次将退出程序.", Toast.LENGTH_LONG)
						.show();

			}
			if (quittime == 2) {
				Dialog dialog = new AlertDialog.Builder(this)
						.setIcon(R.drawable.icon)
						.setTitle(R.string.hint)
						.setMessage(R.string.exitMsg)
						.setPositiveButton(R.string.strOk,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
										manager.restartPackage(getPackageName());
										Intent startMain = new Intent(
												Intent.ACTION_MAIN);
										startMain
												.addCategory(Intent.CATEGORY_HOME);
										startMain
												.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(startMain);
										System.exit(0);

									}
								})
						.setNeutralButton(R.string.strCancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								}).create();// 创建按钮
				dialog.show();
				quittime = 0;// 超过退出次数需要将quittime清空

			}
			return false;
		} else
			return super.onKeyDown(keyCode, event);
	}

	private String GetPath() {
		// Reads the key that SavePath writes, from the same private preference file.
		SharedPreferences sharedata = getSharedPreferences("txtreader", MODE_PRIVATE); // 读取SharedPreferences中需要的数据
																			// 使用getSharedPreferences函数，其中第一个为保存的文件名，第二个为定义读写方式，这里一般为私密操作
																			// 通过键值取string类型数据get××××××
		return sharedata.getString("lastPickedGame", ""); // 第一个参数为键，第二个为默认值
	}

	@Override
	protected void onDestroy() {
		// Stores the current lastPickedFile so the next onCreate can reopen it.
		SavePath(); // 每次退出时将path值保存
		super.onDestroy();
	}

	private void SavePath() {
		SharedPreferences sharedata = getSharedPreferences("txtreader", MODE_PRIVATE);
		SharedPreferences.Editor sharedataed = sharedata.edit();
		sharedataed.putString("lastPickedGame", lastPickedFile);
		sharedataed.commit();

	}

	/****************************广告平台监听器实现***********************************/
	// 当广告请求成功获取数据之后回调的方法
	public void onReceiveAd() {

	}

	// 当广告数据请求异常的时候回调的方法
	public void onFailedReceiveAd() {

	}

	// 点击广告时回调的方法
	public void onClickAd() {

	}

	// 当 广告对 Model View/Controller 屏幕造成的覆盖关闭的时候回调的方法
	public void onCloseMogoDialog() {

	}

	/****************************广告平台监听器实现***********************************/

}
