/*
 * Shares content to Facebook from an Activity in three ways: through a feed web dialog, through a
 * raw HTTP POST to the user's Graph feed, or through the SDK's status update request. Each public
 * routine first opens or reuses the active session, then fetches the current user with a Graph
 * "me" request, and posts only once a user comes back. Every outcome reaches the caller's
 * IFacebookShareListener as a code and message, where 0 means posted and a negative code means
 * failure. The static access_token and user_id fields are shared by all three routines, and each
 * run overwrites them. Results arrive on SDK callbacks, never as return values.
 */
package com.welberel.facebookauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.sdk.facebook.FacebookException;
import com.sdk.facebook.FacebookOperationCanceledException;
import com.sdk.facebook.FacebookRequestError;
import com.sdk.facebook.Request;
import com.sdk.facebook.Response;
import com.sdk.facebook.Session;
import com.sdk.facebook.SessionState;
import com.sdk.facebook.model.GraphUser;
import com.sdk.facebook.widget.WebDialog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class  TalsaRenFaceBookShare {
	static String TAG ="Talsaren_FcaebookShare";
	private static final String PERMISSION = "publish_actions";
	static String access_token;
	static String user_id;
	/**
	 * Permission names requested by facebookShareTextWithLink when it asks for publish
	 * permissions.
	 */
	static String[] permissions = {"publish_stream", "photo_upload"};


	/**
	 * The context must be an Activity because it is cast to one. The url is sent both as the story
	 * link and as its picture.
	 */
	public static void facebookPublishFeedDialog(final Context context,final String info,final String url,final TalsaRen.IFacebookShareListener fbShareListener) {

		// Passing true allows login UI to be shown. The callback receives session state changes,
		// and only the opened branch goes on to share.
		Session.openActiveSession((Activity)context, true, new Session.StatusCallback() {
			public void call(Session session, SessionState state,
					Exception exception) {
				if (session != null && session.isOpened()) {
					TalsaRenLogUtil.i(TAG,"token received");
					access_token=session.getAccessToken();

					Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {

						public void onCompleted(GraphUser user, Response response) {
							TalsaRenLogUtil.i(TAG,"user:"+user);
							// Cleared before each lookup so a failed lookup leaves user_id null
							// rather than holding a previous user's id.
							user_id = null;
							if (user != null) {
								user_id = user.getId();
								TalsaRenLogUtil.i(TAG,"user_id:"+user_id);
								Bundle postParams = new Bundle();
								postParams.putString("name", "shushan");
								postParams.putString("description", info);
								postParams.putString("link", url);
								postParams.putString("picture", url);

								// The dialog is built against the active session rather than the
								// session handed to this callback.
								WebDialog feedDialog = (
										new WebDialog.FeedDialogBuilder(context,
												Session.getActiveSession(),
												postParams))
										.build();
								feedDialog.setOnCompleteListener(new WebDialog.OnCompleteListener() {

									public void onComplete(Bundle values,
											FacebookException error) {
										if (error == null) {
											// When the story is posted, echo the success
											// and the post Id.
											final String postId = values.getString("post_id");
											// A finished dialog with no error and no post_id is
											// reported as a cancel, with code -1.
											if (postId != null) {
												fbShareListener.onComplete(0, postId);
											} else {
												// User clicked the Cancel button

												fbShareListener.onComplete(-1, "user cancel");
											}
										} else if (error instanceof FacebookOperationCanceledException) {
											// User clicked the "x" button

											fbShareListener.onComplete(-1, "Publish cancelled");
										} else {
											// Generic, ex: network error

											fbShareListener.onComplete(-1, "Error posting story");
										}
									}

								});
								feedDialog.show();
							} else {
								// No user came back, so the Graph error is reported.
								// String.valueOf turns a null error into the text "null".
								fbShareListener.onComplete(-1, String.valueOf(response.getError()));
							}
						}

					});
				}
				else{
					TalsaRenLogUtil.i(TAG,"token is NULL");
					// Only a failed login reports to the listener. Other unopened states, such as
					// OPENING, are just logged, so the caller is not told before the outcome is
					// known.
					if (state == SessionState.CLOSED_LOGIN_FAILED) {
						fbShareListener.onComplete(-1, "token is NULL");
					}
				}
			}

		});

	}
	
	
/**
 * Posts a message and link straight to the user's Graph feed over HTTP, using the token taken from
 * the session.
 */
