/*
 * Converts org.json trees into plain HashMaps, ArrayLists and boxed values. parseJsonObj and
 * parseJsonArray call each other for nested objects and arrays. They hand scalar values to
 * parseJsonFieldByMap or parseJsonFieldByList, which keep String, Integer, Long, Double and
 * Boolean and turn anything else into its string form. The caller owns the target map or list,
 * which is filled in place.
 */
package com.torvatec.ifm.core.msg.json;

import com.torvatec.ifm.core.exception.FmException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON 对象转换为 Map / List
 */
public class JsonToMapUtil
{

    /**
     * 
     * <p>
     * 将JSONArray或JSONObject解析后加入retMapList<br>
     * </p>
     * 
     * @param retMapList
     * @param object
     */
    public static void unFormatJson( List retMapList, Object object )
            throws FmException
    {
        // A top-level array adds its elements straight into retMapList, while a top-level object
        // adds one map: [{..},{..}] yields two entries and {..} yields one.
        if( object instanceof JSONArray )
        {
            JSONArray jsonArray = (JSONArray)object;
            parseJsonArray(jsonArray, retMapList);
            
        }
        else if( object instanceof JSONObject ) 
        {
            JSONObject jsonObject = (JSONObject)object;
            Map retMap = new HashMap();
            parseJsonObj(jsonObject, retMap);
            retMapList.add(retMap);
        }
        else
        {
            // Any other input, including null, is rejected.
            throw new FmException("message is not valid json!");
        }
    }
    
    /**
     * 
     * <p>
     * 将JSONObject解析到retMap<br>
     * </p>
     * 
     * @param jsonObj
     * @param retMap
     */
    public static void parseJsonObj( JSONObject jsonObj, Map retMap )
    {
        // 每个key对应一个属性值，嵌套的对象和数组递归处理
        for( Iterator it = jsonObj.keys(); it.hasNext(); )
        {
            String key = (String)it.next();
            // org.json returns a JSON null as JSONObject.NULL, not Java null. It therefore reaches
            // the scalar branch and is stored as the string "null".
            Object obj = jsonObj.opt(key);
            if( obj instanceof JSONObject )
            {
                Map innerMap = new HashMap();
                // optJSONObject reads the same value again, already known to be a JSONObject.
                parseJsonObj(jsonObj.optJSONObject(key), innerMap);
                retMap.put(key, innerMap);
            }
            else if( obj instanceof JSONArray )
            {
                List innerList = new ArrayList();
                parseJsonArray(jsonObj.optJSONArray(key), innerList);
                retMap.put(key, innerList);
            }
            else
            {
                parseJsonFieldByMap(key, obj, retMap);
            }
        }
    }
    
    /**
     * 
     * <p>
     * 将JSONArray解析到retList<br>
     * </p>
     * 
     * @param array
     * @param retList
     */
    public static void parseJsonArray( JSONArray array, List retList )
    {
        for( int i = 0; i < array.length(); i++ )
        {
            Object obj = array.opt(i);
            if( obj instanceof JSONObject )
            {
                Map innerMap = new HashMap();
                parseJsonObj(array.optJSONObject(i), innerMap);
                retList.add(innerMap);
            }
            else if( obj instanceof JSONArray )
            {
                List innerList = new ArrayList();
                parseJsonArray(array.optJSONArray(i), innerList);
                retList.add(innerList);
            }
            else
            {
                parseJsonFieldByList(obj, retList);
            }
        }
    }
    
    /**
     * 
     * <p>
     * 按值类型放入retMap，其他类型转为字符串<br>
     * </p>
     * 
     * @param key
     * @param value
     * @param retMap
     */
    private static void parseJsonFieldByMap( String key, Object value,
            Map retMap )
    {
    	if(value != null){
		if(value instanceof String){
			  retMap.put(key, value.toString());
		}
		else if(value instanceof Integer){
			// Boxed values are rebuilt from their text, which gives an equal value of the same
			// type: Integer 3 stays Integer 3.
			retMap.put(key, Integer.valueOf(value.toString()));
		}
		else if(value instanceof Long){
			retMap.put(key, Long.valueOf(value.toString()));
		}
		else if(value instanceof Double){
            retMap.put(key, Double.valueOf(value.toString()));
		}
		else if(value instanceof Boolean){
			retMap.put(key, Boolean.valueOf(value.toString()));
		}
        else
        {
            // Any other value type, such as JSONObject.NULL, is stored by its toString text.
            retMap.put(key, value.toString());
        }
    	}
    	else{
    		  // A Java null is kept as a null entry, unlike BeanToMapUtil, which writes an empty
    		  // string.
    		  retMap.put(key, null);
    	}
    }
    
    /**
     * 
     * <p>
     * 按值类型加入retList，其他类型转为字符串<br>
     * </p>
     * 
     * @param value
     * @param retList
     */
    private static void parseJsonFieldByList( Object value, List retList )
    {
    	if(value != null){
	    	if(value instanceof String){
				retList.add(value.toString());
			}
			else if(value instanceof Integer){
				retList.add(Integer.valueOf(value.toString()));
			}
			else if(value instanceof Long){
				retList.add(Long.valueOf(value.toString()));
			}
			else if(value instanceof Double){
				retList.add(Double.valueOf(value.toString()));
			}
			else if(value instanceof Boolean){
				retList.add(Boolean.valueOf(value.toString()));
			}
			else
			{
				retList.add(value.toString());
			}
    	}
    	else{
    		// The null is kept as an element so list positions match the JSON array.
    		retList.add(null);
    	}
    }

}
