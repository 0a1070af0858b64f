/*
 * Lists the devices held in the static MultiScreenApplication.m_otherDevList, one row each with
 * the device model and a checkbox. Ticking the box flips the DeviceInfo's own select flag, so the
 * selection lives in the shared list rather than in the adapter.
 */
package com.Torrolix.Device.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.Torrolix.MultiScreen3.MultiScreenApplication;
import com.Torrolix.MultiScreen3.R;
import com.Torrolix.service.DeviceInfo;

public class DeviceListAdapter extends BaseAdapter{
	private MultiScreenApplication mApp;
	private Context mContext;
	private LayoutInflater inflater;

	public DeviceListAdapter(MultiScreenApplication app, Context cx) {
        mApp = app;
        mContext = cx;
        inflater = LayoutInflater.from(mContext);
        
	}
	
	@Override
	public int getCount() {
		// The count comes straight from the shared list, so changes to it show only after
		// notifyDataSetChanged.
		return MultiScreenApplication.m_otherDevList.size();
	}

	@Override
	public Object getItem(int position) {
		return MultiScreenApplication.m_otherDevList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_item_device, null);
			holder = new ViewHolder();
			holder.cBox = (CheckBox) convertView.findViewById(R.id.checkBox_device);
			holder.image = (ImageView) convertView.findViewById(R.id.img_device);
			holder.name = (TextView) convertView.findViewById(R.id.name_device);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Set again on each bind so the click always toggles the device at this row's current
		// position, not one from an earlier use of the view.
		holder.cBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MultiScreenApplication.m_otherDevList.get(position).isSelect()) {
					MultiScreenApplication.m_otherDevList.get(position).setSelect(false);
				} else {
					MultiScreenApplication.m_otherDevList.get(position).setSelect(true);
				}
			}
		});
		
		DeviceInfo dev = MultiScreenApplication.m_otherDevList.get(position);
		// Sets the box from the device's flag so a recycled row does not keep the previous
		// device's check state.
		holder.cBox.setChecked(dev.isSelect());
		if (dev != null) {
			holder.name.setText(dev.getModel());
		}
		
		return convertView;
	}
	
	class ViewHolder {
		public CheckBox cBox;
		public ImageView image;
		public TextView name;
	}

}
