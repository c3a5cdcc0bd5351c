package com.quavoto;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row cache of TalsaRenLemonOptionsAdapter: the account type icon, the nick name and the delete
 * icon of one drop-down row, kept in the row's tag so a recycled row skips findViewById.
 */
class ViewHolder {
	/**
	 * Package-private so the adapter sets and reads the fields directly.
	 */
	ImageView imageType;
	TextView textView;
	ImageView imageView;
}
