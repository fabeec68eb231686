/*
 * Binds the url_setting_view layout, whose four required children are the title, the URL text, the
 * list toggle image and the URL list. inflate builds the layout and hands its root to bind. bind
 * checks the children in that order, and the first one missing ends the lookup with a
 * NullPointerException whose message names that id's resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selrevio.imagetransmission.R;

import util.ViewFinder;

/**
 * Typed references to a UrlSettingView: title, URL text, list toggle and URL list.
 */
public final class UrlSettingViewBinding {
  public final ConstraintLayout rootView;

  public final TextView title;

  public final TextView tvUrl;

  public final ImageView btnHint;

  public final ListView lvUrlList;

  public UrlSettingViewBinding(ConstraintLayout rootView, TextView title, TextView tvUrl,
      ImageView btnHint, ListView lvUrlList) {
    this.rootView = rootView;
    this.title = title;
    this.tvUrl = tvUrl;
    this.btnHint = btnHint;
    this.lvUrlList = lvUrlList;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static UrlSettingViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attaching is done by addView after inflating, rather than by the inflater, so that bind
    // always receives the layout root itself.
    View root = inflater.inflate(R.layout.url_setting_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static UrlSettingViewBinding bind(View rootView) {
    int id;
    // A break from this labeled block goes straight to the throw below, with id still holding the
    // failed lookup.
    missingId: {
      id = R.id.title;
      TextView title = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_url;
      TextView tvUrl = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (tvUrl == null) {
        break missingId;
      }

      id = R.id.btn_hint;
      ImageView btnHint = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (btnHint == null) {
        break missingId;
      }

      id = R.id.lv_url_list;
      // The cast assumes the lv_url_list view is a ListView; a different widget under that id
      // throws ClassCastException.
      ListView lvUrlList = (ListView) ViewFinder.findChildViewById(rootView, id);
      if (lvUrlList == null) {
        break missingId;
      }

      return new UrlSettingViewBinding((ConstraintLayout) rootView, title, tvUrl, btnHint,
          lvUrlList);
    }
    // Example: with tv_url absent, the lookup stops before btn_hint is tried, and the message
    // names tv_url.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
