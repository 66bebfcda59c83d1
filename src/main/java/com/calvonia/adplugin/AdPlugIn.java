/*
 * Static bridge that lets a game engine, either Cocos2d-x through JNI native methods or Unity
 * through a registered listener, drive ads, in-app purchases, leaderboards and achievements,
 * analytics, social sharing and a few device queries on Android. setMainActivity has to run first:
 * it stores the activity that many methods dereference, records the call type that every callback
 * dispatcher switches on, hands the shared callback listener to AdPlugInCore and initializes the
 * IAP, game-center and analytics helpers. Outgoing calls are forwarded to the singletons
 * AdvertiseClass, AdPlugInCore, IAPClass, GameCenterClass and GameAnalyticsClass. Incoming events
 * come back through callbacklistener or through SDK callbacks, and call_type routes them to a
 * native method or to callbackinterfaceforunity. Yes/no queries return 1 or 0 as ints so the
 * engine side can read them easily.
 */
package com.calvonia.adplugin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.gameanalytics.sdk.GameAnalytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.utils.Purchase;
import com.utils.SkuDetails;
import com.calvonia.adplugincore.AdPlugInCore;
import com.calvonia.adplugincore.CallBackInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Every member is static, so all callers share one activity, one call type and one Unity listener
 * for the whole process.
 */
public class AdPlugIn {

	/**
	 * Chooses where callbacks go; while it is still CALLTYPE_NOT_DEFINED, each dispatcher below
	 * only logs "NO CALL TYPE" and drops the event.
	 */
	static public CallType call_type = CallType.CALLTYPE_NOT_DEFINED;
	/**
	 * Null until setMainActivity runs; methods that use it without a null check throw
	 * NullPointerException if they are called earlier.
	 */
	private static Activity currentactivity = null;
	/**
	 * Set only by setUnityListener, and only when call_type is already the Unity value; otherwise
	 * the Unity branches of the dispatchers log that it is null.
	 */
	public static CallBackInterfaceForUnity callbackinterfaceforunity= null;
	/**
	 * Maps a callback index to the game object and method to notify; it is created lazily in
	 * setUnityListener, and subscribeUnityCallBackFunctions refuses to add anything while it is
	 * null.
	 */
	static public Map<Integer,UnitySubscribeInfo> unitysubscribemap = null;
	/**
	 * Adapter handed to AdPlugInCore in setMainActivity; each override forwards to the private
	 * dispatcher of the same event, and the String overloads carry an app name through to the
	 * engine.
	 */
	private static CallBackInterface callbacklistener = new CallBackInterface(){
		public void onPushAdCloseListener() {pushAdCloseCallback();}
		public void onPushAdStartListener() {pushAdStartCallback();}
		public void onPushAdClickListener() {pushAdClickCallback();}
		public void onPushAdStartListener(String s) {pushAdStartCallback(s);}	
		public void onPushAdClickListener(String s){pushAdClickCallback(s);}
		public void onAppWallClickListener(String appName) {appWallClickCallback(appName);}
		public void onAppWallClose() {appWallCloseCallback();}
		public void onAppWallExitApplication() {appWallExitApplicationCallback();}
		public void onPushAdVideoCloseListener() {pushAdVideoCloseCallback();}
		public void onPushAdVideoStartListener() {pushAdVideoStartCallback();}
		public void onPushAdVideoClickListener() {pushAdVideoClickCallback();}
		public void onPushAdVideoStartListener(String s) {pushAdVideoStartCallback(s);}
		public void onPushAdVideoClickListener(String s){pushAdVideoClickCallback(s);}
		public void onLocalVideoCloseListener(){localVideoCloseCallback();}
	};
	
	/**
	 * Created by initFacebook; until then onFacebookActivityResult does nothing, and login, share
	 * and invite register their callbacks on whatever this holds.
	 */
	private static CallbackManager callbackManager;
	
	private static boolean isUseWfIncentivize = false;

	/**
	 * Prints the method name found at index 2 of the current thread's stack trace as an entry
	 * marker.
	 */
	private static void DeBugFunction(){ StackTraceElement[] ste = Thread.currentThread().getStackTrace();System.out.println("====== enter:" + ste[2].getMethodName()); }
	
	public static void setIsUseWfIncentivize(boolean isUse){
		AdvertiseClass.getInstance().setIsUseWfIncentivize(isUse);
	}
	
	static public String getAdPlugInVersion(){return "3.00"; }
	static public String getAdNameAndVersion(){return "Heyzap_10.0.10";}
	
	/**
	 * With type 0 the load runs on the calling thread; any other type posts it to the UI thread
	 * through runOnUiThread, and if no activity is set yet nothing happens and no error is
	 * reported.
	 */
	static public void  loadAD(final String advertiseid, int type){
		if(type==0){
			AdvertiseClass.getInstance().loadAD(advertiseid);
		}
		else{
			if(AdPlugIn.currentactivity!=null){
		        AdPlugIn.currentactivity.runOnUiThread(new Runnable() {
		        	public void run(){			   
						AdvertiseClass.getInstance().loadAD(advertiseid);
		        	}
		   });
			}	
		}
	}

	/**
	 * Same split as loadAD, but the non-zero path posts through AdPlugInCore.handle instead of the
	 * activity; it is still skipped while currentactivity is null.
	 */
	static public void  initBannerAndInterstitial(int type){
		if(type==0){
			AdvertiseClass.getInstance().initBannerAndInterstitial();
		}
		else{
			if(AdPlugIn.currentactivity!=null){
				AdPlugInCore.handle .post(new Runnable() {
		        	public void run(){			   
						AdvertiseClass.getInstance().initBannerAndInterstitial();
		        	}
		   });
			}	
		}
	}

	/**
	 * Gives the engine the numeric value of the enum, since the enum type itself cannot cross to
	 * the native or Unity side.
	 */
	static public int getCallType(){ return call_type.getValue();}

	static public void startTestActivity(){
		AdvertiseClass.getInstance().showTestActivity();
	}
	
	/**
	 * Order matters: call_type and currentactivity are stored before any helper is initialized,
	 * and the base64 key and the analytics keys and version are set before the matching init call,
	 * so keep each setter ahead of its init when editing.
	 */
	static public void setMainActivity(Activity activity,CallType ct,String strBase64Key,String gaGameKey,String gaSecretKey,String gaVersion){
		call_type = ct;
		currentactivity = activity;
		AdPlugInCore.getInstance().setCallBack(callbacklistener);
		AdPlugInCore.getInstance().setMainActivity(activity);
		AdvertiseClass.getInstance().setMainActivity(activity);
		IAPClass.getInstance().setBase64PublicKey(strBase64Key);

		IAPClass.getInstance().init(activity);
		GameCenterClass.getInstance().init(activity);
		
		GameAnalyticsClass.getInstance().setGameAnalyticKey(gaGameKey, gaSecretKey);
		GameAnalyticsClass.getInstance().setGameAnalyticVersion(gaVersion);
		GameAnalyticsClass.getInstance().init(activity);
	}

	public static void initWfIncentivizeSDK(){
		AdvertiseClass.getInstance().initWfIncentivizeSDK();
	}
	
