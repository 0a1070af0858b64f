/*
 * Runs one update check on a background thread. The thread fetches the server reply through
 * NetworkTool.getContent(), parses an XML body into an AppInfo when the code is 200, and passes
 * the result to sendAction, which picks FAIL or Succeed for an Intent. mUpdate and mThread are
 * static, so every Update object shares one instance and one thread. getThreadInstance creates
 * that thread on first use but does not start it, so the caller must call start(), and only once.
 */
package com.Torrolix.update;

import android.content.Intent;
import android.util.Xml;

import com.Torrolix.BesTV.http.JsonParser;
import com.Torrolix.Home.Debug;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class Update {

	private static Thread mThread;
	private static Update mUpdate;
	private static final String TAG = "Update";
	
	/**
	 * Values placed under the "what" extra by sendAction: 106 for failure and 107 for success.
	 */
	public static final int FAIL = 106;
	public static final int Succeed = 107;
	
	public Update()
	{
		
	}
	
	public Update getInstance()
	{
        if (mUpdate == null) {
            mUpdate = new Update();
        }
        return mUpdate;
	}
	
	public Thread getThreadInstance()
	{
        if (mThread == null) {
        	init();
        }
        return mThread;
	}
	
	/**
	 * Each call replaces mThread with a new, unstarted thread, so a thread handed out earlier is
	 * no longer the one getThreadInstance returns.
	 */
	public void init()
	{
	    mThread = new Thread(){
	    	public void run()
	    	{
	    		Debug.debug(TAG, "init run()");
	    		
	    		Map<String, Object> result;
	    		// appinfo stays null when the status is not 200, and sendAction reports that as
	    		// FAIL.
	    		AppInfo appinfo = null;
	    		result = NetworkTool.getContent();
	    		
	    		// A failed GET arrives here as code 0 and so takes the non-200 branch.
	    		int statusCode = Integer.parseInt(JsonParser.asString(result
	    				.get(NetworkTool.RESP_CODE)));
	    		String retContent = JsonParser.asString(result
	    				.get(NetworkTool.RESP_RETURN));
	    		if (statusCode != 200) {
	    			Debug.debug(TAG, "onPostExecute statusCode != 200");
	    		} else {
	    			XmlPullParser parser = Xml.newPullParser();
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
	    								// Each known element's text is read with nextText, which
	    								// leaves the parser on that element's END_TAG, so the
	    								// nextTag call only runs if it did not. Tag names are
	    								// case-sensitive, and unknown tags are skipped.
	    								if ("successful".equals(tag)) {
	    		    						String successful = parser.nextText();
	    		    						// Any text other than exactly "yes" marks the info as
	    		    						// failed. The break leaves only the switch, so the
	    		    						// remaining elements are still read into appinfo.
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
	    									// The updatecontent element fills the file-content
	    									// field, and updatetime fills the file-date field.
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
	    						try{
	    							// A parse error while advancing ends the loop but keeps the
	    							// fields read so far, so a truncated body can still yield a
	    							// partly filled AppInfo.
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
	    		}
	    		sendAction(appinfo);
	    	}
	    };
	}
	
	/**
	 * Chooses the "what" extra: FAIL for a null AppInfo or one whose getSucceed() is false, and
	 * Succeed otherwise. The AppInfo, possibly null, goes under "obj".
	 */
	private void sendAction(AppInfo obj) {
	    Debug.debug(TAG, "showDialog()");
	    Intent extras = new Intent();
	    if (obj == null)
		{
	    	extras.putExtra("what", FAIL);
        	extras.putExtra("obj", obj);
		}
		else if(!obj.getSucceed())
    	{
        	extras.putExtra("what", FAIL);
        	extras.putExtra("obj", obj);
		}
		else
		{
        	extras.putExtra("what", Succeed);
        	extras.putExtra("obj", obj);
		}
	}
}
