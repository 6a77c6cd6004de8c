/*
 * Wires LocationFragment's text view and map view from the inflated layout by resource id, failing
 * if either is missing or of the wrong type; unbind nulls both so the fragment keeps no view after
 * teardown.
 */
package com.zalvelio.www.homsence.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.amap.api.maps.MapView;
import com.zalvelio.www.homsence.R;

public class LocationFragment$$ViewBinder<T extends LocationFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textview, "field 'textview'");
    target.textview = finder.<TextView>castView(view, R.id.textview, "field 'textview'");
    view = finder.findRequiredView(source, R.id.mapview, "field 'mapview'");
    target.mapview = finder.<MapView>castView(view, R.id.mapview, "field 'mapview'");
  }

  @Override public void unbind(T target) {
    target.textview = null;
    target.mapview = null;
  }
}
