/*
 * Wraps a locale list behind LocaleListInterface, choosing the platform LocaleList on API 24 and
 * later and LocaleListBase earlier, and parses simple language tags into Locale objects.
 */
package app.locale;

import android.os.Build;
import android.os.LocaleList;

import androidx.annotation.DoNotInline;
import androidx.annotation.RequiresApi;

import java.util.Locale;

public final class LocaleListCompat {
	public static final LocaleListCompat EMPTY = of();

	public final LocaleListInterface list;

	public static LocaleListCompat of(Locale... localeArr) {
		return Build.VERSION.SDK_INT >= 24 ?
				wrap(Api24Impl.newLocaleList(localeArr)) :
				new LocaleListCompat(new LocaleListBase(localeArr));
	}

	public Locale get(int i) {
		return list.get(i);
	}

	/**
	 * Splits on '-' if present, otherwise on '_', and uses up to three parts as language, country
	 * and variant, dropping the rest; e.g. "en-US" gives en and US, and "pt_BR_x_y" gives pt, BR
	 * and x.
	 */
	public static Locale forLanguageTag(String str) {
		if (str.contains("-")) {
			String[] split = str.split("-", -1);
			if (split.length > 2) {
				return new Locale(split[0], split[1], split[2]);
			} else if (split.length > 1) {
				return new Locale(split[0], split[1]);
			} else if (split.length == 1) {
				return new Locale(split[0]);
			}
		} else if (!str.contains("_")) {
			// A string with neither separator becomes a language-only locale.
			return new Locale(str);
		} else {
			String[] split = str.split("_", -1);
			if (split.length > 2) {
				return new Locale(split[0], split[1], split[2]);
			} else if (split.length > 1) {
				return new Locale(split[0], split[1]);
			} else if (split.length == 1) {
				return new Locale(split[0]);
			}
		}
		throw new IllegalArgumentException("Can not parse language tag: [" + str + "]");
	}

	public LocaleListCompat(LocaleListInterface localeListInterface) {
		this.list = localeListInterface;
	}

	@RequiresApi(24)
	public static LocaleListCompat wrap(LocaleList localeList) {
		return new LocaleListCompat(new LocaleListApi24(localeList));
	}

	public boolean equals(Object obj) {
		// Equal only to another compat list whose wrapped lists compare equal.
		return (obj instanceof LocaleListCompat) && this.list.equals(((LocaleListCompat) obj).list);
	}

	public int hashCode() {
		return this.list.hashCode();
	}

	public String toString() {
		return this.list.toString();
	}

	@RequiresApi(24)
	public static class Api24Impl {
		/**
		 * DoNotInline keeps each API-24 call inside this nested class rather than inlined into its
		 * callers.
		 */
		@DoNotInline
		public static LocaleList newLocaleList(Locale... localeArr) {
			return new LocaleList(localeArr);
		}

		@DoNotInline
		public static LocaleList adjustedDefault() {
			return LocaleList.getAdjustedDefault();
		}

		@DoNotInline
		public static LocaleList systemDefault() {
			return LocaleList.getDefault();
		}
	}
}
