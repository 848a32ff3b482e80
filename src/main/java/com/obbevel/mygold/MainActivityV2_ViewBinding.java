/*
 * Binds the views of MainActivityV2's inflated layout into the activity's fields, and clears them
 * again. The constructor resolves each id under source and writes the result straight into a field
 * of target. The `findRequiredView` calls fail when an id is missing, and the quoted field name is
 * the text used in that failure. The `AsType` variants also cast the view to the given class.
 * `unbind()` must be called at most once, after construction. It drops `this.target` first, so a
 * second call finds null and throws instead of clearing fields twice.
 */
package com.obbevel.mygold;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbevel.hbq08.R;
import com.obbevel.mygold.ad.NoticeBannerView;

public class MainActivityV2_ViewBinding implements Unbinder {
  /**
   * Non-null while the bindings are live. `unbind()` sets it to null, and that null is what marks
   * the bindings as cleared.
   */
  public MainActivityV2 target;

  @UiThread
  public MainActivityV2_ViewBinding(MainActivityV2 target, View source) {
    this.target = target;

    // Needs a `LinearLayout` under this id. Any other view class fails the typed lookup, not a
    // later use of the field.
    target.mainBottomLayout = Utils.findRequiredViewAsType(source, R.id.main_bottom_layout, "field 'mainBottomLayout'", LinearLayout.class);
    target.mainBottomDivider = Utils.findRequiredView(source, R.id.main_bottom_divider, "field 'mainBottomDivider'");
    // Buttons looked up with `findRequiredView` stay plain `View`s. Only click or visibility calls
    // are possible on them without a cast.
    target.myBtn = Utils.findRequiredView(source, R.id.my, "field 'myBtn'");
    target.searchBtn = Utils.findRequiredView(source, R.id.search, "field 'searchBtn'");
    target.addVideoBtn = Utils.findRequiredView(source, R.id.addVideo, "field 'addVideoBtn'");
    target.headerBar = Utils.findRequiredView(source, R.id.headerBar, "field 'headerBar'");
    target.headerBarv2 = Utils.findRequiredView(source, R.id.headerBarv2, "field 'headerBarv2'");
    target.followBtn = Utils.findRequiredView(source, R.id.follow, "field 'followBtn'");
    // These four ids must be `TextView`s, so their text can be set directly through the fields.
    target.feedBtn = Utils.findRequiredViewAsType(source, R.id.feed, "field 'feedBtn'", TextView.class);
    target.hotBtn = Utils.findRequiredViewAsType(source, R.id.hot, "field 'hotBtn'", TextView.class);
    target.findBtn = Utils.findRequiredViewAsType(source, R.id.find, "field 'findBtn'", TextView.class);
    target.hotlistBtn = Utils.findRequiredViewAsType(source, R.id.hotlist, "field 'hotlistBtn'", TextView.class);
    // The banner id must inflate to `NoticeBannerView`.
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.banner, "field 'bannerView'", NoticeBannerView.class);
    target.liveBtn = Utils.findRequiredView(source, R.id.live, "field 'liveBtn'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivityV2 target = this.target;
    // A second `unbind()` lands here and throws, because the first call already nulled
    // `this.target`.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the target's fields are nulled, using the local copy taken just
    // above.
    this.target = null;

    target.mainBottomLayout = null;
    target.mainBottomDivider = null;
    target.myBtn = null;
    target.searchBtn = null;
    target.addVideoBtn = null;
    target.headerBar = null;
    target.headerBarv2 = null;
    target.followBtn = null;
    target.feedBtn = null;
    target.hotBtn = null;
    target.findBtn = null;
    target.hotlistBtn = null;
    target.bannerView = null;
    target.liveBtn = null;
  }
}
