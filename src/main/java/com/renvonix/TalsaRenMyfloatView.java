/*
 * Shows a draggable floating button in its own window and a horizontal popup menu that the button
 * opens and closes. The constructor builds menu entries from static URLs and localized labels,
 * then creates both the handle view and the popup, so show() only adds the already-built handle to
 * the WindowManager. A touch listener moves the window while dragging, snaps it to the left or
 * right edge on release and saves that spot, which also picks the side on the next construction.
 * The shared mPosition field decides which side the popup opens on and which focus icon the handle
 * shows. Tapping an entry closes the menu and opens a web view with that entry's URL.
 */
package com.renvonix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.quavoto.util.TalsaRenLemonLanguageManage;
import com.sqlite.TalsaRenSharedPreferencesUtil;
import com.talralio.constant.TalsaRenURLMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressLint({"NewApi", "ViewConstructor"})
public class TalsaRenMyfloatView extends LinearLayout{

	private WindowManager windowManager;
	private Context mContext;
	private static final String TAG = "TalsaRenMyfloatView";
	private View mView;
	private View mHandleView;
	private float mTouchX;
	private float mTouchY;
	private float x;
	private float y;
	private String serverId;
	private boolean isMove = false;
	private boolean isMoveFlag = false;
	private PopupWindow popupWindow;
	private LinearLayout mMenuLayout;
	private LinearLayout popupWindowLinearLayout;
	// Edge the button is docked to; it picks the popup's side and background and the handle's
	// focus icon.
	private Position mPosition;
	 // Raw X at ACTION_DOWN and at ACTION_UP; their distance decides whether the gesture counts as
	 // a drag or a tap.
	 private float startX = 0;
	 private float lastX = 0;
	// Natural width of the popup content, measured once in createPopupView and used to place the
	// menu left of a right-docked button.
	private int popupWidth = 0;
	// Keys into dataList and values matched against idList; KEY_FORUM has no entry put in the
	// constructor, so a request for it is skipped.
	private static final int KEY_USER_CENTER = 0;
	private static final int KEY_FORUM = 1;
	private static final int KEY_QUESTION_ASK = 2;
	private static final int KEY_FACEBOOK = 3;
	private static final int KEY_HOME = 4;
	
	private enum Position {
		Left, Right
	};
	
	// Shared by show() and updateViewPosition(), so drags change the same x and y the window was
	// added with.
	private WindowManager.LayoutParams windowManagerParams = new WindowManager.LayoutParams();
	// Menu keys the caller asked for, in display order; null or empty means every entry in
	// dataList.
	ArrayList<Integer> idList;
	
	HashMap<Integer,TalsaRenMenuData> dataList;
	
