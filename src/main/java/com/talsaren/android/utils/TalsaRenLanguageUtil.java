/*
 * Keeps fixed message tables for several language codes and returns one message for a language
 * code and a numeric id. init() builds a static map from code to a SparseArray of id-to-text.
 * getString() first normalizes the requested code through getLanguage(), then reads the id from
 * that code's table. init() must run before any getString() call, because the map stays null until
 * then.
 */
package com.talsaren.android.utils;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import java.util.HashMap;

public class TalsaRenLanguageUtil {
	private final static String TAG = "TalsaRenLanagueUtil";
	/**
	 * Static and shared by every caller; each key holds a table whose keys are ids 1 to 14.
	 */
	private static HashMap<String, SparseArray<String>> sLanguageMap;
	
	/**
	 * Builds a fresh map and assigns it, so calling init() again replaces the earlier map and all
	 * its tables.
	 */
	public static void init()
	{
		sLanguageMap = new HashMap<String, SparseArray<String>>();
		SparseArray<String> strMap;
		
		// Traditional Chinese
		strMap = new SparseArray<String>();
		
		// Every table below fills the same ids 1 to 14. getString() reads a given id from
		// whichever table the language selects, so a new id must be added to every table, or that
		// language returns an empty string for it.
		strMap.put(1, "\u60a8\u78ba\u5b9a\u8981\u95dc\u9589\u5132\u503c\u9801\u9762\u55ce?");
		strMap.put(2, "\u78ba\u5b9a");
		strMap.put(3, "\u53d6\u6d88");
		strMap.put(4, "\u60a8\u78ba\u5b9a\u8981\u9000\u51fa\u55ce?");
		strMap.put(5, "\u53cb\u60c5\u63d0\u793a");
		strMap.put(6, "\u7372\u53d6\u5546\u54c1\u6578\u64da\u5931\u6557,\u7a0d\u5f8c\u518d\u8a66!");
		strMap.put(7, "\u5206\u4eab\u6210\u529f\uff01");
		strMap.put(8, "\u9000\u51fa");
		strMap.put(9, "\u662f\u5426\u9000\u51fa?");
		strMap.put(10, "\u662f");
		strMap.put(11, "\u5426");
		strMap.put(12, "\u5206\u4eab\u5931\u6557");
		strMap.put(13, "\u5176\u4ed6\u5e33\u865f\u767b\u9304");
		strMap.put(14, "\u662f\u5426\u522a\u9664");
				
		sLanguageMap.put("zh-tw", strMap);
		// Both keys point to the same SparseArray instance, so a change to this table shows under
		// both codes.
		sLanguageMap.put("zh-tw2", strMap);
		
		// Simplified Chinese
		strMap = new SparseArray<String>();
		
		strMap.put(1, "\u60a8\u786e\u5b9a\u8981\u5173\u95ed\u5145\u503c\u9875\u9762\u5417?");
		strMap.put(2, "\u786e\u5b9a");
		strMap.put(3, "\u53d6\u6d88");
		strMap.put(4, "\u60a8\u786e\u5b9a\u8981\u9000\u51fa\u5417?");
		strMap.put(5, "\u53cb\u60c5\u63d0\u793a");
		strMap.put(6, "\u83b7\u53d6\u5546\u54c1\u6570\u636e\u5931\u8d25,\u7a0d\u540e\u518d\u8bd5!");
		strMap.put(7, "\u5206\u4eab\u6210\u529f\uff01");
		strMap.put(8, "\u9000\u51fa");
		strMap.put(9, "\u662f\u5426\u9000\u51fa?");
		strMap.put(10, "\u662f");
		strMap.put(11, "\u5426");
		strMap.put(12, "\u5206\u4eab\u5931\u8d25");
		strMap.put(13, "\u5176\u4ed6\u8d26\u53f7\u767b\u5f55");
		strMap.put(14, "\u662f\u5426\u5220\u9664");
		
		sLanguageMap.put("zh-cn", strMap);
		
		
		// A separate instance with entries identical to the "zh-cn" table; editing one does not
		// change the other.
		strMap = new SparseArray<String>();
		
		strMap.put(1, "\u60a8\u786e\u5b9a\u8981\u5173\u95ed\u5145\u503c\u9875\u9762\u5417?");
		strMap.put(2, "\u786e\u5b9a");
		strMap.put(3, "\u53d6\u6d88");
		strMap.put(4, "\u60a8\u786e\u5b9a\u8981\u9000\u51fa\u5417?");
		strMap.put(5, "\u53cb\u60c5\u63d0\u793a");
		strMap.put(6, "\u83b7\u53d6\u5546\u54c1\u6570\u636e\u5931\u8d25,\u7a0d\u540e\u518d\u8bd5!");
		strMap.put(7, "\u5206\u4eab\u6210\u529f\uff01");
		strMap.put(8, "\u9000\u51fa");
		strMap.put(9, "\u662f\u5426\u9000\u51fa?");
		strMap.put(10, "\u662f");
		strMap.put(11, "\u5426");
		strMap.put(12, "\u5206\u4eab\u5931\u8d25");
		strMap.put(13, "\u5176\u4ed6\u8d26\u53f7\u767b\u5f55");
		strMap.put(14, "\u662f\u5426\u5220\u9664");

		sLanguageMap.put("zh-sg", strMap);
		
		// Table stored under "vi".
		strMap = new SparseArray<String>();
		
		strMap.put(1, "B\u1ea1n c\u00f3 ch\u1eafc b\u1ea1n mu\u1ed1n \u0111\u00f3ng trang n\u1ea1p ti\u1ec1n?");
		strMap.put(2, "x\u00e1c \u0111\u1ecbnh");
		strMap.put(3, "h\u1ee7y b\u1ecf");
		strMap.put(4, "B\u1ea1n c\u00f3 ch\u1eafc b\u1ea1n mu\u1ed1n b\u1ecf thu\u1ed1c l\u00e1?");
		strMap.put(5, "M\u1eb9o");
		strMap.put(6, "\u0110\u01b0\u1ee3c d\u1eef li\u1ec7u s\u1ea3n ph\u1ea9m th\u1ea5t b\u1ea1i, h\u00e3y th\u1eed l\u1ea1i sau!");
		strMap.put(7, "Chia s\u1ebb th\u00e0nh c\u00f4ng!");
		strMap.put(8, "b\u1ecf");
		strMap.put(9, "Cho d\u00f9 \u0111\u1ec3 tho\u00e1t kh\u1ecfi?");
		strMap.put(10, "\u0111\u01b0\u1ee3c");
		strMap.put(11, "kh\u00f4ng");
		strMap.put(12, "chia s\u1ebb th\u1ea5t b\u1ea1i");
		strMap.put(13, "\u0110\u0103ng nh\u1eadp t\u00e0i kho\u1ea3n kh\u00e1c");
		strMap.put(14, "x\u00f3a");
		sLanguageMap.put("vi", strMap);
		
		// Table stored under "th".
		strMap = new SparseArray<String>();
		strMap.put(1, "\u0e04\u0e38\u0e13\u0e41\u0e19\u0e48\u0e43\u0e08\u0e27\u0e48\u0e32\u0e04\u0e38\u0e13\u0e15\u0e49\u0e2d\u0e07\u0e01\u0e32\u0e23\u0e17\u0e35\u0e48\u0e08\u0e30\u0e1b\u0e34\u0e14\u0e2b\u0e19\u0e49\u0e32\u0e40\u0e15\u0e34\u0e21?");
		strMap.put(2, "\u0e01\u0e33\u0e2b\u0e19\u0e14");
		strMap.put(3, "\u0e22\u0e01\u0e40\u0e25\u0e34\u0e01");
		strMap.put(4, "\u0e04\u0e38\u0e13\u0e41\u0e19\u0e48\u0e43\u0e08\u0e27\u0e48\u0e32\u0e04\u0e38\u0e13\u0e15\u0e49\u0e2d\u0e07\u0e01\u0e32\u0e23\u0e17\u0e35\u0e48\u0e08\u0e30\u0e40\u0e25\u0e34\u0e01");
		strMap.put(5, "\u0e40\u0e04\u0e25\u0e47\u0e14\u0e25\u0e31\u0e1a");
		strMap.put(6, "\u0e44\u0e14\u0e49\u0e23\u0e31\u0e1a\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25\u0e1c\u0e25\u0e34\u0e15\u0e20\u0e31\u0e13\u0e11\u0e4c\u0e17\u0e35\u0e48\u0e25\u0e49\u0e21\u0e40\u0e2b\u0e25\u0e27\u0e43\u0e2b\u0e49\u0e25\u0e2d\u0e07\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07\u0e43\u0e19\u0e20\u0e32\u0e22\u0e2b\u0e25\u0e31\u0e07");
		strMap.put(7, "\u0e41\u0e1a\u0e48\u0e07\u0e1b\u0e31\u0e19\u0e04\u0e27\u0e32\u0e21\u0e2a\u0e33\u0e40\u0e23\u0e47\u0e08");
		strMap.put(8, "\u0e40\u0e25\u0e34\u0e01");
		strMap.put(9, "\u0e44\u0e21\u0e48\u0e27\u0e48\u0e32\u0e08\u0e30\u0e2d\u0e2d\u0e01\u0e08\u0e32\u0e01?");
		strMap.put(10, "\u0e40\u0e1b\u0e47\u0e19");
		strMap.put(11, "\u0e44\u0e21\u0e48");
		strMap.put(12, "\u0e41\u0e1a\u0e48\u0e07\u0e1b\u0e31\u0e19\u0e25\u0e49\u0e21\u0e40\u0e2b\u0e25\u0e27");
		strMap.put(13, "\u0e40\u0e02\u0e49\u0e32\u0e2a\u0e39\u0e48\u0e23\u0e30\u0e1a\u0e1a\u0e1a\u0e31\u0e0d\u0e0a\u0e35\u0e2d\u0e37\u0e48\u0e19 \u0e46");
		strMap.put(14, "\u0e25\u0e1a\uff1f");
		sLanguageMap.put("th", strMap);
		
		// Table stored under "ko-kr"; here ids 10 and 11 hold the same text as ids 2 and 3.
		strMap = new SparseArray<String>();
		
		strMap.put(1, "\ucda9\uc804\ud398\uc774\uc9c0\uc5d0\uc11c \ub098\uac00\uc2dc\uaca0\uc2b5\ub2c8\uae4c?");
		strMap.put(2, "\ud655\uc778");
		strMap.put(3, "\ucde8\uc18c");
		strMap.put(4, "\uac8c\uc784 \uc885\ub8cc\ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?");
		strMap.put(5, "\uc54c\ub9bc");
		strMap.put(6, "\uc7a0\uc2dc\ud6c4 \uc2dc\ub3c4\ud574 \uc8fc\uc138\uc694.");
		strMap.put(7, "\uacf5\uc720 \uc131\uacf5!");
		strMap.put(8, "\uc885\ub8cc");
		strMap.put(9, "\uac8c\uc784 \uc885\ub8cc\ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?");
		strMap.put(10, "\ud655\uc778");
		strMap.put(11, "\ucde8\uc18c");
		strMap.put(12, "\uacf5\uc720 \uc2e4\ud328\ud558\uc600\uc2b5\ub2c8\ub2e4.");
		strMap.put(13, "\ub2e4\ub978 \uacc4\uc815\uc73c\ub85c \ub85c\uadf8\uc778");
		strMap.put(14, "\uc0ad\uc81c");
		sLanguageMap.put("ko-kr", strMap);
		
		// English
		strMap = new SparseArray<String>();
		
		strMap.put(1, "Close the purchase page?");
		strMap.put(2, "Okay");
		strMap.put(3, "Cancel");
		strMap.put(4, "Close the page?");
		strMap.put(5, "Notice");
		strMap.put(6, "Get product data failed, try again later!");
		strMap.put(7, "Sharing success!");
		strMap.put(8, "Quit");
		strMap.put(9, "Whether to exit?");
		strMap.put(10, "YES");
		strMap.put(11, "NO");
		strMap.put(12, "Sharing failed!");
		strMap.put(13, "other account login");
		strMap.put(14, "Whether to delete?");
		
		// "en" is the last of the seven codes that getLanguage() can return, and each of them now
		// has a table.
		sLanguageMap.put("en", strMap);
		
	}
	
