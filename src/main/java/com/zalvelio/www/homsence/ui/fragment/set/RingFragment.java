/*
 * Lets the user pick a ringtone from the device's internal audio. The list is read from MediaStore
 * in an AsyncTask on the thread-pool executor. When it finishes, the saved choice from RunningPool
 * sets mRingID, which the adapter uses to show a check mark on the matching row. Tapping a row
 * stores that RingInfo in RunningPool, moves the check mark and starts playback, and playback
 * stops when the fragment is destroyed.
 */
package com.zalvelio.www.homsence.ui.fragment.set;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.zalvelio.www.homsence.R;
import com.zalvelio.www.homsence.bean.RingInfo;
import com.zalvelio.www.homsence.utils.RunningPool;
import com.cyrorio.lib.base.ui.base.BaseFragment;
import com.cyrorio.lib.base.ui.base.FragmentLoaderActivity;
import com.cyrorio.lib.base.widget.TitleTopBar;

import java.util.ArrayList;
import java.util.List;

public class RingFragment extends BaseFragment implements FragmentLoaderActivity.OnTopbarBuildCallback, AdapterView.OnItemClickListener {
	
	@Bind(R.id.set_ring_list)
	ListView mRingListView;
	
	private RingAdapter mRingAdapter;
	
	/**
	 * Id of the selected ringtone. It is null until loading ends, and stays null if nothing was
	 * saved and no ringtone was found, so no row shows a check.
	 */
	private String mRingID;
	
	@Override
	protected int fragmentResId() {
		return R.layout.layout_set_ring;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// Until onPostExecute runs, the list has no adapter and no click listener.
		loadRing();
	}
	
	private void loadRing() {
		new AsyncTask<Void, Void, List<RingInfo>>() {

			@Override
			protected List<RingInfo> doInBackground(Void... params) {
				List<RingInfo> listRingInfo = new ArrayList<RingInfo>();	  
		        ContentResolver cr = getActivity().getContentResolver();
		        // Internal ringtones only, at most 20 of them
		        Cursor cursor = cr.query(
		                MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
		                new String[]{
		                        MediaStore.Audio.AudioColumns._ID,
		                        MediaStore.Audio.AudioColumns.TITLE,
		                	    MediaStore.Audio.AudioColumns.DATA
		                },
		                MediaStore.Audio.AudioColumns.IS_RINGTONE + " != ?",
		                new String[]{"0"},
		                MediaStore.Audio.AudioColumns._ID + " asc"
		        );
		 
		        // A null cursor gives an empty list, not an error.
		        if(cursor != null){	            
		        	while(cursor.moveToNext()) {
		        		// Stops after 20 rows, and since the query orders by ascending _ID, these
		        		// are the 20 lowest ids.
		        		if(listRingInfo.size() >= 20) {
		        			break;
		        		}
		        		// Column indexes follow the projection order: 0 is _ID, 1 is TITLE and 2
		        		// is DATA.
		        		listRingInfo.add(new RingInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
		        	}
		        	cursor.close();
		        }
				return listRingInfo;
			}
			
			@Override
			protected void onPostExecute(List<RingInfo> result) {
				// Runs on the main thread. A saved ringtone wins; otherwise the first loaded one
				// becomes the default and is saved, so the next load finds it.
				RingInfo ringInfo = RunningPool.getInstance().getRingInfo(getActivity());
				if(ringInfo == null) {
					if(!result.isEmpty()) {
						mRingID = result.get(0).getId();
						RunningPool.getInstance().setRingInfo(getActivity(), result.get(0));
					}
				} else {
					mRingID = ringInfo.getId();
				}
				mRingAdapter = new RingAdapter(result);
				mRingListView.setAdapter(mRingAdapter);
				mRingListView.setOnItemClickListener(RingFragment.this);
			}
			
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RingInfo info = (RingInfo) parent.getAdapter().getItem(position);
		// The choice is saved, then mRingID is updated and the list redrawn, so the check mark
		// moves to the tapped row before its ringtone starts playing.
		RunningPool.getInstance().setRingInfo(getActivity(), info);
		mRingID = info.getId();
		mRingAdapter.notifyDataSetChanged();
		RunningPool.getInstance().startPlayRing(getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops a ringtone started by a tap so it does not keep playing after the fragment is
		// gone.
		RunningPool.getInstance().stopPlayRing();
	}
	
	@Override
	public TitleTopBar.TopBarOption getTopBarOption(Context context) {
		TitleTopBar.TopBarOption topbarOption = new TitleTopBar.TopBarOption(context.getResources().getString(R.string.menu_set_text_ring), context.getResources().getString(R.string.menu_set_text));
		topbarOption.titleBgColor = Color.TRANSPARENT;
		topbarOption.pageBgResId = R.mipmap.bg_main_default;
		return topbarOption;
	}
	
	private class RingAdapter extends BaseAdapter {
		
		private List<RingInfo> mList;
		
		public RingAdapter(List<RingInfo> list) {
			mList = list;
		}
		
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are only positions; getView matches rows to the selection by the RingInfo id
			// string instead.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Only new rows are inflated and get their two child views cached in a ViewHolder;
			// recycled rows reuse the holder from their tag.
			if(convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_set_ring_adapter_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.set_ring_adapter_text);
				holder.check = (ImageView) convertView.findViewById(R.id.set_ring_adapter_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			RingInfo info = mList.get(position);
			holder.name.setText(info.getName());
			
			// The check mark shows only on the row whose id equals mRingID, and every row hides it
			// while mRingID is null or empty.
			if(TextUtils.isEmpty(mRingID)) {
				holder.check.setVisibility(View.INVISIBLE);
			} else {
				if(info.getId().equals(mRingID)) {
					holder.check.setVisibility(View.VISIBLE);
				} else {
					holder.check.setVisibility(View.INVISIBLE);
				}
			}
			return convertView;
		}
		
	}
	
	/**
	 * Holds a row's title text and check image so recycled rows skip findViewById.
	 */
	private class ViewHolder{
		public TextView name;
		
		public ImageView check;
	}
	
}
