/*
 * Decides whether to show an update prompt by comparing a latest version string with
 * TalsaRen.ClientVersion. A null input or any letter ends it at once. When neither string has a
 * dot, both are compared as whole integers. Otherwise both are split on dots into the two static
 * maps, padded with zeros, and compared segment by segment from the left, where the first
 * differing segment decides. showAlert builds the non-cancelable prompt, whose OK button opens a
 * download address or a Play Store page depending on TalsaRenAdstrack.game_from.
 */
package com.quavoto.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.ContextThemeWrapper;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.utils.TalsaRenLogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Compares the server's latest version with TalsaRen.ClientVersion and shows an update prompt
 * when the server's is newer.
 */
@SuppressLint("UseSparseArrays")
public class TalsaRenLemonVersionManage {
    private static String TAG = "TalsaRenLemonVersionManage";
    /**
     * These maps are static; each dotted comparison clears them first, so the padding loops fill
     * them from this call's segments up to their limit of 10.
     */
    static HashMap<Integer, Integer> map_latest_version = new HashMap<Integer, Integer>();
    static HashMap<Integer, Integer> map_ClientVersion = new HashMap<Integer, Integer>();

    public static void talsaRenVersionManage(final Context context, String latest_version) {
        // Any ASCII letter anywhere, as in 1.0b, makes matches() true, and the method returns
        // without a prompt.
        String regex = ".*[a-zA-Z]+.*";
        if (latest_version == null || TalsaRen.ClientVersion == null) return;
        Matcher latest_version_m = Pattern.compile(regex).matcher(latest_version);
        Matcher ClientVersion_m = Pattern.compile(regex).matcher(TalsaRen.ClientVersion);
        if (latest_version_m.matches() || ClientVersion_m.matches()) return; // return if string has alphabet
        if ( !latest_version.contains(".") && !TalsaRen.ClientVersion.contains(".")) {
            // Other text the letter check lets through, such as 1-2 or a number past the int
            // range, makes parseInt throw out of this method.
            int latest_version_int = Integer.parseInt(latest_version);
            int ClientVersion_int = Integer.parseInt(TalsaRen.ClientVersion);
            if (latest_version_int > ClientVersion_int) {
                if (context != null) {
                    AlertDialog showAlert = showAlert(context);
                    // context must be an Activity here because of the cast.
                    if (showAlert != null && !((Activity) context).isFinishing()) {
                        showAlert.show(); // Show version update notice
                    }
                }
            }
        }

        // This condition is the exact opposite of the one above, so only one of the two paths runs
        // and at most one prompt is shown.
        if (latest_version.contains(".") || TalsaRen.ClientVersion.contains(".")) {
            map_latest_version.clear();
            map_ClientVersion.clear();
            String latest_version_s = "";
            int latest_version_length = 0;
            if (latest_version.contains(".")) {
                latest_version_s = latest_version;
                TalsaRenLogUtil.i(TAG, "latest_version_s:" + latest_version_s); // Print string to LogCat
                String[] latest_versions = latest_version_s.split("\\."); // regex need to add \\ in front of . 
                latest_version_length = latest_versions.length; // Get lastest version string split length
                TalsaRenLogUtil.i(TAG, "latest_version_length:" + latest_version_length);
                for (int i = 0; i < latest_versions.length; i++) {
                    // An empty segment, as in 1..2, makes parseInt throw.
                    map_latest_version.put(i, Integer.parseInt(latest_versions[i]));
                    TalsaRenLogUtil.i(TAG, "map_latest_version_size:" + map_latest_version.size());
                }
                if (latest_version_length < 10) {
                    // The loop stops once the map holds 11 entries, so 3 segments get zeros at
                    // keys 3 to 10. Ten or more segments get no padding, and only keys 0 to 9 are
                    // compared below.
                    for (int i = latest_version_length; map_latest_version.size() <= 10; i++) {
                        map_latest_version.put(i, 0);
                    }
                }
            } else {
                // An undotted side takes key 0, so 2 becomes {0:2} padded with zeros at keys 1 to
                // 10, which lines it up with the first segment of the dotted side.
                map_latest_version.put(0, Integer.parseInt(latest_version));
                for (int i = 0; map_latest_version.size() <= 10; i++) {
                    map_latest_version.put(i + 1, 0);
                }
            }

            String ClientVersion_s = "";
            int ClientVersion_length = 0;
            if (TalsaRen.ClientVersion.contains(".")) {
                ClientVersion_s = TalsaRen.ClientVersion;
                String[] ClientVersions = ClientVersion_s.split("\\.");
                ClientVersion_length = ClientVersions.length;
                for (int i = 0; i < ClientVersions.length; i++) {
                    map_ClientVersion.put(i, Integer.parseInt(ClientVersions[i]));
                }
                if (ClientVersion_length < 10) {
                    for (int i = ClientVersion_length; map_ClientVersion.size() <= 10; i++) {
                        map_ClientVersion.put(i, 0);
                    }
                }
            } else {
                map_ClientVersion.put(0, Integer.parseInt(TalsaRen.ClientVersion));
                for (int i = 0; map_ClientVersion.size() <= 10; i++) {
                    map_ClientVersion.put(i + 1, 0);
                }
            }
            Iterator iterator = map_latest_version.entrySet().iterator();
            while (iterator.hasNext()) {
                TalsaRenLogUtil.i(TAG, "map_latest_version:" + iterator.next());
            }

            Iterator iterator1 = map_ClientVersion.entrySet().iterator();
            while (iterator1.hasNext()) {
                TalsaRenLogUtil.i(TAG, "map_ClientVersion:" + iterator1.next());
            }
            // Segments compare as numbers. Latest 1.2.10 against client 1.2.9 ties at keys 0 and
            // 1, then 10 > 9 at key 2 shows the prompt. Latest 1.2.9 against client 1.3 stops at
            // key 1 with no prompt. Equal versions run all ten keys and show nothing.
            for (int i = 0; i < 10; i++) {
                int latestSegment = map_latest_version.get(i);
                int clientSegment = map_ClientVersion.get(i);
                TalsaRenLogUtil.i(TAG, latestSegment);
                TalsaRenLogUtil.i(TAG, clientSegment);
                if (latestSegment > clientSegment) {
                    if (context != null) {
                        AlertDialog showAlert = showAlert(context);
                        if (showAlert != null && !((Activity) context).isFinishing()) {
                            showAlert.show();
                        }
                    }
                    break;
                } else if (latestSegment < clientSegment) {
                    // A newer client at the first difference ends the comparison with no prompt.
                    break;
                }

            }

        }
    }

