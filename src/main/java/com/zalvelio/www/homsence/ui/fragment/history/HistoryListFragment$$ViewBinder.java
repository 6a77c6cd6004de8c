/*
 * Binds HistoryListFragment's listview field to the history_listview view, failing if the layout
 * lacks that id, and sets the field back to null on unbind.
 */
package com.zalvelio.www.homsence.ui.fragment.history;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvelio.www.homsence.R;

public class HistoryListFragment$$ViewBinder<T extends HistoryListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.history_listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.history_listview, "field 'listview'");
  }

  @Override public void unbind(T target) {
    target.listview = null;
  }
}
