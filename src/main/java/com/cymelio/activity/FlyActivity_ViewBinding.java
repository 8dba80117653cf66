/*
 * Fills a FlyActivity's view fields from a layout root and empties them again. The constructor
 * looks up each view by its resource id under source and stores it, cast to the expected type, in
 * the matching field of target. unbind later sets every one of those fields, and the stored
 * target, to null. Binding runs on the UI thread once the layout exists, and unbind may run only
 * once per instance. The fields are assigned directly, so they must be visible from this package
 * and not private.
 */
package com.cymelio.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvevan.lgwifilib.lgEyeView;
import com.cymelio.R;
import com.cymelio.utils.RockerView;
import com.cymelio.widget.Seekbar_H;
import com.cymelio.widget.Seekbar_V;

public class FlyActivity_ViewBinding<T extends FlyActivity> implements Unbinder {
  /**
   * Held from construction until unbind; null afterwards marks the bindings as cleared.
   */
  protected T target;

  /**
   * source must contain every id below; a failing lookup aborts the constructor, leaving the
   * fields already assigned before it set on target.
   */
  @UiThread
  public FlyActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is missing under source or
    // the view is not of the given class; the quoted field name only appears in that message.
    target.icMenu = Utils.findRequiredViewAsType(source, R.id.ic_menu, "field 'icMenu'", ImageView.class);
    target.icBack = Utils.findRequiredViewAsType(source, R.id.ic_back, "field 'icBack'", ImageView.class);
    // The two RockerViews and the four seek bars after them are custom widget classes, so the
    // layout must declare these classes (or subclasses) at these ids.
    target.rock01 = Utils.findRequiredViewAsType(source, R.id.rock01, "field 'rock01'", RockerView.class);
    target.rock02 = Utils.findRequiredViewAsType(source, R.id.rock02, "field 'rock02'", RockerView.class);
    target.icTakeoffLanding = Utils.findRequiredViewAsType(source, R.id.ic_takeoff_landing, "field 'icTakeoffLanding'", ImageView.class);
    target.seekV1 = Utils.findRequiredViewAsType(source, R.id.seek_v1, "field 'seekV1'", Seekbar_V.class);
    target.seekV2 = Utils.findRequiredViewAsType(source, R.id.seek_v2, "field 'seekV2'", Seekbar_V.class);
    target.seekH1 = Utils.findRequiredViewAsType(source, R.id.seek_h1, "field 'seekH1'", Seekbar_H.class);
    target.seekH2 = Utils.findRequiredViewAsType(source, R.id.seek_h2, "field 'seekH2'", Seekbar_H.class);
    target.icGravity = Utils.findRequiredViewAsType(source, R.id.ic_gravity, "field 'icGravity'", ImageView.class);
    // Ids and field names differ in places (ic_nohead to icNoheader, ic_takephoto to icPhoto,
    // grivitytip to gravityTips), so renaming either side means editing its line here too.
    target.icNoheader = Utils.findRequiredViewAsType(source, R.id.ic_nohead, "field 'icNoheader'", ImageView.class);
    target.icReturn = Utils.findRequiredViewAsType(source, R.id.ic_return, "field 'icReturn'", ImageView.class);
    target.icTrack = Utils.findRequiredViewAsType(source, R.id.ic_track, "field 'icTrack'", ImageView.class);
    target.icMode = Utils.findRequiredViewAsType(source, R.id.ic_mode, "field 'icMode'", ImageView.class);
    target.icReste = Utils.findRequiredViewAsType(source, R.id.ic_reste, "field 'icReste'", ImageView.class);
    target.menulayout = Utils.findRequiredViewAsType(source, R.id.menulayout, "field 'menulayout'", LinearLayout.class);
    target.icHelp = Utils.findRequiredViewAsType(source, R.id.ic_help, "field 'icHelp'", ImageView.class);
    target.icPhoto = Utils.findRequiredViewAsType(source, R.id.ic_takephoto, "field 'icPhoto'", ImageView.class);
    target.icVideo = Utils.findRequiredViewAsType(source, R.id.ic_video, "field 'icVideo'", ImageView.class);
    target.icFiles = Utils.findRequiredViewAsType(source, R.id.ic_files, "field 'icFiles'", ImageView.class);
    target.icSetHigh = Utils.findRequiredViewAsType(source, R.id.ic_sethigh, "field 'icSetHigh'", ImageView.class);
    target.icHide = Utils.findRequiredViewAsType(source, R.id.ic_hide, "field 'icHide'", ImageView.class);
    target.recordtime = Utils.findRequiredViewAsType(source, R.id.recordtime, "field 'recordtime'", TextView.class);
    // Takeoff, stop and roll tips are bound as a TextView plus its LinearLayout holder; the later
    // tips bind only the holder.
    target.tvTakeofftips = Utils.findRequiredViewAsType(source, R.id.tv_takeofftips, "field 'tvTakeofftips'", TextView.class);
    target.offlandingTips = Utils.findRequiredViewAsType(source, R.id.offlanding_tips, "field 'offlandingTips'", LinearLayout.class);
    target.icSpeed = Utils.findRequiredViewAsType(source, R.id.ic_speed, "field 'icSpeed'", ImageView.class);
    target.icStop = Utils.findRequiredViewAsType(source, R.id.ic_stop, "field 'icStop'", ImageView.class);
    target.tvStoptips = Utils.findRequiredViewAsType(source, R.id.tv_stoptips, "field 'tvStoptips'", TextView.class);
    target.stopTips = Utils.findRequiredViewAsType(source, R.id.stop_tips, "field 'stopTips'", LinearLayout.class);
    target.icRoll360 = Utils.findRequiredViewAsType(source, R.id.ic_roll360, "field 'icRoll360'", ImageView.class);
    target.tvRolltips = Utils.findRequiredViewAsType(source, R.id.tv_rolltips, "field 'tvRolltips'", TextView.class);
    target.rollTips = Utils.findRequiredViewAsType(source, R.id.roll_tips, "field 'rollTips'", LinearLayout.class);
    target.photoTips = Utils.findRequiredViewAsType(source, R.id.phototip, "field 'photoTips'", LinearLayout.class);
    target.videoTips = Utils.findRequiredViewAsType(source, R.id.videotip, "field 'videoTips'", LinearLayout.class);
    target.filesTips = Utils.findRequiredViewAsType(source, R.id.filestip, "field 'filesTips'", LinearLayout.class);
    target.gravityTips = Utils.findRequiredViewAsType(source, R.id.grivitytip, "field 'gravityTips'", LinearLayout.class);
    target.trackTips = Utils.findRequiredViewAsType(source, R.id.tracktip, "field 'trackTips'", LinearLayout.class);
    target.gohomeTips = Utils.findRequiredViewAsType(source, R.id.gohometip, "field 'gohomeTips'", LinearLayout.class);
    target.modeTips = Utils.findRequiredViewAsType(source, R.id.modetip, "field 'modeTips'", LinearLayout.class);
    target.resetTips = Utils.findRequiredViewAsType(source, R.id.resettip, "field 'resetTips'", LinearLayout.class);
    target.speedTips = Utils.findRequiredViewAsType(source, R.id.speedtip, "field 'speedTips'", LinearLayout.class);
    target.noheadTip = Utils.findRequiredViewAsType(source, R.id.noheadtip, "field 'noheadTip'", LinearLayout.class);
    target.sethighTip = Utils.findRequiredViewAsType(source, R.id.sethightip, "field 'sethighTip'", LinearLayout.class);
    target.hideTip = Utils.findRequiredViewAsType(source, R.id.hidetip, "field 'hideTip'", LinearLayout.class);
    // videoview and d3view are both lgEyeView, so swapping these ids would swap the two fields
    // with no type error.
    target.video_view = Utils.findRequiredViewAsType(source, R.id.videoview, "field 'video_view'", lgEyeView.class);
    target.d3view = Utils.findRequiredViewAsType(source, R.id.d3view, "field 'd3view'", lgEyeView.class);
    target.mVr = Utils.findRequiredViewAsType(source, R.id.ic_vr, "field 'mVr'", ImageView.class);
    target.mRev = Utils.findRequiredViewAsType(source, R.id.ic_rev, "field 'mRev'", ImageView.class);
    target.mRevll = Utils.findRequiredViewAsType(source, R.id.rev_ll, "field 'mRevll'", LinearLayout.class);
    target.mRevllTip = Utils.findRequiredViewAsType(source, R.id.rev_tip_ll, "field 'mRevllTip'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field drops the activity's references to the old views; code that reads these
    // fields after unbinding gets null.
    target.icMenu = null;
    target.icBack = null;
    target.rock01 = null;
    target.rock02 = null;
    target.icTakeoffLanding = null;
    target.seekV1 = null;
    target.seekV2 = null;
    target.seekH1 = null;
    target.seekH2 = null;
    target.icGravity = null;
    target.icNoheader = null;
    target.icReturn = null;
    target.icTrack = null;
    target.icMode = null;
    target.icReste = null;
    target.menulayout = null;
    target.icHelp = null;
    target.icPhoto = null;
    target.icVideo = null;
    target.icFiles = null;
    target.icSetHigh = null;
    target.icHide = null;
    target.recordtime = null;
    target.tvTakeofftips = null;
    target.offlandingTips = null;
    target.icSpeed = null;
    target.icStop = null;
    target.tvStoptips = null;
    target.stopTips = null;
    target.icRoll360 = null;
    target.tvRolltips = null;
    target.rollTips = null;
    target.photoTips = null;
    target.videoTips = null;
    target.filesTips = null;
    target.gravityTips = null;
    target.trackTips = null;
    target.gohomeTips = null;
    target.modeTips = null;
    target.resetTips = null;
    target.speedTips = null;
    target.noheadTip = null;
    target.sethighTip = null;
    target.hideTip = null;
    target.video_view = null;
    target.d3view = null;
    target.mVr = null;
    target.mRev = null;
    target.mRevll = null;
    target.mRevllTip = null;

    // Cleared last: it releases the activity and makes the check above reject any later call.
    this.target = null;
  }
}