	/**
	 * Does nothing unless setMainActivity has already set the Unity call type, so it must follow
	 * setMainActivity. A repeat call replaces the listener but keeps the existing subscription
	 * map.
	 */
	@SuppressLint("UseSparseArrays")
	static public void setUnityListener(CallBackInterfaceForUnity ciff){
		
		if(call_type == CallType.CALLTYPE_CALLBYUNITY){
			callbackinterfaceforunity = ciff;
			if(unitysubscribemap == null){
				unitysubscribemap = new HashMap<Integer,UnitySubscribeInfo>();
			}
			
		}
	}
	/**
	 * Needs the map created by setUnityListener. A duplicate index keeps its first registration
	 * and only logs, so resubscribing with a new game object or method has no effect.
	 */
	static public void subscribeUnityCallBackFunctions(int callbackindex,String gameObjectname,String methodName){
		if(unitysubscribemap == null)
		{
			Log.e("AdplugIn", "subscribeUnityCallBackFunctions: --- CallType is Unity ?? --- ");
			return;
		}
		UnitySubscribeInfo tmpusi = unitysubscribemap.get(callbackindex);
		if(tmpusi != null){
			Log.e("AdplugIn", "subscribeUnityCallBackFunctions: subscribe index have exist!!");
		}
		else{
			UnitySubscribeInfo tmpusi1 = new UnitySubscribeInfo();
			tmpusi1.subscribe_type = SubscribeType.valueOf(callbackindex);
			tmpusi1.gameobject_name = gameObjectname;
			tmpusi1.mothold_name = methodName;
			unitysubscribemap.put(callbackindex,tmpusi1);
		}
	}
	/**
	 * Like most ad wrappers here, exceptions are caught and printed, so a failure inside
	 * AdvertiseClass never reaches the engine as a Java exception.
	 */
	static public void showBanner(){
    	try
    	{
    		AdvertiseClass.getInstance().showBanner();
    	}
    	catch(Exception e)
    	{
    		System.out.println("Exception: showBanner?? ");
    		e.printStackTrace();
    	}
	}
	
	 static public void showFacebookTestBanner(String hashID){
	 }
	 
	 static public void hideBanner(){
		try
	    	{
			AdvertiseClass.getInstance().hideBanner();
	    	}
	    	catch(Exception e)
	    	{
	    		System.out.println("Exception: hideBanner?? ");
	    		e.printStackTrace();
	    	}
		}
	 
	 static public void removeBanner(){
		try
		{
			AdvertiseClass.getInstance().removeBanner();
		}
		catch(Exception e)
		{
			System.out.println("Exception: removeBanner?? ");
			e.printStackTrace();
		}
	 }
	 
	static public void showBigAd(){
		try
		{
			AdvertiseClass.getInstance().showBigAd();
		}
		catch(Exception e)
		{
			System.out.println("Exception: showBigAd?? ");
			e.printStackTrace();
		}
	}		

	static public void hideBigAd(){
		AdvertiseClass.getInstance().hideBigAd();
	 }
	/**
	 * Maps the boolean to 1 or 0; unlike the show methods, an exception here is not caught.
	 */
	static public int isBigAdAvailable(){		

		return (AdvertiseClass.getInstance().isBigAdAvailable())?1:0;
	}
	
	 static public void fetchBigAd(){
		AdvertiseClass.getInstance().fetchBigAd();
	 }

	static public void fetchIncentivizedVideo(){
    		try
    	{
    		AdvertiseClass.getInstance().fetchIncentivizedVideo();
    	}
    	catch(Exception e)
    	{
    		System.out.println("Exception: fetchIncentivizedVideo?? ");
    		e.printStackTrace();
    	}
		}
	 /**
	  * Returns 1 only when AdvertiseClass reports the video as fetched; "not ready" and any thrown
	  * exception both give 0, so the caller cannot tell them apart.
	  */
	 static public int ifSucFetchIncentivizedVideo(){
		 	try{
		 		if(AdvertiseClass.getInstance().ifSucFetchIncentivizedVideo())
					return 1;
			}
			catch(Exception e){
				System.out.println("Exception: ifSucFetchIncentivizedVideo?? ");
				e.printStackTrace();
				return 0;
			}
		 	
			return 0;
		}
	
	/**
	 * Checks the fetched state again before showing; when no video is ready the call silently does
	 * nothing and no callback is fired.
	 */
	static public void showIncentivizedVideo(){
		try
		{
			if(AdvertiseClass.getInstance().ifSucFetchIncentivizedVideo())
				AdvertiseClass.getInstance().showIncentivizedVideo();
		}
		catch(Exception e)
		{
			System.out.println("Exception: showIncentivizedVideo?? ");
			e.printStackTrace();
		}
	}

	/**
	 * Normal video mirrors the incentivized flow: fetch, poll ifSucFetchNormalVideo for 1, then
	 * show, which again only plays when the fetch check passes.
	 */
	static public void fetchNormalVideo(){
		try
		{
			AdvertiseClass.getInstance().fetchNormalVideo();
		}
		catch(Exception e)
		{
			System.out.println("Exception: fetchNormalVideo?? ");
			e.printStackTrace();
		}
	}
	static public int ifSucFetchNormalVideo(){
		try
		{
			if(AdvertiseClass.getInstance().ifSucFetchNormalVideo())
				return 1;
		}
		catch(Exception e)
		{
			System.out.println("Exception: ifSucFetchNormalVideo?? ");
			e.printStackTrace();
			return 0;
		}
		
		return 0;
	}
	
	static public void showNormalVideo(){
		try
		{
			if(AdvertiseClass.getInstance().ifSucFetchNormalVideo())
				AdvertiseClass.getInstance().showNormalVideo();
		}
		catch(Exception e)
		{
			System.out.println("Exception: showNormalVideo?? ");
			e.printStackTrace();
		}
	}



