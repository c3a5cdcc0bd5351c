/*
 * Adapts a list of TalsaRenPerson accounts into rows, each showing a nick name, a delete image and
 * an icon chosen from the account type and GAME_LANG. Taps are forwarded to the Handler given to
 * the constructor. Tapping the name posts what 1 with "selIndex", and tapping the delete image
 * posts what 2 with "delIndex", both set to the row position. A row of type "other" shows no icon
 * and instead closes the popup and dialog of TalsaRenLemonLoginCenterTwice and opens the lemon
 * login. Row views are reused through a ViewHolder kept in the view's tag.
 */
package com.quavoto;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenRhelper;
import com.quavoto.authorization.TalsaRenLemonLogin;
import com.quavoto.dao.TalsaRenPerson;

import java.util.ArrayList;

public class TalsaRenLemonOptionsAdapter  extends BaseAdapter {

	/**
	 * Replaced by the constructor's list, which is stored as given, so rows follow changes the
	 * caller makes to it once the adapter is refreshed.
	 */
	private ArrayList<TalsaRenPerson> list = new ArrayList<TalsaRenPerson>();
	private Context context = null;
	/**
	 * Receives the select and delete messages; the owner reads what and the index from the
	 * message's data bundle.
	 */
	private Handler handler;

	public TalsaRenLemonOptionsAdapter(Context context,Handler handler, ArrayList<TalsaRenPerson> list) {
		this.context = context;
		this.handler = handler;
		this.list = list;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// The id is the row position itself, not a property of the account, so after a deletion
		// the same id refers to a different account.
		return position;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// A row view is inflated and its three children looked up only when no recycled view is
		// passed; otherwise the holder saved in the tag supplies them, saving the lookups.
		if (convertView == null) {

			viewHolder = new ViewHolder();

			LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Layout and view ids are resolved by name at runtime through TalsaRenRhelper, so
			// resources with these exact names must exist in the packaged app.
			convertView = inflater.inflate(
				TalsaRenRhelper.getLayoutResIDByName(context,"com_talsaren_options_item"),
							null);
			viewHolder.imageType = (ImageView) convertView
				.findViewById(TalsaRenRhelper.getIdResIDByName(context,"ImageType"));
			viewHolder.textView = (TextView) convertView
				.findViewById(TalsaRenRhelper.getIdResIDByName(context,"item_text"));
			viewHolder.imageView = (ImageView) convertView
				.findViewById(TalsaRenRhelper.getIdResIDByName(context,"delImage"));

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// nick
		viewHolder.textView.setText(list.get(position).getNick_name());
		//type
		if (TalsaRen.GAME_LANG.equals("zh-cn")) {	
			// For "lemon" and "guest" rows the icon depends on GAME_LANG: zh-cn, zh-tw, zh-tw2 and
			// vi each have a drawable, any other language gets the foreign icon, and guest rows
			// also get red text.
			if (list.get(position).getType().equals("lemon")) {
				viewHolder.imageType
					.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,
						"com_talsaren_longtugame_icon"));
			}
			//游客模式
			if (list.get(position).getType().equals("guest")) {
				viewHolder.imageType
					.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,
						"com_talsaren_longtugame_icon"));
				viewHolder.textView.setTextColor(Color.RED);
			}

		}
		if (TalsaRen.GAME_LANG.equals("zh-tw")) {
			if (list.get(position).getType().equals("lemon")) {
				viewHolder.imageType
					.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,
						"com_talsaren_tw_icon"));

			}
			//游客
			if (list.get(position).getType().equals("guest")) {
				viewHolder.imageType
					.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,
						"com_talsaren_tw_icon"));
				viewHolder.textView.setTextColor(Color.RED);
			}

		}
		if (TalsaRen.GAME_LANG.equals("zh-tw2")) {
			if (list.get(position).getType().equals("lemon")){
				viewHolder.imageType.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_galrifen_login_head"));
			}
			//游客模式
			if (list.get(position).getType().equals("guest")){
				viewHolder.imageType.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_galrifen_login_head"));
				viewHolder.textView.setTextColor(Color.RED);
			}
		}		
		if (TalsaRen.GAME_LANG.equals("vi")) {
			if (list.get(position).getType().equals("lemon")) {
				viewHolder.imageType
					.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,
						"com_talsaren_lemon_vi_icon"));

			}
			//游客
			if (list.get(position).getType().equals("guest")) {
				viewHolder.imageType
					.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,
						"com_talsaren_lemon_vi_icon"));
				viewHolder.textView.setTextColor(Color.RED);
			}

		}
		// Together with the four language checks above, this makes exactly one branch apply for
		// any GAME_LANG value, so a "lemon" or "guest" row always gets some icon.
		if ((!TalsaRen.GAME_LANG.equals("zh-cn")) 
			&& (!TalsaRen.GAME_LANG.equals("vi"))
		&& (!TalsaRen.GAME_LANG.equals("zh-tw"))
		&& (!TalsaRen.GAME_LANG.equals("zh-tw2"))
		) {
			if (list.get(position).getType().equals("lemon")) {
				viewHolder.imageType
					.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,
						"com_talsaren_lemon_foreign_icon"));

			}
			//游客模式
			if (list.get(position).getType().equals("guest")) {
				viewHolder.imageType
					.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,
						"com_talsaren_lemon_foreign_icon"));
				viewHolder.textView.setTextColor(Color.RED);
			}

		}
		// Third-party types keep the same icon in every language, except "facebook" and
		// "googleplus", which switch to a separate head image under zh-tw and zh-tw2.
		if (list.get(position).getType().equals("sinaweibo")) {// sinaweibo
			viewHolder.imageType
				.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,
					"com_talsaren_sinaweibo_icon"));

		}
		if (list.get(position).getType().equals("qqweibo")) {// qqweibo
			viewHolder.imageType
				.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,
					"com_talsaren_qqweibo_icon"));

		}
		if (list.get(position).getType().equals("facebook")) {// facebook
			if ((TalsaRen.GAME_LANG.equals("zh-tw"))
			|| (TalsaRen.GAME_LANG.equals("zh-tw2"))
			) {
				viewHolder.imageType
					.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,
					"com_talsaren_tw_facebook_head"));

			} else {
				viewHolder.imageType
					.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,
					"com_talsaren_facebook_icon"));
			}

		}
		if (list.get(position).getType().equals("twitter")) {// twitter
			viewHolder.imageType
				.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,
					"com_talsaren_twitter_icon"));
		}
		if (list.get(position).getType().equals("googleplus")) {// google+
			if ((TalsaRen.GAME_LANG.equals("zh-tw"))
			|| (TalsaRen.GAME_LANG.equals("zh-tw2"))
			) {
				viewHolder.imageType
					.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,
						"com_talsaren_tw_googleplus_head"));

			} else {
				viewHolder.imageType
					.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,
						"com_talsaren_google_icon"));

			}

		}
		// The "other" row blanks both images to white, so it shows neither a type icon nor a
		// delete image.
		if (list.get(position).getType().equals("other")) {// 更多选项账号
			viewHolder.imageType.setBackgroundColor(Color.WHITE);
			viewHolder.imageView.setBackgroundColor(Color.WHITE);

		}
		

		// Listeners are bound again on each getView call, capturing this row's position, so a
		// recycled view does not keep the position of the row it last showed.
		if (!list.get(position).getType().equals("other")) {
			viewHolder.imageView
				.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,
				"com_talsaren_delete"));
			viewHolder.textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					Message msg = new Message();
					Bundle data = new Bundle();
					data.putInt(
							"selIndex",
							position);

					msg.setData(data);
					// what 1 with selIndex asks the handler to select that account; the handler
					// must use the same what numbers and bundle keys.
					msg.what = 1;
					handler
						.sendMessage(msg);

				}

			});

			viewHolder.imageView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					Message msg = new Message();
					Bundle data = new Bundle();
					data.putInt(
						"delIndex",
						position);
					msg.setData(data);
					// what 2 with delIndex asks for deletion; the adapter does not remove the item
					// itself, so the owner must change the list and refresh.
					msg.what = 2;
					handler
						.sendMessage(msg);

				}
			});

		} else {
			// The "other" row dismisses the static popup and dialog of
			// TalsaRenLemonLoginCenterTwice before opening the lemon login, so both must already
			// exist. The same action is attached to all three views of the row.
			viewHolder.textView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					 TalsaRenLemonLoginCenterTwice.selectPopupWindow.dismiss();
					 TalsaRenLemonLoginCenterTwice.dialog.dismiss();
					 // Uses the static listener on TalsaRenLemonLoginCenter rather than anything
					 // this adapter holds, so that field must be set before the row is tapped.
					 TalsaRenLemonLogin.TalsaRenLemonlogin(context, TalsaRenLemonLoginCenter.ilemonLoginCenterListener);
				
				}

			});

			viewHolder.imageType.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					 TalsaRenLemonLoginCenterTwice.selectPopupWindow.dismiss();
					 TalsaRenLemonLoginCenterTwice.dialog.dismiss();
					 TalsaRenLemonLogin.TalsaRenLemonlogin(context, TalsaRenLemonLoginCenter.ilemonLoginCenterListener);
				}

			});
			viewHolder.imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					 TalsaRenLemonLoginCenterTwice.selectPopupWindow.dismiss();
					 TalsaRenLemonLoginCenterTwice.dialog.dismiss();
					 TalsaRenLemonLogin.TalsaRenLemonlogin(context, TalsaRenLemonLoginCenter.ilemonLoginCenterListener);

				}

			});

		}

		// Returns the recycled view or the newly inflated one, which now carries this row's data
		// and listeners.
		return convertView;
	}

}