	/**
	 * Only the seven codes listed here pass through unchanged. Any other value falls back to
	 * "zh-tw", including null, "zh-tw2" or a different letter case such as "ZH-CN", because
	 * equals() matches exactly. Every code this returns must have a table in init(), or
	 * getString() fails on a null table.
	 */
	private static String getLanguage(String language)
	{
		String ret;
		
		//default language is zh-tw.
		ret = "zh-tw";
		// Logs the raw argument on every lookup before any fallback, so a null argument appears as
		// "language = null".
		Log.i(TAG, "language = " + language);
       
		if("zh-tw".equals(language) ||
		   "zh-cn".equals(language) ||
		   "ko-kr".equals(language) ||
		   "zh-sg".equals(language) ||
		   "vi".equals(language) ||
		   "th".equals(language) ||
		   "en".equals(language) ) {
			// Reached only on an exact match, so the caller's string is returned as given and
			// matches a map key.
			ret = language;
		}
		
		return ret;
	}
	
	public static String getString(Context context, String lanague, int id)
	{
		String language;
		SparseArray<String> messages;
		String ret;
		
		// For example, "ko-kr" stays "ko-kr", while "fr" or null becomes "zh-tw", so the map
		// lookup below always gets a code that init() stored.
		language = getLanguage(lanague);
		messages = sLanguageMap.get(language);
		// Uses an empty string as the default when the id is missing, so id 0 or 15 yields ""
		// rather than null.
		ret = messages.get(id, "");
		
		return ret;
	}
}
