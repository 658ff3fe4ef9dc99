/*
 * Converts a Map, and any maps, collections, arrays, beans and scalar values nested inside it,
 * into org.json objects by recursive descent. formatMap and formatCollection walk containers and
 * call each other for nested maps and collections. Arrays are first copied into a temporary List
 * so they take the collection path. Leaf values go to formatFieldObject (stored under a key in a
 * JSONObject) or formatFieldArray (appended to a JSONArray), which apply the same type rules and
 * turn any object outside java.lang into a map through BeanToMapUtil.beanToMap before recursing
 * into formatMap. Results are written into the JSONObject or JSONArray that the caller passes in.
 */
package com.torvatec.ifm.core.msg.json;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapToJsonUtil
{
    /**
     * Every key must be a String, because the cast throws ClassCastException otherwise. Each entry
     * becomes exactly one field of jsonObject, and nested values are converted fully before they
     * are put.
     */
    @SuppressWarnings("rawtypes")
    public static void formatMap(Map map, JSONObject jsonObject) throws Exception
    {    
        Iterator it = map.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            if(value instanceof Map)
            {
                Map innerMap = (Map)value;
                JSONObject innerJsonObject = new JSONObject();
                formatMap(innerMap, innerJsonObject);
                jsonObject.put(key, innerJsonObject);
            }
            else if(value instanceof Collection)
            {
                Collection innerCollection = (Collection)value;
                JSONArray jsonArray = new JSONArray();
                formatCollection(innerCollection, jsonArray);
                jsonObject.put(key, jsonArray);
            }
            else if(value != null && value.getClass().isArray())
            {
                // Array.get works on both object and primitive arrays and boxes each element, so
                // an int[] {1, 2} becomes a List of Integer 1 and 2 and is then handled like any
                // other collection.
                List tmpList = new ArrayList();
                for(int i = 0; i < Array.getLength(value); i++)
                {
                    tmpList.add(Array.get(value, i));
                }
                JSONArray jsonArray = new JSONArray();
                formatCollection(tmpList, jsonArray);
                jsonObject.put(key, jsonArray);
            }
            else
            {
                formatFieldObject(key, value, jsonObject);
            }
        }
        return;
    }
    
    /**
     * Appends one JSON value per element in iterator order, so a List keeps its order while a
     * HashSet yields whatever order it iterates in. An empty collection leaves jsonArray
     * unchanged.
     */
    public static void formatCollection(Collection innerCollection, JSONArray jsonArray) throws Exception
    {
        Iterator it = innerCollection.iterator();
        while(it.hasNext())
        {
            Object object = it.next();
            if(object instanceof Map)
            {
                Map collMap = (Map)object;
                JSONObject innerJsonObject = new JSONObject();
                formatMap(collMap, innerJsonObject);
                jsonArray.put(innerJsonObject);
            }
            else if(object instanceof Collection)
            {
                Collection innerColl = (Collection)object;
                JSONArray innerJsonArray = new JSONArray();
                formatCollection(innerColl, innerJsonArray);
                jsonArray.put(innerJsonArray);
            }
            else if(object != null && object.getClass().isArray())
            {
                List tmpList = new ArrayList();
                for(int i = 0; i < Array.getLength(object); i++)
                {
                    tmpList.add(Array.get(object, i));
                }
                JSONArray innerJsonArray = new JSONArray();
                formatCollection(tmpList, innerJsonArray);
                jsonArray.put(innerJsonArray);
            }
            else
            {
                formatFieldArray(object, jsonArray);
            }
        }
        return;
    }

    /**
     * Leaf-value counterpart of formatFieldObject for collection elements. A null is written as an
     * empty string rather than JSON null. A BigDecimal is written as its plain string, so new
     * BigDecimal("1E+3") becomes "1000".
     */
    private static void formatFieldArray(Object object, JSONArray jsonArray) throws Exception
    {
        if(object == null)
        {
            jsonArray.put("");
        }
        else if(object instanceof Boolean)
        {
            jsonArray.put(((Boolean)object).booleanValue());
        }
        else if(object instanceof Integer)
        {
            jsonArray.put(((Integer)object).intValue());
        }
        else if(object instanceof Long)
        {
            jsonArray.put(((Long)object).longValue());
        }
        else if(object instanceof Double)
        {
            jsonArray.put(((Double)object).doubleValue());
        }
        else if(object instanceof String)
        {
            jsonArray.put(object.toString());
        }
        else if(object instanceof BigDecimal)
        {
            BigDecimal bd = (BigDecimal)object;
            jsonArray.put(bd.toPlainString());
        }
        else
        {
            // Other java.lang values, such as Float, Short or Character, are put unchanged. The
            // class name is lower-cased before it is compared with the package prefix.
            boolean isLang = false;
            if(object.getClass().isPrimitive())
            {
                isLang = true;
            }
            else if(object.getClass().getName().toLowerCase().startsWith("java.lang."))
            {
                isLang = true;
            }
            
            if(isLang)
            {
                jsonArray.put(object);
            }
            else
            {
                // Any other object is treated as a bean: BeanToMapUtil fills a fresh map from it,
                // and that map is converted like a nested map, so the bean's own beans and
                // collections are expanded recursively too.
                Map innerMap = new HashMap();
                BeanToMapUtil.beanToMap(object, innerMap);
                JSONObject innerJsonObject = new JSONObject();
                formatMap(innerMap, innerJsonObject);
                jsonArray.put(innerJsonObject);
            }
        }
        
    }

    /**
     * Applies the same type rules as formatFieldArray, but stores the value under key in
     * jsonObject instead of appending it.
     */
    private static void formatFieldObject(String key, Object object, JSONObject jsonObject) throws Exception
    {
        if(object == null)
        {
            jsonObject.put(key, "");
        }
        else if(object instanceof Boolean)
        {
            jsonObject.put(key, ((Boolean)object).booleanValue());
        }
        else if(object instanceof Integer)
        {
            jsonObject.put(key, ((Integer)object).intValue());
        }
        else if(object instanceof Long)
        {
            jsonObject.put(key, ((Long)object).longValue());
        }
        else if(object instanceof Double)
        {
            jsonObject.put(key, ((Double)object).doubleValue());
        }
        else if(object instanceof String)
        {
            jsonObject.put(key, object.toString());
        }
        else if(object instanceof BigDecimal)
        {
            BigDecimal bd = (BigDecimal)object;
            jsonObject.put(key, bd.toPlainString());
        }
        else
        {
            boolean isLang = false;
            if(object.getClass().isPrimitive())
            {
                isLang = true;
            }
            else if(object.getClass().getName().toLowerCase().startsWith("java.lang."))
            {
                isLang = true;
            }
            
            if(isLang)
            {
                jsonObject.put(key, object);
            }
            else
            {
                Map innerMap = new HashMap();
                BeanToMapUtil.beanToMap(object, innerMap);
                JSONObject innerJsonObject = new JSONObject();
                formatMap(innerMap, innerJsonObject);
                jsonObject.put(key, innerJsonObject);
            }
        }
        
    }
    

}