	/**
	 * The name and the int link value are passed to AdPlugInCore unchanged; exceptions are printed
	 * and swallowed.
	 */
	static public void addPushAd(String appname,int linkaddr)
	{
		try
		{
			AdPlugInCore.getInstance().addPushAd(appname, linkaddr);
		}
		catch(Exception e)
		{
			System.out.println("Exception: addPushAd?? ");
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Push ad and app wall calls go to AdPlugInCore without exception guards; their start, click,
	 * close and exit events come back later through callbacklistener.
	 */
	static public void initPushAd()
	{
		AdPlugInCore.getInstance().initPushAd();
	}
	
	static public void fetchPushAd(String appname,int linkaddr)
	{
		AdPlugInCore.getInstance().fetchPushAd(appname,linkaddr);
	}
	
	static public int ifSucFetchPushAd()
	{
		return AdPlugInCore.getInstance().ifSucFetchPushAd()?1:0;
	}

	static public void showPushAd()
	{	
		AdPlugInCore.getInstance().showPushAd();
	}
	
	/**
	 * The int flag is passed through unchanged rather than converted to a boolean.
	 */
	static public void initAppWall(int isLandScape)
	{
		AdPlugInCore.getInstance().initAppWall(isLandScape);
	}
	
	static public int isSucFetchAppWall()
	{
		return AdPlugInCore.getInstance().ifSucFetchAppWall()?1:0;
	}
	
	static public void showAppWall()
	{
		AdPlugInCore.getInstance().showAppAll();
	}
	
	static public void showExitAppWall()
	{
		AdPlugInCore.getInstance().showExitAppAll();
	}

	/**
	 * Authentication is only attempted once an activity is set; without one the method just prints
	 * a message.
	 */
	static public void authenticateLocalPlayer()
	{
		try
		{
			DeBugFunction();
			if(currentactivity != null) {GameCenterClass.getInstance().authenticateLocalPlayer();}
			else{
				System.out.print("??????? currentactivity == null ????\n");
			}
		}
		catch(Exception e)
		{
			System.out.println("Exception: authenticateLocalPlayer?? ");
			e.printStackTrace();
		}
	}

	 /**
	  * Pass-throughs for the host activity's start, stop and activity-result events to
	  * GameCenterClass, each with exceptions printed and swallowed.
	  */
	 static public void onGameCenterStart(){try {GameCenterClass.getInstance().onGameCenterStart();}catch(Exception e){System.out.println("Exception: onGameCenterStart?? ");e.printStackTrace();}}
	 static public void onGameCenterStop(){try {GameCenterClass.getInstance().onGameCenterStop();}catch(Exception e){System.out.println("Exception: onGameCenterStop?? ");e.printStackTrace();}}
	 static public void onGameCenterActivityResult(int request,int response,Intent data)
	 {
		 try
		 {
			 GameCenterClass.getInstance().onActivityResult(request, response, data);
		 }
		 catch(Exception e)
		 {
			 System.out.println("Exception: onGameCenterActivityResult?? ");
			 e.printStackTrace();
		 }
	 }

	static public void submitScoreToCatagory(int score, String chcat){
		try
		{
			GameCenterClass.getInstance().submitScoreToCatagory(score, chcat);
		}
		catch(Exception e)
		{
			System.out.println("Exception: submitScoreToCatagory?? ");
			e.printStackTrace();
		}
	}

	 static public void setTestFunc2(String testdata)
	 {
		 String []names=testdata.split(";");
		 if(names[0].equals("download"))
		 {
			 String Httpstr = "market://details?id="+names[1];
			 Uri uri = Uri.parse(Httpstr);
			 Intent  it = new Intent(Intent.ACTION_VIEW, uri);
			 currentactivity.startActivity(it);
		 }
		 else if(names[0].equals("follow"))
		 {
			 if(!names[1].equals("ketchapp"))
			 {
				dianZan();
			 }
		 }
		 else if(names[0].equals("goto"))
		 {
			 if(names[1].equals("facebook"))
			 {
				dianZan();
			 }
			 else
			 {
				dianZan();
			 }
		 }
	 }
	 static public void showLeaderboard(String chcat){
	 	try{
	 		GameCenterClass.getInstance().showLeaderboard(chcat);
	 	}
	 	catch(Exception e){
	 		System.out.println("Exception: showLeaderboard?? ");
	 		e.printStackTrace();
	 	}
	 }

	 static public void showGameCenter(){
	 	try
	 	{
			GameCenterClass.getInstance().showGameCenter();
	 	}
	 	catch(Exception e)
	 	{
	 		System.out.println("Exception: showGameCenter?? ");
	 		e.printStackTrace();
	 	}
	 }
	 
	 static public void reportAchievement(String identifier){
	 	try
	 	{
			GameCenterClass.getInstance().reportAchievement(identifier);
	 	}
	 	catch(Exception e)
	 	{
	 		System.out.println("Exception: reportAchievement?? ");
	 		e.printStackTrace();
	 	}
	 }

	 static public void reportAchievementIncrement(String identifier,int step){
	 	try{
	 		GameCenterClass.getInstance().reportAchievementIncrement(identifier,step);
	 	}
	 	catch(Exception e){
	 		System.out.println("Exception: reportAchievementIncrement?? ");
	 		e.printStackTrace();
	 	}
	 }
	 
	 static public void showAchievements(){
	 	try{
	 		GameCenterClass.getInstance().showAchievements();
	 	}
	 	catch(Exception e){
	 		System.out.println("Exception: showAchievements?? ");
	 		e.printStackTrace();
	 	}
	 }
	
	
	/**
	 * The type value is passed straight to IAPClass; exceptions are printed and swallowed.
	 */
	static public void purchase(String objid, int type)
	{
		try{
			IAPClass.getInstance().purchase(objid, type);			
		}
		catch(Exception e){
			System.out.println("Exception: purchase?? ");
			e.printStackTrace();
		}

	}
	
	/**
	 * The count travels alongside the array and is not checked against its length here; there is
	 * no exception guard.
	 */
	static public void declareNoneConsumableProducts(String[] noconiapnames,int noconiapcount)
	{
		IAPClass.getInstance().declareNoneConsumbleProducts(noconiapnames,noconiapcount);
	}
		
	static public void getAllProductsInfo(String[] iapnames,int iapcount)
	{	
		try{
			IAPClass.getInstance().getAllProductsInfo(iapnames,iapcount);
		}
		catch(Exception e){
			System.out.println("Exception: getAllProductsInfo?? ");
			e.printStackTrace();
		}

	}	
	
	static public void restorePurchase()
	{ 
	}
	
	 /**
	  * Forwards activity results to IAPClass.handleActivityResult, printing any exception instead
	  * of throwing it.
	  */
	 static public void onIAPActivityResult(int request,int response,Intent data)
	 {
		 try
		 {
			 IAPClass.getInstance().handleActivityResult(request, response, data);
		 }
		 catch(Exception e)
		 {
			 System.out.println("Exception: onIAPActivityResult?? ");
			 e.printStackTrace();
		 }
	 }

	 /**
	  * The Facebook SDK hands login, share and invite results to the callbacks registered on
	  * callbackManager through this call, so those callbacks only fire if the host forwards
	  * results here after initFacebook.
	  */
	 static public void onFacebookActivityResult(int request,int response,Intent data)
	 {
		 if(callbackManager != null)
			 callbackManager.onActivityResult(request, response, data);
	 }

	 /**
	  * GET_ACTIVITIES is only a lookup flag; NameNotFoundException gives 0 and success gives 1.
	  * Other exceptions, including a null activity, propagate.
	  */
	 static public int ifInstallSoftware(String app_package_name)
	 {
		PackageManager pm = currentactivity.getPackageManager();
		boolean installed =false;
		try {
			pm.getPackageInfo(app_package_name, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch(PackageManager.NameNotFoundException e) {
			installed = false;
		}
		
		return installed?1:0;
	 }

	
	 public static void recordGameStart(){
	 }
	 public static void recordGameEnd(){		
	 }
	 
	 public static void trackEvent(String name)
	 {
	 }

	 
	 /**
	  * Only sname reaches AdPlugInCore.openStore; sid is not used.
	  */
	 public static void showRateApp(String sname,String sid)
	 {
		 	try{
		 		AdPlugInCore.getInstance().openStore(sname);

			}
			catch(Exception e){
				System.out.println("Exception: showRateApp?? ");
				e.printStackTrace();
			}

		}
	 
	/**
	 * Tries the Facebook app URI first; when no installed app handles it, startActivity throws
	 * ActivityNotFoundException and the catch opens the web page instead. The fallback
	 * startActivity itself is not guarded.
	 */
	public static void dianZan()
	{
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000000"));
            currentactivity.startActivity(intent);
        } catch (Exception e) {
            currentactivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/examplegames")));
        }
	}
	
	public static void faceBook(String strName,String strID)
	{
		 try {
			 Uri uri = Uri.parse("fb://page/"+strID);
	            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	            currentactivity.startActivity(intent);
	        } catch (Exception e) {
	            Uri uri = Uri.parse("https://www.facebook.com/"+strName);
	            currentactivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	        }
	}
	
	/**
	 * App URI with the username first, the instagram.com profile URL when no app can handle it.
	 */
	public static void instagram(String strName)
	{
		 try {
	            Uri uri = Uri.parse("instagram://user?username="+strName);
	            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	            currentactivity.startActivity(intent);
	        } catch (Exception e) {
	            Uri uri = Uri.parse("https://www.instagram.com/"+strName);
	            currentactivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	        }
	}
	
	 /**
	  * App URI with screen_name first, the twitter.com profile URL when no app can handle it.
	  */
	 public static void twitter(String strName)
	 {
		 try {
	            Uri uri = Uri.parse("twitter://user?screen_name="+strName);
	            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	            currentactivity.startActivity(intent);
	        } catch (Exception e) {
	            Uri uri = Uri.parse("https://twitter.com/"+strName);
	            currentactivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	        }
	 }
	 
	 public static void shareApp(String stext,String img,String sname,String sid)
	 {
		 if(currentactivity != null) {
	            try {
	            	Intent intent=new Intent(Intent.ACTION_SEND);  
	            	// A non-empty img that is not an existing file leaves the intent with no type
	            	// and no stream; an empty or null img gives a text/plain share.
	            	if(img!=null&&!img.equals(""))
	            	{	            		
	            		File file=new File(img);  
		                if(file!=null&&file.exists()&&file.isFile())  
		                {   	
		                	Bitmap bmp = android.graphics.BitmapFactory.decodeFile(img);  
		           		 	 // With scale 1 the bitmap is copied at full size; raising it shrinks
		           		 	 // the copy, for example scale 2 turns 1080x1920 into 540x960.
		           		 	 int scale = 1;
		           		 	 Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth() / scale, bmp.getHeight() / scale, true);
		           		 	 File filepath = Environment.getExternalStorageDirectory();
		           		 	 File dir = new File(filepath.getAbsolutePath()+"/screenshoot/"); 
		           		 	 dir.mkdirs();
		           		 	 // The PNG is named after sid, so sharing again with the same sid
		           		 	 // overwrites the earlier file in the screenshoot folder.
		           		 	 String tmpname = sid+".png";
		           		 	 File filetest = new File(dir, tmpname);
		           		 	 OutputStream output = new FileOutputStream (filetest);  
		           		 	 thumbBmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		           		 	 output.flush();
		           		 	 output.close();
		           		 	 
		                	// Shares the written copy rather than the original img path.
		                	Uri uri = Uri.fromFile(filetest); 		                
		                	intent.setType("image/png"); 
		                	intent.putExtra(Intent.EXTRA_STREAM, uri);  
		                } 
	            	}
	            	else
	            	{
	            		intent.setType("text/plain");  
	            	}	                
	                
	                String tmpurl = String.format("https://play.google.com/store/apps/details?id=%s", sname);
	                intent.putExtra(Intent.EXTRA_TEXT,stext+tmpurl);
	                // NEW_TASK is set on the inner intent; the chooser titled "Share" wraps it.
	                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	              	            
	                currentactivity.startActivity(Intent.createChooser(intent, "Share"));
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	 }
	 
	 /**
	  * The target names are matched as substrings of package and activity names in
	  * shareAppSearchTarget, so "Facebook" also matches its lowercase form inside a package such
	  * as com.facebook.katana.
	  */
	 public static void shareAppFacebook(String stext,String img,String sname,String sid)
	 {
		 shareAppSearchTarget("Facebook",stext,img,sname,sid);
	 }
	 
	 public static void shareAppTwitter(String stext,String img,String sname,String sid)
	 {
		 shareAppSearchTarget("Twitter",stext,img,sname,sid);
	 }
	 
	 public static void shareAppInstagram(String stext,String img,String sname,String sid)
	 {
		 shareAppSearchTarget("Instagram",stext,img,sname,sid);
	 }
	 
	 // Shares through the first installed app whose package or activity name contains sTargetApp;
	 // falls back to the generic chooser when none matches or anything fails.
	 private static void shareAppSearchTarget(String sTargetApp,String stext,String img,String sname,String sid)
	 {
		 if(currentactivity != null) {
				try {
					// Candidate activities are listed with an image/png send intent whether or not
					// img is given, so apps that only accept text are not found.
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("image/png");
					List<ResolveInfo> resInfo = currentactivity.getPackageManager().queryIntentActivities(shareIntent, 0);  
					List<Intent> targetedShareIntents = new ArrayList<Intent>();
					for (ResolveInfo info : resInfo) {
						Intent targeted = new Intent(Intent.ACTION_SEND);
						targeted.setType("image/png");
						ActivityInfo activityInfo = info.activityInfo;

						// Tests the name as given, all lowercase and all uppercase: "Twitter" also
						// matches "twitter" and "TWITTER", but a mixed form like "TwItter" in a
						// package name would not match.
						if (    activityInfo.packageName.contains(sTargetApp) || activityInfo.name.contains(sTargetApp)
								|| activityInfo.packageName.contains(sTargetApp.toLowerCase()) || activityInfo.name.contains(sTargetApp.toLowerCase())
								|| activityInfo.packageName.contains(sTargetApp.toUpperCase()) || activityInfo.name.contains(sTargetApp.toUpperCase())) {
							
							// There is no existence check before decoding; decodeFile returns null
							// for an unreadable path, the getWidth call then throws, and the outer
							// catch falls back to shareApp.
							if(img!=null&&!img.equals(""))
			            	{	            		
				            		Bitmap bmp = android.graphics.BitmapFactory.decodeFile(img);  
				           		 	 int scale = 1;
				           		 	 Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth() / scale, bmp.getHeight() / scale, true);
				           		 	 File filepath = Environment.getExternalStorageDirectory();
				           		 	 File dir = new File(filepath.getAbsolutePath()+"/screenshoot/"); 
				           		 	 dir.mkdirs();
				           		 	 String tmpname = sid+".png";
				           		 	 File file = new File(dir, tmpname);
				           		 	 OutputStream output = new FileOutputStream (file);  
				           		 	 thumbBmp.compress(Bitmap.CompressFormat.PNG, 100, output);
				           		 	 output.flush();
				           		 	 output.close();
				           		 	 if(file!=null&&file.exists()&&file.isFile())  
					                 {   	
				           		 		Uri uri = Uri.fromFile(file);		
			                			targeted.setType("image/png"); 
				                		targeted.putExtra(Intent.EXTRA_STREAM, uri);  
					                 } 
			            	}
			            	else
			            	{
			            		targeted.setType("text/plain");  
			            	}	                
							// The list holds the same intent object that then gets the package,
							// text and flags; it only serves to record that a match was found.
							targetedShareIntents.add(targeted);
							targeted.setPackage(activityInfo.packageName);
							String tmpurl = String.format("https://play.google.com/store/apps/details?id=%s", sname);
						    targeted.putExtra(Intent.EXTRA_TEXT,stext+tmpurl);
          	              	targeted.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	              	            
          	              	currentactivity.startActivity(Intent.createChooser(targeted, "Share"));
							// Only the first matching activity is used.
							break;  
						}
					}

					// An empty list means no installed app matched the target name, so the generic
					// chooser from shareApp is used instead.
					if(targetedShareIntents.isEmpty()){
						shareApp(stext, img, sname, sid);
					}
		            } catch (Exception e) {
						// Any failure, including the image copy, falls back to shareApp, which
						// repeats the image work for the same sid.
						shareApp(stext, img, sname, sid);
	                }
	        }
	 }
	
	/**
	 * Only the recipient and subject are applied; the text extra is set to an empty string, and
	 * ccstr and bodystr are not read.
	 */
	public static void sendMailUrl(String tostr,String ccstr,String subjectstr,String bodystr)
	{
	    Intent data=new Intent(Intent.ACTION_SENDTO);
	    data.setData(Uri.parse("mailto:"+ tostr));
	    data.putExtra(Intent.EXTRA_SUBJECT, subjectstr);
	    data.putExtra(Intent.EXTRA_TEXT, "");
	    currentactivity.startActivity(data);	
	}
	
	/**
	 * Read by showDebugToast's Runnable when it runs, not when it is posted, so two quick calls
	 * can both show the later text.
	 */
	private static String toastStr = "char string not initialize";
	 /**
	  * Looks the order id up in both IAPClass maps and forwards to analytics only when both
	  * entries exist; otherwise nothing is recorded apart from the two log lines.
	  */
	 public static void gameAnalyticsChargeSuccess(String orderid,String itemtype,String wherebuy){
		Purchase puchase = IAPClass.getInstance().item2purchasemap.get(orderid);
		InventoryInfo inventoryinfo = IAPClass.getInstance().inventorymap.get(orderid);
		android.util.Log.d("InventoryInfo", "gameAnalyticsChargeSuccess error: "+inventoryinfo);
		android.util.Log.d("InventoryInfo", "gameAnalyticsChargeSuccess error: "+puchase);
        
        if(!(puchase == null || inventoryinfo == null))
        {
        	GameAnalyticsClass.getInstance().gameAnalyticsChargeSuccess(puchase, inventoryinfo, itemtype, wherebuy);
        }
	 }

	/**
	 * The design event is sent on every call, even when purchase or info is null. The business
	 * event uses the currency and cent price from info, the literal labels "item_type" and
	 * "where_buy" paired with the SKU and original JSON, the store name "google_play" and the
	 * purchase signature.
	 */
	public static void GameAnalyticsChargeSuccess(Purchase purchase,InventoryInfo info) {
		GameAnalytics.addDesignEventWithEventId("GameAnalyticsPayEvent", 1.0);
        if(!(purchase == null || info == null))
        {		
			android.util.Log.d("InventoryInfo",
					"gameAnalyticsChargeSuccess error: "+info.sku_currencycode+":"+info.sku_priceIncents
					);
			GameAnalytics.addBusinessEventWithCurrency(
					info.sku_currencycode, 
					info.sku_priceIncents, 
					"item_type", purchase.getSku(), 
					"where_buy", purchase.getOriginalJson(), 
					"google_play", 
					purchase.getSignature() 
					);
        }
	}
	/**
	 * Overload taking SkuDetails instead of InventoryInfo; the work is done in GameAnalyticsClass.
	 */
	public static void gameAnalyticsChargeSuccess(Purchase purchase,SkuDetails skuDetails) {
		 GameAnalyticsClass.getInstance().gameAnalyticsChargeSuccess(purchase,skuDetails);
	}
	/**
	 * Mission and event helpers forward unchanged to GameAnalyticsClass.
	 */
	public static void gameAnalyticsMissionBegin(String strMissionID) {
		 GameAnalyticsClass.getInstance().gameAnalyticsMissionBegin(strMissionID);
	}
	public static void gameAnalyticsMissionComplete(String strMissionID) {
		 GameAnalyticsClass.getInstance().gameAnalyticsMissionComplete(strMissionID);
	}
	public static void gameAnalyticsMissionFailed(String strMissionID,String strCause) {
		 GameAnalyticsClass.getInstance().gameAnalyticsMissionFailed(strMissionID,strCause);
	}
	public static void gameAnalyticsEvent(String strEventID) {		
		 GameAnalyticsClass.getInstance().gameAnalyticsEvent(strEventID);		
	}
	public static void gameAnalyticsEventData(String strEventID,String key,String value) {		
		 GameAnalyticsClass.getInstance().gameAnalyticsEventData(strEventID,key,value);		
	}
	
	public static void gameAnalyticsEventData_2(String strEventID,String key_1,String value_1,String key_2,String value_2) {		
		 GameAnalyticsClass.getInstance().gameAnalyticsEventData_2(strEventID,key_1, value_1, key_2, value_2);		
	}
	
	public static void gameAnalyticsGetGoal(String strEventID,int num) {		
		 GameAnalyticsClass.getInstance().gameAnalyticsGetGoal(strEventID, num);		
	}
	
	public static void gameAnalyticsUseGoal(String strEventID,int num) {		
		 GameAnalyticsClass.getInstance().gameAnalyticsUseGoal(strEventID, num);		
	}
    
	/**
	 * Sends the event with an empty value map, using the current activity as the context, which is
	 * null before setMainActivity.
	 */
	public static void appsFlyerEvent(String strEvent) {		
		Map<String, Object> eventValue = new HashMap<String, Object>();		
		AppsFlyerLib.getInstance().trackEvent(currentactivity,strEvent, eventValue);		
	}
	
	/**
	 * The price goes in as af_revenue together with the content type and currency, always under
	 * the event name af_purchase.
	 */
	public static void appsFlyerChargeSuccess(String strChargeContent,String currencyType,float fPrice) {		
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("af_revenue", fPrice);
		eventValue.put("af_content_type", strChargeContent);
		eventValue.put("af_currency", currencyType);
		AppsFlyerLib.getInstance().trackEvent(currentactivity,"af_purchase", eventValue);		
	}
	
	/**
	 * Level-based events share one shape: the level string under af_level and a fixed event name
	 * per stage.
	 */
	public static void appsFlyerMissionBegin(String strLevel) {		
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("af_level", strLevel);		
		AppsFlyerLib.getInstance().trackEvent(currentactivity,"af_mission_begin", eventValue);		
	}
	
	public static void appsFlyerMissionComplete(String strLevel) {		
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("af_level", strLevel);		
		AppsFlyerLib.getInstance().trackEvent(currentactivity,"af_mission_complete", eventValue);		
	}
	
	public static void appsFlyerMissionFailed(String strLevel) {		
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("af_level", strLevel);		
		AppsFlyerLib.getInstance().trackEvent(currentactivity,"af_mission_failed", eventValue);		
	}

	/**
	 * The toast has to be shown on the UI thread, so it is posted; without an activity this throws
	 * NullPointerException at once.
	 */
	public static void showDebugToast(String str)
	{
		toastStr = str;
		currentactivity.runOnUiThread(new Runnable() {
		     public void run() {
		    	 Toast.makeText(AdPlugIn.currentactivity, toastStr, Toast.LENGTH_SHORT).show();
		     }
		});	
		
		
	}
	 
	/**
	 * Dispatcher pattern used by every callback below: the Cocos2d-x type calls the JNI native,
	 * the Unity type calls the listener or logs when it is null, and any other type logs "NO CALL
	 * TYPE" and drops the event.
	 */
	private static void pushAdCloseCallback()
	{		
		if(call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) nativePushAdClose();
		else if(call_type == CallType.CALLTYPE_CALLBYUNITY){
			if(callbackinterfaceforunity!=null)
				callbackinterfaceforunity.onPushAdCloseListener();
			else
				Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");

		}
		else{
			Log.e("AdplugIn", "NO CALL TYPE");		
		}
	}
	
	private static void pushAdStartCallback()
	{
		if(call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) nativePushAdStart();
		else if(call_type == CallType.CALLTYPE_CALLBYUNITY)	{
			if(callbackinterfaceforunity!=null)
				callbackinterfaceforunity.onPushAdStartListener();
			else
				Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
		}
		else{
			Log.e("AdplugIn", "NO CALL TYPE");	
		}
	}
	
	private static void pushAdClickCallback() {
		if(call_type == CallType.CALLTYPE_CALLBYCOCOS2DX)	nativePushAdClick();
		else if(call_type == CallType.CALLTYPE_CALLBYUNITY){
			if(callbackinterfaceforunity!=null)
				callbackinterfaceforunity.onPushAdClickListener();
			else
				Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
		}
		else{			
			Log.e("AdplugIn", "NO CALL TYPE");
		}
	}

	/**
	 * The app name reaches the engine unchanged through the NameN native or the String listener
	 * overload.
	 */
	private static void pushAdStartCallback(String appName) {
		if(call_type == CallType.CALLTYPE_CALLBYCOCOS2DX)	nativePushAdStartNameN(appName);
		else if(call_type == CallType.CALLTYPE_CALLBYUNITY){
			if(callbackinterfaceforunity!=null)
				callbackinterfaceforunity.onPushAdStartListener(appName);
			else
				Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
		}
		else{			
			Log.e("AdplugIn", "NO CALL TYPE");
		}
	}
	private static void pushAdClickCallback(String appName)
	{
		if(call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) nativePushAdClickNameN(appName);
		else if(call_type == CallType.CALLTYPE_CALLBYUNITY){
			if(callbackinterfaceforunity!=null)
				callbackinterfaceforunity.onPushAdClickListener(appName);
			else
				Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
		}
		else{
			Log.e("AdplugIn", "NO CALL TYPE");
		}
	}

	/**
	 * Video push ad events follow the same routing, with their own natives and listener methods.
	 */
	private static void pushAdVideoCloseCallback()
	{
		if(call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) nativePushAdVideoClose();
		else if(call_type == CallType.CALLTYPE_CALLBYUNITY){
			if(callbackinterfaceforunity!=null)
				callbackinterfaceforunity.onPushAdVideoCloseListener();
			else
				Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
		}
		else{
			Log.e("AdplugIn", "NO CALL TYPE");
		}
	}
	private static void pushAdVideoStartCallback()
	{
		if(call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) nativePushAdVideoStart();
		else if(call_type == CallType.CALLTYPE_CALLBYUNITY){
			if(callbackinterfaceforunity!=null)
				callbackinterfaceforunity.onPushAdVideoStartListener();
			else
				Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
		}
		else{			
			Log.e("AdplugIn", "NO CALL TYPE");
		}
	}
	
	private static void pushAdVideoClickCallback() {
		if(call_type == CallType.CALLTYPE_CALLBYCOCOS2DX)	nativePushAdVideoClick();
		else if(call_type == CallType.CALLTYPE_CALLBYUNITY){
			if(callbackinterfaceforunity!=null)
				callbackinterfaceforunity.onPushAdVideoClickListener();
			else
				Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
		}
		else{			
			Log.e("AdplugIn", "NO CALL TYPE");
		}
	}

	private static void pushAdVideoStartCallback(String appName) {
		if(call_type == CallType.CALLTYPE_CALLBYCOCOS2DX)	nativePushAdVideoStartNameN(appName);
		else if(call_type == CallType.CALLTYPE_CALLBYUNITY){
			if(callbackinterfaceforunity!=null)
				callbackinterfaceforunity.onPushAdVideoStartListener(appName);
			else
				Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
		}
		else{			
			Log.e("AdplugIn", "NO CALL TYPE");
		}
	}
	private static void pushAdVideoClickCallback(String appName)
	{
		if(call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) nativePushAdVideoClickNameN(appName);
		else if(call_type == CallType.CALLTYPE_CALLBYUNITY){
			if(callbackinterfaceforunity!=null)
				callbackinterfaceforunity.onPushAdVideoClickListener(appName);
			else
				Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
		}
		else{
			Log.e("AdplugIn", "NO CALL TYPE");
		}
	}

	/**
	 * The Cocos2d-x branch calls naviveLocalVideoClose, which is declared with the Facebook
	 * natives further down.
	 */
	private static void localVideoCloseCallback() {	
		if(call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) naviveLocalVideoClose();
		else if(call_type == CallType.CALLTYPE_CALLBYUNITY){
			if(callbackinterfaceforunity!=null)
				callbackinterfaceforunity.onLocalVideoCloseListener();
			else
				Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
		}
		else{			
			Log.e("AdplugIn", "NO CALL TYPE");
		}
	}
	
	/**
	 * App wall events map to onAppWallClick, onAppWallClose and onAppWallExitApplication on the
	 * Unity listener.
	 */
	private static void appWallClickCallback(String appName)
	{
		if(call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) nativeAppWallClick(appName);
		else if(call_type == CallType.CALLTYPE_CALLBYUNITY){
			if(callbackinterfaceforunity!=null)
				callbackinterfaceforunity.onAppWallClick(appName);
			else
				Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
		}
		else{
			Log.e("AdplugIn", "NO CALL TYPE");
		}
	}
	
	private static void appWallCloseCallback()
	{
		if(call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) nativeAppWallClose();
		else if(call_type == CallType.CALLTYPE_CALLBYUNITY){
			if(callbackinterfaceforunity!=null)
				callbackinterfaceforunity.onAppWallClose();
			else
				Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
		}
		else{
			Log.e("AdplugIn", "NO CALL TYPE");
		}	
	}
	
	private static void appWallExitApplicationCallback()
	{
		if(call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) nativeAppWallExitApplication();
		else if(call_type == CallType.CALLTYPE_CALLBYUNITY){
			if(callbackinterfaceforunity!=null)
				callbackinterfaceforunity.onAppWallExitApplication();
			else
				Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
		}
		else{
			Log.e("AdplugIn", "NO CALL TYPE");
		}	
	}

	
	/**
	 * Native methods are bound by JNI to the engine's loaded library; calling one before that
	 * library is loaded throws UnsatisfiedLinkError.
	 */
	public static native void nativeSetInitEnvironment(Context mContext);	
	public static native void nativeTestFunc(String testdata);
	public static native void nativeStartAudio();	
	public static native void nativeFinishAudio();	
	public static native void nativeFinishReward(String value);
	public static native void nativeNotFinishReward(String value);
	public static native void nativeShowAd();	
	public static native void nativeHideAd();
	

	public static native void nativePurchaseID(String productID,boolean bConsumble,boolean bRestore);
	public static native void nativeGetProductPrice(String pid,String ptitle,String pprice,boolean bConsumble);
		
	
	/**
	 * These are the targets of the Cocos2d-x branch in the push ad, video and app wall
	 * dispatchers.
	 */
	public static native void nativePushAdStart();
	public static native void nativePushAdClick();
	public static native void nativePushAdClose();

	public static native void nativePushAdStartNameN(String name);
	public static native void nativePushAdClickNameN(String name);

	public static native void nativePushAdVideoStart();
	public static native void nativePushAdVideoClick();
	public static native void nativePushAdVideoClose();
	
	public static native void nativePushAdVideoStartNameN(String name);
	public static native void nativePushAdVideoClickNameN(String name);

	public static native void nativeAppWallClick(String name);
	public static native void nativeAppWallClose();
	public static native void nativeAppWallExitApplication();

	public static void IRateEvent()
	{

	}
	
	/**
	 * Compares the language code only, so any Chinese region gives true and "en" gives false; it
	 * needs the activity to be set.
	 */
	public static boolean isZh() { 
		  Locale locale = currentactivity.getResources().getConfiguration().locale; 
		  String language = locale.getLanguage(); 
		  if (language.endsWith("zh")) 
		   return true; 
		  else 
		   return false; 
		} 

	
	// Total memory in MB, read from the MemTotal line (in kB) of /proc/meminfo.
	public static long getTotaoMemory() {  
		  // Only the first line is read; its format is assumed to be "MemTotal: <n> kB". For
		  // example "MemTotal: 2048000 kB" gives 2048000 / 1024 = 2000 MB. If the file cannot be
		  // read, memTotalLine stays null and the parse below throws.
		  String memTotalLine = null;  
		  BufferedReader reader = null;  
		  try {  
		   reader = new BufferedReader(new FileReader("/proc/meminfo"), 8);  
		   memTotalLine = reader.readLine();
		  } catch (FileNotFoundException e) {  
		   e.printStackTrace();  
		  } catch (IOException e) {  
		   e.printStackTrace();  
		  } finally{
			  if(reader != null)
			   try {
				reader.close(); 
			} catch (IOException e) {
				e.printStackTrace();
			}
		  }
		  long initial_memory = Long.parseLong(memTotalLine.substring(memTotalLine.indexOf(':') + 1,  
					memTotalLine.indexOf('k')).trim()) / 1024;  
		  return initial_memory;
		 }
	/**
	 * availMem is in bytes; dividing twice by 1024 gives whole megabytes, for example 1610612736
	 * bytes becomes 1536 MB, with any remainder dropped.
	 */
	public static long getAvailMemory() {
		  ActivityManager am = (ActivityManager) currentactivity.getSystemService(Context.ACTIVITY_SERVICE);
		  ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();  
		  am.getMemoryInfo(mi);  
		  return mi.availMem/1024/1024;  
	}
	
	
	 /**
	  * When the target is missing, the asset is copied on the calling thread; when it already
	  * exists, a copy that overwrites it is posted to the UI thread. The caller therefore gets no
	  * result and cannot tell when the second kind of copy has finished. Nothing happens without
	  * an activity.
	  */
	 public static void copyFileFromAssetsToSDCard(final String oldPath ,final String newPath){
		 if(currentactivity!=null)
			 try{
				 File fWrite = new File(newPath);
				 if(!fWrite.exists())
				 {
					InputStream is;
					is = currentactivity.getAssets().open(oldPath);
					FileOutputStream fos;
					fos = new FileOutputStream(fWrite);
					byte[] buffer = new byte[1024]; 
					int byteCount = 0;
					// read returns -1 at end of stream, and only byteCount bytes are written each
					// time, so a 2500-byte asset is written as 1024, 1024 and 452 bytes.
					while((byteCount = is.read(buffer)) != -1){ 
						fos.write(buffer, 0, byteCount); 
						} 
					fos.flush(); 
					is.close(); 
					fos.close();
				 }
				 else
				 {
					 AdPlugIn.currentactivity.runOnUiThread(new Runnable() {
				        	public void run(){			   
				        		try{
				        			File fWriteThread = new File(newPath);
				        			InputStream is;
				        			is = currentactivity.getAssets().open(oldPath);
				        			FileOutputStream fos;
				        			fos = new FileOutputStream(fWriteThread);
				        			byte[] buffer = new byte[1024]; 
				        			int byteCount = 0;
				        			while((byteCount = is.read(buffer)) != -1){ 
				        				fos.write(buffer, 0, byteCount); 
				        				} 
				        			fos.flush(); 
				        			is.close(); 
				        			fos.close();
				        		}
				        		 catch (Exception exk){ exk.printStackTrace(); };
				        	}
					 });
				 }
				
			}
		 	catch (Exception exk){ exk.printStackTrace(); };	 	
	}; 

	 /**
	  * Returns the package versionCode, or 0 when there is no activity or the lookup fails.
	  */
	 public static int getVersion() {
		int dwRet = 0;
			if( currentactivity!=null )
				try {
					PackageManager manager = currentactivity.getPackageManager();
					PackageInfo info = manager.getPackageInfo(currentactivity.getPackageName(), 0);
					dwRet = info.versionCode;
				} catch (Exception e) {
					e.printStackTrace();
				}
		return dwRet;
	}

	/**
	 * Hashes only the first signing certificate with MD5 and returns 32 lowercase hex characters
	 * for the 16 digest bytes, or "" on any failure.
	 */
	public static String getSignatureMd5()
     {
         try {
             PackageInfo packageInfo = currentactivity.getPackageManager().getPackageInfo(
                     currentactivity.getPackageName(), PackageManager.GET_SIGNATURES);
		    Signature sign = packageInfo.signatures[0]; 
		      MessageDigest md = MessageDigest.getInstance("md5"); 
		      byte[] btData = sign.toByteArray();
		      md.update(btData, 0, btData.length); 
		      byte[] result = md.digest(); 
		      StringBuffer sb = new StringBuffer(); 
		      for(byte b: result){ 
		        // Masking with 0xff turns a negative byte into 0..255, so -1 becomes 255 and
		        // prints "ff" instead of a sign-extended value.
		        int number = b & 0xff;
		        String str = Integer.toHexString(number);
		        // Pads single-digit values so each byte gives two characters, for example 0x0a
		        // becomes "0a" and not "a".
		        if (str.length() == 1) { 
		            sb.append("0"); 
		        } 
		        sb.append(str); 
		      } 
		      return sb.toString(); 
         } catch (Exception e) {
             e.printStackTrace();
         }
         return "";
     }


	public static void openStore() {
		AdPlugInCore.getInstance().openStore();
	}


	/**
	 * Must run before login, share or invite, since they register their callbacks on the manager
	 * created here.
	 */
	public static void initFacebook(Activity activity)
	{
		FacebookSdk.sdkInitialize(activity);
		AppEventsLogger.activateApp(activity.getApplication());
		callbackManager = CallbackManager.Factory.create();
	}
	/**
	 * Only checks that a current token object exists.
	 */
	public static int isFacebookAlreadyLogin()
	{
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if(accessToken != null)
			return 1;
		else
			return 0;
	}
	/**
	 * Asks for public_profile and user_friends. The callback is registered right after the login
	 * call; the result arrives later through onFacebookActivityResult, where cancel and error both
	 * go to the failure dispatcher.
	 */
	public static void loginFacebook()
	{
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if(accessToken == null)
		{
			LoginManager.getInstance().logInWithReadPermissions(currentactivity, Arrays.asList("public_profile", "user_friends"));
			LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
				@Override
				public void onSuccess(LoginResult loginResult) {
					facebookLoginSuccessCallback();
				}

				@Override
				public void onCancel() {
					facebookLoginFaildCallback();
				}

				@Override
				public void onError(FacebookException error) {
					facebookLoginFaildCallback();
				}
			});
		}
		else
			Log.e("AdPluginError","loginFacebook: already login");
	}
	/**
	 * Logs out only when a token exists; otherwise it just logs.
	 */
	public static void logoutFacebook()
	{
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if(accessToken != null)
			LoginManager.getInstance().logOut();
		else
			Log.e("AdPluginError","logoutFacebook: already logout");
	}
	/**
	 * When ShareDialog cannot show link content, nothing is shown and neither the success nor the
	 * failure callback fires.
	 */
	public static void shareFacebook(String shareUrl,String shareTitle,String shareDescription)
	{
		ShareLinkContent content = new ShareLinkContent.Builder()
				.setContentUrl(Uri.parse(shareUrl))
				.setContentTitle(shareTitle)
				.setContentDescription(shareDescription)
				.build();
		final ShareDialog shareDialog = new ShareDialog(currentactivity);
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>(){

			@Override
			public void onSuccess(Sharer.Result result) {
				facebookShareSuccessCallback();
			}

			@Override
			public void onCancel() {
				facebookShareFaildCallback();
			}

			@Override
			public void onError(FacebookException error) {
				facebookShareFaildCallback();
			}
		});
		if(ShareDialog.canShow(ShareLinkContent.class))
			shareDialog.show(content);
	}

