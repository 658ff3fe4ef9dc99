/*
 * Converts between Java objects and JSON text with org.json. objectToJson turns arrays,
 * collections, maps and beans into JSON, sending beans through BeanToMapUtil before MapToJsonUtil.
 * jsonToObject chooses object or array parsing from the first character and builds maps and lists
 * with JsonToMapUtil. It then either returns those maps or fills instances of the requested class
 * through MapToBeanUtil.
 */
package com.torvatec.ifm.core.msg.json;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 对象与 JSON 字符串互相转换
 */
public class JsonUtil
{
    /**
     * Json类型用于判断 
     * 枚举<br>
     */
    private enum JsonType
    {
        JSON_TYPE_OBJECT,
        JSON_TYPE_ARRAY,
        JSON_TYPE_ERROR;
    }

    public static String objectToJson( Object object ) throws Exception
    {
        String jsonStr = null;
        // object must be non-null, since getClass is called first.
        if( object.getClass().isArray() )
        {
            // The cast needs an array of references; an int[] or any other primitive array throws
            // ClassCastException here.
            Object[] objs = (Object[])object;
            List tmpList = new ArrayList();
            for (Object tmpobj : objs)
            {
                tmpList.add(tmpobj);
            }
            JSONArray jsonArray = new JSONArray();
            MapToJsonUtil.formatCollection(tmpList, jsonArray);
            jsonStr = jsonArray.toString();
        }
        else if( object instanceof Collection )
        {
            JSONArray jsonArray = new JSONArray();
            MapToJsonUtil.formatCollection((Collection)object, jsonArray);
            jsonStr = jsonArray.toString();
        }
        else if( object instanceof Map )
        {
            JSONObject jsonObject = new JSONObject();
            MapToJsonUtil.formatMap((Map)object, jsonObject);
            jsonStr = jsonObject.toString();
        }
        else
        {
            Map map = new HashMap();
            // Any other object is treated as a bean, and its fields become a map first.
            BeanToMapUtil.beanToMap(object, map);
            JSONObject jsonObject = new JSONObject();
            MapToJsonUtil.formatMap(map, jsonObject);
            jsonStr = jsonObject.toString();
        }

        return jsonStr;
    }
    
    /**
     * 
     * <p>
     * 将JSON字符串转换为cls类型对象列表<br>
     * </p>
     * 
     * @param jsonStr
     * @param cls
     * @return
     */
    public static <T> List<T> jsonToObject( String jsonStr, Class<T> cls )
            throws Exception
    {
        List<T> objects = null;
        // For String the text is returned unparsed as the single element.
        if( cls == String.class )
        {
            objects = new ArrayList<T>();
            objects.add((T)jsonStr);
        }
        else
        {
            // Only the first character is checked, so text with leading whitespace counts as
            // invalid.
            JsonType jtype = getJsonType(jsonStr);
            List retMapList = new ArrayList();
            Map retMap = null;
            if( jtype == JsonType.JSON_TYPE_ARRAY )
            {
                JSONArray jsonArray = new JSONArray(jsonStr);
                JsonToMapUtil.parseJsonArray(jsonArray, retMapList);
            }
            else if( jtype == JsonType.JSON_TYPE_OBJECT )
            {
                JSONObject jsonObject = new JSONObject(jsonStr);
                retMap = new HashMap();
                JsonToMapUtil.parseJsonObj(jsonObject, retMap);
                retMapList.add(retMap);
            }
            else
            {
                throw new Exception("message is not valid json!");
            }

            // 处理数据部分
            if( cls == Map.class )
            {
                // With Map.class the parsed results are returned as they are: one map for an
                // object, or one entry per element for an array, where entries may also be lists
                // or scalars.
                objects = retMapList;
            }
            else
            {
                objects = new ArrayList<T>();
                if( retMap != null )
                {
                    // cls needs an accessible no-arg constructor, as Class.newInstance requires.
                    T obj = cls.newInstance();
                    MapToBeanUtil.mapToBean(obj, retMap);
                    objects.add(obj);
                }
                else if( retMapList != null )
                {
                    // For an array, each element map becomes a new cls instance, and null elements
                    // are dropped by listToBean.
                    MapToBeanUtil.listToBean(retMapList, objects, cls);
                }
            }
        }
        
        return objects;

    }
    
    
    /**
     * 
     * <p>
     * 根据首字符判断JSON类型<br>
     * </p>
     * 
     * @param json
     * @return
     */
    private static JsonType getJsonType( String json )
    {
        JsonType type = null;
        // Null or empty text is JSON_TYPE_ERROR, which jsonToObject turns into an exception:
        // "[1,2]" is an array, "{}" an object and "x" an error.
        if( json != null && json.length() > 0 )
        {
            // 首字符为{则为Json对象，为[则为Json数组
            char firstChar = json.charAt(0);
            if( firstChar == '{' )
            {
                type = JsonType.JSON_TYPE_OBJECT;
            }
            else
            {
                if( firstChar == '[' )
                {
                    type = JsonType.JSON_TYPE_ARRAY;
                    
                }
                else
                {
                    type = JsonType.JSON_TYPE_ERROR;
                }
                
            }

        }
        else
        {
            type = JsonType.JSON_TYPE_ERROR;
        }
        
        return type;
    }

}
