/*
 * Wraps the `ApiHandle` calls for login, category listing and program lookup, and builds the
 * playback request for a chosen clip. Each lookup method makes the same three steps. First it
 * calls `ApiHandle`. Then it turns the map's "code" entry into a `Result` status. Only when that
 * status is OK does it pull-parse the XML text held under "return" into model objects. Network
 * exceptions and non-OK statuses come back as a `Result` with null data, and parse failures come
 * back as `PARSE_ERROR`. Besides its return value, `login` writes into the `AuthInfo` singleton
 * and the static `Utils.BaseUrl` hosts, and `searchPrograms` writes the static
 * `BesTVSearchActivity.resultnum`.
 */
package com.Torrolix.BesTV.data;

import android.util.Log;
import android.util.Xml;

import com.Torrolix.BesTV.http.ApiHandle;
import com.Torrolix.BesTV.http.JsonParser;
import com.Torrolix.BesTV.http.Utils;
import com.Torrolix.BesTV.ui.BesTVSearchActivity;
import com.Torrolix.Home.Debug;
import com.Torrolix.Home.HomeActivity;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.xmlpull.v1.XmlPullParser;

/**
 * Holds one `ApiHandle`, created in the constructor, and every network call in this class goes
 * through it.
 */
public class BesTV {
	
	private final static String TAG = "BesTV";
	/**
	 * Created lazily by `getInstance`; the constructor is public too, so code that calls `new
	 * BesTV()` gets a separate instance with its own `ApiHandle`.
	 */
	private static BesTV mInstance = null;
	private ApiHandle mApiHandle = null;
	
