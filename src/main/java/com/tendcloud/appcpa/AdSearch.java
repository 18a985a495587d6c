/*
 * Builds search-event attributes as a JSONObject through chained setters. Each setter stores a
 * sanitized string under a fixed key, and one stores a nested object of custom pairs. Setters
 * swallow exceptions and always return this, so a failed put leaves the field unset without
 * breaking the chain. wrapToMap copies the non-empty string fields and the custom object into a
 * key-sorted map for callers that need a Map.
 */
package com.tendcloud.appcpa;

import android.text.TextUtils;

import com.welritix.sdk.StringUtil;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class AdSearch extends JSONObject {
	
	private static final String KEY_DEST = "destination";
	private static final String KEY_ORIGIN = "origin";
	private static final String KEY_ID = "item_id";
	private static final String KEY_ITEM_LOCATION_ID = "item_location_id";
	private static final String KEY_START_DATE = "start_date";
	private static final String KEY_END_DATE = "end_date";
	private static final String KEY_SEARCH_TERM = "search_term";
	private static final String KEY_GOOGLE_BUSINESS_VERTICAL = "google_business_vertical";
	private static final String KEY_MAP = "custom";
	
	/**
	 * Private so that instances come only from createAdSearch.
	 */
	private AdSearch(){
	}
	
	public static AdSearch createAdSearch(){
		AdSearch search = new AdSearch();
		return search;
	}
	
	/**
	 * @param destination 目的地
	 * @return
	 */
	public AdSearch setDestination(String destination){
		 // putOpt does nothing when the sanitized value is null, so any earlier value for this key
		 // stays in place.
		 try {
			 this.putOpt(KEY_DEST, StringUtil.sanitize(destination));
		} catch (Exception e) {
		}
		return this;
	}
	
	/**
	 * @param origin 出发地
	 * @return
	 */
	public AdSearch setOrigin(String origin){
		 try {
			 this.putOpt(KEY_ORIGIN, StringUtil.sanitize(origin));
		} catch (Exception e) {
		}
		return this;
	}
	
	/**
	 * @param id 产品id
	 * @return
	 */
	public AdSearch setItemId(String id){
		 try {
			 this.putOpt(KEY_ID, StringUtil.sanitize(id));
		} catch (Exception e) {
		}
		return this;
	}

	/**
	 * @param itemLocationId 产品所在区域
	 * @return
	 */
	public AdSearch setItemLocationId(String itemLocationId){
		 try {
			 this.putOpt(KEY_ITEM_LOCATION_ID, StringUtil.sanitize(itemLocationId));
		} catch (Exception e) {
		}
		return this;
	}
	/**
	 * @param startDate 搜索开始时间
	 * @return
	 */
	public AdSearch setStartDate(String startDate){
		 try {
			 this.putOpt(KEY_START_DATE, StringUtil.sanitize(startDate));
		} catch (Exception e) {
		}
		return this;
	}
	/**
	 * @param endDate 搜索结束时间
	 * @return
	 */
	public AdSearch setEndDate(String endDate){
		 try {
			 this.putOpt(KEY_END_DATE, StringUtil.sanitize(endDate));
		} catch (Exception e) {
		}
		return this;
	}
	/**
	 * @param term 搜索条件
	 * @return
	 */
	public AdSearch setSearchTerm(String term){
		 try {
			 this.putOpt(KEY_SEARCH_TERM, StringUtil.sanitize(term));
		} catch (Exception e) {
		}
		return this;
	}
	/**
	 * @param google_business_vertical 行业
	 * @return
	 */
	public AdSearch setGoogleBusinessVertical(String google_business_vertical){
		 try {
			 this.putOpt(KEY_GOOGLE_BUSINESS_VERTICAL, StringUtil.sanitize(google_business_vertical));
		} catch (Exception e) {
		}
		return this;
	}
	
	/**
	 * @param map 自定义KV对参数
	 * @return
	 */
	public AdSearch setCustomParam(Map map){
		try {
			// A null or empty map leaves the custom field untouched.
			if(map !=null && map.size()>0){
				JSONObject obj = new JSONObject();
				for (Object o : map.entrySet()) {
					Map.Entry entry = (Map.Entry) o;
					// Entries with a null key or value are dropped. A non-String key throws
					// ClassCastException, which the Throwable catch absorbs, so no custom object
					// is stored at all.
					if(entry.getKey()!=null && entry.getValue()!=null){
						obj.put((String)entry.getKey(),entry.getValue());
					}
				}
				// Stores the nested object only if at least one entry survived filtering, so this
				// key never holds an empty object.
				if(obj.length()>0){
					this.putOpt(KEY_MAP, obj);				
				}
			}
		} catch (Throwable e) {
		}
		return this;
	}
	
	/**
	 * TreeMap keeps the keys in alphabetical order, whatever the insertion order below.
	 */
	public Map wrapToMap(){
		Map map = new TreeMap();
		putStr2Map(KEY_DEST,map);
		putStr2Map(KEY_ORIGIN,map);
		putStr2Map(KEY_ID,map);
		putStr2Map(KEY_ITEM_LOCATION_ID,map);
		putStr2Map(KEY_END_DATE,map);
		putStr2Map(KEY_START_DATE,map);
		putStr2Map(KEY_SEARCH_TERM,map);
		putStr2Map(KEY_GOOGLE_BUSINESS_VERTICAL,map);
		putStr2Map(KEY_DEST,map);
		
		if(this.opt(KEY_MAP)!=null){
			map.put(KEY_MAP, this.opt(KEY_MAP));		
		}
		// Example: with only origin set to a non-empty string the result holds just origin; with
		// nothing set it returns null rather than an empty map.
		return map.size()>0?map:null;
	}
	
	private void putStr2Map(String key,Map m){
		// The null fallback plus isEmpty skips both missing keys and empty strings.
		String v = this.optString(key,null);
		if(!TextUtils.isEmpty(v)){
			m.put(key,v);
		}
	}
	
}
