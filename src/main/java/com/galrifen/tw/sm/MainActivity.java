/*
 * A Unity activity whose static methods Unity calls. onCreate stores the instance in activity, and
 * every static helper that uses activity depends on that having run. onCreate also registers a
 * battery receiver, starts the Yunva, JPush and TalsaRen SDKs, and sets screen brightness to
 * manual. Login, pay and battery results reach Unity through UnitySendMessage to the object named
 * by SDKMan. The lifecycle methods forward their events to TalsaRen, and pause and resume also go
 * to JPush. SetLowBrightness, RecoverBrightness and onResume share ScreenBrightness and
 * LowBrightness to dim the screen and later restore the user's level.
 */
package com.galrifen.tw.sm;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.yunva.im.sdk.lib.YvLoginInit;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unity activity that wraps the TalsaRen, JPush and Yunva SDKs. Its static methods are called
 * from Unity, and results go back to Unity through UnitySendMessage.
 */
public class MainActivity extends UnityPlayerActivity {
	
	static Activity activity;
	
	/**
	 * Target GameObject of every UnitySendMessage here; messages sent before SDKSetReceiverName go
	 * to this default.
	 */
	static String SDKMan = "SDKMan";
	
	public static String Msg = "";
	
	public static boolean InitSucced = true;
	
