/*
 * Static helpers that save a string setting, title and show a dialog, and open URLs through an
 * ACTION_VIEW intent.
 */
package com.dratavik.real.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.dratavik.real.PlayStoreInstaller;

public final class AppUtils {

	public static void saveSetting(Context context, String key, String value) {
		// commit() writes synchronously on the calling thread, and its success result is ignored.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}

	public static void showDialog(String title, AlertDialog dialog) {
		dialog.setTitle(title);
		dialog.show();
	}

	/** Opens the URL in the Play Store app rather than in the browser. */
	public static void openStoreUrl(Activity activity, String url) {
		// Every occurrence of the prefix is replaced; the result then goes out like any external
		// link.
		openExternalUrl(activity, url.replace(PlayStoreInstaller.MARKET_APP_PREFIX, "market://details?"));
	}

	public static void openExternalUrl(Activity activity, String url) {
		// If no installed app handles the URI, startActivity throws ActivityNotFoundException, and
		// nothing here catches it.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
