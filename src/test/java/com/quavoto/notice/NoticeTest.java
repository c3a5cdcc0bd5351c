/*
 * Checks the notice dialog, the activation-code prompt that follows it only after a login, the
 * windows that the spinner and notice attach to, and that the welcome dialog leaves nothing
 * showing. startedWithNoAccounts clears the static dialogs, login data and spinner, starts the
 * game, and then empties both saved-account tables, so the login center offers a fresh fast login.
 * The tests drive the screens by view name with tap and type, settling after each step.
 */
package com.quavoto.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.galrifen.tw.sm.MainActivity;
import com.quavoto.TalsaRenLemonLoginCenterTwice;
import com.quavoto.regcode.TalsaRenCheckRegCode;
import com.quavoto.useragree.TalsaRenUserAgreeShow;
import com.talsaren.android.TalsaRen;
import com.talsaren.stub.Device;
import com.talsaren.stub.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** lemonNotice, and the activation check when the notice after a login closes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoticeTest {

	/** The game started, with no login yet and no saved accounts. */
	private static Device startedWithNoAccounts() throws Exception {
		// These statics are cleared so this test's dialogs are built for this activity and not
		// reused from an earlier one.
		TalsaRenUserAgreeShow.useragree_showin_loginafter = false;
		TalsaRenLemonNotice.dialogNotice = null;
		TalsaRenLemonLoginCenterTwice.dialog = null;
		TalsaRenCheckRegCode.dialog = null;
		TalsaRen.LOGIN_AUTH_DATA = "";
		TalsaRen.mSpinner = null;
		Device device = Game.started();
		// Both account tables are emptied so no earlier account is offered on the login center.
		TalsaRen.db.getWritableDatabase().delete("TABLE_NAME_LEMON_ACCOUNT", null, null);
		TalsaRen.db.getWritableDatabase().delete("TABLE_NAME_LEMON_ACCOUNTTWICE", null, null);
		return device;
	}

	@Test
	public void closingTheNoticeAfterALoginAsksForAnActivationCodeTheServerRefuses() throws Exception {
		Device device = startedWithNoAccounts();

		// Before any login the notice just closes.
		TalsaRen.lemonNotice(device.controller.get());
		device.settle();
		// The notice is loaded as data into its web view, so its content is checked through the
		// last loadData call.
		assertTrue(shadowOf(TalsaRenLemonNotice.lemonnoticewebview).getLastLoadData().data.contains("Welcome to game"));
		device.tap("lemonnoticeclose");
		device.settle();
		// With no login yet, closing the notice opens no activation-code dialog.
		assertNull(TalsaRenCheckRegCode.dialog);

		MainActivity.SDKLogin();
		device.settle();
		device.tap("lemonfastlogin");
		device.settle();
		device.tap("lemonnoticeclose");
		device.settle();
		// Submitting with the input empty gives one toast. A typed code that the server refuses
		// gives another toast carrying the server's code 1. The input stays visible for a retry,
		// and LocalApcTable_show stays 0.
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

	@Test
	public void theSpinnerAndTheNoticeShowOnTheGameAfterTheActivityThatMadeThemFinished() throws Exception {
		Device device = startedWithNoAccounts();
		// The game opens the login center from a scene of its own, which finishes after the login.
		ActivityController<Activity> scene = Robolectric.buildActivity(Activity.class).setup();
		TalsaRen.lemonLoginCenter(scene.get(), (info, code, msg, data) -> { });
		device.settle();
		device.tap("lemonfastlogin");
		device.settle();
		device.tap("lemonnoticeclose");
		device.settle();
		// The scene is destroyed before the code is submitted and the notice shown. Matching
		// window tokens then prove the spinner and notice use the game's window, not the finished
		// one.
		scene.pause().stop().destroy();
		Activity game = device.controller.get();
		device.type("lemonregcodeinput", "ABCD-1234");
		device.tap("lemonregcodesubmit");
		device.settle();
		assertSame(game.getWindow().getAttributes().token, TalsaRen.mSpinner.getWindow().getAttributes().token);
		TalsaRen.lemonNotice(game);
		device.settle();
		assertSame(game.getWindow().getAttributes().token, TalsaRenLemonNotice.dialogNotice.getWindow().getAttributes().token);
	}

	@Test
	public void aSecondWelcomeClosesTheFirst() {
		Activity game = Robolectric.setupActivity(Activity.class);
		TalsaRenWelcomeDialog.getInstance().show(game, "ann");
		TalsaRenWelcomeDialog.getInstance().show(game, "bob");
		TalsaRenWelcomeDialog.getInstance().cancel();
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertFalse(shown.isShowing());
		}
	}
}