	/**
	 * Builds and shows the invite only when AppInviteDialog.canShow allows it; otherwise the call
	 * does nothing.
	 */
	public static void inviteFacebook(String appLinkUrl, String previewImgUrl)
	{
		if (AppInviteDialog.canShow()) {
			AppInviteContent content = new AppInviteContent.Builder()
					.setApplinkUrl(appLinkUrl)
					.setPreviewImageUrl(previewImgUrl)
					.build();
			final AppInviteDialog appInviteDialog = new AppInviteDialog(currentactivity);
			AppInviteDialog.show(currentactivity, content);
			appInviteDialog.registerCallback(callbackManager, new FacebookCallback<AppInviteDialog.Result>(){

				@Override
				public void onSuccess(AppInviteDialog.Result result) {
					facebookInviteSuccessCallback();
				}

				@Override
				public void onCancel() {
					facebookInviteFaildCallback();
				}

				@Override
				public void onError(FacebookException error) {
					facebookInviteFaildCallback();
				}
			});
		}
	}

	/**
	 * The Facebook result dispatchers use the same three-way routing as the ad callbacks, with the
	 * navive-prefixed natives for Cocos2d-x.
	 */
	private static void facebookLoginSuccessCallback()
	{
		if(call_type == CallType.CALLTYPE_CALLBYCOCOS2DX)
			naviveFacebookLoginSuccess();
		else if(call_type == CallType.CALLTYPE_CALLBYUNITY){
			if(callbackinterfaceforunity!=null)
				callbackinterfaceforunity.onFacebookLoginSuccessListener();
			else
				Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
		}
		else
			Log.e("AdplugIn", "NO CALL TYPE");
	}

