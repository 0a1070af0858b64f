/*
 * Fetches a shared-file listing from a host on port 8085 and sorts its entries into image, video
 * and audio lists. GetDeviceFile first does an HTTP GET and checks its status code through Result,
 * then pull-parses the returned XML text, filling one media object per element and turning each
 * file path into a URL on the same host and port. A static listener receives image lists passed to
 * addImage and addAllImage. Connection, I/O and XML failures come back as a Result with null data.
 */
package com.Torrolix.Device.media;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.Torrolix.BesTV.data.Result;
import com.Torrolix.BesTV.http.HttpUtils;
import com.Torrolix.BesTV.http.JsonParser;
import com.Torrolix.Home.Debug;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.xmlpull.v1.XmlPullParser;

public class MediaProvider {
	private Context context;
	private static String TAG = "MediaProvider";
	/**
	 * Static, so setting it through any instance replaces it for every instance.
	 */
	private static OnImageChangeListener mOnImageChangeListener = null;

	/**
	 * @param url
	 *            服务器主机地址：主机IP地址
	 * @return 分类别返回到Map中：image：list_image，video：list_video，audio：list_audio
	 */
	public Result<HashMap<String, Object>> GetDeviceFile(String url) {
		String str = "";
		try {
			// url is joined directly with ":8085", so it must end at the host, with no port and no
			// trailing slash.
			Map<String, Object> Map = HttpUtils.doGet(url + ":8085" + "/multisreen/sharefile.xml");
			Debug.debug(TAG, "return str:=" + Map.toString());
			String codeStr = JsonParser.asString(Map.get("code"));
			int code = Integer.parseInt(codeStr);
			str = JsonParser.asString(Map.get("return"));
			Result<String> sc_result = Result.getStatusCodeResult(code, str);
			// On any non-OK status the body is not parsed, and the caller gets the status type
			// with null data.
			if (sc_result.mResult != Result.TYPE.OK) {
				return Result.getDataResult(sc_result.mResult, null);
			}
			Debug.debug(TAG, "Result.TYPE.OK");
		} catch (ConnectTimeoutException e) {
			// ConnectTimeoutException is a subclass of IOException, so this catch must stay before
			// the general one or it would never be reached.
			Result<Void> eor = Result.getExceptionResult(e);
			return Result.getDataResult(eor.mResult, null);
		} catch (IOException e2) {
			Result<Void> eor = Result.getExceptionResult(e2);
			e2.printStackTrace();
			return Result.getDataResult(eor.mResult, null);
		}
		XmlPullParser pullParser = Xml.newPullParser();
		try {
			pullParser.setInput(new StringReader(str));

			int eventType = pullParser.getEventType();

			HashMap<String, Object> result = new HashMap<String, Object>();
			ArrayList<Image> list_image = new ArrayList<Image>();
			ArrayList<Video> list_video = new ArrayList<Video>();
			ArrayList<Audio> list_audio = new ArrayList<Audio>();

			// Each holds the item open between its start and end tag. Null means none is open, so
			// name, path and similar tags outside an item are ignored.
			Image image = null;
			Audio audio = null;
			Video video = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tagName = pullParser.getName();
					Debug.debug(TAG, "parser.getName()" + tagName);

					// The three blocks below are separate if chains, not else-if, so a child tag
					// is handed to whichever item is currently open.
					if ("image".equals(tagName)) {
						image = new Image();
					} else if (image != null) {
						if ("name".equals(tagName)) {
							image.setTitle(pullParser.nextText());
						} else if ("path".equals(tagName)) {
							image.setPath(pullParser.nextText());
						} else if ("mimeType".equals(tagName)) {
							image.setMimeType(pullParser.nextText());
						} else if ("size".equals(tagName)) {
							// nextText also consumes the child's end tag. A size that is empty,
							// not numeric or outside long range throws, and the whole result
							// becomes PARSE_ERROR.
							image.setSize(Long.valueOf(pullParser.nextText()).longValue());
						} else if ("other".equals(tagName)) {
							// The text is read and dropped so the parser moves past the element's
							// content.
							pullParser.nextText();
						}
					}

					if ("audio".equals(tagName)) {
						audio = new Audio();
					} else if (audio != null) {
						if ("name".equals(tagName)) {
							audio.setTitle(pullParser.nextText());
						} else if ("path".equals(tagName)) {
							audio.setPath(pullParser.nextText());
						} else if ("mimeType".equals(tagName)) {
							audio.setMimeType(pullParser.nextText());
						} else if ("size".equals(tagName)) {
							audio.setSize(Long.valueOf(pullParser.nextText()).longValue());
						} else if ("other".equals(tagName)) {
							pullParser.nextText();
						}
					}

					if ("video".equals(tagName)) {
						video = new Video();
					} else if (video != null) {
						if ("name".equals(tagName)) {
							video.setTitle(pullParser.nextText());
						} else if ("path".equals(tagName)) {
							video.setPath(pullParser.nextText());
						} else if ("mimeType".equals(tagName)) {
							video.setMimeType(pullParser.nextText());
						} else if ("size".equals(tagName)) {
							video.setSize(Long.valueOf(pullParser.nextText()).longValue());
						} else if ("other".equals(tagName)) {
							pullParser.nextText();
						}
					}
					break;

				case XmlPullParser.END_TAG:
					Debug.debug(TAG, "parser.getName() END_TAG =" + pullParser.getName());

					if ("image".equals(pullParser.getName())) {
						// The part from "sdcard" on is kept, or the whole path when it has no
						// "sdcard"; it must then contain a "/", otherwise substring gets -1 and
						// throws, and the whole parse ends as PARSE_ERROR. For example,
						// "/mnt/sdcard/DCIM/a.jpg" becomes "sdcard/DCIM/a.jpg", the slash is at
						// index 6, and the URL is url + ":8085/DCIM/a.jpg"; "/storage/a.jpg"
						// gives url + ":8085/storage/a.jpg".
						String cov_one = image.getPath().substring(Math.max(0, image.getPath().indexOf("sdcard")));
						int includeSdcard_lenght = cov_one.indexOf("/");
						String converseUrl = url + ":8085" + cov_one.substring(includeSdcard_lenght);
						image.setUrl(converseUrl);
						list_image.add(image);
						image = null;
					} else if ("audio".equals(pullParser.getName())) {
						// Same path-to-URL rule as for images above.
						String cov_one = audio.getPath().substring(Math.max(0, audio.getPath().indexOf("sdcard")));
						int includeSdcard_lenght = cov_one.indexOf("/");
						String converseUrl = url + ":8085" + cov_one.substring(includeSdcard_lenght);
						audio.setUrl(converseUrl);
						list_audio.add(audio);
						audio = null;
					} else if ("video".equals(pullParser.getName())) {
						String cov_one = video.getPath().substring(Math.max(0, video.getPath().indexOf("sdcard")));
						int includeSdcard_lenght = cov_one.indexOf("/");
						String converseUrl = url + ":8085" + cov_one.substring(includeSdcard_lenght);
						video.setUrl(converseUrl);
						list_video.add(video);
						video = null;
					}
					break;
				}

				// A failure while advancing stops the loop but keeps the items already closed, so
				// the caller still gets OK with partial lists rather than PARSE_ERROR.
				try {
					eventType = pullParser.next();
				} catch (Exception e3) {
					e3.printStackTrace();
					break;
				}

			}

