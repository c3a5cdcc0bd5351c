/*
 * Schedules local notifications through AlarmManager and posts them when the alarm fires.
 * startAlarm needs MainActivity.activity to be set already. It builds a broadcast back to this
 * receiver that carries the name, title and label extras, sets it once or daily, and records its
 * PendingIntent in piList. onReceive turns those extras into a notification that opens
 * MainActivity, and clearNotification cancels all notifications and every recorded alarm.
 */
package com.galrifen.tw.sm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {
	
	/**
	 * Static and in memory only, so after the process restarts it no longer holds alarms set
	 * earlier.
	 */
	public static List<PendingIntent> piList = new ArrayList<PendingIntent>();  

	public static void startAlarm(String name,String Title,String Label,
			int time,int Id,boolean repeatFlag)
	{
		Activity activity = MainActivity.activity;
		
		Calendar calendar = Calendar.getInstance();
		// time is an offset in seconds from now; for example, 3600 fires one hour after the call.
		calendar.add(Calendar.SECOND, time);
		long triggerTime = calendar.getTimeInMillis();
		
		AlarmManager am=(AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
		
		Intent intent = new Intent(activity, AlarmReceiver.class);
		intent.putExtra("name", name);
		intent.putExtra("title", Title);
		intent.putExtra("label", Label);
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		// Id is the request code. With FLAG_UPDATE_CURRENT, a later call with the same Id reuses
		// this PendingIntent with the new extras, so the newer alarm replaces the older one.
		PendingIntent sender = PendingIntent.getBroadcast(activity, Id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		if (repeatFlag) {
			am.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, AlarmManager.INTERVAL_DAY, sender);
		} else {
			am.set(AlarmManager.RTC_WAKEUP, triggerTime, sender);
		}
		piList.add(sender);
		
	}
	public static void clearNotification(Context context) {  
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);    
		// 取消所有的通知  
		manager.cancelAll();  
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);  
		int size = piList.size();  
		for (int i = 0; i < size; i++) {  
			alarmManager.cancel(piList.get(i));  
		}  
		piList.clear();  
	}  
	@Override
	public void onReceive(Context context, Intent intent)
	{
		 Log.e("onReceive"," begin");
		   	NotificationManager notificationManager = (NotificationManager)  
                   context.getSystemService(Context.NOTIFICATION_SERVICE);  
         Bundle extras = intent.getExtras();
         PackageManager packageManager = context.getPackageManager();
         ApplicationInfo applicationInfo= null;
		try {
			applicationInfo = packageManager.getApplicationInfo(
			     context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return;
		} 
         int resIcon = applicationInfo.icon;
         Notification notification = new Notification(resIcon, (String) extras.get("name"), System.currentTimeMillis());  // status bar   
         notification.defaults = Notification.DEFAULT_SOUND;  
         notification.flags = Notification.FLAG_AUTO_CANCEL;   
         // This yields 1 to 10000 and serves as both notification id and request code, so separate
         // notifications stay visible at once; two that draw the same id replace each other.
         long id = (long) (Math.random() * 10000) + 1;  
         Intent newIntent = new Intent(context, MainActivity.class);  
         PendingIntent contentIntent = PendingIntent.getActivity(context, (int) id, newIntent, 0);  
         notification.setLatestEventInfo(context, (String) extras.get("title"), (String)extras.get("label"), contentIntent); 
         notificationManager.notify((int) id, notification); 
	}
}
