/*
 * Binds MainActivity's view fields to views found by id inside the given source view, using
 * ButterKnife's required lookups, which fail when an id is absent. The rotation image gets a
 * debouncing click listener that forwards to the activity's onViewClicked. unbind reverses the
 * work: it clears every bound field and detaches that listener, and it may run only once.
 */
package com.selrevio.imagetransmission;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrevio.imagetransmission.ui.VideoPlayView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Kept so that unbind can still reach the rotation view and detach its listener after the
   * target's fields are cleared.
   */
  private View rotationView;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.surface_view, "field 'mSurfaceView'", VideoPlayView.class);
    target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mTvVersion'", TextView.class);
    target.mImvUsbState = Utils.findRequiredViewAsType(source, R.id.imv_usb_state, "field 'mImvUsbState'", ImageView.class);
    target.mTvByteCount = Utils.findRequiredViewAsType(source, R.id.tv_byte_count, "field 'mTvByteCount'", TextView.class);
    target.mTvLoss = Utils.findRequiredViewAsType(source, R.id.tv_loss, "field 'mTvLoss'", TextView.class);
    target.mSeq = Utils.findRequiredViewAsType(source, R.id.tv_seq, "field 'mSeq'", TextView.class);
    // A single lookup serves both the field and the click handler, so the view is found once and
    // then cast separately for the field.
    view = Utils.findRequiredView(source, R.id.imv_rotation, "field 'mImvRotation' and method 'onViewClicked'");
    target.mImvRotation = Utils.castView(view, R.id.imv_rotation, "field 'mImvRotation'", ImageView.class);
    rotationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mTvParam24G = Utils.findRequiredViewAsType(source, R.id.tv_param_24G, "field 'mTvParam24G'", TextView.class);
    target.mTvParam58G = Utils.findRequiredViewAsType(source, R.id.tv_param_58G, "field 'mTvParam58G'", TextView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // target is cleared right after this check, so a second call to unbind always throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSurfaceView = null;
    target.mTvVersion = null;
    target.mImvUsbState = null;
    target.mTvByteCount = null;
    target.mTvLoss = null;
    target.mSeq = null;
    target.mImvRotation = null;
    target.mTvParam24G = null;
    target.mTvParam58G = null;

    // Removing the listener drops the anonymous class's reference to the activity, so the view no
    // longer holds the activity.
    rotationView.setOnClickListener(null);
    rotationView = null;
  }
}
