/*
 * Logs a user in to Facebook with publish permission, then registers that Facebook identity with
 * the game backend. The caller builds an instance with an Activity and a login listener, then
 * calls openSession. Depending on the active session's state, openSession continues at once or
 * opens the session, and SessionStatusCallback takes over once the state is OPENED. facebookLogin
 * fetches the Graph user. facebookAutoRegister then posts the id, token, device and game fields
 * with an MD5 signature, stores the returned user id and sign on TalsaRen, and forwards the
 * result. The listener gets a code, a message, the raw data and the Facebook user id.
 */
package com.welberel.facebookauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.sdk.facebook.Request;
import com.sdk.facebook.Response;
import com.sdk.facebook.Session;
import com.sdk.facebook.SessionLoginBehavior;
import com.sdk.facebook.SessionState;
import com.sdk.facebook.model.GraphUser;
import com.talralio.constant.TalsaRenURLMessage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class TalsaRenFacebookAuthForPublish {
	/**
	 * Permissions requested when a new session is opened for publishing.
	 */
	protected  final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	private static String access_token;
	private static String user_id;
	private static String TAG="TalsaRenFacebookAuthForPublish";
    /**
     * A single callback instance serves every open path, so every state change returns to the same
     * login flow.
     */
    private SessionStatusCallback statusCallback = new SessionStatusCallback();
    private Session session;
    private Activity activity;
    private TalsaRen.IFaceBookLoginListener faceBookLoginListener;
	public TalsaRenFacebookAuthForPublish(Activity act,TalsaRen.IFaceBookLoginListener faceBookLoginListener) {
		activity=act;
		this.faceBookLoginListener=faceBookLoginListener;
	}
	public void openSession() {
        session = Session.getActiveSession();
        // A missing or closed session is replaced with a new one bound to the activity before it
        // is made active.
        if (session == null || session.isClosed()) {
            session = new Session(activity);
        }
        Session.setActiveSession(session);
        // A session that is already open skips login and goes straight to the user lookup.
        if (session.isOpened()) {
        	facebookLogin(activity,session,faceBookLoginListener);
        } else if (!session.isOpened() && !session.isClosed()) {
            Log.i(TAG, "session openForPublish call");
        	// SUPPRESS_SSO makes the login run in a web dialog instead of the installed Facebook
        	// app.
        	session.openForPublish(new Session.OpenRequest(activity)
                .setCallback(statusCallback)
                .setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO)
                .setPermissions(PERMISSIONS));
        } else {
            // Fallback for a session that is neither open nor unopened-and-live: openActiveSession
            // is called with login UI allowed, reporting to the same callback.
            Session.openActiveSession(activity, true, statusCallback);
            Log.i(TAG, "session openActiveSession call");
        }
    }
	private class SessionStatusCallback implements Session.StatusCallback {
	    @Override
	    public void call(Session session, SessionState state, Exception exception) {
	    	Log.i(TAG, "facebook state:"+state.toString());
	        // OPENING needs no action; the callback runs again when the state changes.
	        if (state == SessionState.OPENING) {
	        }
	        if (state == SessionState.OPENED) {
	        	facebookLogin(activity,session,faceBookLoginListener);
	        }
	        if(state==SessionState.CLOSED_LOGIN_FAILED){
	        	// Tokens are cleared so the next openSession finds a closed session and builds a
	        	// fresh one. The listener gets -1 with the exception message, or "login failed"
	        	// when there is no exception.
	        	session.closeAndClearTokenInformation();
	        	faceBookLoginListener.onComplete(-1, exception == null ? "login failed" : exception.getMessage(), null, null);
	        }
	        
	    }
	}
	/**
	 * If the session is not open this only logs, and the listener is not called.
	 */
	private static void facebookLogin(final Context context,Session session, final TalsaRen.IFaceBookLoginListener facebookLoginListener) {

		if (session!=null && session.isOpened()) {

			TalsaRenLogUtil.i(TAG,"token received");
			access_token=session.getAccessToken();

			Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {

				public void onCompleted(GraphUser user, Response response) {
					TalsaRenLogUtil.i(TAG,"user:"+user);
					user_id = null;
					if (user != null) {
						user_id = user.getId();
						TalsaRenLogUtil.i(TAG,"user_id:"+user_id);
						// The id and token are passed explicitly, though they are also kept in the
						// static fields.
						facebookAutoRegister(context,user_id,access_token,facebookLoginListener);  


					} else {
						facebookLoginListener.onComplete(-1, String.valueOf(response.getError()), null, null);
					}

				}

			});
		}
		else{
			TalsaRenLogUtil.i(TAG,"token is NULL");
		}

	}
	public static void facebookAutoRegister(Context context,final String user_id,String access_token, final TalsaRen.IFaceBookLoginListener facebook_listener){

		Bundle Auth_Parameters=new Bundle();

		Auth_Parameters.putString("mob_id",user_id);
		Auth_Parameters.putString("access_token",access_token);
		// The device's local IP is sent with the registration.
		Auth_Parameters.putString("ip", TalsaRenUtil.getLocalIpAddress(context));

		Auth_Parameters.putString("expand_mark", "facebook");

		Auth_Parameters.putString("udid2",TalsaRen.LMGooggleID);
		Auth_Parameters.putString("product_id",TalsaRen.GAME_ID);

		Auth_Parameters.putString("union_id",TalsaRen.UNION_ID);
		Auth_Parameters.putString("child_union_id",TalsaRen.UNION_SUB_ID);
		Auth_Parameters.putString("game_code",TalsaRen.GAMECODE);

		Auth_Parameters.putString("v", "Android2.0.0");
		Auth_Parameters.putString("user_lang",TalsaRen.USER_LANG);

		// The sign is the MD5 of user id, then game code, then key. For user "42" and game code
		// "g1" it is md5("42g1" + key).
		Auth_Parameters.putString("sign", TalsaRenUtil.md5(user_id+TalsaRen.GAMECODE+TalsaRenURLMessage.KEY));

		// Transport failures map to codes here as IO -2, file not found -3, malformed URL -4, and
		// each also passes the Facebook user id.
		TalsaRen.asyncRequest(TalsaRenURLMessage.API_FREGIST_URL, Auth_Parameters, "POST", new TalsaRen.IRequestListener() {
			@Override
			public void onIOException(IOException ex) {

				facebook_listener.onComplete(-2, ex.getMessage(), null,user_id);
				ex.printStackTrace();

			}

			@Override
			public void onFileNotFoundException(FileNotFoundException ex) {
				facebook_listener.onComplete(-3, ex.getMessage(), null,user_id);
				ex.printStackTrace();
			}

			@Override
			public void onMalformedURLException(MalformedURLException ex) {
				facebook_listener.onComplete(-4, ex.getMessage(), null,user_id);
				ex.printStackTrace();
			}
			@Override
			public void onComplete(int code, String message, String data) {

				TalsaRenLogUtil.i(TAG,"code:"+code);
				TalsaRenLogUtil.i(TAG,"msg:"+message);
				TalsaRenLogUtil.i(TAG,"data:"+data);

				// On code 0, the backend user id and sign are stored in TalsaRen's global login
				// fields. A parse failure is only printed, and the listener still receives code 0.
				if(code==0){
					try {
						JSONObject json_data=new JSONObject(data);

						String userid=json_data.getString("user_id");
						String token=json_data.getString("sign");

						TalsaRen.LOGIN_AUTH_USERID=userid;
						TalsaRen.LOGIN_AUTH_TOKEN=token;

					} catch (Exception e) {
						e.printStackTrace();
					}
				} 

				// Runs for every completed response whatever its code, forwarding the raw data and
				// the Facebook user id.
				facebook_listener.onComplete(code, message, data,user_id);			

			}
		});
	}


}
