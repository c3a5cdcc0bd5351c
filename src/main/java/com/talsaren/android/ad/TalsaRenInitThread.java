/*
 * Fetches a JSON configuration by POST and, when its code is 0, parses the nested "info" object
 * one section at a time. Each section copies keys into static fields of TalsaRenAdstrack. Some
 * sections also store the keys in TalsaRen.db under TalsaRenTalraLio.segment, and some post a
 * message to TalsaRen.TalsaRenHandler so the handler can act on the fields just written. The
 * outcome goes to TalsaRenAdstrack.callbackListener as 0/"success" or 1/"fail". After that, the
 * shared CountDownLatch is decremented, and a thread that reads a count of zero posts the start
 * and resume messages for Adjust, Chartboost and the Facebook ad.
 */
package com.talsaren.android.ad;

import android.os.Message;
import android.util.Log;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talralio.TalsaRenTalraLio;
import com.talralio.constant.TalsaRenHandlerMessageNum;
import com.talralio.constant.TalsaRenURLMessage;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

/**
 * Worker thread that fetches the remote ad and channel configuration, copies it into static fields
 * on TalsaRenAdstrack and caches some channel keys in TalsaRen.db. The shared latch lets the
 * last finishing thread start the follow-up SDK messages.
 */
public class TalsaRenInitThread extends Thread {

	/**
	 * Log tag passed to every TalsaRenLogUtil call in this class; the raw Log.e calls use their
	 * own "adjust" and "update" tags instead.
	 */
	private static String TAG = "talsaren_initThread";
	/**
	 * Shared with the other init threads; each run decrements it exactly once, in the finally
	 * block.
	 */
	private CountDownLatch countDownLatch;
	
	/**
	 * The caller owns the latch and sets its count. The follow-up block at the end of run only
	 * fires once the count reaches zero, so the count has to match the number of threads that will
	 * call countDown on it.
	 */
	public TalsaRenInitThread(CountDownLatch countDownLatch){
		this.countDownLatch = countDownLatch ;
	}
	
