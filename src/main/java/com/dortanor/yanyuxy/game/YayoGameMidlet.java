/*
 * Hosts the game as an Android activity. onCreate reads the channel config, builds the engine tool
 * classes, passes screen size and storage path to the engine, and sets up payment, toast and
 * progress dialog. Key events are translated to engine codes, and a running payment blocks all key
 * input. Static fields (ygm, mdialog, the toast and the progress dialog) let payment and dialog
 * classes reach the activity without a reference, so they are usable only after onCreate. Pause,
 * resume and the screen receiver share inFront and isscreenoff to decide when sound may restart.
 */
package com.dortanor.yanyuxy.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.analytics.game.UMGameAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

import tangram.engine.tools.HttpRequester;
import tangram.engine.tools.PaymentManager;
import tangram.engine.tools.systools;
import tangram.engine.tools.systoolsex;

/**
 * 启动类
 */
public class YayoGameMidlet extends Activity
{
	/**
	 * Exit prompt built by onShowHintDialog; CancelDialogListener dismisses it through this field.
	 */
	public static Dialog mdialog;
	static Toast YayoToast;
	/**
	 * Created in onCreate, or lazily by showProgressDialog if still null; shared by the show and
	 * dismiss helpers and by MessageHandler.
	 */
	private static ProgressDialog mProgressDialog;

	/**
	 * Set to the running activity in onCreate before PaymentManager.init, which reads it; null
	 * until then.
	 */
	public static YayoGameMidlet ygm;
	protected static DisplayMetrics dm;// 屏幕宽高
	static{
		// Loaded once when the class is initialized, so the library is present before onCreate
		// runs.
		System.loadLibrary("GameMidlet");
	}
	

	private ScreenReceiver mScreenReceiver; 
	/**
	 * Set on screen-off and cleared on unlock by ScreenReceiver; onResume skips resuming sound
	 * while it is set.
	 */
	static boolean isscreenoff = false;
	/**
	 * True between onResume and onPause; ScreenReceiver resumes sound on unlock only while this
	 * holds.
	 */
	static boolean inFront = false; 


	/**
	 * Written by PurchaseListener.onBillingFinish and passed to the engine by PayDialogListener
	 * once the result dialog is confirmed.
	 */
	public int payresult;// 0失败 1完成

	public static void yayoGetWarn_java(String message)
	{ // /将java层警告信息输出
		showMsseage(message);
	}

	/**
	 * 显示Toast提示信息
	 * 
	 * @param msg
	 *            要显示的消息
	 */
	public static void showMsseage(String msg)
	{
		// Reuses the one toast built in onCreate, so a call before onCreate has no toast to use.
		YayoToast.setText(msg);
		YayoToast.show();
	}