	private static void facebookLoginFaildCallback()
	{
		if(call_type == CallType.CALLTYPE_CALLBYCOCOS2DX)
			naviveFacebookLoginFailed();
		else if(call_type == CallType.CALLTYPE_CALLBYUNITY){
			if(callbackinterfaceforunity!=null)
				callbackinterfaceforunity.onFacebookLoginFailedListener();
			else
				Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
		}
		else
			Log.e("AdplugIn", "NO CALL TYPE");
	}

	private static void facebookShareSuccessCallback()
	{
		if(call_type == CallType.CALLTYPE_CALLBYCOCOS2DX)
			naviveFacebookShareSuccess();
		else if(call_type == CallType.CALLTYPE_CALLBYUNITY){
			if(callbackinterfaceforunity!=null)
				callbackinterfaceforunity.onFacebookShareSuccessListener();
			else
				Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
		}
		else
			Log.e("AdplugIn", "NO CALL TYPE");
	}

	private static void facebookShareFaildCallback()
	{
		if(call_type == CallType.CALLTYPE_CALLBYCOCOS2DX)
			naviveFacebookShareFailed();
		else if(call_type == CallType.CALLTYPE_CALLBYUNITY){
			if(callbackinterfaceforunity!=null)
				callbackinterfaceforunity.onFacebookShareFailedListener();
			else
				Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
		}
		else
			Log.e("AdplugIn", "NO CALL TYPE");
	}

