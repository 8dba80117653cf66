/*
 * Connects TrackActivity's view fields to the views in its layout: the constructor looks up each
 * view by id under source and stores it into the matching field of the target, and unbind() nulls
 * those fields and drops the target, so binding and unbinding form one pair per activity instance.
 */
package com.cymelio.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cymelio.R;
import com.cymelio.utils.RockerView;
import com.cymelio.widget.MyTarckView;

public class TrackActivity_ViewBinding<T extends TrackActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TrackActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws with a message naming the quoted field when the id is absent
    // or the view has another type, so the layout and the field types must stay in step.
    target.icTrack = Utils.findRequiredViewAsType(source, R.id.ic_track, "field 'icTrack'", ImageView.class);
    target.icRectangle = Utils.findRequiredViewAsType(source, R.id.ic_rectangle, "field 'icRectangle'", ImageView.class);
    target.icEight = Utils.findRequiredViewAsType(source, R.id.ic_eight, "field 'icEight'", ImageView.class);
    target.icRound = Utils.findRequiredViewAsType(source, R.id.ic_round, "field 'icRound'", ImageView.class);
    target.trackBack = Utils.findRequiredViewAsType(source, R.id.track_back, "field 'trackBack'", ImageView.class);
    target.trackview = Utils.findRequiredViewAsType(source, R.id.trackview, "field 'trackview'", MyTarckView.class);
    target.trackrock = Utils.findRequiredViewAsType(source, R.id.trackrock, "field 'trackrock'", RockerView.class);
  }

  /**
   * Subclasses that override unbind must call this one, or the fields stay bound.
   */
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // The target is nulled last, so a null target is what marks a binding already cleared and
    // makes a repeated unbind fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.icTrack = null;
    target.icRectangle = null;
    target.icEight = null;
    target.icRound = null;
    target.trackBack = null;
    target.trackview = null;
    target.trackrock = null;

    this.target = null;
  }
}
