/*
 * Flattens a Java object graph into nested HashMaps and ArrayLists, ready for JSON output.
 * beanToMap gets the object's fields as a map from ReflectUtil and hands each entry to
 * processVaule. processVaule keeps java.lang values, recurses through mapProcess for maps and
 * through listProcess for collections and arrays, and goes back into beanToMap for any other
 * object. listProcess applies the same type rules to list elements. Nulls become empty strings at
 * every depth.
 */
package com.torvatec.ifm.core.msg.json;

import com.torvatec.ifm.core.util.ReflectUtil;

import java.lang.reflect.Array;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * JavaBean映射为Map objMap处理关联的JsonValue值
 * </p>
 */
public class BeanToMapUtil
{

    public static void beanToMap( Object obj, Map retMap ) throws Exception
    {
        // ReflectUtil supplies the field-name-to-value pairs; retMap is filled in place rather
        // than returned.
        Map<String, Object> map = ReflectUtil.getObjectToMap(obj, true);

        Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
        while( it.hasNext() )
        {
            Map.Entry<String, Object> entry = it.next();
            String key = entry.getKey();
            Object value = entry.getValue();
            processVaule(key, value, retMap);
        }
    }

    /**
     * 
     * <p>
     * 按值类型转换后放入retMap，null 转为空串<br>
     * </p>
     * 
     * @param key
     * @param value
     * @param retMap
     * @throws Exception
     */
    private static void processVaule( String key, Object value, Map retMap )
            throws Exception
    {
        if( value == null )
        {
            retMap.put(key, "");
        }
        else
        {
            // Any class whose name starts with java.lang., such as String, Integer or Boolean, is
            // stored unchanged. Classes from other packages, for example java.math.BigDecimal or
            // java.util.Date, are not Maps, Collections or arrays, so they fall through to the
            // bean branch.
            boolean isLang = value.getClass().isPrimitive()
                    || value.getClass().getName().toLowerCase()
                            .startsWith("java.lang.");
            if( isLang )
            {
                retMap.put(key, value);
            }
            else if( value instanceof Map )
            {
                // Nested containers get fresh maps and lists, so the source map and collections
                // are only read.
                Map innerMap = new HashMap();
                mapProcess((Map)value, innerMap);
                retMap.put(key, innerMap);
            }
            else if( value instanceof Collection )
            {
                List innerList = new ArrayList();
                listProcess((Collection)value, innerList);
                retMap.put(key, innerList);
            }
            else if( value.getClass().isArray() )
            {
                // Elements are read reflectively, so primitive arrays such as int[] are boxed
                // element by element.
                List tmpList = new ArrayList();
                for (int i = 0; i < Array.getLength(value); i++)
                {
                    tmpList.add(Array.get(value, i));
                }
                List innerList = new ArrayList();
                listProcess(tmpList, innerList);
                retMap.put(key, innerList);
            }
            else
            {
                Map innerRetMap = new HashMap();
                beanToMap(value, innerRetMap);
                retMap.put(key, innerRetMap);
            }
        }
    }

    private static void mapProcess( Map map, Map retMap ) throws Exception
    {
        Iterator it = map.entrySet().iterator();
        while( it.hasNext() )
        {
            Map.Entry entry = (Map.Entry)it.next();
            // Keys are cast to String, so a map with non-String keys fails here with
            // ClassCastException.
            String key = (String)entry.getKey();
            Object value = entry.getValue();
            processVaule(key, value, retMap);
        }
    }
    
    /**
     * 
     * <p>
     * 按元素类型转换后加入list，null 转为空串<br>
     * </p>
     * 
     * @param objs
     * @param list
     * @throws Exception
     */
    public static void listProcess( Collection objs, List list ) throws Exception
    {
        // Mirrors processVaule but appends to list in iterator order instead of putting under a
        // key: [null, 5, {a=1}] becomes ["", 5, {a=1}].
        Iterator it = objs.iterator();
        while( it.hasNext() )
        {
            Object value = it.next();
            
            if( value == null )
            {
                list.add("");
            }
            else
            {
                boolean isLang = value.getClass().isPrimitive()
                        || value.getClass().getName().toLowerCase()
                                .startsWith("java.lang.");
                if( isLang )
                {
                    list.add(value);
                }
                else if( value instanceof Map )
                {
                    Map innerMap = new HashMap();
                    mapProcess((Map)value, innerMap);
                    list.add(innerMap);
                }
                else if( value instanceof Collection )
                {
                    List innerList = new ArrayList();
                    listProcess((Collection)value, innerList);
                    list.add(innerList);
                }
                else if( value.getClass().isArray() )
                {
                    // Array elements are copied into a temporary list so the collection path can
                    // handle them.
                    List tmpList = new ArrayList();
                    for (int i = 0; i < Array.getLength(value); i++)
                    {
                        tmpList.add(Array.get(value, i));
                    }
                    List innerList = new ArrayList();
                    listProcess(tmpList, innerList);
                    list.add(innerList);
                }
                else
                {
                    Map innerRetMap = new HashMap();
                    beanToMap(value, innerRetMap);
                    list.add(innerRetMap);
                }
            }
        }
    }
}