	@SuppressLint("UseSparseArrays")
	public TalsaRenMyfloatView(Context context,String servId,ArrayList<Integer> idArrayList){
		super(context);
		Log.i(TAG, "创建一个浮动按钮");
		mContext = context;
		serverId = servId;
		isMove = false;
		
		// A saved X of 0 means the last drag snapped left; any other saved value is treated as the
		// right edge.
		int positionX=TalsaRenSharedPreferencesUtil.getFloatPoisitionX(mContext);
		if (0==positionX) {
			mPosition = Position.Left;
		}else {
			mPosition = Position.Right;
		}
		idList = idArrayList;
		windowManager =(WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		//根据语言给图标分配资源文件
		TalsaRenRescourceManage.addRescourceByLanguage(context);
				
		String webUserCenterUrl = TalsaRenURLMessage.WEB_USERCENTER_URL;
		String webForumUrl = TalsaRenURLMessage.WEB_FORUM_URL;
		String webQuestionAskUrl =TalsaRenURLMessage.WEB_QUESTION_ASK_URL;
		String webFaceBookUrl = TalsaRenAdstrack.game_facebook_url;
		String webHomeUrl = TalsaRenAdstrack.game_home_url;
		//获得对应语言种类的字符串
		String userCenterText = TalsaRenLemonLanguageManage.TalsaRenLanguageManageFloatUserCenter(mContext);
		String questionAskText = TalsaRenLemonLanguageManage.TalsaRenLanguageManageFloatAskQuestion(mContext);
		String FaceBookText = TalsaRenLemonLanguageManage.TalsaRenLanguageManageFloatFaceBook(mContext);
		String HomeText = TalsaRenLemonLanguageManage.TalsaRenLanguageManageFloatHome(context);
		dataList = new HashMap<Integer, TalsaRenMenuData>();
		dataList.put(KEY_USER_CENTER, 
				addMenuData(KEY_USER_CENTER,TalsaRenRescourceManage.userCenterResource,webUserCenterUrl,userCenterText));
		dataList.put(KEY_QUESTION_ASK, 
				addMenuData(KEY_QUESTION_ASK,TalsaRenRescourceManage.customServiceAskQuestionResource,webQuestionAskUrl,questionAskText));
		// The KEY_FACEBOOK and KEY_HOME entries are added only when their URL is non-null and
		// non-empty, so they are missing from the menu otherwise.
		if (TalsaRenAdstrack.game_facebook_url!=null&&!TalsaRenAdstrack.game_facebook_url.equals("")) {

			dataList.put(KEY_FACEBOOK, 
					addMenuData(KEY_FACEBOOK,TalsaRenRescourceManage.customServiceFaceBook,webFaceBookUrl,FaceBookText));
		}
		 if (TalsaRenAdstrack.game_home_url!=null&&!TalsaRenAdstrack.game_home_url.equals("")) {
			 dataList.put(KEY_HOME, 
						addMenuData(KEY_HOME,TalsaRenRescourceManage.forumResource,webHomeUrl,HomeText));
			 
		 }
		 
		mView = createHandleView();
		createPopupView(idList);
	}
	
	// Must be called after construction; the handle is added only when the context is an Activity
	// that is not finishing, and the cast fails for any other non-null context.
	public void show(Context context) {
				
		windowManagerParams.type = -1;
		windowManagerParams.format = PixelFormat.RGBA_8888; // 背景透明
		windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP; // 悬浮按钮的原点在左上角
		// 悬浮按钮位置取自上次保存的坐标
		windowManagerParams.x = TalsaRenSharedPreferencesUtil.getFloatPoisitionX(mContext);
		windowManagerParams.y = TalsaRenSharedPreferencesUtil.getFloatPoisitionY(mContext);
		windowManagerParams.width = LayoutParams.WRAP_CONTENT;
		windowManagerParams.height = LayoutParams.WRAP_CONTENT;
		
		if( context != null) {
			if( !((Activity) context).isFinishing() ) {
				windowManager.addView(mView, windowManagerParams);
			}
		}
		
	}

	
	// Dismisses the popup before dropping it, then removes the handle from the window; afterwards
	// mView is null, so hasHandleViewShow() returns false.
	public void removeView(){
		this.removeAllViews();
		if (null!=popupWindow&&popupWindow.isShowing()) {
			TalsaRenLogUtil.i(TAG, "设置floatView_popupwindow为dismiss.");
			popupWindow.dismiss();

		}
		if (popupWindow!=null) {
			TalsaRenLogUtil.i(TAG, "设置floatView_popupwindow为null.");
			popupWindow=null;
			popupWindowLinearLayout=null;

		}
		if (mView != null) {
			Log.i(TAG, "removeWindowView");
			windowManager.removeView(mView);
			mHandleView=null;
			mView=null;
		}

	}
	// Packs one menu entry; the key is later used by getWebviewUrl to decide whether the stored
	// URL gets query parameters.
	private TalsaRenMenuData addMenuData(int key,int resID,String hostUrl,String basisText){
		TalsaRenMenuData menuData = new TalsaRenMenuData();
		menuData.setKey(key);
		menuData.setResourceId(resID);
		menuData.setUrl(hostUrl);
		menuData.setText(basisText);
		return menuData;
		
	}
	
	// 移动浮动按钮更新其位置
	private void updateViewPosition() {
		// Subtracting the touch offset inside the view keeps the grab point under the finger
		// instead of jumping the view's corner to it.
		windowManagerParams.x = (int) (x - mTouchX);
		windowManagerParams.y = (int) (y - mTouchY);
		windowManager.updateViewLayout(mView, windowManagerParams);
	}
	
	// 处理点击和移动事件
	OnTouchListener touchListener = new OnTouchListener() {

		// Pixel margin from either screen edge inside which move events no longer drag the window.
		int OUT_RADIUS = 35;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			Rect frame = new Rect();
			getWindowVisibleDisplayFrame(frame);
			// Raw Y is measured from the screen top, so the visible frame's top is subtracted
			// before y is used as the window's Y.
			int statusBarHeight = frame.top;
			x = event.getRawX();
			y = event.getRawY() - statusBarHeight;
			int mScreenWidth = TalsaRenMyfloatView.this.getContext().getResources().getDisplayMetrics().widthPixels;

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mTouchX = event.getX();
				mTouchY = event.getY();
				startX = event.getRawX();
				isMove = false;
				Log.i(TAG, "startX:" + mTouchX + "====startY:" + mTouchY);
				break;
			case MotionEvent.ACTION_UP:
				lastX = event.getRawX();
				if (isMove) {
					isMove = false;
					// Integer division of the screen width; with 1080 pixels the split is 540, so
					// a release at x=600 docks right and x becomes 1080.
					float halfScreenWidth = mScreenWidth / 2;
					((ImageView) mHandleView).setImageResource(TalsaRenRescourceManage.defaultResource);
					if (x <= halfScreenWidth) {
						// handview move left
						x = 0;
						mPosition = Position.Left;
					} else {
						// handview move right
						Log.i(TAG, "up:positionRight RightResource");
						x = mScreenWidth;
						mPosition = Position.Right;
					}
					updateViewPosition();
					//保存悬浮按钮的位置
					int posX=(int)x;
					// The saved X is the edge value (0 or screen width), which the constructor
					// reads back to choose Left or Right.
					int posY=(int)(y-mTouchY);
					TalsaRenSharedPreferencesUtil.setFloatPositonX(mContext, posX);
					TalsaRenSharedPreferencesUtil.setFloatPositonY(mContext, posY);
				}
				mTouchY = mTouchX = 0;

				// Only horizontal travel counts: a start of 100 and an end of 105 gives 5, under
				// 10, so the flag is false, the event is not consumed and the click listener
				// fires.
				if (Math.abs(startX - lastX) < 10)
					isMoveFlag = false;
				else
					isMoveFlag = true;
				break;
			case MotionEvent.ACTION_MOVE:
				// While the menu is open the button cannot be dragged; returning false lets the
				// view handle the event normally.
				if (hasMenuShow()) {
					isMove = false;
					isMoveFlag = false;
					return false;
				}
				// With a 1080-pixel screen a finger at x=20 is within 35 of the left edge, so the
				// window is not moved and the event is not consumed.
				if (x > OUT_RADIUS && mScreenWidth - x > OUT_RADIUS) {
					isMove = true;
					isMoveFlag = true;
					((ImageView) mHandleView).setImageResource(TalsaRenRescourceManage.defaultResource);
					updateViewPosition();
				} else {
					isMoveFlag = false;
				}
				break;
			default:
				break;
			}
			// Returning true after a drag consumes the event, so the view's click handling does
			// not run; otherwise the tap reaches onClick.
			return isMoveFlag;
		}
	};
	
	// Builds a horizontal container holding one ImageView; the container goes into the window,
	// while mHandleView keeps the image so icons can be swapped.
	private View createHandleView() {
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		LinearLayout handlerLayout = new LinearLayout(getContext());
		handlerLayout.setLayoutParams(lp);
		handlerLayout.setOrientation(LinearLayout.HORIZONTAL);
		//悬浮按钮图标
		mHandleView = new ImageView(getContext());
		mHandleView.setLayoutParams(lp);
		((ImageView) mHandleView).setImageResource(TalsaRenRescourceManage.defaultResource);
		mHandleView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "mHandleView onclick come in");
				// A tap toggles the menu on the side stored in mPosition.
				if (hasMenuShow()) {
					closeMenu(mPosition);
				} else {
					showMenu(mPosition);
				}
			}
		});
		mHandleView.setOnTouchListener(touchListener);
		handlerLayout.addView(mHandleView);
		return handlerLayout;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private View createPopupView(ArrayList<Integer> menuIds) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		
		
		popupWindowLinearLayout = new LinearLayout(getContext());
		popupWindowLinearLayout.setLayoutParams(lp);
		popupWindowLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		popupWindowLinearLayout.setPadding(0, 0, 0, 0);
		// With no requested ids, every entry is shown in HashMap iteration order; otherwise the
		// order of menuIds is followed and ids without an entry are skipped.
		if (null==menuIds||menuIds.size()==0) {
			Iterator<Map.Entry<Integer, TalsaRenMenuData>> iter = dataList.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<Integer , TalsaRenMenuData> entry = iter.next();
				TalsaRenMenuData menuData = entry.getValue();
				if (null!=menuData) {
					
					addMenuLayout(menuData);
				}

			}
		}else {
			
			for (int i = 0; i < menuIds.size(); i++) {
				int key =menuIds.get(i);
				TalsaRenMenuData menuData = dataList.get(key);
				if (null!=menuData) {
					addMenuLayout(menuData);
					
				}
				
			}
		}
		popupWindowLinearLayout.setBackgroundResource(TalsaRenRescourceManage.rightMenuResource);
		// Focusability is turned off right after creation, so the popup does not take key focus
		// from the game window.
		popupWindow = new PopupWindow(popupWindowLinearLayout,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		// Measuring with a spec of 0, which is UNSPECIFIED, gives the content's natural width
		// before the popup is ever shown.
		popupWindow.getContentView().measure(0, 0);
		popupWidth = popupWindow.getContentView().getMeasuredWidth();
		Log.i(TAG, "popupMenu width=" + popupWidth);
		
		return popupWindowLinearLayout;
	}
	
	// Each entry is a vertical column of icon over white 12sp label, appended to the popup's
	// horizontal row.
	private void addMenuLayout(final TalsaRenMenuData menuData) {
		
		LinearLayout.LayoutParams lpMenuLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lpMenuLayout.gravity = Gravity.CENTER;
		mMenuLayout = new LinearLayout(getContext());
		mMenuLayout.setLayoutParams(lpMenuLayout);
		mMenuLayout.setOrientation(LinearLayout.VERTICAL);
		mMenuLayout.setPadding(15, 5, 15, 2);
		View mMenuView = new ImageView(getContext());
		
		mMenuView.setLayoutParams(lpMenuLayout);
		((ImageView) mMenuView).setImageResource(menuData.getResourceId());
		TextView textView = new TextView(getContext());
		textView.setLayoutParams(lpMenuLayout);
		textView.setTextSize(12.0f);
		textView.setTextColor(Color.WHITE);
		textView.setText(menuData.getText());
		mMenuLayout.addView(mMenuView);
		mMenuLayout.addView(textView);
		mMenuLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "mMenuView onClick,urlList.get(index)="+menuData.getUrl());
				// The menu is closed first so the handle returns to its default icon before the
				// web view opens; mContext must be an Activity here.
				if (hasMenuShow()) {
					closeMenu(mPosition);
				}
				String url = getWebviewUrl(menuData);
				new TalsaRenFloatWebview((Activity) mContext,url).show();
			}

		});
		popupWindowLinearLayout.addView(mMenuLayout);
		
	}

	
	// For the user-center and ask-question keys the stored URL is replaced by the base URL plus
	// "?" and encoded session parameters; every other key returns the stored URL unchanged.
	private String getWebviewUrl(TalsaRenMenuData menuData){
		String url = menuData.getUrl();
		switch (menuData.getKey()) {
		case KEY_USER_CENTER:
			Bundle parametersCenter = new Bundle();
			parametersCenter.putString("user_lang", TalsaRen.USER_LANG);
			parametersCenter.putString("pid", TalsaRen.GAME_ID);
			parametersCenter.putString("uid", TalsaRen.LOGIN_AUTH_USERID);
			parametersCenter.putString("udid2", TalsaRen.LMGooggleID);
			parametersCenter.putString("serverId", serverId);
			parametersCenter.putString("token",TalsaRen.LOGIN_AUTH_TOKEN);
				
			parametersCenter.putString("clientVersion", TalsaRen.ClientVersion);
			parametersCenter.putString("SDKVersion", "Android2.0.0");
			parametersCenter.putString("product_id", TalsaRen.GAME_ID);
			// Only the user-center URL carries this jumpto value; the ask-question bundle below is
			// the same list without it.
			parametersCenter.putString("jumpto", "/user/email");
				
			// Parameters are URL-encoded by TalsaRenUtil and appended after "?".
			url = TalsaRenURLMessage.WEB_USERCENTER_URL + "?"
						+ TalsaRenUtil.encodeUrl(parametersCenter);
			Log.i(TAG, "usercenter url=" + TalsaRenURLMessage.WEB_USERCENTER_URL);
			break;
		case KEY_FORUM:
			Log.i(TAG, "usercenter forum url=" + url);
			break;
		case KEY_QUESTION_ASK:
			Bundle parametersAsk = new Bundle();
			parametersAsk.putString("user_lang", TalsaRen.USER_LANG);
			parametersAsk.putString("pid", TalsaRen.GAME_ID);
			parametersAsk.putString("uid", TalsaRen.LOGIN_AUTH_USERID);
			parametersAsk.putString("udid2", TalsaRen.LMGooggleID);
			parametersAsk.putString("serverId", serverId);
			parametersAsk.putString("token",TalsaRen.LOGIN_AUTH_TOKEN);
				
			parametersAsk.putString("clientVersion", TalsaRen.ClientVersion);
			parametersAsk.putString("SDKVersion", "Android2.0.0");
			parametersAsk.putString("product_id", TalsaRen.GAME_ID);
			url = TalsaRenURLMessage.WEB_QUESTION_ASK_URL + "?"
					+ TalsaRenUtil.encodeUrl(parametersAsk);
			Log.i(TAG, "usercenter ask question url=" + TalsaRenURLMessage.WEB_QUESTION_ASK_URL);
			break;

		default:
			break;
		}
		return url;
	}

	public Boolean hasHandleViewShow() {
		if (mView != null && mView.isShown()) {
			return true;
		}
		return false;
	}

	// For a left dock the menu starts at the button's right edge: a button at x=0 with width 120
	// gives offset 120; the background is swapped to match the side each time.
	private void showPopupWindow(Position position) {
		Log.e(TAG, "show popupwindow come in");
		int[] location = new int[2];
		mView.getLocationOnScreen(location);
		if (position == Position.Left) {
			Log.i(TAG, "Position left width=" + location[0] + ",location height=" + location[1]);
			int offsetX = location[0] + mView.getWidth();
			int offsetY = 0;
			popupWindowLinearLayout.setBackgroundResource(TalsaRenRescourceManage.leftMenuResource);
			popupWindow.showAtLocation(mView, Gravity.LEFT | Gravity.CENTER, offsetX, offsetY);
		} else if (position == Position.Right) {
			Log.i(TAG, "Position right location width=" + location[0] + ",location height=" + location[1]);
			
			popupWindowLinearLayout.setBackgroundResource(TalsaRenRescourceManage.rightMenuResource);
			// For a right-docked button, the menu ends just before the button's left edge.
			popupWindow.showAtLocation(mView, Gravity.LEFT | Gravity.CENTER, location[0] - popupWidth, 0);
		}
	}
	
	// Opens the popup, then switches the handle to the focus icon for the given side; closeMenu
	// restores the default icon.
	private void showMenu(Position position) {
		showPopupWindow(position);
		if (position == Position.Left) {
			((ImageView) mHandleView).setImageResource(TalsaRenRescourceManage.focusLeftResource);
		} else if (position == Position.Right) {
			((ImageView) mHandleView).setImageResource(TalsaRenRescourceManage.focusRightResource);
		}
	}
	private void closeMenu(Position position) {
		if (null != popupWindow) {
			popupWindow.dismiss();
		}
		((ImageView) mHandleView).setImageResource(TalsaRenRescourceManage.defaultResource);
	}
	
	// Used by the click handler, menu entries and move events to tell whether the popup is
	// currently on screen.
	private boolean hasMenuShow() {
		return (popupWindow != null && popupWindow.isShowing());
	}
	
	// Converts density-independent pixels to pixels, rounding by adding 0.5: at density 2.0, 15 dp
	// gives 30.5, which becomes 30.
	private int calculateDpToPx(int padding_in_dp) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (padding_in_dp * scale + 0.5f);
	}
	
}
