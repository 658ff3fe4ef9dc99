/*
 * Handles shop data, posting under "others" and returning the reply JSON as a string. getMchtInf
 * fetches a user's shop information with the fixed code 620036. openMcht copies the name, address,
 * phone and business type out of a ShopInf, adds a picture list and sends them together.
 */
package com.solrefen.service;

import android.app.Activity;

import com.solrefen.entity.ShopInf;
import com.solrefen.invoke.BaseService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 开店/更新
 *
 */
public class MchtInfService extends BaseService {
	public String getMchtInf(Activity activity,String url,String userId) throws Exception {
		
        JSONObject json = new JSONObject();
        json.put("userId", userId);
        json.put("busCode", "620036");
        JSONObject responseJson = super.getHttpResponse(activity, true, url, json.toString(), "others", true);
        return responseJson.toString();
    }
	
	/**
	 * The business code comes from the caller, so one method serves whichever shop operation is
	 * chosen, such as opening or updating. shopInf must not be null, because each of its getters
	 * is called.
	 */
	public String openMcht(Activity activity,String url,String userId,ShopInf shopInf,JSONArray picList,String buscode) throws Exception {
		
        JSONObject json = new JSONObject();
        json.put("userId", userId);
        json.put("shopNm", shopInf.getShopNm());
        json.put("shopAddr", shopInf.getShopAddr());
        json.put("shopMobl", shopInf.getShopMobl());
        json.put("busTp", shopInf.getBusTp());
        json.put("picList", picList);
        json.put("busCode", buscode);
        JSONObject responseJson = super.getHttpResponse(activity, true, url, json.toString(), "others", true);
        return responseJson.toString();
    }
}