	/**
	 * Translates Android key codes to engine key numbers: digits map to themselves, star and pound
	 * to 10 and 11, direction keys to 12–15, soft keys to 17 and 18, and center to 20. Any other
	 * key, such as back or volume, yields 888.
	 */
	static int getKeycode(int keyCode)
	{
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_SOFT_LEFT:
			return 17;
		case KeyEvent.KEYCODE_SOFT_RIGHT:
			return 18;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return 14;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return 15;
		case KeyEvent.KEYCODE_DPAD_UP:
			return 12;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return 13;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			return 20;
		case KeyEvent.KEYCODE_1:
			return 1;
		case KeyEvent.KEYCODE_2:
			return 2;
		case KeyEvent.KEYCODE_3:
			return 3;
		case KeyEvent.KEYCODE_4:
			return 4;
		case KeyEvent.KEYCODE_5:
			return 5;
		case KeyEvent.KEYCODE_6:
			return 6;
		case KeyEvent.KEYCODE_7:
			return 7;
		case KeyEvent.KEYCODE_8:
			return 8;
		case KeyEvent.KEYCODE_9:
			return 9;
		case KeyEvent.KEYCODE_0:
			return 0;
		case KeyEvent.KEYCODE_STAR:
			return 10; // *
		case KeyEvent.KEYCODE_POUND:
			return 11;// #
		default:
			return 888;
		}
	}

	/* 添加读xml文件 */

	public void aboutReadXML(String url)
	{
		// Only the text right after each channel start tag goes to systoolsex.qudaoname. Any
		// exception is caught and printed, and the field keeps its old value.
		// 得到输入流对象
		try (InputStream is = getClass().getResourceAsStream(url))
		{
			// 获取xmlppull解析器
			XmlPullParser parser = Xml.newPullParser();
			// 设置解析器的参数
			parser.setInput(is, "UTF-8");
			// 得到解析的事件类型
			int type = parser.getEventType();
			String name;

			/* 验证是不是到了文档尾部 */
			while (type != XmlPullParser.END_DOCUMENT)
			{
				switch (type)
				{
				case XmlPullParser.START_TAG:
					name = parser.getName();

					if (name.equals("channel"))
					{
						// Moves to the event after the start tag; the loop's own next() then steps
						// past it, so only that one event is read.
						type = parser.next();
						systoolsex.qudaoname = parser.getText();
					}
					break;
				}

				/* 跳入下一个 */
				type = parser.next();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// The tool classes and the HTTP singleton are created before anything uses them;
		// HttpRequester.requestAsync relies on the instance made here.
		new systools();
		new systoolsex();
		HttpRequester.createInstance();
		dm = new DisplayMetrics();// 屏幕宽高
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Must precede PaymentManager.init and any exit prompt, since both build UI from ygm.
		ygm = this;
		// Fills systoolsex.qudaoname from the channel element of the bundled /mmiap.xml resource
		// before the engine is initialized.
		aboutReadXML("/mmiap.xml");
		// Engine files live at the external storage path, a slash, the package name and a trailing
		// slash.
		systools.initActivityInfo(ygm, Environment.getExternalStorageDirectory().getPath() + "/" + getPackageName() + "/", (LinearLayout) findViewById(R.id.yayoGame));
		// The engine gets the full display size in pixels as measured into dm.
		systools.sstl.yayoInitMidlet(dm.widthPixels, dm.heightPixels);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		PaymentManager.init();

		YayoToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		// Shown at the top and shifted right by half the screen width (a 720 px wide screen gives
		// 360).
		YayoToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, (dm.widthPixels / 2), 0);
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage("请稍候...");

		// Base size 8 is turned into real text sizes. getStrW finds the smallest size whose glyph
		// is 8 px wide, and getStrH finds the smallest whose line height reaches 8 px. fontminsys
		// keeps the smaller of the two, and a tie takes getStrH.
		systools.fontwsys = 8;
		// 换算字库大小用
		if (getStrW(systools.fontwsys) < getStrH(systools.fontwsys))
		{
			systools.fontminsys = getStrW(systools.fontwsys);
		}
		else
		{
			systools.fontminsys = getStrH(systools.fontwsys);
		}
		
		 //判断屏幕锁屏
		 IntentFilter filter = new IntentFilter();  
        filter.addAction(Intent.ACTION_SCREEN_ON);  
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        
        mScreenReceiver = new ScreenReceiver(YayoGameMidlet.this);  
        // Registered here and unregistered in onDestroy.
        registerReceiver(mScreenReceiver, filter);  
        
        // 当运行在虚拟机上时，直接关闭
		if (Build.MODEL.equals("sdk") || Build.MODEL.equals("google_sdk"))
			onDestroy();
	}

	// 分辨率判断关键方法
	public static int getStrH(int target)
	{
		// Returns the smallest integer text size whose descent minus ascent reaches the target.
		// Returns 0 for a target of 0 or less. Steps by 1, so the cost grows with the target.
		Paint p;
		float strH = 0;// 字高
		// 最终字体高
		int font = 0;

		while (strH < target)
		{
			font++;

			p = new Paint();
			p.setTypeface(Typeface.create("宋体", Typeface.NORMAL));
			p.setTextSize(font);
			Paint.FontMetrics fm = p.getFontMetrics();
			strH = fm.descent - fm.ascent;
		}
		return font;
	}

	// 分辨率判断关键方法
	public static int getStrW(int target)
	{
		// Returns the smallest integer text size at which 减 measures at least the target in px.
		// Returns 0 for a non-positive target.
		TextPaint newTextPaint;
		// 字宽
		float strW = 0;
		// 最终字体宽
		int font = 0;

		while (strW < target)
		{
			font++;
			newTextPaint = new TextPaint();
			newTextPaint.setTextSize(font);
			strW = newTextPaint.measureText("减");
		}
		return font;
	}

	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
	}

	public static void showProgressDialog()
	{
		// Static, so it works without an activity reference; the lazy branch uses ygm and so needs
		// onCreate to have run.
		if (mProgressDialog == null)
		{
			mProgressDialog = new ProgressDialog(ygm);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage("请稍候.....");
		}

		// show
		if (!mProgressDialog.isShowing())
		{
			mProgressDialog.show();
		}
	}

	public void dismissProgressDialog()
	{
		// Does nothing when no dialog exists or when it is already hidden.
		if (mProgressDialog != null && mProgressDialog.isShowing())
		{
			mProgressDialog.dismiss();
		}
	}

	/**
	 * MessageHandler dismisses this without a null check, so it must exist once purchases start.
	 */
	public ProgressDialog getProgressDialog()
	{
		return mProgressDialog;
	}

	// 键盘松开时

	public boolean onKeyUp(int keyCode, KeyEvent msg)
	{
		// While a purchase runs, every release is swallowed, and center is always swallowed to
		// match onKeyDown. Other releases, including back and volume, reach the engine, unmapped
		// ones as 888.
		if (PaymentManager.inProgress || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
		{
			return true;
		}
		    systools.sstl.yayoKeyRelease(getKeycode(keyCode));
		return true;
	}


	@Override
	public boolean onKeyDown(int keyCode, final KeyEvent event)
	{
		// Every branch returns true, so the system never applies its default handling, such as
		// closing on back or changing media volume.
		if (PaymentManager.inProgress)
		{
			return true;
		}
		
		if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
		{
			return true;
		}
		
		// Repeat count 0 limits home and back to the first event of a held key, so holding back
		// opens one prompt.
		if(keyCode == KeyEvent.KEYCODE_HOME && event.getRepeatCount() == 0)
		{
			Intent i= new Intent(Intent.ACTION_MAIN);  
	        i.addCategory(Intent.CATEGORY_HOME);  
	        startActivity(i);  
		}
		else if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			onShowHintDialog();
		}
		else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP)
		{
			// Volume keys adjust engine sound instead of the system stream.
			systools.tt_sound.volumeUp();
		}
		else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
		{
			systools.tt_sound.volumeDown();
		}
		else
		{
			// All remaining keys are forwarded after translation; unmapped ones arrive as 888.
			systools.sstl.yayoKeyPress(getKeycode(keyCode));
		}
		return true;
	}

	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event)
	{
		// Consumes multi-key events so they reach neither the engine nor the system.
		return true;
	}
	

	public static void onWrite(String str) {      
        try {      
            // Appends the text plus a space to the log stream; any failure, including the stream
            // never having been opened by creatLog, is ignored.
            osw.write((str + " ").getBytes());      
        } catch (Exception e) {
        }      
    }  
	private final static String PATH = "/sdcard/yayolog";  
    private final static String FILENAME = "/log.txt";  
    private static FileOutputStream osw;   
	  
	  /**
	   * Opens /sdcard/yayolog/log.txt only when external storage is mounted, creating the folder
	   * and file as needed. FileOutputStream without append truncates an existing log, and any
	   * error leaves osw unchanged.
	   */
	  private static void creatLog() {      
	        try {      
	            File file;      
	            File logFile;      
	            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {// 获得外部存储设备的状态      
	                file = new File(PATH);      
	                logFile = new File(PATH + FILENAME);      
	                if (!file.exists()) {      
	                    file.mkdirs();      
	                }      
	                if (!logFile.exists()) {      
	                    logFile.createNewFile();      
	                }      
	                osw = new FileOutputStream(logFile);      
	            }      
	        } catch (Exception e) {      
	        }      
	    }  
		    

	

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Teardown runs super first, then payment callbacks, the screen receiver and analytics,
		// and last System.exit, which ends the whole process.
		PaymentManager.handler.removeCallbacks(null);  
		unregisterReceiver(mScreenReceiver); 
		UMGameAgent.onKillProcess(this);   
		System.exit(0);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		UMGameAgent.onPause(this);
		// The engine timer and sound stop while the activity is hidden. Clearing inFront stops the
		// unlock broadcast from restarting sound.
		systools.TGRM_stopTimer(0);
		systools.tt_sound.pause();
		inFront=false;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		UMGameAgent.onResume(this);
		// If the activity resumes behind the lock screen, sound stays paused until ScreenReceiver
		// sees the unlock.
		if(!isscreenoff)
		{
			systools.tt_sound.resume();
		}
		systools.TGRM_startTimer(0);
		inFront=true; 
		// Set on every resume, including the direct call from PayDialogListener.
		systoolsex.isbackToRepc=true;
	}
	
	/**
	 * Returns true only when an active network exists, reports connected and is in state
	 * CONNECTED. A missing service or any exception yields false, and an exception is also logged.
	 */
	public static boolean isConnect(Context context) 
	{ 
		boolean flag=false;
	   // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理） 
	   try 
	   { 
	       ConnectivityManager connectivity = (ConnectivityManager) context 
	               .getSystemService(Context.CONNECTIVITY_SERVICE); 
	       if (connectivity != null) 
	       { 
	           //获取网络连接管理的对象 
	           NetworkInfo info = connectivity.getActiveNetworkInfo(); 
	           if (info != null && info.isConnected()) 
	           { 
	               if (info.getState() == NetworkInfo.State.CONNECTED) 
	               { 
	                   //判断当前网络是否已经连接 
	                   flag=true;
	               } 
	           } 
	       } 
	   } 
	   catch (Exception e) 
	   { 
	        Log.v("error", e.toString()); 
	   } 
	   return flag; 
	} 
	
	
	/**
	 * 弹出退出窗口
	 */
	public static void onShowHintDialog() {
		// Builds a new dialog on each call and stores it in mdialog for CancelDialogListener;
		// needs ygm from onCreate.
		mdialog = new AlertDialog.Builder(ygm)
		.setTitle("友情提示")
		.setMessage("是否退出游戏？")
		.setIcon(R.drawable.ic_launcher)
		.setPositiveButton("是", new ExitConfirmListener())
		.setNegativeButton("否", new CancelDialogListener())
		.create();
		// Only taps outside are blocked; the back key can still cancel the dialog.
		mdialog.setCanceledOnTouchOutside(false);
		mdialog.show();
	}
}
