/*
 * Wraps a platform LocaleList on API 24 and later, delegating lookups, equality, hashing and text
 * to it.
 */
package app.locale;

import android.os.LocaleList;

import androidx.annotation.RequiresApi;

import java.util.Locale;

@RequiresApi(24)
public final class LocaleListApi24 implements LocaleListInterface {
	public final LocaleList list;

	public LocaleListApi24(Object localeList) {
		this.list = (LocaleList) localeList;
	}

	public Object getWrapped() {
		return this.list;
	}

	public Locale get(int i) {
		return this.list.get(i);
	}

	/**
	 * obj must be a LocaleListInterface; the two wrapped lists are compared, and another type or
	 * null throws.
	 */
	public boolean equals(Object obj) {
		return this.list.equals(((LocaleListInterface) obj).getWrapped());
	}

	public int hashCode() {
		return this.list.hashCode();
	}

	public String toString() {
		return this.list.toString();
	}
}