			// All three keys are always present, even with empty lists. Callers must cast each
			// value by its key to the ArrayList of Image, Video or Audio.
			result.put("image", list_image);
			result.put("video", list_video);
			result.put("audio", list_audio);
			Debug.debug(TAG, "Result.getDataResult(list)");
			return Result.getDataResult(result);
		}catch (Exception e2) {
			// Any exception in setup or tag handling, such as a bad size or path, drops every list
			// built so far.
			return Result.getDataResult(Result.TYPE.PARSE_ERROR, null);
		}
	}

	public void setOnImageChangeListener(OnImageChangeListener listener) {
		mOnImageChangeListener = listener;
	}

	/**
	 * setOnImageChangeListener must be called first, since the listener is used here without a
	 * null check.
	 */
	public void addImage(ArrayList<Image> result) {

		mOnImageChangeListener.add(result);
	}

	/**
	 * Passes the list on only when a listener is set; otherwise it just logs and the list is not
	 * delivered.
	 */
	public void addAllImage(ArrayList<Image> result) {
		if (mOnImageChangeListener != null) {
			mOnImageChangeListener.addAll(result);
		} else {
			Log.v(TAG, "mOnImageChangeListener == null");
		}
	}

	/**
	 * Implemented by the receiver of image lists. MediaProvider only passes lists through; what
	 * add and addAll do with them is up to the implementation.
	 */
	public interface OnImageChangeListener {
		public void add(ArrayList<Image> result);

		public void addAll(ArrayList<Image> result);
	}

	public MediaProvider(Context context) {
		this.context = context;
	}

}