	public BesTV(){
		mApiHandle = new ApiHandle();
	}
	public static BesTV getInstance() {
        if (mInstance == null) {
            mInstance = new BesTV();
           }
        return mInstance;
    }
	/**
	 * `series` is an index into `program.getVideoClip()`, so a value outside the clip list throws
	 * `IndexOutOfBoundsException` from `xmlBuild` before anything is sent. The length passed on is
	 * the payload's character count, and the trailing 0 and the target `ip` go straight to
	 * `playFile`.
	 */
	public void sendTV(Program program,int series,String ip){
		String bestv_xml = xmlBuild(program,series);
		HomeActivity.mediaCtr.playFile(bestv_xml, bestv_xml.length(), 0,ip);
	
	}
	/**
	 * Builds the payload by plain concatenation. For code "A1", clip code "V9", parent code "C3"
	 * and profile "P", the result is
	 * `<bestV><itemCode>A1</itemCode><videoClipCode>V9</videoClipCode><categoryCode>C3</categoryCode><posProfile>P</posProfile><offset>0</offset></bestV>&mb`.
	 * A null getter value appears in the text as "null".
	 */
	private String xmlBuild(Program program,int series){
		String bestv_xml;
		bestv_xml = "<bestV>" +
				"<itemCode>";
		// The closing tag is split across two appends: the "<" here and "/itemCode>" on the next
		// line together form `</itemCode>`. The same split is used for `videoClipCode`.
		bestv_xml += program.getCode()+"<";
		bestv_xml += "/itemCode>" +
				"<videoClipCode>";
		bestv_xml += program.getVideoClip().get(series).getVideoCode()+"<";
		bestv_xml +="/videoClipCode>" +
				"<categoryCode>";
		bestv_xml += program.getParentcode()+"</categoryCode>";
		bestv_xml += "<posProfile>"+program.getVideoClip().get(series).getPosProfile()+"</posProfile>";
		// The offset is always 0, so playback is always requested from the start.
		bestv_xml += "<offset>0</offset></bestV>";
		// The "&mb" suffix goes after the closing root tag, so the payload as a whole is not a
		// single well-formed XML document.
		bestv_xml += "&mb";
		Log.v("BBTVSearchDetail","xmlBuild "+bestv_xml);
		return bestv_xml;
	}
	/**
	 * The `info` argument is only sent to `ApiHandle` and logged. The data returned is the object
	 * from `AuthInfo.getInstance()`, filled in place from the response.
	 */
	public Result<AuthInfo> login(AuthInfo info) {
		Debug.debug(TAG, "login AuthInfo.id = "+info.getUserID());
		XmlPullParser parser;
		Map<String, Object> map = null;
		
		try {
			map = mApiHandle.login(info);
		} catch (ConnectTimeoutException e) {
			Result<Void> ret = Result.getExceptionResult(e);
			return Result.getDataResult(ret.mResult, null);
		} catch (IOException e) {
			Result<Void> ret = Result.getExceptionResult(e);
			e.printStackTrace();
			return Result.getDataResult(ret.mResult, null);
		}


		Debug.debug(TAG, "return str:=" + map.toString());
		// This parse sits outside every try block, so a missing or non-numeric "code" throws
		// `NumberFormatException` to the caller instead of returning a `Result`.
		int code = Integer.parseInt(JsonParser.asString(map.get("code")));
		String result = JsonParser.asString(map.get("return"));

		// A failing transport status stops here, before any XML is read.
		Result<String> ret = Result.getStatusCodeResult(code, result);
		if(ret.mResult != Result.TYPE.OK){
			return Result.getDataResult(ret.mResult, null);
		}else{
			Debug.debug(TAG, "Result.TYPE.OK");
		}
		
		parser = Xml.newPullParser();
		try {
			parser.setInput(new java.io.StringReader(result));
			int eventType= parser.getEventType();
			Map<String, Object> params = new HashMap<String, Object>();
			try {
            	AuthInfo user = AuthInfo.getInstance();
    			while (eventType != XmlPullParser.END_DOCUMENT) {
    				switch (eventType) { 
    					case XmlPullParser.START_TAG: 
    						// "Root" is the document element and carries nothing used here, so it
    						// is skipped.
    						if (parser.getName().equals("Root")) {
	    					} else {
	    						String name = parser.getName();
	    						// `nextText` returns the element text and normally leaves the
	    						// parser on the matching END_TAG. The `nextTag` call only moves on
	    						// when it did not, and the loop's `next()` then steps past the end
	    						// tag.
	    						if ("UserID".equals(name)) {
		    	    				user.setUserID(parser.nextText());
	    							if (parser.getEventType() != XmlPullParser.END_TAG) {
	    								parser.nextTag();
	    							}
	    	            		} else if ("Result".equals(name)) {
	    	    					// A missing `ResultCode` attribute makes `parseInt(null)`
	    	    					// throw `NumberFormatException`, which the outer catch turns
	    	    					// into `PARSE_ERROR`.
	    	    					ret = Result.getStatusCodeResult(
    								Integer.parseInt(parser.getAttributeValue(null,"ResultCode")), 
    								result
    								);
	    	    					// A failing `Result` element aborts the login, even though
	    	    					// `UserID` or the host fields may already have been written by
	    	    					// earlier elements.
	    	    					if (ret.mResult != Result.TYPE.OK) {
	    								Debug.debug(TAG, "\ufffd\ufffd\u0228\u02a7\ufffd\ufffd ");
	    	    						return Result.getDataResult(ret.mResult, null);
	    	    					}
	    	    					else {
	    	    						Debug.debug(TAG, "\ufffd\ufffd\u0228\ufffd\u0279\ufffd ");
	    	    	    				// The token flag is only set here, so a response with no
	    	    	    				// `Result` element still returns the user, with the token
	    	    	    				// flag not set by this call.
	    	    	    				user.setToken(true);
	    	    						Debug.debug(TAG, "ResultMsg = "+ parser.getAttributeValue(null,"ResultCode"));
	    	    					}
	    	            		} else if ("UserGroup".equals(name)) {
	    							String sname = parser.nextText();
	    							if (parser.getEventType() != XmlPullParser.END_TAG) {
	    								parser.nextTag();
	    							}
	    							// An empty `UserGroup` text fails the login by passing status
	    							// -1 through `getStatusCodeResult`.
	    							if (sname.length() == 0) {
	    								ret = Result.getStatusCodeResult(
											-1, 
											result
										);
	    								Debug.debug(TAG, "UserGroup = null");
	    								return Result.getDataResult(ret.mResult, null); 
	    							} else {
	    								user.setUserGroup(sname);
	    							}
	    				
	    	            		} else if ("EpgSrvAddress".equals(name)) {
	    							// Overwrites a process-wide static, so the host value from the
	    							// latest successful parse replaces any earlier one for all
	    							// users of `Utils.BaseUrl`.
	    							Utils.BaseUrl.EPG_HOST = parser.nextText();
	    							if (parser.getEventType() != XmlPullParser.END_TAG) {
	    								parser.nextTag();
	    							}
	    	            		} else if("IMGSrvAddress".equals(name))
	    	            		{
	    	            			// Same pattern as the EPG host: the text replaces the static
	    	            			// image host.
	    	            			Utils.BaseUrl.IMG_HOST = parser.nextText();
	    	            			if (parser.getEventType() != XmlPullParser.END_TAG) {
	    	            				parser.nextTag();
	    	            			}
	    	            		}
	    					}
	    					break;
    					case XmlPullParser.END_TAG: 
    						break;
    					default:
    						break;
    				} 
    				// If the parser fails while advancing, the loop stops and the user filled so
    				// far is still returned as a data result, not as an error.
    				try { 
	    				eventType = parser.next();
	    			} catch(Exception e) {
	    				e.printStackTrace();
	    				break;
	    			}
    			} 
    			// Reached when END_DOCUMENT arrives or `next()` fails.
    			return Result.getDataResult(user);
            	 
			}catch(NullPointerException e){
				return Result.getDataResult(Result.TYPE.PARSE_ERROR, null);
			}
		} catch (Exception e) {
			return Result.getDataResult(Result.TYPE.PARSE_ERROR, null);
		}

	}
	/**
	 * Turns the category response into a list of `Category` objects in document order. A response
	 * with no `Category` elements gives an empty list, not null.
	 */
	public Result<ArrayList<Category>> category(Map<String, Object> params) {
		Debug.debug(TAG, "category");
		XmlPullParser parser;
		Map<String, Object> map = null;
		try{
			// When `mApiHandle` is null, `map` stays null and the request is not made.
			if(mApiHandle!=null){
				map = mApiHandle.category(params);
			}
					
		} catch (ConnectTimeoutException e) {
			Result<Void> ret = Result.getExceptionResult(e);
			return Result.getDataResult(ret.mResult, null);
		} catch (IOException e) {
			Result<Void> ret = Result.getExceptionResult(e);
			e.printStackTrace();
			return Result.getDataResult(ret.mResult, null);
		}

		Debug.debug(TAG, "return str:=" + map.toString());
		int code = Integer.parseInt(JsonParser.asString(map.get("code")));
		String result = JsonParser.asString(map.get("return"));

		Result<String> ret = Result.getStatusCodeResult(code, result);
		if(ret.mResult != Result.TYPE.OK){
			return Result.getDataResult(ret.mResult, null);
		}else{
			Debug.debug(TAG, "Result.TYPE.OK");
		}
		
		parser = Xml.newPullParser();
		try {
			parser.setInput(new java.io.StringReader(result));
			int eventType= parser.getEventType();
			Map<String, Object> apps = new HashMap<String, Object>();
			try {
				ArrayList<Category> categorys = new ArrayList<Category>();
    			while (eventType != XmlPullParser.END_DOCUMENT) {
    				switch (eventType) { 
    					case XmlPullParser.START_TAG: 
	    					// "Root" and "Categorys" are wrapper elements, so they are skipped.
	    					if (parser.getName().equals("Root") || parser.getName().equals("Categorys")) {
	    					} else {
	    						String name = parser.getName();
	    						if ("Result".equals(name)) {
	    							// Unlike `login`, this reads the status from the first
	    							// attribute by position, whatever its name. A `Result` element
	    							// with no attributes throws, which becomes `PARSE_ERROR`.
	    							ret = Result.getStatusCodeResult(Integer.parseInt(parser.getAttributeValue(0)), result);
	    	    					if (ret.mResult != Result.TYPE.OK) {
	    	    						return Result.getDataResult(ret.mResult, null);
	    	    					}
	    	            		} else if ("Category".equals(name)) {
	    	            			// Each `Category` is built only from its own attributes, and
	    	            			// an attribute that is absent is stored as null.
	    	            			Category category = new Category();
	    	            			Debug.debug(TAG, " Name = "+parser.getAttributeValue(null, "Name"));
	    	            			category.setCode(parser.getAttributeValue(null, "Code"));
	    	            			category.setName(parser.getAttributeValue(null, "Name"));
	    	            			category.setParentcode(parser.getAttributeValue(null, "ParentCode"));
	    	            			category.setDesc(parser.getAttributeValue(null, "Desc"));
	    	            			category.setIcon1(parser.getAttributeValue(null, "Icon1"));
	    	            			category.setIcon2(parser.getAttributeValue(null, "Icon2"));
	    	            			category.setBKimage1(parser.getAttributeValue(null, "BkImage1"));
	    	            			category.setBKimage2(parser.getAttributeValue(null, "BkImage2"));
	    	            			// The `HasChild` attribute text is stored as-is through
	    	            			// `setChild_number`; no conversion happens here.
	    	            			category.setChild_number(parser.getAttributeValue(null, "HasChild"));
	    	            			category.setURl(parser.getAttributeValue(null, "URL"));
	    	            			category.setTemplateCode(parser.getAttributeValue(null, "TemplateCode"));
	    	            			categorys.add(category);
	    	            			
	    	            		}  
	    					}
	    					break;
    					case XmlPullParser.END_TAG: 
    						break;
    					default:
    						break;
    				} 
    				try {
    					Debug.debug(TAG, "parser.next()");
	    				eventType = parser.next();
	    			} catch(Exception e) {
	    				e.printStackTrace();
	    				break;
	    			}
    			} 
    			
    			Debug.debug(TAG, "Result.getDataResult(list)");
    			return Result.getDataResult(categorys);
			}catch(NullPointerException e){
				return Result.getDataResult(Result.TYPE.PARSE_ERROR, null);
			}
		} catch (Exception e) {
			return Result.getDataResult(Result.TYPE.PARSE_ERROR, null);
		}
	}
	/**
	 * Groups a flat stream of `VideoClip` elements under the `Program` elements they follow. For
	 * "Program A, VideoClip 1, VideoClip 2, Program B, VideoClip 3", A gets clips [1, 2] and B
	 * gets [3].
	 */
	public Result<ArrayList<Program>> searchPrograms(Map<String, Object> params) {
		Debug.debug(TAG, "category");
		XmlPullParser parser;
		Map<String, Object> map = null;
		
		try {
			map = mApiHandle.searchPrograms(params);
		} catch (ConnectTimeoutException e) {
			Result<Void> ret = Result.getExceptionResult(e);
			return Result.getDataResult(ret.mResult, null);
		} catch (IOException e) {
			Result<Void> ret = Result.getExceptionResult(e);
			e.printStackTrace();
			return Result.getDataResult(ret.mResult, null);
		}


		Debug.debug(TAG, "return str:=" + map.toString());
		int code = Integer.parseInt(JsonParser.asString(map.get("code")));
		String result = JsonParser.asString(map.get("return"));

		Result<String> ret = Result.getStatusCodeResult(code, result);
		if(ret.mResult != Result.TYPE.OK){
			return Result.getDataResult(ret.mResult, null);
		}else{
			Debug.debug(TAG, "Result.TYPE.OK");
		}
		
		parser = Xml.newPullParser();
		try {
			parser.setInput(new java.io.StringReader(result));
			int eventType= parser.getEventType();
			Map<String, Object> apps = new HashMap<String, Object>();
			// The program still collecting clips. It is only added to `programs` when the next
			// `Program` starts or after the loop ends.
			Program program_tmp = null;
			try {
				// Holds the `ParentCode` of the latest `Item` seen, and each new `Program` copies
				// it. A `Program` before any `Item` gets null, and later `Item` elements change
				// the code for the `Program`s that follow.
				String  program_parent_code=null;
				ArrayList<Program> programs = new ArrayList<Program>();
				ArrayList<VideoClip> videoClips = new ArrayList<VideoClip>();
				
    			while (eventType != XmlPullParser.END_DOCUMENT) {
    				switch (eventType) { 
    					case XmlPullParser.START_TAG: 
	    					if (parser.getName().equals("Root")) {
	    					} else {
	    						String name = parser.getName();
	    						if ("Result".equals(name)){
	    							ret = Result.getStatusCodeResult(
    								Integer.parseInt(parser.getAttributeValue(null,"ResultCode")), 
    								result
    								);
	    	    					if (ret.mResult != Result.TYPE.OK) {
	    								Debug.debug(TAG, "\ufffd\ufffd\u0228\u02a7\ufffd\ufffd ");
	    	    						return Result.getDataResult(ret.mResult, null);
	    	    					}
	    	    					else {
	    	    						Debug.debug(TAG, "ResultMsg = "+ parser.getAttributeValue(null,"ResultCode"));
	    	    					}
	    	    				}
	    						else if("Item".equals(name))
	    	            		{
	    	            			program_parent_code = parser.getAttributeValue(null, "ParentCode");
	    	            		}
	    						else if("Program".equals(name)){
	    							// Flushes the previous program with its collected clips, then
	    							// starts a fresh clip list so clips are not shared between
	    							// programs.
	    							if(program_tmp!=null)
	    	    					{
	    	    						program_tmp.setVideoClip(videoClips);
	    	    						programs.add(program_tmp);
	    	    						videoClips = new ArrayList<VideoClip>();
	    	    					}
	    							Program program = new Program();
	    							program_tmp = program;
	    	    					
	    	    					program.setCode(parser.getAttributeValue(null, "Code"));
	    	    					program.setParentcode(program_parent_code);
	    	    					program.setLength(parser.getAttributeValue(null, "Length"));
	    	    					program.setName(parser.getAttributeValue(null, "Name"));
	    	    					Debug.debug(TAG, "program.name = "+parser.getAttributeValue(null, "Name"));
	    	    					program.setType(parser.getAttributeValue(null, "Type"));
	    	    					program.setEpisodeNum(parser.getAttributeValue(null, "EpisodeNum"));
	    	    					program.setActor(parser.getAttributeValue(null, "Actor"));
	    	    					program.setDirector(parser.getAttributeValue(null, "Director"));
	    	    					program.setRegion(parser.getAttributeValue(null, "Region"));
	    	    					program.setLanguage(parser.getAttributeValue(null, "Language"));
	    	    					program.setProgramType(parser.getAttributeValue(null, "ProgramType"));
	    	    					program.setKeywords(parser.getAttributeValue(null, "Keywords"));
	    	    					program.setRatingLevel(parser.getAttributeValue(null, "RatingLevel"));
	    	    					program.setDesc(parser.getAttributeValue(null, "Desc"));
	    	    					program.setStatus(parser.getAttributeValue(null, "Status"));
	    	    					program.setSmallImage1(parser.getAttributeValue(null, "SmallImage1"));
	    	    					program.setSmallImage2(parser.getAttributeValue(null, "SmallImage2"));
	    	    					program.setBigImage1(parser.getAttributeValue(null, "BigImage1"));
	    	    					program.setBigImage2(parser.getAttributeValue(null, "BigImage2"));
	    	    		          
	    	    				}
	    						else if("Programee".equals(name))
	    	            		{
	    	            			// Stores the total hit count in a static field of the search
	    	            			// screen. A missing `TotalCount` makes `parseInt` throw, and
	    	            			// the whole call then returns `PARSE_ERROR`.
	    	            			BesTVSearchActivity.resultnum = Integer.parseInt(parser.getAttributeValue(null,"TotalCount"));
	    	            		}
	    					
		    	    			else if("VideoClip".equals(name)){
	    	    					VideoClip videoClip = new VideoClip();
	    	    					videoClip.setVideoCode(parser.getAttributeValue(null, "VideoCode"));
	    	    					videoClip.setType(parser.getAttributeValue(null, "Type"));
	    	    					videoClip.setFileSize(parser.getAttributeValue(null, "FileSize"));
	    	    					videoClip.setEpisodeIndex(parser.getAttributeValue(null, "EpisodeIndex"));
	    	    					videoClip.setDuration(parser.getAttributeValue(null, "Duration"));
	    	    					videoClip.setIsDRM(parser.getAttributeValue(null, "IsDRM"));
	    	    					videoClip.setCanDownload(parser.getAttributeValue(null, "CanDownload"));
	    	    					videoClip.setCanOnlinePlay(parser.getAttributeValue(null, "CanOnlinePlay"));
	    	    					videoClip.setScreenFormat(parser.getAttributeValue(null, "ScreenFormat"));
	    	    					videoClip.setCaptioning(parser.getAttributeValue(null, "Captioning"));
	    	    					videoClip.setBitRateType(parser.getAttributeValue(null, "BitRateType"));
	    	    					videoClip.setVideoType(parser.getAttributeValue(null, "VideoType"));
	    	    					videoClip.setAudioType(parser.getAttributeValue(null, "AudioType"));
	    	    					videoClip.setIs3dvideo(parser.getAttributeValue(null, "Is3dvideo"));
	    	    					videoClip.setFormat_3d(parser.getAttributeValue(null, "Format3D"));
	    	    					videoClip.setPosProfile(parser.getAttributeValue(null, "PosProfile"));
	    	    					// Clips are only gathered here. They are linked to a program
	    	    					// when it is flushed.
	    	    					videoClips.add(videoClip);
    	            		   }
	    					}
	    					
	    					break;
    					case XmlPullParser.END_TAG: 
    						break;
    					default:
    						break;
    				} 
    				try {
    					eventType = parser.next();
	    			} catch(Exception e) {
	    				e.printStackTrace();
	    				break;
	    			}
    			} 
				// The last program has no following `Program` tag to flush it, so it is added
				// after the loop.
				if(program_tmp!=null)
				{
					program_tmp.setVideoClip(videoClips);
					programs.add(program_tmp);
				}
    			return Result.getDataResult(programs);
			}catch(NullPointerException e){
				return Result.getDataResult(Result.TYPE.PARSE_ERROR, null);
			}
		} catch (Exception e) {
			return Result.getDataResult(Result.TYPE.PARSE_ERROR, null);
		}
	}
	/**
	 * Parses the same `Program`/`VideoClip` layout as `searchPrograms`, but pairs parent codes
	 * with programs in order through a queue. It does not read a `Programee` total count.
	 */
	public Result<ArrayList<Program>> programee(Map<String, Object> params) {
		Debug.debug(TAG, "category");
		XmlPullParser parser;
		Map<String, Object> map = null;
		
		try {
			map = mApiHandle.programee(params);
		} catch (ConnectTimeoutException e) {
			Result<Void> ret = Result.getExceptionResult(e);
			return Result.getDataResult(ret.mResult, null);
		} catch (IOException e) {
			Result<Void> ret = Result.getExceptionResult(e);
			e.printStackTrace();
			return Result.getDataResult(ret.mResult, null);
		}

		Debug.debug(TAG, "return str:=" + map.toString());
		int code = Integer.parseInt(JsonParser.asString(map.get("code")));
		String result = JsonParser.asString(map.get("return"));

		
		Result<String> ret = Result.getStatusCodeResult(code, result);
		if(ret.mResult != Result.TYPE.OK){
			return Result.getDataResult(ret.mResult, null);
		}else{
			Debug.debug(TAG, "Result.TYPE.OK");
		}
		
		parser = Xml.newPullParser();
		try {
			parser.setInput(new java.io.StringReader(result));
			int eventType= parser.getEventType();
			Map<String, Object> apps = new HashMap<String, Object>();
			Program program_tmp = null;
			try {
			
				ArrayList<Program> programs = new ArrayList<Program>();
				// A queue of parent codes: each `Item` appends its `ParentCode`, and each
				// `Program` takes the oldest. For "Item P1, Item P2, Program X, Program Y", X gets
				// P1 and Y gets P2.
				ArrayList<String > program_parent_code = new ArrayList<String>();
				ArrayList<VideoClip> videoClips = new ArrayList<VideoClip>();
    			while (eventType != XmlPullParser.END_DOCUMENT) {
    				switch (eventType) { 
    					case XmlPullParser.START_TAG: 
	    					if (parser.getName().equals("Root")) {
	    					} else {
	    						String name = parser.getName();
	    						if ("Result".equals(name)){
	    							ret = Result.getStatusCodeResult(
    								Integer.parseInt(parser.getAttributeValue(null,"ResultCode")), 
    								result
    								);
	    	    					if (ret.mResult != Result.TYPE.OK) {
	    								Debug.debug(TAG, "\ufffd\ufffd\u0228\u02a7\ufffd\ufffd ");
	    	    						return Result.getDataResult(ret.mResult, null);
	    	    					}
	    	    					else {
	    	    						Debug.debug(TAG, "ResultMsg = "+ parser.getAttributeValue(null,"ResultCode"));
	    	    					}
	    	    				}
	    						else if("Item".equals(name))
	    	            		{
	    							program_parent_code.add(parser.getAttributeValue(null, "ParentCode"));
	    	            		}
	    						else if("Program".equals(name)){
	    							// As in `searchPrograms`, the previous program is flushed with
	    							// its clips, and clips seen before the first `Program` go to
	    							// that first program.
	    							if(program_tmp!=null)
	    	    					{
	    	    						program_tmp.setVideoClip(videoClips);
	    	    						programs.add(program_tmp);
	    	    						videoClips = new ArrayList<VideoClip>();
	    	    					}
	    							Program program = new Program();
	    							program_tmp = program;
	    	    					program.setCode(parser.getAttributeValue(null, "Code"));
	    	    					// When a `Program` arrives with no unused `Item` code left,
	    	    					// `get(0)` throws `IndexOutOfBoundsException`, so the whole
	    	    					// call returns `PARSE_ERROR`.
	    	    					program.setParentcode(program_parent_code.get(0));
	    	    					// Removing the head keeps later programs paired with later
	    	    					// `Item` codes; without it, every program would get the first
	    	    					// code.
	    	    					program_parent_code.remove(0);
	    	    					program.setLength(parser.getAttributeValue(null, "Length"));
	    	    					program.setName(parser.getAttributeValue(null, "Name"));
	    	    					Debug.debug(TAG, "program.name = "+parser.getAttributeValue(null, "Name"));
	    	    					program.setType(parser.getAttributeValue(null, "Type"));
	    	    					program.setEpisodeNum(parser.getAttributeValue(null, "EpisodeNum"));
	    	    					program.setActor(parser.getAttributeValue(null, "Actor"));
	    	    					program.setDirector(parser.getAttributeValue(null, "Director"));
	    	    					program.setRegion(parser.getAttributeValue(null, "Region"));
	    	    					program.setLanguage(parser.getAttributeValue(null, "Language"));
	    	    					program.setProgramType(parser.getAttributeValue(null, "ProgramType"));
	    	    					program.setKeywords(parser.getAttributeValue(null, "Keywords"));
	    	    					program.setRatingLevel(parser.getAttributeValue(null, "RatingLevel"));
	    	    					program.setDesc(parser.getAttributeValue(null, "Desc"));
	    	    					program.setStatus(parser.getAttributeValue(null, "Status"));
	    	    					program.setSmallImage1(parser.getAttributeValue(null, "SmallImage1"));
	    	    					program.setSmallImage2(parser.getAttributeValue(null, "SmallImage2"));
	    	    					program.setBigImage1(parser.getAttributeValue(null, "BigImage1"));
	    	    					program.setBigImage2(parser.getAttributeValue(null, "BigImage2"));
	    	    				}
	    						
		    	    			else if("VideoClip".equals(name)){
	    	    					VideoClip videoClip = new VideoClip();
	    	    					videoClip.setVideoCode(parser.getAttributeValue(null, "VideoCode"));
	    	    					videoClip.setType(parser.getAttributeValue(null, "Type"));
	    	    					videoClip.setFileSize(parser.getAttributeValue(null, "FileSize"));
	    	    					videoClip.setEpisodeIndex(parser.getAttributeValue(null, "EpisodeIndex"));
	    	    					videoClip.setDuration(parser.getAttributeValue(null, "Duration"));
	    	    					videoClip.setIsDRM(parser.getAttributeValue(null, "IsDRM"));
	    	    					videoClip.setCanDownload(parser.getAttributeValue(null, "CanDownload"));
	    	    					videoClip.setCanOnlinePlay(parser.getAttributeValue(null, "CanOnlinePlay"));
	    	    					videoClip.setScreenFormat(parser.getAttributeValue(null, "ScreenFormat"));
	    	    					videoClip.setCaptioning(parser.getAttributeValue(null, "Captioning"));
	    	    					videoClip.setBitRateType(parser.getAttributeValue(null, "BitRateType"));
	    	    					videoClip.setVideoType(parser.getAttributeValue(null, "VideoType"));
	    	    					videoClip.setAudioType(parser.getAttributeValue(null, "AudioType"));
	    	    					videoClip.setIs3dvideo(parser.getAttributeValue(null, "Is3dvideo"));
	    	    					videoClip.setFormat_3d(parser.getAttributeValue(null, "Format3D"));
	    	    					videoClip.setPosProfile(parser.getAttributeValue(null, "PosProfile"));
	    	    					// Added to the current clip list, which the next flush
	    	    					// attaches to the program being built.
	    	    					videoClips.add(videoClip);
    	            		   }
	    					}
	    					
	    					break;
    					case XmlPullParser.END_TAG: 
    						break;
    					default:
    						break;
    				} 
    				try { 
	    				eventType = parser.next();
	    			} catch(Exception e) {
	    				e.printStackTrace();
	    				break;
	    			}
    			} 
				// Adds the last program built, since no later `Program` tag flushes it.
				if(program_tmp!=null)
				{
					program_tmp.setVideoClip(videoClips);
					programs.add(program_tmp);
				}
    			// A response with no `Program` elements returns an empty list as OK data.
    			return Result.getDataResult(programs);
			}catch(NullPointerException e){
				return Result.getDataResult(Result.TYPE.PARSE_ERROR, null);
			}
		} catch (Exception e) {
			return Result.getDataResult(Result.TYPE.PARSE_ERROR, null);
		}
	}
}