	/**
	 * Restore value for RecoverBrightness; it stays 255 until onCreate or onResume reads the
	 * system setting.
	 */
	private static int ScreenBrightness = 255;
	/**
	 * The brightness SetLowBrightness set, -1 when none is in effect. onCreate and onResume do not
	 * save it, because it is the game's and not the user's.
	 */
	private static int LowBrightness = -1;
	/**
	 * Request code for the next alarm, so each alarm gets its own PendingIntent; it starts again
	 * at 0 in a new process.
	 */
	private static int ID = 0;
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) { 
			 //获取当前电量  
            int level = intent.getIntExtra("level", -1);  
            //电量的总刻度  
            int scale = intent.getIntExtra("scale", -1); 
            // For example, level 45 with scale 100 sends "0.45".
            SendBatterLevel(level, scale);
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		
		// Any exception in this block is only logged and skips the remaining steps, which leaves
		// ScreenBrightness at its previous value.
		try {
			this.registerReceiver(this.mReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			
			YvLoginInit.initApplicationOnCreate(getApplication(), "1000060");
			
			JPushInterface.init(this);
			InitSDK("1320009","1.0.0",""); 
			// The mode is forced to manual so that the levels SetLowBrightness and
			// RecoverBrightness write take effect.
			if (Settings.System.getInt(getContentResolver(),Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
			{
				Settings.System.putInt(getContentResolver(),Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			}
			int brightness = Settings.System.getInt(getContentResolver(),Settings.System.SCREEN_BRIGHTNESS,255);
			// For example, with LowBrightness 10, a reading of 10 keeps the saved value, while a
			// reading of 200 replaces it.
			ScreenBrightness = brightness == LowBrightness ? ScreenBrightness : brightness;
		} catch (Exception exception) {
			Log.e("UE-Java-MainActivity onCreate", exception.toString());
		}
	}
	
	public static void SDKSetReceiverName(String value)
	{
		SDKMan = value;
	}

	public static void QuitUnity()
	{
		Log.e("UE-Java-QuitUnity", "begin ");
		// killProcess ends the process without going through onDestroy, so teardown and
		// unregistering happen here first.
		TalsaRen.lemonSDKonDestory(activity);
		((MainActivity)MainActivity.activity).UnRegisterReceiver();
		Log.e("UE-Java-QuitUnity", "end ");
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	public void UnRegisterReceiver()
	{
		// mReceiver must still be registered; unregistering it a second time throws
		// IllegalArgumentException.
		this.unregisterReceiver(this.mReceiver);
	}
	public static void  InitSDK(String gameId,String ver,String souceId)
	{
		// The callback only updates InitSucced and sends nothing to Unity, so Unity has to poll
		// IsInitSucced.
		TalsaRen.init(activity, "zh-tw2",gameId,ver,souceId,"","Hahaplay_Taiwan_Android","zh-tw2", 
				new TalsaRen.IInitCallbackListener() {
					@Override
					public void onComplete(int result, String msg) {
						Log.e("UE-Java-SDKInit","code:" + result +" message:" + msg);
						// InitSucced starts out true, so IsInitSucced returns true until init
						// reports a failure.
						if(result == 0){
							Log.e("UE-Java-SDKInit", "succed");
							InitSucced = true;
						}else{
							Log.e("UE-Java-SDKInit", "error");
							InitSucced = false;
						}
					}
				});
	}
	public static boolean IsInitSucced()
	{
		return InitSucced;
	}
	public static void SDKLogin()
	{
		TalsaRen.lemonLoginCenter(activity,
			new TalsaRen.ILemonLoginCenterListener(){
				
				@Override
				public void onComplete(String plugin_id, int resultCode,
						String msg, String data) {
					// The result takes the form msg,user_id,user_name,sign, for example
					// "ok,42,u1,abc". If the JSON lacks a key, the exception leaves only the parts
					// added so far, such as "ok,", and resultCode alone picks the callback.
					String rolemsg = "";
					rolemsg += msg +",";
					try {
						JSONObject json = TalsaRenUtil.parseJson(data);
						String user_id = json.getString("user_id");
						String user_name = json.getString("user_name");
						String sign = json.getString("sign");
						rolemsg +=user_id + ",";
						rolemsg +=user_name + ",";
						rolemsg +=sign;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (resultCode == 0) {
						Log.e("LemonSDKLoginCallBack", "succed :" + msg);
						UnityPlayer.UnitySendMessage(SDKMan, "LoginSuccessCallBack", rolemsg);
					}else
					{
						Log.e("LemonSDKLoginCallBack", "error:" + msg);
						UnityPlayer.UnitySendMessage(SDKMan, "LoginFailCallBack", rolemsg);
					}
				}
			});
	}
	public static void SDKPay(String charID,String productId,String serverCode)
	{
		Log.e("UE-Java-SDKPay", "pay_ext :" + charID +" productId:" + productId + " serverId:" + serverCode);
	
		try
		{
			TalsaRen.LemonPurchase(activity,//activity
					charID,//角色ID
					productId,//商品代码
					serverCode,//服务器ID
					new TalsaRen.IPurchaseListener(){

						@Override
						public void onComplete(int resultCode, String msg) {
							// A null msg sends nothing, so Unity gets no callback for that
							// purchase.
							if(resultCode == 0){
								Log.e("LemonSDKPayCallBack", "succed:" + msg);
								if (msg != null)
								{
									UnityPlayer.UnitySendMessage(SDKMan, "PaySuccessCallBack", msg);
								}
							} else {
								Log.e("LemonSDKPayCallBack","error:" + msg);
								if (msg != null)
								{
									UnityPlayer.UnitySendMessage(SDKMan, "PayFailCallBack", msg);
								}
							}
						}
					});
		}catch (Exception e)
		{
			Log.e("UE-Java-SDKPay exception", e.toString());
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	protected void onStart() {
		super.onStart();
		TalsaRen.lemonSDKonstart(activity);
	}
	protected void onRestart() {
		super.onRestart();
		TalsaRen.lemonSDKonRestart(activity);
	}
	
	protected void onPause() {
		super.onPause();
		TalsaRen.lemonSDKonPause(activity);
		JPushInterface.onPause(activity);
	}
	
	
	protected void onResume() {
		// The brightness is captured again before resuming, so a change the user made while the
		// app was paused becomes the restore value; the game's own low brightness does not.
		int brightness = Settings.System.getInt(getContentResolver(),Settings.System.SCREEN_BRIGHTNESS,255);
		ScreenBrightness = brightness == LowBrightness ? ScreenBrightness : brightness;
		super.onResume();
		TalsaRen.lemonSDKonResume(activity);
		JPushInterface.onResume(activity);
	}
	
	protected void onStop() {
		super.onStop();
		TalsaRen.lemonSDKonStop(activity);
	}
	
	public void onDestroy() {
		super.onDestroy();
		TalsaRen.lemonSDKonDestory(activity);
		UnRegisterReceiver();
	}
	
	public static String GetDeviceName()
	{
		return android.os.Build.MODEL ;
	}
	public static String GetSystemVersion()
	{
		 return android.os.Build.VERSION.RELEASE ;
	}
	public static String GetMacAddress()
	{
		String macAddress= "";
		WifiManager wifiMgr = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		// Without a WifiManager or connection info the empty string is returned.
		WifiInfo wifiInfo = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
		if (null != wifiInfo) {
			macAddress = wifiInfo.getMacAddress();
		} else {
			Log.e("UE-Java-GetMacAddress", "error wifiinfo == null");
		} 
		return macAddress;
	}
	
	public static int GetCurCpuFreq()
	{
		return UECPUTools.GetCurCpuFreq();
	}
	public static int GetMaxCpuFreq()
	{
		return UECPUTools.GetMaxCpuFreq();
	}
	public static int GetMinCpuFreq()
	{
		return UECPUTools.GetMinCpuFreq();
	}
	public static String GetCurCpuName()
	{
		return UECPUTools.GetCpuName();
	}
	public static long GetUnUsedMemery()
	{
		ActivityManager activityManager = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo(); 
		activityManager.getMemoryInfo(memoryInfo);
		// availMem is in bytes, so the result is in kilobytes; for example, 2147483648 bytes gives
		// 2097152.
		return memoryInfo.availMem/1024;
	}
	
	public static long GetTotalMemery()
	{
		String path = "/proc/meminfo";
		String firstLine = null;
		// Returned if reading the file throws an IOException.
		int totalRam = 1048576;
		BufferedReader br =null;
		try
		{
			br =new BufferedReader(new FileReader(path),8192);
		    String line;
		    if ((line = br.readLine()) != null)
		    {
		      firstLine = line;
		    }
		    // The first line looks like "MemTotal: 3946720 kB". The text between ':' and the first
		    // 'k' is trimmed and parsed, which gives 3946720 kilobytes.
		    int beginIndex = firstLine.indexOf(':');
		    int endIndex = firstLine.indexOf('k');
		    totalRam = Integer.parseInt(firstLine.substring(beginIndex + 1, endIndex).trim());
		    return totalRam;
		    
		} catch (IOException ex)
		{
			ex.printStackTrace();
			return totalRam;
		} finally
		{
		    if (br != null)
		    {
		    	try
		    	{
		    		br.close();
		    	}catch (IOException e)
		    	{
		    		e.printStackTrace();
		    	}
		    }
		}
	}
	public static void SendBatterLevel(int level,int scale)
	{
		UnityPlayer.UnitySendMessage(SDKMan, "BatterCallBack", Float.toString((float)level/scale));
	}
	public static void SetLowBrightness(int value)
	{
		// For example, 0 or -5 becomes 1, so the written value is at least 1.
		if (value <= 1)
		{
			value = 1;
		}
		Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
		LowBrightness = value;
	}
	public static void RecoverBrightness()
	{
		Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, ScreenBrightness);
		// Resetting to -1, a value SetLowBrightness never writes, lets onResume save any later
		// reading again.
		LowBrightness = -1;
	}
	public static void LocalNotify(String name,String Title,String Label,int time,boolean repeatFlag)
	{
		
		Log.e("UE-Java-LocalNotify","name :" + name + " title:" + Title + " message:" + Label + " time:" + time + " repeat:" +  repeatFlag);
		
		if (repeatFlag) {
			// ID++ passes the current value before incrementing, so the first alarm gets request
			// code 0 and the next gets 1.
			AlarmReceiver.startAlarm(name,Title,Label,time,ID++,repeatFlag);
		} else {
			AlarmReceiver.startAlarm(name,Title,Label,time,ID++,repeatFlag);
		}
	}
	public static void CancelLocalNotify()
	{
		// This removes all of the app's notifications, but only the alarms recorded in this
		// process.
		AlarmReceiver.clearNotification(activity);
	}

}