	private static void facebookInviteSuccessCallback()
	{
		if(call_type == CallType.CALLTYPE_CALLBYCOCOS2DX)
			naviveFacebookInviteSuccess();
		else if(call_type == CallType.CALLTYPE_CALLBYUNITY){
			if(callbackinterfaceforunity!=null)
				callbackinterfaceforunity.onFacebookInviteSuccessListener();
			else
				Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
		}
		else
			Log.e("AdplugIn", "NO CALL TYPE");
	}

	private static void facebookInviteFaildCallback()
	{
		if(call_type == CallType.CALLTYPE_CALLBYCOCOS2DX)
			naviveFacebookInviteFailed();
		else if(call_type == CallType.CALLTYPE_CALLBYUNITY){
			if(callbackinterfaceforunity!=null)
				callbackinterfaceforunity.onFacebookInviteFailedListener();
			else
				Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
		}
		else
			Log.e("AdplugIn", "NO CALL TYPE");
	}

	/**
	 * Natives called by the Cocos2d-x branch of the Facebook and local video dispatchers.
	 */
	public static native void naviveFacebookLoginSuccess();
	public static native void naviveFacebookLoginFailed();
	public static native void naviveFacebookShareSuccess();
	public static native void naviveFacebookShareFailed();
	public static native void naviveFacebookInviteSuccess();
	public static native void naviveFacebookInviteFailed();
	public static native void naviveLocalVideoClose();

