/*
 * Portrait screen that lists the devices in the shared static MultiScreenApplication.m_devList and
 * lets the user connect to one. The adapter reads that list directly on every call, so onStart
 * just refreshes it, or closes the screen when the list is empty. Tapping a row checks the device
 * version and, for an address containing '.', asks multiService to open a connection and then
 * closes. An entry without '.' or '<R>' but carrying '<Q>' instead goes to HomeActivity. The
 * settings button passes control to DeviceSetActivity, where an address can be typed in by hand.
 */
package com.Torrolix.MultiScreen3;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Torrolix.Home.HomeActivity;
import com.Torrolix.service.DeviceInfo;

public class DeviceActivity extends Activity {

    ListView devListView = null;
    DevlistAdapter  devAdapter = null;
    MultiScreenApplication m_app = null;
    static  String TAG = "DeviceActivity";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.device_list);
                
        m_app = (MultiScreenApplication)getApplication();
    
        TextView devTitle = (TextView) findViewById(R.id.dev_dlg_title);

        devTitle.setText(getResources().getString(R.string.dev_title));
        devListView = (ListView) findViewById(R.id.tv_list);
        devListView.setOnItemClickListener(new ItemClickEvent());
        findViewById(R.id.tv_setting).setOnClickListener(new DevSetListener());
        
        devAdapter = new DevlistAdapter();
        devListView.setAdapter(devAdapter);
        devAdapter.notifyDataSetChanged();
    }
    class ItemClickEvent implements OnItemClickListener {
        public void onItemClick(AdapterView<?> arg0,
                View arg1,
                int arg2,
                long arg3) {

            
            // arg2 is the row position, which is also the index into m_devList because getCount
            // and getItem read that same list.
            DeviceInfo info = MultiScreenApplication.m_devList.get(arg2);
            
            String ip = info.getIp();
            short version = info.getVersion();
            Log.i(TAG, "Version \ufffd\ufffd" + version);
            
            // Versions below 3 and the value 0x1ff are refused with a toast and nothing else
            // happens.
            if(version >= 3 && version != 0x1ff)
            {
                if(ip.indexOf(".") > 0)               
                {          
                    try
                    {
                        // Only the text before the first tab is used as the address, and the model
                        // name is passed along with it.
                        MultiScreenApplication.multiService.openDevConnect(ip.split("\t")[0], info.getModel());
                        if(MultiScreenApplication.m_jumpFlag == 0)
                        {
                            if(MultiScreenApplication.m_isShareFlag)
                            {
                            }
                        }
                        MultiScreenApplication p_app = (MultiScreenApplication)getApplication();
                        // Set only when openDevConnect returned without a RemoteException.
                        p_app.isReLoginBestv = true;
                    }
                    catch( RemoteException e )
                    {
                        e.printStackTrace();
                    }

                    // Runs whether or not the remote call failed, so any '.' address closes the
                    // list.
                    finish();
                }
                else if(ip.indexOf("<R>") < 0 )
                {
                    if( ip.toString().indexOf( "<Q>" ) >= 0)
                    {
                      Intent intent = new Intent();   
                         // While m_isShareFlag is set, the screen only closes and HomeActivity is
                         // not opened.
                         if(!MultiScreenApplication.m_isShareFlag)
                         {
                             intent.setClass(DeviceActivity.this,HomeActivity.class);
                          startActivity(intent);
                         }
                         
                         finish();
                    }

                }
            }
            else
            {
                Toast.makeText(getApplicationContext(), 
                        getResources().getString(R.string.version_text), 
                        Toast.LENGTH_SHORT).show();
            }
            
        }
    }
    @Override
    protected void onStart()
    {
        super.onStart();
        // An empty list has nothing to show, so the screen closes instead of showing an empty
        // list.
        if (MultiScreenApplication.m_devList.size() == 0)
        {
            finish();
        }
        else
        {
            devAdapter.notifyDataSetChanged();
        }
    }
    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {   
        boolean result = false;
        // Back closes the screen but returns false, so the event is reported as unhandled.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
           finish();
        }
        else
        {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
    

    private class DevSetListener implements OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            Intent IPIntent = new Intent();
            IPIntent.setClass(DeviceActivity.this, DeviceSetActivity.class);
            startActivity(IPIntent);
            // The list closes, so DeviceSetActivity replaces it rather than stacking on top of it.
            finish();
        }
        
    }
    
    public class DevlistAdapter extends BaseAdapter
    {
        /**
         * Taken from the enclosing activity when the adapter is constructed in onCreate.
         */
        private LayoutInflater inflater = getLayoutInflater();
        
        public int getCount()
        {
            return MultiScreenApplication.m_devList.size();
        }

        public Object getItem(int position)
        {
            return MultiScreenApplication.m_devList.get(position);
        }

        public long getItemId(int position)
        {
            // The position doubles as the id, since rows have no id of their own.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                // Inflates only when no recycled row is offered, so a reused view keeps its
                // earlier contents until it is overwritten.
                convertView = inflater.inflate(R.layout.device_item_templete, null);
            };
            
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
            TextView tvIP   = (TextView) convertView.findViewById(R.id.tv_ip);
            
            DeviceInfo info = MultiScreenApplication.m_devList.get(position);
            if (info != null)
            {
                    String ip = info.getIp();
                    short version = info.getVersion();
                    short type = info.getType();
                    String name = info.getModel();

                    // Name and address are filled in only when both version and type are non-zero.
                    if(version != 0 && type != 0)
                    {
                        tvName.setText( name);
                        tvIP.setText( ip);
                    }
                    Log.v(TAG, "info:"+ ip + "&" + version + "&" + type + "&" + name);
            }
            return convertView;
        }
    }


}
