package com.galrifen.tw.sm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resources that aapt packs are found by name, the way the SDK looks them up. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {

	@Test
	public void layoutIdStringDrawableAndStyleAreFoundByName() {
		Context ctx = RuntimeEnvironment.getApplication();
		String pkg = ctx.getPackageName();
		assertEquals("com.galrifen.tw.sm", pkg);
		int layout = ctx.getResources().getIdentifier("com_talsaren_options", "layout", pkg);
		View root = LayoutInflater.from(ctx).inflate(layout, null);
		assertTrue(root.findViewById(ctx.getResources().getIdentifier("list", "id", pkg)) instanceof ListView);
		assertEquals("\u767b\u5165", ctx.getString(ctx.getResources().getIdentifier("zh_tw_com_talsaren_login", "string", pkg)));
		assertNotNull(ctx.getDrawable(ctx.getResources().getIdentifier("com_talsaren_delete", "drawable", pkg)));
		assertTrue(ctx.getResources().getIdentifier("Translucent_NoTitle", "style", pkg) != 0);
	}
}