	/**
	 * Local video delegates to AdPlugInCore; its close event returns through callbacklistener to
	 * localVideoCloseCallback.
	 */
	public static void initLocalVideo(String videoPath, int videoWidth, int videoHeight)
	{
		AdPlugInCore.getInstance().initLocalVideo(videoPath,videoWidth,videoHeight);
	}
	public static int ifSucFetchLocalVideo()
	{
		return  AdPlugInCore.getInstance().ifSucLocalVideo()?1:0;
	}
	public static void showLocalVideo()
	{
		AdPlugInCore.getInstance().showLocalVideo();
	}

	/**
	 * Medium-rectangle AdView created by initNativeBanner; null before that, which show and hide
	 * check for.
	 */
	private static AdView nativeBannerView;
	/**
	 * Set true in onAdLoaded and never reset in this class; hiding the banner does not clear it.
	 */
	private static boolean isNativeBannerFetched = false;
	/**
	 * Builds views and adds them to the activity directly, so it must be called on the UI thread.
	 * Each call adds another overlay layout.
	 */
	public static void initNativeBanner(String id) {
		nativeBannerView = new AdView(currentactivity);
		nativeBannerView.setAdSize(AdSize.MEDIUM_RECTANGLE);
		nativeBannerView.setAdUnitId(id);
		AdRequest nativeBannerRequest = new AdRequest.Builder().build();
		nativeBannerView.loadAd(nativeBannerRequest);

		// Full-screen overlay added on top of the existing content by addContentView.
		RelativeLayout parentlayput = new RelativeLayout(currentactivity.getApplicationContext());
		RelativeLayout.LayoutParams parentLayputParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT
		);

