/*
 * Checks how TalsaRenLanguageUtil.getString looks up text by language code and id. zh-tw, zh-cn
 * and en each have their own text, any other code or a null code gives the zh-tw text, and an id
 * with no entry gives an empty string.
 */
package com.talsaren.android.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TalsaRenLanguageUtilTest {

	@Test
	public void unknownLanguagesFallBackToTraditionalChineseAndMissingIdsAreEmpty() {
		// init must run before any lookup; the later calls pass a null context.
		TalsaRenLanguageUtil.init();
		String zhTwOk = TalsaRenLanguageUtil.getString(RuntimeEnvironment.getApplication(), "zh-tw", 2);
		assertEquals("\u78ba\u5b9a", zhTwOk);
		assertEquals("\u786e\u5b9a", TalsaRenLanguageUtil.getString(null, "zh-cn", 2));
		assertEquals("Okay", TalsaRenLanguageUtil.getString(null, "en", 2));
		assertEquals(zhTwOk, TalsaRenLanguageUtil.getString(null, "fr", 2));
		assertEquals(zhTwOk, TalsaRenLanguageUtil.getString(null, null, 2));
		assertEquals("", TalsaRenLanguageUtil.getString(null, "vi", 15));
	}
}
