/*
 * Base for DTOs stored as Gson JSON in preferences under a key. newInstance loads from that key or
 * makes an empty instance, and save writes back under the same key. Instances must come from
 * newInstance so that save has a key.
 */
package com.nordemex.plex.dto;

import android.content.Context;

import com.google.gson.Gson;
import com.nordemex.plex.util.PreferenceUtils;

import org.apache.commons.lang.StringUtils;

import java.io.Serializable;

/**
 * 名前を付けてプリファレンスに保存するDTOの基底
 */
public class BaseSerializableDto implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** 保存名 */
	private transient String name;

	/**
	 * 保存済みのインスタンスを取得（なければ新規）
	 */
	protected static Object newInstance(Context context, Class<?> clazz, String name) {
		BaseSerializableDto dto = null;
		String json = PreferenceUtils.getString(context, name);
		if (StringUtils.isNotEmpty(json)) {
			dto = (BaseSerializableDto) new Gson().fromJson(json, clazz);
		}
		if (dto == null) {
			try {
				// This needs a public no-argument constructor; any reflection failure is rethrown
				// as an unchecked RuntimeException.
				dto = (BaseSerializableDto) clazz.newInstance();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		// The key is set on both paths because Gson skips transient fields, so a loaded object
		// arrives without it.
		dto.name = name;
		return dto;
	}

	/**
	 * 保存
	 */
	public void save(Context context) {
		PreferenceUtils.setString(context, name, new Gson().toJson(this));
	}
}
