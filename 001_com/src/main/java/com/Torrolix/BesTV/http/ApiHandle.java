/*
 * Builds parameter maps for the service's request endpoints and sends them through HttpUtils,
 * returning its map of status code and body text. Values are URL-encoded here before insertion,
 * because HttpUtils.formatParams encodes only the names. Most calls start from getCommonParams,
 * which reads the user group from the shared AuthInfo singleton. Because the maps are TreeMaps,
 * parameters are serialized in key order. Callers pass a Map keyed by Parameters names whose
 * values must be of the cast type, String or Integer, or a ClassCastException follows.
 */
package com.Torrolix.BesTV.http;

import com.Torrolix.BesTV.data.AuthInfo;
import com.Torrolix.BesTV.util.UrlEncoderUtils;
import com.Torrolix.Home.Debug;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

public class ApiHandle {
	
	public static class ParamsValue {
		public static String 
			client_auth = "client_auth",
			server_auth = "server_auth",
			oauth_signature_method = "HMAC-SHA1",
			oauth_version = "1.0";
	}
	
	/**
	 * Each constant's name() is used as the request key, so renaming a constant changes the
	 * parameter name sent to the server.
	 */
	public static enum Parameters {
        BizType,
        CategoryCode,
        ClientVersion,
        CurrTerminal,
        DaTerminal,
        DaUserID,
        DetailType,
        DPageIndex,
        DPageSize,
        ItemCode,
        ItemType,
        Keywords,
        PageIndex,
        PageSize,
        Param,
        PassWord,
        SearchMethod,
        SearchType,
        UserGroup,
        UserID,
        UserToken,
        Withdetail,
		
	}
	
	/**
	 * Returns a new map on each call, so callers can add entries freely. The user group is read
	 * from AuthInfo at call time, not cached.
	 */
	protected TreeMap<String, String> getCommonParams() {
		TreeMap<String, String> commonParams = new TreeMap<String, String>();
		commonParams.put(Parameters.UserGroup.name(), UrlEncoderUtils.encode(AuthInfo.getInstance().getUserGroup(), false));
		Debug.debug("getCommonParams", "UserGroup = " + AuthInfo.getInstance().getUserGroup());
		
		return commonParams;
	}

	/**
	 * Posts only UserID and PassWord, without the common user-group parameter.
	 */
	public Map<String, Object> login(AuthInfo authInfo) throws IOException {
		TreeMap<String, String> commonParams = new TreeMap<String, String>();
		commonParams.put(Parameters.UserID.name(),
				UrlEncoderUtils.encode(authInfo.getUserID(), false));
		commonParams.put(Parameters.PassWord.name(),
				UrlEncoderUtils.encode(authInfo.getPassWord(), false));
		
		
		return HttpUtils.doHttpsPost(Utils.BaseUrl.login_baseurl, commonParams);
	}

	public Map<String, Object> category(Map<String, Object> map) throws IOException {
		TreeMap<String, String> commonParams = getCommonParams();
		commonParams.put(Parameters.CategoryCode.name(),
				UrlEncoderUtils.encode((String) map.get(Parameters.CategoryCode.name()), false));
		// A missing PageIndex is sent as an empty value. A missing PageSize instead throws
		// NullPointerException at toString before any request is made.
		if (null == map.get(Parameters.PageIndex.name())) {
			commonParams.put(Parameters.PageIndex.name(), "");
		} else {
			commonParams.put(Parameters.PageIndex.name(),
					UrlEncoderUtils.encode(((Integer) map.get(Parameters.PageIndex.name()))
							.toString(), false));
		}
		commonParams.put(Parameters.PageSize.name(),
				UrlEncoderUtils.encode(((Integer) map.get(Parameters.PageSize.name()))
						.toString(), false));

		// String.valueOf on a null Integer resolves to valueOf(Object). A missing Withdetail is
		// therefore sent as the text "null".
		commonParams.put(Parameters.Withdetail.name(), UrlEncoderUtils
				.encode(String.valueOf((Integer) map.get(Parameters.Withdetail.name())), false));
		
		return HttpUtils.doHttpsPost(Utils.BaseUrl.get_category_baseurl, commonParams);
	}

	/**
	 * Each of the six Integer keys is unboxed through toString, so every one must be present or a
	 * NullPointerException is thrown before anything is sent.
	 */
	public Map<String, Object> programee(Map<String, Object> map) throws IOException {
		TreeMap<String, String> commonParams = getCommonParams();
		commonParams.put(Parameters.CategoryCode.name(),
				UrlEncoderUtils.encode((String) map.get(Parameters.CategoryCode.name()), false));
		commonParams.put(Parameters.Withdetail.name(),
				UrlEncoderUtils.encode(((Integer) map.get(Parameters.Withdetail.name()))
						.toString(), false));
		commonParams.put(Parameters.DetailType.name(),
				UrlEncoderUtils.encode(((Integer) map.get(Parameters.DetailType.name()))
						.toString(), false));
		commonParams.put(Parameters.DPageIndex.name(),
				UrlEncoderUtils.encode(((Integer) map.get(Parameters.DPageIndex.name()))
						.toString(), false));
		commonParams.put(Parameters.DPageSize.name(),
				UrlEncoderUtils.encode(((Integer) map.get(Parameters.DPageSize.name()))
						.toString(), false));
		commonParams.put(Parameters.PageIndex.name(),
				UrlEncoderUtils.encode(((Integer) map.get(Parameters.PageIndex.name()))
						.toString(), false));
		commonParams.put(Parameters.PageSize.name(),
				UrlEncoderUtils.encode(((Integer) map.get(Parameters.PageSize.name()))
						.toString(), false));

		return HttpUtils.doHttpsPost(Utils.BaseUrl.get_programee_baseurl, commonParams);
	}
	