	/**
	 * Runs the whole request, parse and store sequence on this worker thread. Fields are written
	 * here, and handlers only see them through the messages posted after each write.
	 */
	@Override
	public void run() {
		System.out.println(this.getName()+"init线程开始"+"  "+System.currentTimeMillis());
		try {
		// Reading the bundle here makes a null bundle fail early, through the catch, before any
		// network call.
		TalsaRenLogUtil.i(TAG, TalsaRenAdstrack.bundle.toString());
		   // The request body is the shared TalsaRenAdstrack.bundle, so it must be filled in
		   // before this thread starts.
		   String resp = TalsaRenUtil.openUrl(TalsaRenURLMessage.ADS_CONFIGURATION, "POST", TalsaRenAdstrack.bundle, "");
		   TalsaRenLogUtil.i(TAG, resp);
		   // The outer object only carries "code" and "info"; the configuration sections live
		   // inside "info".
		   JSONObject json = new JSONObject(resp);
		   // getString turns a numeric code into text, so both 0 and "0" become "0" and pass the
		   // check below.
		   String ad_info_code = json.getString("code");
		   // If "info" arrives as a nested object rather than a string, getString returns its JSON
		   // text, and the second parse below still works.
		   String ad_info_info = json.getString("info"); 
		   TalsaRenLogUtil.i(TAG, "ad_info_code:"+ad_info_code);
		   TalsaRenLogUtil.i(TAG, "ad_info_info:"+ad_info_info);
		   // Only code 0 counts as success. A non-numeric code makes parseInt throw, which goes to
		   // the catch and its failure callback.
		   if(Integer.parseInt(ad_info_code) == 0){
			   // "info" is itself a JSON string and is parsed a second time. Every section below
			   // is optional and is skipped when absent or null. Inside a present section, a
			   // missing required key makes getString throw and abandons every later section; the
			   // success callback comes only after the whole parse.
			   JSONObject ad_json = new JSONObject(ad_info_info);
			   // isNull is true both for a missing key and for an explicit JSON null, so either
			   // one skips the section.
			   if(!ad_json.isNull("FBinvite")){
				   JSONObject FBinvite_json = ad_json.getJSONObject("FBinvite");
				   TalsaRenLogUtil.i(TAG, ""+FBinvite_json);
				   if(FBinvite_json != null){
					   // Both keys are required. If image_url is missing, applink_Url has already
					   // been overwritten when the exception leaves the block.
					   TalsaRenAdstrack.applink_Url = FBinvite_json.getString("applink_Url");
					   TalsaRenAdstrack.image_url = FBinvite_json.getString("image_url");
					   // These print the Adjust values from earlier state, because the "Adjust"
					   // block is read after this one; on the first run they print "null".
					   Log.e("adjust", "" + TalsaRenAdstrack.AdjustAppToken);
					   Log.e("adjust", "" + TalsaRenAdstrack.AdjustEnvironment);

				   }
			   }
			   // Adjust keys are written before AdjustMsg is posted, so the handler reads the new
			   // values. The same write-then-post order holds for every section below that sends a
			   // message.
			   if(!ad_json.isNull("Adjust")){
				   JSONObject Adjust_json = ad_json.getJSONObject("Adjust");
				   TalsaRenLogUtil.i(TAG, ""+Adjust_json);
				   if(Adjust_json != null){
					   TalsaRenAdstrack.AdjustAppToken = Adjust_json.getString("adjustAppToken");
					   TalsaRenAdstrack.AdjustEnvironment = Adjust_json.getString("adjustEnvironment");
					   TalsaRenAdstrack.AdujustEventToken = Adjust_json.getString("eventToken");
					   // Unlike the three keys above, the purchase token is optional; optString
					   // gives "" when it is absent, so the Log.e below never gets null from it.
					   TalsaRenAdstrack.AdjustPurchaseEventToken = Adjust_json.optString("AdjustPurchaseEventToken");
					   Log.e("adjust", TalsaRenAdstrack.AdjustAppToken);
					   Log.e("adjust", TalsaRenAdstrack.AdjustEnvironment);
					   Log.e("adjust", TalsaRenAdstrack.AdujustEventToken);
					   Log.e("adjust", TalsaRenAdstrack.AdjustPurchaseEventToken);
					   Message msg_aj = new Message();
					   msg_aj.what = TalsaRenHandlerMessageNum.AdjustMsg;
					   TalsaRen.TalsaRenHandler.sendMessage(msg_aj);
				   }
			   }
			   // The Google sign-in keys are cached in the database as well as kept in the static
			   // fields.
			   if(!ad_json.isNull("googleplus")){
				   JSONObject googleplus_json = ad_json.getJSONObject("googleplus");
				   TalsaRenLogUtil.i(TAG, ""+googleplus_json);
				   if(googleplus_json != null){
					   TalsaRenAdstrack.googleClientId = googleplus_json.getString("googleClientId");
					   TalsaRenAdstrack.googleApiKey = googleplus_json.getString("googleApiKey");
					   TalsaRenLogUtil.i(TAG, "googleClientId:"+TalsaRenAdstrack.googleClientId);
					   TalsaRenLogUtil.i(TAG, "googleApiKey:"+TalsaRenAdstrack.googleApiKey);
					   // A true result from isHaveColumn leads to an insert and a false one to an
					   // update; the log texts in the two branches follow the same pairing. Every
					   // channel cached below uses this pattern, with "" filling the columns a
					   // channel does not use.
					   if(TalsaRen.db.isHaveColumn(TalsaRenTalraLio.segment, TalsaRenTalraLio.googleplus_channel)){
						   TalsaRenLogUtil.i(TAG, "查询不到googleplus对应的数据，开始插入");
						   TalsaRen.db.insert_account_talraLio(TalsaRenTalraLio.segment, 
								   TalsaRenTalraLio.googleplus_channel, TalsaRenAdstrack.googleClientId, TalsaRenAdstrack.googleApiKey, "");
					   }else{
						   TalsaRenLogUtil.i(TAG, "查询到googleplus对应的数据，开始修改");
						   TalsaRen.db.updateData(TalsaRenTalraLio.segment, TalsaRenTalraLio.googleplus_channel, 
								   TalsaRenAdstrack.googleClientId, TalsaRenAdstrack.googleApiKey, "");
					   }
				   }
			   }
			   // All three Twitter keys are required. The consumer secret is stored in the
			   // database but left out of the logs.
			   if(!ad_json.isNull("twitter")){
				   JSONObject twitterJson = ad_json.getJSONObject("twitter");
				   TalsaRenAdstrack.oauthConsumerKey_twitter = twitterJson.getString("oauthConsumerKey");
				   TalsaRenAdstrack.oauthConsumerSecret_twitter = twitterJson.getString("oauthConsumerSecret");
				   TalsaRenAdstrack.oauthCallback_twitter = twitterJson.getString("oauthCallback");
				   TalsaRenLogUtil.i(TAG, "oauthConsumerKey_twitter:"+TalsaRenAdstrack.oauthConsumerKey_twitter);
				   TalsaRenLogUtil.i(TAG, "oauthCallback_twitter:"+TalsaRenAdstrack.oauthCallback_twitter);
				   if(TalsaRen.db.isHaveColumn(TalsaRenTalraLio.segment, TalsaRenTalraLio.twitter_channel)){
					   TalsaRenLogUtil.i(TAG, "查询不到twitter对应的数据，开始插入");
					   TalsaRen.db.insert_account_talraLio(TalsaRenTalraLio.segment, TalsaRenTalraLio.twitter_channel, 
							   TalsaRenAdstrack.oauthConsumerKey_twitter, TalsaRenAdstrack.oauthConsumerSecret_twitter, 
							   TalsaRenAdstrack.oauthCallback_twitter);
				   }else{
					   TalsaRenLogUtil.i(TAG, "查询到twitter对应的数据，开始修改");
					   TalsaRen.db.updateData(TalsaRenTalraLio.segment, TalsaRenTalraLio.twitter_channel, 
							   TalsaRenAdstrack.oauthConsumerKey_twitter, TalsaRenAdstrack.oauthConsumerSecret_twitter, 
							   TalsaRenAdstrack.oauthCallback_twitter);
				   }
			   }
			   if(!ad_json.isNull("googleplay")){
				   JSONObject googleplay_json = ad_json.getJSONObject("googleplay");
				   // The Play key is read from a field named plainly "key" and stored alone, with
				   // two empty extra columns.
				   TalsaRenAdstrack.google_play_key = googleplay_json.getString("key");
				   TalsaRenLogUtil.i(TAG, "google_play_key:"+TalsaRenAdstrack.google_play_key);
				   if(TalsaRen.db.isHaveColumn(TalsaRenTalraLio.segment, TalsaRenTalraLio.googleplay_channel)){ //查询googleplay对应渠道号
					   TalsaRenLogUtil.i(TAG, "查询不到googleplay对应的数据，开始插入");
					   TalsaRen.db.insert_account_talraLio(TalsaRenTalraLio.segment, TalsaRenTalraLio.googleplay_channel, 
							                                         TalsaRenAdstrack.google_play_key, "", "");
				   }else{
					   TalsaRenLogUtil.i(TAG, "查询到googleplay对应的数据，开始修改");
					   TalsaRen.db.updateData(TalsaRenTalraLio.segment, TalsaRenTalraLio.googleplay_channel, 
							                        TalsaRenAdstrack.google_play_key, "", "");
				   } 
				   
			   }
			   // Only DevKey is read. It is cached before appsflyerMsg is posted, so a failing
			   // database write stops the message from being sent.
			   if(!ad_json.isNull("appsFlyer")){
				   JSONObject appsflyer_json = ad_json.getJSONObject("appsFlyer");
				   TalsaRenLogUtil.i(TAG,"2222");
				   TalsaRenAdstrack.devKey = appsflyer_json.getString("DevKey");
				   TalsaRenLogUtil.i(TAG, "appsflyer_id:"+TalsaRenAdstrack.devKey);
				   if(TalsaRen.db.isHaveColumn(TalsaRenTalraLio.segment, TalsaRenTalraLio.appsFlyer_channel)){
					   TalsaRenLogUtil.i(TAG, "查询不到appsflyer对应的数据，开始插入");
					   TalsaRen.db.insert_account_talraLio(TalsaRenTalraLio.segment, TalsaRenTalraLio.appsFlyer_channel, 
							   TalsaRenAdstrack.devKey, "", "");
				   }else{
					   TalsaRenLogUtil.i(TAG, "查询到appsflyer对应的数据，开始修改");
					   TalsaRen.db.updateData(TalsaRenTalraLio.segment, TalsaRenTalraLio.appsFlyer_channel, TalsaRenAdstrack.devKey, "", "");
				   }
				   Message msg_appsflyer = new Message();
				   msg_appsflyer.what = TalsaRenHandlerMessageNum.appsflyerMsg;
				   TalsaRen.TalsaRenHandler.sendMessage(msg_appsflyer);
			   }
			   // Both AppId and AppSignature must be present. Their static values are also checked
			   // at the end of run to decide whether the Chartboost start and resume messages go
			   // out.
			   if(!ad_json.isNull("chartboost")){
				   JSONObject chartboost_json = ad_json.getJSONObject("chartboost");
				   TalsaRenLogUtil.i(TAG,"3333");
				   TalsaRenAdstrack.AppId =  chartboost_json.getString("AppId");
				   TalsaRenAdstrack.AppSignature = chartboost_json.getString("AppSignature");
				   TalsaRenLogUtil.i(TAG, "chartboost_appid:"+TalsaRenAdstrack.AppId);
				   if(TalsaRen.db.isHaveColumn(TalsaRenTalraLio.segment, TalsaRenTalraLio.chartboost_channel)){
					   TalsaRenLogUtil.i(TAG, "查询不到chartboost对应的数据，开始插入");
					   TalsaRen.db.insert_account_talraLio(TalsaRenTalraLio.segment, TalsaRenTalraLio.chartboost_channel, 
							                    TalsaRenAdstrack.AppId, TalsaRenAdstrack.AppSignature, "");
				   }else{
					   TalsaRenLogUtil.i(TAG, "查询到chartboost对应的数据，开始修改");
					   TalsaRen.db.updateData(TalsaRenTalraLio.segment, TalsaRenTalraLio.chartboost_channel, TalsaRenAdstrack.AppId, 
							                          TalsaRenAdstrack.AppSignature, "");
				   }
				   Message msg_charboost = new Message();
				   msg_charboost.what = TalsaRenHandlerMessageNum.chartboostMsg;
				   TalsaRen.TalsaRenHandler.sendMessage(msg_charboost);
			   }
			   // AppId and AppSecret are required, while the callback URL and ADKey are optional.
			   // When either optional key is absent, its field keeps whatever value it held
			   // before; that could be null, and it would then be passed as the third database
			   // column.
			   if(!ad_json.isNull("facebook")){
				   JSONObject facebook_json = ad_json.getJSONObject("facebook");
				   TalsaRenAdstrack.AppId_fb = facebook_json.getString("AppId");
				   TalsaRenAdstrack.APPSecret_fb = facebook_json.getString("AppSecret");
				   if(facebook_json.has("Appcallbackurl")){
					   TalsaRenAdstrack.callbackurl_fb = facebook_json.getString("Appcallbackurl");
				   }
				   if(facebook_json.has("ADKey")){
					   // AdId_fb alone decides, at the end of run, whether facebookAdMsg is
					   // posted.
					   TalsaRenAdstrack.AdId_fb = facebook_json.getString("ADKey");
				   }
				   TalsaRenLogUtil.i(TAG, "facebook_appid:"+TalsaRenAdstrack.AppId_fb);
				   TalsaRenLogUtil.i(TAG, "facebook_callbackurl:"+TalsaRenAdstrack.callbackurl_fb);
				   TalsaRenLogUtil.i(TAG, "facebook_ADKey:"+TalsaRenAdstrack.AdId_fb);
				   if(TalsaRen.db.isHaveColumn(TalsaRenTalraLio.segment, TalsaRenTalraLio.facebook_channel)){
					   TalsaRenLogUtil.i(TAG, "查询不到facebook对应的数据，开始插入");
					   TalsaRen.db.insert_account_talraLio(TalsaRenTalraLio.segment, TalsaRenTalraLio.facebook_channel, 
							                    TalsaRenAdstrack.AppId_fb, TalsaRenAdstrack.APPSecret_fb, TalsaRenAdstrack.callbackurl_fb);
				   }else{
					   TalsaRenLogUtil.i(TAG, "查询到facebook对应的数据，开始修改");
					   TalsaRen.db.updateData(TalsaRenTalraLio.segment, TalsaRenTalraLio.facebook_channel, TalsaRenAdstrack.AppId_fb, 
							                          TalsaRenAdstrack.APPSecret_fb, TalsaRenAdstrack.callbackurl_fb);
				   }
			   }
			   
			   // PartyTrack values are only kept in memory and sent on with PartyTrackAdMsg;
			   // nothing is written to the database.
			   if(!ad_json.isNull("partyTrack")){
				   JSONObject PartyTrack_json = ad_json.getJSONObject("partyTrack");
				   TalsaRenAdstrack.PartyTrackAppId = PartyTrack_json.getString("partyTrackID");
				   TalsaRenAdstrack.PartyTrackAppKey = PartyTrack_json.getString("partyTrackKey");
				   TalsaRenAdstrack.PartyTrackEventID = PartyTrack_json.getString("eventID");
				   TalsaRenLogUtil.i(TAG, "PartyTrack_appid:"+TalsaRenAdstrack.PartyTrackAppId);
				   TalsaRenLogUtil.i(TAG, "PartyTrack_appKey:"+TalsaRenAdstrack.PartyTrackAppKey);
				   TalsaRenLogUtil.i(TAG, "PartyTrack_eventId:"+TalsaRenAdstrack.PartyTrackEventID);
				   Message msg_PartyTrack = new Message();
				   msg_PartyTrack.what = TalsaRenHandlerMessageNum.PartyTrackAdMsg;
				   TalsaRen.TalsaRenHandler.sendMessage(msg_PartyTrack);
			   }
			   
			   if(!ad_json.isNull("AdTrack")){
				   JSONObject AdTrack_json = ad_json.getJSONObject("AdTrack");
				   TalsaRenAdstrack.adTrack_profileId = AdTrack_json.getString("ProfileId");
				   TalsaRenLogUtil.i(TAG, "adTrack_profileId:"+TalsaRenAdstrack.adTrack_profileId);
				   Message msg_adTrack_profileId = new Message();
				   msg_adTrack_profileId.what = TalsaRenHandlerMessageNum.AdTrackProfileIdMsg;
				   TalsaRen.TalsaRenHandler.sendMessage(msg_adTrack_profileId);
			   }
			 
			   if(!ad_json.isNull("Appcess")){
				   TalsaRenLogUtil.i(TAG, "进入Appcess解析");
				   JSONObject Appcess_obj = ad_json.getJSONObject("Appcess");
				   TalsaRenAdstrack.AppcessId = Appcess_obj.getString("AppcessId");
				   TalsaRenLogUtil.i(TAG, "AppcessId:"+TalsaRenAdstrack.AppcessId);
				   Message msg_Appcess = new Message();
				   msg_Appcess.what = TalsaRenHandlerMessageNum.AppcessIdMsg;
				   TalsaRen.TalsaRenHandler.sendMessage(msg_Appcess);
			   }
			   if(!ad_json.isNull("GoCpa")){
				   TalsaRenLogUtil.i(TAG, "进入GoCpa解析");
				   JSONObject GoCpa_obj = ad_json.getJSONObject("GoCpa");
				   TalsaRenAdstrack.GoCpaAppId = GoCpa_obj.getString("GoCpaAppId");
				   TalsaRenAdstrack.GoCpaAdvertiserId = GoCpa_obj.getString("GoCpaAdvertiserId");
				   // getBoolean accepts a JSON boolean or the strings "true" and "false"; any
				   // other value throws and aborts the rest of the parse.
				   TalsaRenAdstrack.GoCpaReferral = GoCpa_obj.getBoolean("GoCpaReferral");
				   TalsaRenLogUtil.i(TAG, "GoCpaAppId:"+TalsaRenAdstrack.GoCpaAppId);
				   TalsaRenLogUtil.i(TAG, "GoCpaAdvertiserId:"+TalsaRenAdstrack.GoCpaAdvertiserId);
				   TalsaRenLogUtil.i(TAG, "GoCpaReferral:"+TalsaRenAdstrack.GoCpaReferral);
				   Message msg_GoCpa = new Message();
				   // The GoCpa values are announced with the WinwinMediaIdMsg code, so the handler
				   // branch for that code is the one that reads them.
				   msg_GoCpa.what = TalsaRenHandlerMessageNum.WinwinMediaIdMsg;
				   TalsaRen.TalsaRenHandler.sendMessage(msg_GoCpa);
			   }
			   // Same cache-then-post pattern as appsFlyer, with one key and two empty columns.
			   if(!ad_json.isNull("inmobi")){
				   JSONObject inmobi_obj = ad_json.getJSONObject("inmobi");
				   TalsaRenAdstrack.inmobi_AppId = inmobi_obj.getString("AppId");
				   TalsaRenLogUtil.i(TAG, "inmobi_appId:"+TalsaRenAdstrack.inmobi_AppId);  
				   if(TalsaRen.db.isHaveColumn(TalsaRenTalraLio.segment, TalsaRenTalraLio.inmobi_channel)){
					   TalsaRenLogUtil.i(TAG, "查询不到inmobi对应的数据，开始插入");
					   TalsaRen.db.insert_account_talraLio(TalsaRenTalraLio.segment, TalsaRenTalraLio.inmobi_channel, 
							   TalsaRenAdstrack.inmobi_AppId, "", "");
				   }else{
					   TalsaRenLogUtil.i(TAG, "查询到inmobi对应的数据，开始修改");
					   TalsaRen.db.updateData(TalsaRenTalraLio.segment, TalsaRenTalraLio.inmobi_channel, TalsaRenAdstrack.inmobi_AppId, "", "");
				   }
				   Message msg_inmobi = new Message();
				   msg_inmobi.what = TalsaRenHandlerMessageNum.inmobiMsg;
				   TalsaRen.TalsaRenHandler.sendMessage(msg_inmobi);
			   }
			   
			 //下面是FLoat的请求路径
			   
			   if(!ad_json.isNull("floatUrl")){
				   // Both float URLs are required; these are only kept in memory and no message is
				   // sent.
				   JSONObject floatUrl_json = ad_json.getJSONObject("floatUrl");
				   TalsaRenAdstrack.game_facebook_url = floatUrl_json.getString("floatBookUrl");
				   TalsaRenAdstrack.game_home_url = floatUrl_json.getString("floatHomeUrl");
				   TalsaRenLogUtil.i(TAG, "game_facebook_url:"+TalsaRenAdstrack.game_facebook_url);
				   TalsaRenLogUtil.i(TAG, "game_Home_url:"+TalsaRenAdstrack.game_home_url);
			   }
			   
			   
			   if(!ad_json.isNull("lm_version")){
				   JSONObject lm_version_json = ad_json.getJSONObject("lm_version");
				   // This reads game_from before any field is assigned, so a missing game_from
				   // throws while the three version fields still hold their old values.
				   Log.e("update", "game_from:"+lm_version_json.getString("game_from"));
				   TalsaRenAdstrack.latest_version = lm_version_json.getString("latest_version");
				   TalsaRenAdstrack.down_url = lm_version_json.getString("down_url");
				   TalsaRenAdstrack.game_from = lm_version_json.getString("game_from");
				   TalsaRenLogUtil.i(TAG, "latest_version:"+TalsaRenAdstrack.latest_version);
				   TalsaRenLogUtil.i(TAG, "down_url:"+TalsaRenAdstrack.down_url);
				   TalsaRenLogUtil.i(TAG, "game_from:"+TalsaRenAdstrack.game_from);
				   Message msg_version = new Message();
				   msg_version.what = TalsaRenHandlerMessageNum.VersionUpdate;
				   // sendMessageAtFrontOfQueue puts VersionUpdate ahead of any messages still
				   // waiting in the handler's queue, including those posted above in this same
				   // run.
				   TalsaRen.TalsaRenHandler.sendMessageAtFrontOfQueue(msg_version);
			   } 
			   
			   if(!ad_json.isNull("lm_switch")){
				   JSONObject lm_switch_json = ad_json.getJSONObject("lm_switch");
				   // purchase_type, limited_reg, purchaseState, LemonLogMode and LemonRsaORNot are
				   // each optional and keep their previous values when absent. limited_reg_disc,
				   // on the next required read, is the only mandatory key in this section.
				   if(!lm_switch_json.isNull("purchase_type")){
					   TalsaRenAdstrack.purchase_type = lm_switch_json.getString("purchase_type");
				   }
				   TalsaRenLogUtil.i(TAG, "purchase_type:"+TalsaRenAdstrack.purchase_type);
				   if(!lm_switch_json.isNull("limited_reg")){
					   TalsaRenAdstrack.limited_reg = lm_switch_json.getString("limited_reg");
				   }
				   TalsaRenAdstrack.limited_reg_disc = lm_switch_json.getString("limited_reg_disc");
				   TalsaRenLogUtil.i(TAG, "limited_reg:"+TalsaRenAdstrack.limited_reg);
				   TalsaRenLogUtil.i(TAG, "limited_reg_disc:"+TalsaRenAdstrack.limited_reg_disc);
				   if(!lm_switch_json.isNull("purchaseState")){
					   TalsaRenAdstrack.LemonSdkPurchaseState = lm_switch_json.getString("purchaseState");
				   }
				   if(!lm_switch_json.isNull("LemonLogMode")){
					   TalsaRenAdstrack.LemonLogMode = lm_switch_json.getString("LemonLogMode");
				   }
				   if(!lm_switch_json.isNull("LemonRsaORNot")){
					   // getInt also accepts a numeric string such as "1"; any other text throws.
					   TalsaRenAdstrack.LemonRsaORNot = lm_switch_json.getInt("LemonRsaORNot");
				   }
				   TalsaRenLogUtil.i(TAG, "LemonLogMode:"+TalsaRenAdstrack.LemonLogMode);
				   TalsaRenLogUtil.i(TAG, "LemonRsaORNot:"+TalsaRenAdstrack.LemonRsaORNot); 
				   // This compare needs LemonSdkPurchaseState to be non-null, either from this
				   // response or from an earlier value. Only "0" and "1" are logged; any other
				   // value passes silently.
				   if(TalsaRenAdstrack.LemonSdkPurchaseState.equals("0")){
					   TalsaRenLogUtil.i(TAG, "此时app处于审核状态");
                   }else if(TalsaRenAdstrack.LemonSdkPurchaseState.equals("1")){
                	   TalsaRenLogUtil.i(TAG, "此时app处于发布状态");
                   }
			   }
			   // Reached only when every present section parsed and stored without throwing. For
			   // example, with code "1" the else branch reports failure and leaves every field
			   // untouched.
			   TalsaRenAdstrack.callbackListener.onComplete(0, "success");
		   }else{
			   TalsaRenAdstrack.callbackListener.onComplete(1, "fail");
		   } 
		} catch (Exception e) {
			// Every failure lands here, including network errors, bad JSON, missing required keys
			// and database errors, and the caller is told of the failure.
			TalsaRenExceptionUtil.handle(e);
			TalsaRenAdstrack.callbackListener.onComplete(1, "fail");
		}finally{
			// This runs on success, on a non-zero code and on any exception, so the latch always
			// advances and the threads waiting on it are never left blocked.
			countDownLatch.countDown();
		}
		System.out.println(this.getName()+"init线程结束"+"  "+System.currentTimeMillis());
		// The count is read after this thread's own decrement. With a latch created at 2, the
		// first thread to finish reads 1 and skips the block, and the second reads 0 and runs it.
		// The block does not depend on whether this particular thread succeeded.
		int count = (int) countDownLatch.getCount();
		if(count == 0){
			TalsaRenLogUtil.i(TAG,"进入到chartboost和fb的广告");
			// The resume handler is checked for null because it may not be set up yet. If it is
			// null, the message is skipped and nothing posts it later.
			if(TalsaRenAdstrack.AdjustAppToken != null && TalsaRenAdstrack.AdjustEnvironment != null
					&& TalsaRen.TalsaRenHandlerResume != null){
				System.out.println(this.getName()+"adjust线程开始"+"  "+System.currentTimeMillis());
				Message msg_aj = new Message();
				msg_aj.what = TalsaRenHandlerMessageNum.AdjustResumeMsg;
				TalsaRen.TalsaRenHandlerResume.sendMessage(msg_aj);
			}
			// Chartboost needs both of its static keys and both handlers. The start message and
			// the resume message go to different handlers, so each lifecycle stage gets its own
			// request.
			if(TalsaRenAdstrack.AppId != null && TalsaRenAdstrack.AppSignature != null
					&& TalsaRen.TalsaRenHandlerStart != null && TalsaRen.TalsaRenHandlerResume != null){
				System.out.println(this.getName()+"chartboost线程开始"+"  "+System.currentTimeMillis());
				Message msg = new Message();
				msg.what = TalsaRenHandlerMessageNum.chartboostStartMsg;
				TalsaRen.TalsaRenHandlerStart.sendMessage(msg); //chartboost
				
				Message msg2 = new Message();
				msg2.what = TalsaRenHandlerMessageNum.chartboostResumeMsg;
				TalsaRen.TalsaRenHandlerResume.sendMessage(msg2);
			}
			// This runs only when an ADKey was stored, either now or earlier, and the resume
			// handler exists.
			if(TalsaRenAdstrack.AdId_fb != null && TalsaRen.TalsaRenHandlerResume != null){
				TalsaRenLogUtil.i(TAG, this.getName()+"fb广告线程开始"+"  "+System.currentTimeMillis());
				Message msg = new Message();
				msg.what = TalsaRenHandlerMessageNum.facebookAdMsg;
				TalsaRen.TalsaRenHandlerResume.sendMessage(msg);
			} 
		}
	}

}
