package com.quavoto.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.galrifen.tw.sm.MainActivity;
import com.quavoto.TalsaRenLemonLoginCenterTwice;
import com.quavoto.regcode.TalsaRenCheckRegCode;
import com.quavoto.useragree.TalsaRenUserAgreeShow;
import com.talsaren.android.TalsaRen;
import com.talsaren.stub.Device;
import com.talsaren.stub.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Job 10: lemonNotice, and the activation check when the notice after a login closes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoticeTest {

	@Test
	public void closingTheNoticeAfterALoginAsksForAnActivationCodeTheServerRefuses() throws Exception {
		TalsaRenUserAgreeShow.useragree_showin_loginafter = false;
		TalsaRenLemonNotice.dialogNotice = null;
		TalsaRenLemonLoginCenterTwice.dialog = null;
		TalsaRenCheckRegCode.dialog = null;
		TalsaRen.LOGIN_AUTH_DATA = "";
		TalsaRen.mSpinner = null;
		Device device = Game.started();
		TalsaRen.db.getWritableDatabase().delete("TABLE_NAME_LEMON_ACCOUNT", null, null);
		TalsaRen.db.getWritableDatabase().delete("TABLE_NAME_LEMON_ACCOUNTTWICE", null, null);

		// Before any login the notice just closes.
		TalsaRen.lemonNotice(device.controller.get());
		device.settle();
		assertTrue(shadowOf(TalsaRenLemonNotice.lemonnoticewebview).getLastLoadData().data.contains("Welcome to game"));
		device.tap("lemonnoticeclose");
		device.settle();
		assertNull(TalsaRenCheckRegCode.dialog);

		MainActivity.SDKLogin();
		device.settle();
		device.tap("lemonfastlogin");
		device.settle();
		device.tap("lemonnoticeclose");
		device.settle();
		device.tap("lemonregcodesubmit");
		device.settle();
		assertEquals("啟用碼不能為空", ShadowToast.getTextOfLatestToast());
		device.type("lemonregcodeinput", "ABCD-1234");
		device.tap("lemonregcodesubmit");
		device.settle();
		assertEquals("啟用碼未通過（代碼 1）", ShadowToast.getTextOfLatestToast());
		assertTrue(device.view("lemonregcodeinput").isShown());
		assertEquals(0, TalsaRen.LocalApcTable_show);
	}
}