	/**
	 * This uses doHttps, so the token and verifier go in the URL query rather than a body. The
	 * common user-group parameter is not added.
	 */
	public Map<String, Object> detail(String oauthToken, String oauthVerifier) throws IOException {
		Map<String, Object> resultMap = null;
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("oauth_token", UrlEncoderUtils.encode(oauthToken, false));
		params.put("oauth_verifier", UrlEncoderUtils.encode(oauthVerifier, false));
		
		resultMap = HttpUtils.doHttps(Utils.BaseUrl.get_detail_baseurl, params);
		return resultMap;
	}

	/**
	 * Uses the same six Integer keys as programee, each of which must be present, plus three
	 * search strings and the category code.
	 */
	public Map<String, Object> searchPrograms(Map<String, Object> map) throws IOException {
		TreeMap<String, String> commonParams = getCommonParams();

		commonParams.put(Parameters.Keywords.name(),
				UrlEncoderUtils.encode((String) map.get(Parameters.Keywords.name()), false));
		commonParams.put(Parameters.SearchMethod.name(),
				UrlEncoderUtils.encode((String) map.get(Parameters.SearchMethod.name()), false));
		commonParams.put(Parameters.SearchType.name(),
				UrlEncoderUtils.encode((String) map.get(Parameters.SearchType.name()), false));
		commonParams.put(Parameters.CategoryCode.name(),
				UrlEncoderUtils.encode((String) map.get(Parameters.CategoryCode.name()), false));
		commonParams.put(Parameters.Withdetail.name(),
				UrlEncoderUtils.encode(((Integer) map.get(Parameters.Withdetail.name()))
						.toString(), false));
		commonParams.put(Parameters.DetailType.name(),
				UrlEncoderUtils.encode(((Integer) map.get(Parameters.DetailType.name()))
						.toString(), false));
		commonParams.put(Parameters.DPageIndex.name(),
				UrlEncoderUtils.encode(((Integer) map.get(Parameters.DPageIndex.name()))
						.toString(), false));
		commonParams.put(Parameters.DPageSize.name(),
				UrlEncoderUtils.encode(((Integer) map.get(Parameters.DPageSize.name()))
						.toString(), false));
		commonParams.put(Parameters.PageIndex.name(),
				UrlEncoderUtils.encode(((Integer) map.get(Parameters.PageIndex.name()))
						.toString(), false));
		commonParams.put(Parameters.PageSize.name(),
				UrlEncoderUtils.encode(((Integer) map.get(Parameters.PageSize.name()))
						.toString(), false));

		return HttpUtils.doHttpsPost(Utils.BaseUrl.search_programs_baseurl, commonParams);
	}

	/**
	 * Sends a GET with only the user group. A 302 reply is followed once by HttpUtils.doWithConn
	 * rather than by the connection itself.
	 */
	public Map<String, Object> favoriteList() throws IOException {
		Map<String, Object> resultMap = null;
		TreeMap<String, String> commonParams = getCommonParams();
		
		resultMap = HttpUtils.doGet(Utils.BaseUrl.favoriteList_baseurl, commonParams);
		return resultMap;
	}

	public Map<String, Object> addFavorite(String fileId) throws IOException {
		Map<String, Object> resultMap = null;
		TreeMap<String, String> commonParams = getCommonParams();
		// The file id is sent as the ItemCode parameter.
		commonParams.put(Parameters.ItemCode.name(), UrlEncoderUtils.encode(fileId, false));
		
		resultMap = HttpUtils.doGet(Utils.BaseUrl.addFavorite_baseurl, commonParams);
		return resultMap;
	}
	
	public Map<String, Object> delFavorite(String filterExt, String filterSize) throws IOException {
		Map<String, Object> ret = null;
		TreeMap<String, String> params = getCommonParams();
		// Filter values are encoded here like every other value, and the request goes to a fixed
		// URL rather than a Utils.BaseUrl entry.
		params.put("FilterExt", UrlEncoderUtils.encode(filterExt, false));
		params.put("FilterSize", UrlEncoderUtils.encode(filterSize, false));
		
		ret = HttpUtils.doGet("http://api.example/CloudService/favorite/DelFavorite", params);
		return ret;
	}

}
