/*
 * A bound Service that checks for an update as soon as it is created. onCreate starts UpdateTask:
 * its doInBackground fetches the reply through NetworkTool.getContent() off the main thread, and
 * its onPostExecute parses an XML body into an AppInfo on the main thread. showDialog reacts only
 * to a missing or unsuccessful result, by calling onCreateDialog(FAIL), while a non-200 status is
 * only logged. onCreateDialog builds, shows or dismisses dialogs by id and keeps the current one
 * in alertDialog.
 */
package com.Torrolix.update;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.util.Xml;
import android.view.KeyEvent;

import com.Torrolix.BesTV.http.JsonParser;
import com.Torrolix.Home.Debug;
import com.Torrolix.MultiScreen3.R;
import com.Torrolix.alertdialog.AlertDialog;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class UpdateService extends Service {
    private static final String TAG = UpdateService.class.getSimpleName();
    
    /**
     * Ids understood by onCreateDialog; any other id goes to its default branch.
     */
    private static final int UPDATE_GET = 1;
    private static final int LOGINING = 2;
    private static final int FAIL = 3;
    private static final int CLOSE_ALERTDIALOG = 0;

    private final IBinder binder = new MyBinder();
    
    private Dialog alertDialog = null;
    private UpdateTask mUpdateTask;
    
    class UpdateTask extends AsyncTask<Void, Void, Map<String, Object>>{

		/**
		 * Runs on a worker thread. Network failures arrive as a code-0 map rather than as an
		 * exception.
		 */
		@Override
		protected Map<String, Object> doInBackground(Void... i) {
			return NetworkTool.getContent();
		}
		
	    @Override
		protected void onPostExecute(Map<String, Object> result) {
    		// A code of 0 or any other non-200 status only logs, and no dialog is shown.
    		int statusCode = Integer.parseInt(JsonParser.asString(result
    				.get(NetworkTool.RESP_CODE)));
    		String retContent = JsonParser.asString(result
    				.get(NetworkTool.RESP_RETURN));
    		if (statusCode != 200) {
    			Debug.debug(TAG, "onPostExecute statusCode != 200");
    		} else {
    			XmlPullParser parser = Xml.newPullParser();
    			AppInfo appinfo = null;
    			try {
    				parser.setInput(new StringReader(retContent));
    				int eventType = parser.getEventType();
    				Map<String, String> updateContent = new HashMap<String, String>();
    				appinfo = new AppInfo();
    				while (eventType != XmlPullParser.END_DOCUMENT) {
    					try{
    						switch (eventType) {
    							case XmlPullParser.START_DOCUMENT:
    								break;
    							case XmlPullParser.START_TAG:
    								String tag = parser.getName();
    								// The element must read exactly "yes". Anything else marks the
    								// info failed, and the break leaves only the switch, so
    								// parsing continues with the next event.
    								if ("successful".equals(tag)) {
    		    						String successful = parser.nextText();
    		    						if(!"yes".equals(successful))
    		    						{
		    		    					appinfo.setSucceed(false);
    		    							break;
    		    						}
    		    						else
    		    						{
    		    							if(parser.getEventType()!=XmlPullParser.END_TAG)
    		    								parser.nextTag();
    		    						}
    								} else if ("serveraddr".equals(tag)) {
    									appinfo.setServeraddr(parser.nextText());
    									if(parser.getEventType()!=XmlPullParser.END_TAG)
    										parser.nextTag();
    								} else if ("productid".equals(tag)) {
    									appinfo.setProductid(parser.nextText());
    									if(parser.getEventType()!=XmlPullParser.END_TAG)
    										parser.nextTag();
    								} else if ("productname".equals(tag)) {
    									appinfo.setProductname(parser.nextText());
    									if(parser.getEventType()!=XmlPullParser.END_TAG)
    										parser.nextTag();
    								} else if ("apkname".equals(tag)) {
    									appinfo.setApkname(parser.nextText());
    									if(parser.getEventType()!=XmlPullParser.END_TAG)
    										parser.nextTag();
    								} else if ("versionName".equals(tag)) {
    									appinfo.setVersionName(parser.nextText());
    									if(parser.getEventType()!=XmlPullParser.END_TAG)
    										parser.nextTag();
    								} else if ("versionCode".equals(tag)) {
    									appinfo.setVersionCode(parser.nextText());
    									if(parser.getEventType()!=XmlPullParser.END_TAG)
    										parser.nextTag();
    								} else if ("downloadurl".equals(tag)) {
    									appinfo.setDownloadurl(parser.nextText());
    									if(parser.getEventType()!=XmlPullParser.END_TAG)
    										parser.nextTag();
    								} else if ("filesize".equals(tag)) {
    									appinfo.setFilesize(parser.nextText());
    									if(parser.getEventType()!=XmlPullParser.END_TAG)
    										parser.nextTag();
    								} else if ("updatecontent".equals(tag)) {
    									appinfo.setFilecontent(parser.nextText());
    									if(parser.getEventType()!=XmlPullParser.END_TAG)
    										parser.nextTag();
    								} else if ("updatetime".equals(tag)) {
    									appinfo.setFiledate(parser.nextText());
    									if(parser.getEventType()!=XmlPullParser.END_TAG)
    										parser.nextTag();
    								}
    								break;
    						}
    						// An exception while advancing ends the loop but keeps the fields read
    						// so far, and showDialog still runs with that partly filled AppInfo.
    						try{
    							eventType = parser.next();
    						} catch (Exception e) {
    							e.printStackTrace();
    							break;
    						}
    					}
    					catch(NullPointerException npe) {
    						npe.printStackTrace();
    						break;
    					}
    				}
    	        } catch (Exception e) {
    				e.printStackTrace();
    			}
                // Reached for every 200 reply, including when setInput fails and appinfo is still
                // null; showDialog treats null as failure.
                showDialog(appinfo);
    		}
		}
    }
	
    @Override
    public void onCreate() {
        super.onCreate();
        // The check starts at creation, before any client binds. An AsyncTask can run only once,
        // so each check needs a new UpdateTask.
        mUpdateTask = new UpdateTask();
        mUpdateTask.execute();
    }
    
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder Abuilder = new AlertDialog.Builder(this);
        Dialog dialog = null;
        // Java matches case labels wherever default is written, so any id other than LOGINING,
        // FAIL and CLOSE_ALERTDIALOG reaches default. Id 1 first sets an empty title and falls
        // into default, which creates the dialog, stores it in alertDialog and returns it without
        // showing it.
        switch (id) {
        	case UPDATE_GET:
        		Abuilder.setTitle("");
        	default:
        		dialog = Abuilder.create();
        		alertDialog = dialog;
        		break;
        	case LOGINING:
        		// LOGINING shows a spinner dialog at once. Its key listener closes it on Back and
        		// consumes that key, while other keys return false and keep their normal handling;
        		// the method returns null for this id.
        		alertDialog = new ProgressDialog(this);
        		((ProgressDialog)alertDialog).setProgressStyle(ProgressDialog.STYLE_SPINNER);
        		((ProgressDialog)alertDialog).setMessage(getResources().getText(R.string.bestv_logining));
                alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            alertDialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                alertDialog.show();
        		break;
        	case FAIL:
        		Abuilder.setTitle("");
        		Abuilder.setCancelable(false);
        		Abuilder.setMessage("");
        		Abuilder.setNegativeButton(getResources().getText(R.string.confirm), new DialogClickListener());
        		// falls through: closes the current dialog
        	case CLOSE_ALERTDIALOG:
	        	// Nothing is dismissed when no dialog is showing. Because dialog is set to null,
	        	// FAIL and CLOSE_ALERTDIALOG both return null, while alertDialog keeps its
	        	// reference.
	        	if(alertDialog !=null && alertDialog.isShowing())
	        	{
	        		alertDialog.dismiss();
	        	}
	        	dialog = null;
	        	break;
        }
        return dialog;
    }
    
    private class DialogClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
        }
    }
    
    /**
     * A null AppInfo or one whose getSucceed() is false calls onCreateDialog(FAIL). A successful
     * AppInfo leads to no call here.
     */
    private void showDialog(final AppInfo obj) {
		if (obj == null)
	    	onCreateDialog(FAIL);
		else if(!obj.getSucceed())
			onCreateDialog(FAIL);
    }

    public class MyBinder extends Binder {
        /**
         * getService is package-private, so only classes in this package can reach the Service
         * through the binder that onBind returns.
         */
        UpdateService getService() {
            return UpdateService.this;   
        }   
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
    
}