public static void facebookShareTextWithLink(final Context context,final String info,final String url, final TalsaRen.IFacebookShareListener fbShareListener){
		
		Session.openActiveSession((Activity)context, true, new Session.StatusCallback() {
			

			public void call(Session session, SessionState state,
					Exception exception) {
				if (session != null && session.isOpened()) {
					TalsaRenLogUtil.i(TAG,"token received");
					access_token=session.getAccessToken();
					Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {

						public void onCompleted(GraphUser user, Response response) {
							
							// The check takes only the permission name, not the session. When it
							// returns false, a publish permission request for the permissions
							// array is started, and the feed POST below goes ahead without waiting
							// for it.
							if(Session.isPublishPermission("publish_stream") == false){
								
								Session.NewPermissionsRequest newPermissionsRequest =  new Session.NewPermissionsRequest((Activity)context, permissions);
								session.requestNewPublishPermissions(newPermissionsRequest);
								
							}
							TalsaRenLogUtil.i(TAG,"user:"+user);
							TalsaRenLogUtil.i(TAG,"response:"+response);							
							user_id = null;
							if (user != null) {
								user_id = user.getId();
								TalsaRenLogUtil.i(TAG,"user_id:"+user_id);
								Bundle params = new Bundle();
								params.putString("method", "post");			
								params.putString("message", info);			
								params.putString("link", url);
								// The token comes from the static field set when the session
								// opened, and is sent as a form field.
								params.putString("access_token", access_token);
								 
		    
								// The URL is the graph base constant, then the user id, then
								// "/feed". For user id 123 it is base + "123/feed".
								String microblog_url = com.welberel.TalsaRenHttpConstant.fb_graph+user_id+"/feed";

								// Transport failures map to distinct codes: malformed URL -2, IO
								// -3, file not found -4.
								TalsaRen.asyncRequestWithoutTicket(microblog_url,params,"POST",new TalsaRen.IRequestWithoutTicketListener() {
									public void  onMalformedURLException(MalformedURLException ex) {

										fbShareListener.onComplete(-2, ex.getMessage());
										ex.printStackTrace();

									}

									public void  onIOException(IOException ex) {
										fbShareListener.onComplete(-3, ex.getMessage());
										ex.printStackTrace();

									}

									public void onFileNotFoundException(FileNotFoundException ex ) {
										fbShareListener.onComplete(-4, ex.getMessage());
										ex.printStackTrace();

									}

									public void onComplete(String response) {
										
										Log.i(TAG,"response = "+response);
										String post_id="";
										try {
											// Success needs a JSON body with a non-empty "id". For
											// example, {"id":"1_2"} gives code 0. getString throws
											// when "id" is absent, and the catch then reports -1
											// with the exception message.
											JSONObject jsonObj = new JSONObject(response);
											post_id = jsonObj.getString("id");

											if(post_id!=null && !post_id.isEmpty()){
												fbShareListener.onComplete(0, "分享成功");
											}else{
												fbShareListener.onComplete(-1, "分享失败");
											}

										} catch (JSONException e) {
											fbShareListener.onComplete(-1, e.getMessage());
											e.printStackTrace();
										}
									}

								});
			
							} else {
								fbShareListener.onComplete(-1, String.valueOf(response.getError()));
							}

							
							
						}

					});
				}
				else{
					TalsaRenLogUtil.i(TAG,"token is NULL");
					if (state == SessionState.CLOSED_LOGIN_FAILED) {
						fbShareListener.onComplete(-1, "token is NULL");
					}
				}
			}
		});

	}
	
	/**
	 * Publishes plain text as a status update through the SDK rather than through a hand-built
	 * HTTP call.
	 */
	public static void facebook_share(final Context context,final String content, final TalsaRen.IFacebookShareListener fb_shareListener) {
		Session.openActiveSession((Activity)context, true, new Session.StatusCallback() {
			public void call(Session session, SessionState state,
					Exception exception) {
				if (session != null && session.isOpened()) {
					TalsaRenLogUtil.i(TAG,"token received");
					access_token=session.getAccessToken();

					Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {

						public void onCompleted(GraphUser user, Response response) {
							TalsaRenLogUtil.i(TAG,"user:"+user);
							user_id = null;
							if (user != null) {
								user_id = user.getId();
								TalsaRenLogUtil.i(TAG,"user_id:"+user_id);

								Request request = Request.newStatusUpdateRequest(
										Session.getActiveSession(), content, null, null,
										new Request.Callback() {

									public void onCompleted(Response response) {
										TalsaRenLogUtil.i(TAG,"publish :"+response);
										try {
											// The HTTP status is read from the response's
											// connection. Only 200 counts as success, and it shows
											// a toast with the same notice text passed to the
											// listener.
											int  ResponseCode=response.getConnection().getResponseCode();
											TalsaRenLogUtil.i(TAG,ResponseCode);
											if(ResponseCode==200){
												TalsaRenMyToast.showMessage(context, TalsaRen.NOTICE_LANAGE_7);
												fb_shareListener.onComplete(0, TalsaRen.NOTICE_LANAGE_7);
											}
											else{
												// Any exception in this block, including one from a
												// missing connection or error object, is passed to
												// TalsaRenExceptionUtil and reported as -1.
												FacebookRequestError error=response.getError();
												String errorMessage=error.getErrorMessage();
												TalsaRenLogUtil.i(TAG,errorMessage);
												TalsaRenMyToast.showMessage(context, errorMessage);
												fb_shareListener.onComplete(-1, errorMessage);
											}
											
										} catch (Exception e) {
											TalsaRenExceptionUtil.handle(e);
											fb_shareListener.onComplete(-1, e.getMessage());
										}
									}
								});

								// The request does nothing until it is executed here. Its callback
								// runs when the post completes.
								request.executeAsync();
							
							} else {
								fb_shareListener.onComplete(-1, String.valueOf(response.getError()));
							}

						}

					});
				}
				else{
					TalsaRenLogUtil.i(TAG,"token is NULL");
					if (state == SessionState.CLOSED_LOGIN_FAILED) {
						fb_shareListener.onComplete(-1, "token is NULL");
					}
				}

			}
		});
		
	
	}


	/**
	 * True only when an active session exists and its granted permissions include publish_actions.
	 */
	private static boolean hasPublishPermission() {
		Session session = Session.getActiveSession();
		return session != null && session.getPermissions().contains("publish_actions");
	}
}