		View viewTmp = new View(currentactivity);
		// Id 1 lets the BELOW rule refer to the spacer; it only has to be unique inside this
		// parent layout.
		int idViewTmp = 1;
		viewTmp.setId(idViewTmp);
		RelativeLayout.LayoutParams layoutParamsView = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				1
		);
		// A one-pixel spacer centered vertically, so the banner placed below it starts at the
		// middle of the screen.
		layoutParamsView.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		parentlayput.addView(viewTmp, layoutParamsView);

		RelativeLayout.LayoutParams layoutParamsBOTTOM = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT
		);
		layoutParamsBOTTOM.addRule(RelativeLayout.BELOW, idViewTmp);

		parentlayput.addView(nativeBannerView, layoutParamsBOTTOM);

		currentactivity.addContentView(parentlayput, parentLayputParams);

		// Stays hidden until showNativeBanner is called after a successful load.
		nativeBannerView.setVisibility(View.GONE);
		nativeBannerView.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
			}

			@Override
			public void onAdFailedToLoad(int i) {
				// A failed load immediately requests a new ad, so this retries until a load
				// succeeds.
				super.onAdFailedToLoad(i);
				AdRequest nativeBannerRequest  = new AdRequest.Builder().build();
				nativeBannerView.loadAd(nativeBannerRequest);
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				isNativeBannerFetched = true;
			}
		});
	}

	public static int ifSucFetchNativeBanner() {
		return isNativeBannerFetched?1:0;
	}
	/**
	 * Does nothing until the ad has loaded; the visibility change is posted because views may only
	 * be touched on the UI thread.
	 */
	public static void showNativeBanner() {
		if (!isNativeBannerFetched || nativeBannerView == null)
			return;

		currentactivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				nativeBannerView.setVisibility(View.VISIBLE);
			}
		});
	}
	public static void hideNativeBanner() {
		if (nativeBannerView == null)
			return;

		currentactivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				nativeBannerView.setVisibility(View.GONE);
			}
		});
	}
	/**
	 * Returns 1 only when RECORD_AUDIO is already granted.
	 */
	public static int isHaveMicrophone() {
		if (PermissionChecker.checkSelfPermission(currentactivity, Manifest.permission.RECORD_AUDIO)
				== PackageManager.PERMISSION_GRANTED) {
			return 1;
		}
		return 0;
	}
	/**
	 * Asks only when the permission is missing, with request code 100; the answer goes to the
	 * activity's onRequestPermissionsResult, which this class does not handle.
	 */
	public static void requestMicrophone() {
		if (PermissionChecker.checkSelfPermission(currentactivity, Manifest.permission.RECORD_AUDIO)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(currentactivity, new String[]{Manifest.permission.RECORD_AUDIO},100);
		}
	}

}
