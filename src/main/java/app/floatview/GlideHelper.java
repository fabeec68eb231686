/*
 * Shortcuts that return the Glide singleton for a context, or a fragment's request manager cast to
 * GlideRequests.
 */
package app.floatview;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

public final class GlideHelper {
	public static Glide with(@NonNull Context context) {
		return Glide.get(context);
	}

	public static GlideRequests withFragment(Fragment fragment) {
		return (GlideRequests) Glide.with(fragment);
	}
}
