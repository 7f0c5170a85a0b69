/*
 * Copies named fields of a BaseBean into RootApplication.prefs as strings and back again. The
 * field names come either as an array or as one comma-separated list. Every method returns false
 * and does nothing when prefs is null.
 */
package com.garvetor.prefs;

import android.content.SharedPreferences;

import app.bean.BaseBean;

import com.android.application.RootApplication;

/**
 * Saves bean fields to and loads them from the shared preferences as strings.
 */
public final class FieldPrefs {
	/**
	 * Description: 按","分割
	 */
	public static boolean saveFieldsFromCsv(BaseBean bean, String f_csv) {
		if (RootApplication.prefs == null) {
			return false;
		}
		String[] f_array = f_csv.split(",");
		return saveFields(bean, f_array);
	}
	/**
	 * Description: 保存的key 是属性名，value是 Value
	 */
	public static boolean saveFields(BaseBean bean, String[] f_array) {
		if (RootApplication.prefs == null) {
			return false;
		}
		SharedPreferences.Editor e = RootApplication.prefs.edit();
		for (int i = 0; i < f_array.length; i++) {
			// A field that throws is only logged, so the remaining fields are still written and
			// true is still returned.
			try {
				String pn = f_array[i].trim();
				// String.valueOf turns a null field value into the text "null", and loadFields
				// later hands that text back to setFieldValue.
				e.putString(pn, String.valueOf(bean.getFieldValue(pn)));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		e.commit();
		return true;
	}
	public static boolean loadFieldsFromCsv(String f_csv, BaseBean bean) {
		if (RootApplication.prefs == null) {
			return false;
		}
		// Each entry is trimmed later, so "gu_id, gu_type" names the fields gu_id and gu_type.
		String[] f_array = f_csv.split(",");
		return loadFields(f_array, bean);
	}
	public static boolean saveValue(String key, Object value) {
		if (RootApplication.prefs == null) {
			return false;
		}
		try {
			SharedPreferences.Editor e = RootApplication.prefs.edit();
			e.putString(key, String.valueOf(value));
			e.commit();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean loadFields(String[] pn_array, BaseBean bean) {
		if (RootApplication.prefs == null) {
			return false;
		}

		for (int i = 0; i < pn_array.length; i++) {
			try {
				String pn = pn_array[i].trim();
				// A key that was never saved yields the empty string, so every listed field is
				// assigned, even if it was never stored.
				bean.setFieldValue(pn,
						RootApplication.prefs.getString(pn, ""));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}
}
