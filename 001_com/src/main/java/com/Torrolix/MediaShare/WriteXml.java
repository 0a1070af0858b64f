/*
 * Keeps one XML file on external storage that lists shared images, audio and video, and each entry
 * holds a name, size, path and mime type. Each of the three list creators replaces one kind of
 * media. If the file exists, it pull-parses the file, collects the entries of the other two kinds
 * into maps, and passes those with the new list to XmlFileCreator, which rewrites the whole file.
 * If the file is absent, only the new list is written. Entries are maps keyed file_name, file_len,
 * file_path and file_mimeType, all read and written as Strings, so parsed maps can be written back
 * unchanged.
 */
package com.Torrolix.MediaShare;

import android.os.Environment;
import android.util.Log;
import android.util.Xml;

import com.Torrolix.BesTV.data.Result;
import com.Torrolix.Home.Debug;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class WriteXml {
	public static final String TAG = "WriteXml";
	/**
	 * Each of the three list creators passes this file's parent to createPath before checking or
	 * reading the file.
	 */
	public static final String filePath = Environment
    .getExternalStorageDirectory() + "/multisreen/sharefile.xml";

	/**
	 * Creates the directory and any missing parents, and does nothing if it already exists. The
	 * boolean from mkdirs is ignored, so the log line only means creation was attempted.
	 */
	public static void createPath(File file){
		if(!file.exists()){
			file.mkdirs();
			Log.e(TAG, "file.mkdir()");
		}
	}
	
	/**
	 * Returns the part of a mime type before its last slash. For example, "audio/mpeg" has its
	 * last slash at 5, so substring(0, 5) gives "audio". A value with no slash uses position 0 and
	 * returns an empty string.
	 */
	private static String getType(String value){
		int position = value.lastIndexOf('/') == -1 ? 0 : value.lastIndexOf('/');
		return value.substring(0, position);
	}
	 /**
	  * Builds one self-closing element with the entry's fields as attributes, and returns null
	  * when the map is null. file_mimeType must be a String in the map, because getType calls
	  * lastIndexOf on it. Any major type other than image or audio, including an empty one,
	  * becomes a video element.
	  */
	 private static String returnXml(HashMap<String, Object> map) {
		 String xml = null;
		 if(map != null){
			 if(getType((String) map.get("file_mimeType")).equals("image")){
				xml = "<image name=\"";
			}else if(getType((String) map.get("file_mimeType")).equals("audio")){
				xml = "<audio name=\"";
			}else {
				xml = "<video name=\"";
			}
			 // Attributes follow the order name, size, path, mimeType, and other is always the
			 // literal "other".
			 xml += map.get("file_name") + "\" size=\""
					+ map.get("file_len") + "\" path=\""
					+ map.get("file_path") + "\" mimeType=\""
					+ map.get("file_mimeType") + "\" other=\"other\" />";
		 }
		 return xml;
	}
	 
	 /**
	  * photoList may be null or empty, and then the rewritten file holds no images. Parsing of the
	  * old file must finish before XmlFileCreator runs, because opening the output stream there
	  * truncates the file.
	  */
	 public static void XmlphotoFileCreator(List<HashMap<String, Object>> photoList){
			File newxmlfile = new File(filePath);
			// Creating the directory first gives createNewFile in XmlFileCreator a parent to
			// create the file in.
			createPath(newxmlfile.getParentFile());
			if(newxmlfile.exists()){
				XmlPullParser parser = Xml.newPullParser();
				try {
					FileInputStream is = new FileInputStream(filePath);
					parser.setInput(is, "UTF-8");
					// Each map is non-null only between its entry's start and end tag, and that is
					// how child tags are routed to the right entry.
					HashMap<String, Object> video_hashmap= null;
					HashMap<String, Object> audio_hashmap= null;
					List<HashMap<String, Object>> list_video= new ArrayList<HashMap<String, Object>>();
					List<HashMap<String, Object>> list_audio= new ArrayList<HashMap<String, Object>>();
					int eventType = parser.getEventType();
					// Image entries are not collected here. Their start tag opens no map, so their
					// child tags find both maps null and are skipped.
					while(eventType != XmlPullParser.END_DOCUMENT)
					{
						try {
								switch(eventType)
								{
									case XmlPullParser.START_DOCUMENT:
										break;
									
									case XmlPullParser.START_TAG:
										String name = parser.getName();
										
										if("audio".equals(name))
										{
											audio_hashmap = new HashMap<String, Object>();
										}
										else if (audio_hashmap != null)
										{
											if ("name".equals(name))
											{
												// nextText reads the element's text and leaves the
												// parser on its end tag. The following next()
												// therefore moves past it, and the END_TAG case
												// never sees child tags.
												audio_hashmap.put("file_name", parser.nextText());
											}
											else if ("path".equals(name)) 
											{		
												audio_hashmap.put("file_path", parser.nextText());
											} 
											else if ("mimeType".equals(name))
											{
												audio_hashmap.put("file_mimeType", parser.nextText());
											} 
											else if ("size".equals(name))
											{
												audio_hashmap.put("file_len", parser.nextText());
											} 
											else if ("other".equals(name))
											{
												// The writer always stores the literal "other", so
												// the value is read only to move past it.
												parser.nextText();
											}
										} 
											
										// This test is a separate if rather than an else, so a
										// child tag is also offered to an open video map. In a
										// file written by XmlFileCreator at most one map is open
										// at a time.
										if("video".equals(name))
										{
											video_hashmap = new HashMap<String, Object>();
										}
										else if (video_hashmap != null)
										{
											if ("name".equals(name))
											{
												video_hashmap.put("file_name", parser.nextText());
											}
											else if ("path".equals(name)) 
											{		
												video_hashmap.put("file_path", parser.nextText());
											} 
											else if ("mimeType".equals(name))
											{
												video_hashmap.put("file_mimeType", parser.nextText());
											} 
											else if ("size".equals(name))
											{
												video_hashmap.put("file_len", parser.nextText());
											} 
											else if ("other".equals(name))
											{
												parser.nextText();
											}
										}
										break;
										
									case XmlPullParser.END_TAG:
										// A finished entry is added even if some children were
										// missing, and absent keys stay unset in the map.
										if("audio".equals(parser.getName()))
										{
											list_audio.add(audio_hashmap);
											audio_hashmap = null;
										}
										if("video".equals(parser.getName()))
										{
											list_video.add(video_hashmap);
											video_hashmap = null;
										}
										break;
								}
								try {
									eventType = parser.next();							//process next XmlPullParser node
								} catch (Exception e) {
									e.printStackTrace();
									// When next() throws, the loop ends early, the entries
									// collected so far are kept, and the file is still rewritten
									// from them.
									eventType = XmlPullParser.END_DOCUMENT;
								}
						}catch(NullPointerException e){
							// A NullPointerException inside the switch reports PARSE_ERROR and
							// returns before XmlFileCreator, so the old file stays as it was and
							// photoList is not saved.
							Result.getDataResult(Result.TYPE.PARSE_ERROR, null);
							return;
						}
					}

					// stored audio and video entries are kept, stored images are replaced by photoList
					XmlFileCreator(photoList, list_video, list_audio);
				} catch (Exception e) {
					// Failures while opening the stored file or setting up the parser also report
					// PARSE_ERROR and skip the rewrite.
					Result.getDataResult(Result.TYPE.PARSE_ERROR, null);
				}
			}
			else{
				// With no stored file there is nothing to keep, so only photoList is written.
				XmlFileCreator(photoList, null, null);
			}
		}
	 
	 /**
	  * Follows the same flow as the photo variant with the roles swapped: images and videos are
	  * collected from the stored file, and audioList replaces the stored audio.
	  */
	 public static void XmlAudioFileCreator(List<HashMap<String, Object>> audioList){
			File newxmlfile = new File(filePath);
			createPath(newxmlfile.getParentFile());
			if(newxmlfile.exists()){
				XmlPullParser parser = Xml.newPullParser();
				try {
					FileInputStream is = new FileInputStream(filePath);
					parser.setInput(is, "UTF-8");
					// Holds the image entry being parsed, and is null outside an image element.
					HashMap<String, Object> hashmap= null;
					HashMap<String, Object> video_hashmap= null;
					List<HashMap<String, Object>> list_video= new ArrayList<HashMap<String, Object>>();
					List<HashMap<String, Object>> list_photo= new ArrayList<HashMap<String, Object>>();
					int eventType = parser.getEventType();
					while(eventType != XmlPullParser.END_DOCUMENT)
					{
						try {
							switch(eventType)
							{
								case XmlPullParser.START_DOCUMENT:
									break;
								case XmlPullParser.START_TAG:
									String name = parser.getName();
									// Logs every start tag, including the root and each child tag.
									Debug.debug(TAG, "parser.getName()" + name);
									if("image".equals(name))
									{
										hashmap = new HashMap<String, Object>();
									}
									else if (hashmap != null)
									{
										if ("name".equals(name))
										{
											hashmap.put("file_name", parser.nextText());
										}
										else if ("path".equals(name)) 
										{		
											hashmap.put("file_path", parser.nextText());
										} 
										else if ("mimeType".equals(name))
										{
											hashmap.put("file_mimeType", parser.nextText());
										} 
										else if ("size".equals(name))
										{
											hashmap.put("file_len", parser.nextText());
										} 
										else if ("other".equals(name))
										{
											parser.nextText();
										}
									
									}
									
									// Tested independently of the image branch, so a child of an
									// open video entry still reaches video_hashmap.
									if("video".equals(name))
									{
										video_hashmap = new HashMap<String, Object>();
									}
									else if (video_hashmap != null)
									{
										if ("name".equals(name))
										{
											video_hashmap.put("file_name", parser.nextText());
										}
										else if ("path".equals(name)) 
										{		
											video_hashmap.put("file_path", parser.nextText());
										} 
										else if ("mimeType".equals(name))
										{
											video_hashmap.put("file_mimeType", parser.nextText());
										} 
										else if ("size".equals(name))
										{
											video_hashmap.put("file_len", parser.nextText());
										} 
										else if ("other".equals(name))
										{
											parser.nextText();
										}
									}
								
									break;
								case XmlPullParser.END_TAG:
									if("image".equals(parser.getName()))
									{
										// Resetting to null after adding stops later child tags
										// from being written into the finished image entry.
										list_photo.add(hashmap);
										hashmap=null;
									}
									if("video".equals(parser.getName()))
									{
										list_video.add(video_hashmap);
										video_hashmap=null;
									}

									break;
							}
							try {
								eventType = parser.next();							//process next XmlPullParser node
							} catch (Exception e) {
								e.printStackTrace();
								// A failing next() ends parsing here too, and the partial image
								// and video lists are still written back.
								eventType = XmlPullParser.END_DOCUMENT;
							}
						}catch(NullPointerException e){
							Result.getDataResult(Result.TYPE.PARSE_ERROR, null);
							// Returns without rewriting, so audioList is lost on this path.
							return;
						}
					}
					// stored image and video entries are kept, stored audio is replaced by audioList
					XmlFileCreator(list_photo, list_video, audioList);
				} catch (Exception e) {
					Result.getDataResult(Result.TYPE.PARSE_ERROR, null);
				}
			}
			else{
				// Only audio is written when no file exists yet.
				XmlFileCreator(null, null, audioList);
			}
		}
	 
	 /**
	  * Video counterpart: images and audio are kept from the stored file and VideoList replaces
	  * the stored videos. A null VideoList writes no video entries.
	  */
	 public static void XmlVideoFileCreator(List<HashMap<String, Object>> VideoList){
			File newxmlfile = new File(filePath);
			createPath(newxmlfile.getParentFile());
			if(newxmlfile.exists()){
				XmlPullParser parser = Xml.newPullParser();
				try {
					FileInputStream is = new FileInputStream(filePath);
					parser.setInput(is, "UTF-8");
					HashMap<String, Object> hashmap= null;
					HashMap<String, Object> audio_hashmap= null;
					List<HashMap<String, Object>> list_audio= new ArrayList<HashMap<String, Object>>();
					List<HashMap<String, Object>> list_photo= new ArrayList<HashMap<String, Object>>();
					int eventType = parser.getEventType();
					while(eventType != XmlPullParser.END_DOCUMENT)
					{
						try {
							switch(eventType)
							{
								case XmlPullParser.START_DOCUMENT:
									break;
								case XmlPullParser.START_TAG:
									String name = parser.getName();
									Debug.debug(TAG, "parser.getName()" + name);
									if("image".equals(name))
									{
										hashmap = new HashMap<String, Object>();
									}
									else if (hashmap != null)
									{
										if ("name".equals(name))
										{
											hashmap.put("file_name", parser.nextText());
										}
										else if ("path".equals(name)) 
										{		
											hashmap.put("file_path", parser.nextText());
										} 
										else if ("mimeType".equals(name))
										{
											hashmap.put("file_mimeType", parser.nextText());
										} 
										else if ("size".equals(name))
										{
											hashmap.put("file_len", parser.nextText());
										} 
										else if ("other".equals(name))
										{
											parser.nextText();
										}
									
									}
									
									// Audio gets its own map so its children are routed separately
									// from image children, which go to hashmap only while an image
									// is open.
									if("audio".equals(name))
									{
										audio_hashmap = new HashMap<String, Object>();
									}
									else if (audio_hashmap != null)
									{
										if ("name".equals(name))
										{
											audio_hashmap.put("file_name", parser.nextText());
										}
										else if ("path".equals(name)) 
										{		
											audio_hashmap.put("file_path", parser.nextText());
										} 
										else if ("mimeType".equals(name))
										{
											audio_hashmap.put("file_mimeType", parser.nextText());
										} 
										else if ("size".equals(name))
										{
											audio_hashmap.put("file_len", parser.nextText());
										} 
										else if ("other".equals(name))
										{
											parser.nextText();
										}
									}
								
									break;
								case XmlPullParser.END_TAG:
									if("image".equals(parser.getName()))
									{
										list_photo.add(hashmap);
										hashmap=null;
									}
									if("audio".equals(parser.getName()))
									{
										list_audio.add(audio_hashmap);
										audio_hashmap =null;
									}

									break;
							}
							try {
								eventType = parser.next();							//process next XmlPullParser node
							} catch (Exception e) {
								e.printStackTrace();
								// A parse error ends the loop, and the image and audio entries
								// gathered so far are still kept.
								eventType = XmlPullParser.END_DOCUMENT;
							}
						}catch(NullPointerException e){
							Result.getDataResult(Result.TYPE.PARSE_ERROR, null);
							// Returns before XmlFileCreator, leaving the stored file as it was, so
							// VideoList is not saved.
							return;
						}
					}
					// stored image and audio entries are kept, stored videos are replaced by VideoList
					XmlFileCreator(list_photo, VideoList, list_audio);
				} catch (Exception e) {
					Result.getDataResult(Result.TYPE.PARSE_ERROR, null);
				}
			}
			else{
				// Only videos are written when no file exists yet.
				XmlFileCreator(null, VideoList, null);
			}
		}
	
	/**
	 * Overwrites the file with a sharefile root holding images, then audio, then video, whatever
	 * the parameter order. Each entry's children come in the order name, size, path, mimeType,
	 * other. Any list may be null and is then skipped, and with all three null the file holds only
	 * an empty root.
	 */
	public static void XmlFileCreator(List<HashMap<String, Object>> photoList, List<HashMap<String, Object>> videoList, List<HashMap<String, Object>> audioList) { 
    	Log.e("MainActivity", "filePath = " + filePath);
        File newxmlfile = new File(filePath); 
        try{ 
        	// FileOutputStream below also creates a missing file, so an IOException here is only
        	// logged and writing goes on.
        	if(!newxmlfile.exists()){
        		newxmlfile.createNewFile(); 
        	}
        }catch(IOException e){ 
        	Log.e("IOException", "exception in createNewFile() method"); 
        } 
        FileOutputStream fileos = null; 
        try{ 
        	// Opening the stream truncates any existing content, so callers must finish reading
        	// the old file before this call.
        	fileos = new FileOutputStream(newxmlfile); 
        }catch(FileNotFoundException e){ 
        	Log.e("FileNotFoundException", "can't create FileOutputStream"); 
        }
        
        XmlSerializer serializer = Xml.newSerializer(); 
        try{ 
        	serializer.setOutput(fileos, "UTF-8"); 
        	// Declares UTF-8 with standalone set to true. The indent feature is set after
        	// startDocument and applies to the elements that follow.
        	serializer.startDocument("UTF-8", true); 
        	serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true); 
        	// The parsers never act on this root tag; they react only to image, audio and video
        	// tags and their children.
        	serializer.startTag(null, "sharefile");
        	if(photoList != null){
        		for(int i = 0; i < photoList.size(); i++){
            		HashMap<String, Object> image_hashmap = photoList.get(i);
                	serializer.startTag(null, "image");
                    
                	serializer.startTag(null, "name"); 
                    // Each value is cast to String, so a non-String value throws
                    // ClassCastException here, which ends the writing early.
                    serializer.text((String) image_hashmap.get("file_name")); 
                    serializer.endTag(null, "name");
                    
                    serializer.startTag(null, "size"); 
                    // file_len must already be a String; a numeric size fails the cast.
                    serializer.text((String) image_hashmap.get("file_len")); 
                    serializer.endTag(null, "size");
        	        
                    serializer.startTag(null, "path"); 
                    serializer.text((String) image_hashmap.get("file_path")); 
                    serializer.endTag(null, "path");
        	        
                    serializer.startTag(null, "mimeType"); 
                    serializer.text((String) image_hashmap.get("file_mimeType")); 
                    serializer.endTag(null, "mimeType");
        	
                    serializer.startTag(null, "other"); 
                    // Fixed placeholder that the parsers read and discard.
                    serializer.text("other"); 
                    serializer.endTag(null, "other");
            
                    serializer.endTag(null, "image");
            	}
        	}
        	
        	// Written after images and before videos. Reading finds each entry by its tag, so this
        	// order only shapes the file's layout.
        	if(audioList != null){
        		for(int i = 0; i < audioList.size(); i++){
            		HashMap<String, Object> audio_hashmap = audioList.get(i);
                	serializer.startTag(null, "audio");
                    
                	serializer.startTag(null, "name"); 
                    serializer.text((String) audio_hashmap.get("file_name")); 
                    serializer.endTag(null, "name");
                    
                    serializer.startTag(null, "size"); 
                    serializer.text((String) audio_hashmap.get("file_len")); 
                    serializer.endTag(null, "size");
        	        
                    serializer.startTag(null, "path"); 
                    serializer.text((String) audio_hashmap.get("file_path")); 
                    serializer.endTag(null, "path");
        	        
                    serializer.startTag(null, "mimeType"); 
                    serializer.text((String) audio_hashmap.get("file_mimeType")); 
                    serializer.endTag(null, "mimeType");
        	
                    serializer.startTag(null, "other"); 
                    serializer.text("other"); 
                    serializer.endTag(null, "other");
            
                    serializer.endTag(null, "audio");
            	}
        	}
        	
        	// Videos come last. A null videoList, as passed by the photo and audio creators when
        	// no file existed, writes none.
        	if(videoList != null){
        		for(int i = 0; i < videoList.size(); i++){
            		HashMap<String, Object> video_hashmap = videoList.get(i);
                	serializer.startTag(null, "video");
                    
                	serializer.startTag(null, "name"); 
                    serializer.text((String) video_hashmap.get("file_name")); 
                    serializer.endTag(null, "name");
                    
                    serializer.startTag(null, "size"); 
                    serializer.text((String) video_hashmap.get("file_len")); 
                    serializer.endTag(null, "size");
        	        
                    serializer.startTag(null, "path"); 
                    serializer.text((String) video_hashmap.get("file_path")); 
                    serializer.endTag(null, "path");
        	        
                    serializer.startTag(null, "mimeType"); 
                    serializer.text((String) video_hashmap.get("file_mimeType")); 
                    serializer.endTag(null, "mimeType");
        	
                    serializer.startTag(null, "other"); 
                    serializer.text("other"); 
                    serializer.endTag(null, "other");
            
                    serializer.endTag(null, "video");
            	}
        	}
            serializer.endTag(null, "sharefile"); 
            serializer.endDocument(); 
            // Flush must come before close so the serializer's buffered output reaches the file.
            serializer.flush(); 
            fileos.close(); 
        }catch (Exception e) { 
        	// Any failure while writing is only logged, so callers get no signal that the file is
        	// incomplete.
        	Log.e("Exception", "error occurred while creating xml file"); 
        }
    } 
}