    /**
     * Returns null only for an Activity that is finishing; any other context gets a dialog.
     */
    public static AlertDialog showAlert(final Context context) {
        if (context instanceof Activity) { // Check it's Activity
            if (((Activity) context).isFinishing()) return null;
        }
        AlertDialog.Builder messageBox = new AlertDialog.Builder(new ContextThemeWrapper(context, context.getResources().getIdentifier("Translucent_NoTitle", "style", context.getPackageName())));
        messageBox.setTitle(TalsaRenLemonLanguageManage.TalsaRenLanguageManageVersionUpdateNotice(context));
        // The version in the text comes from TalsaRenAdstrack.latest_version at build time, not
        // from the argument of talsaRenVersionManage.
        messageBox.setMessage(TalsaRenLemonLanguageManage.TalsaRenLanguageManageVersionUpdateNoticeText1(context) + TalsaRenAdstrack.latest_version + TalsaRenLemonLanguageManage.TalsaRenLanguageManageVersionUpdateNoticeText2(context));
        messageBox.setCancelable(false); //防止back 退出
        messageBox.setPositiveButton(TalsaRenLemonLanguageManage.TalsaRenLanguageManageVersionUpdateNoticeOK(context), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // With down_url null, the OK button only closes the dialog, and a game_from other
                // than 1 or 0 does the same. game_from must be non-null once down_url is set.
                if (TalsaRenAdstrack.down_url != null) {
                    if (TalsaRenAdstrack.game_from.equals("1")) {
                        Log.e("update", "Uri:" + TalsaRenAdstrack.down_url + TalsaRen.UNION_ID);
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(TalsaRenAdstrack.down_url + TalsaRen.UNION_ID)));
                    } else if (TalsaRenAdstrack.game_from.equals("0")) {
                        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.android.vending");
                        // A launch intent for com.android.vending means the Play Store app is
                        // installed, and then its details screen for this package opens in a new
                        // task; otherwise the web page opens.
                        if (intent != null) {
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
                            goToMarket.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                            goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(goToMarket);
                        } else {
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                            goToMarket.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName()));
                            context.startActivity(goToMarket);
                        }
                    }
                }
            }
        });
        return messageBox.create();
    }
}
