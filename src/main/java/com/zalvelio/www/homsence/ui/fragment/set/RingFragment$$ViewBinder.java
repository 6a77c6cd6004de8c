/*
 * Binds the RingFragment list field: bind looks up the required view with id set_ring_list in the
 * source, casts it and stores it in mRingListView, and unbind sets that field back to null.
 */
package com.zalvelio.www.homsence.ui.fragment.set;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvelio.www.homsence.R;

public class RingFragment$$ViewBinder<T extends com.zalvelio.www.homsence.ui.fragment.set.RingFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.set_ring_list, "field 'mRingListView'");
    target.mRingListView = finder.castView(view, R.id.set_ring_list, "field 'mRingListView'");
  }

  @Override
  public void unbind(T target) {
    target.mRingListView = null;
  }
}
