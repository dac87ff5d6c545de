package com.nordemex.plex.host;

import android.content.Context;

import com.nordemex.plex.helper.DBConnection;
import com.nordemex.plex.util.Global;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Stand-in for what Android does on a fresh install: the app's database and preferences are wiped, and the process
 * starts anew (the static state of Global and the database connection are back to their first values).
 */
public class AppState {

	/** 新規インストール状態にする */
	public static void wipe(Context context) throws Exception {
		DBConnection.getInstance(context).close();
		Field instance = DBConnection.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		context.deleteDatabase("plex.db");
		context.getSharedPreferences("plex", Context.MODE_PRIVATE).edit().clear().commit();
		for (Field f : Global.class.getDeclaredFields()) {
			int mod = f.getModifiers();
			if (!Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
				continue;
			}
			Class<?> t = f.getType();
			f.set(null, t == boolean.class ? (Object) Boolean.FALSE : t == int.class ? (Object) Integer.valueOf(0) : t == float.class ? (Object) Float.valueOf(0) : null);
		}
		Global.isVersionGet = true;
	}
}
