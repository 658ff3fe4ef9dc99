/*
 * Fills Java objects from the maps and lists produced by JSON parsing. mapToBean looks up a field
 * for each key through ReflectUtil and sets it, creating nested objects, maps, arrays and lists as
 * the field type requires. It calls listToBean to convert list elements to the element class, and
 * listToBean calls back into mapToBean for each element that is a map. TYPE_ARRAY and
 * TYPE_COLLECTION record which kind of field a list is written into.
 */
package com.torvatec.ifm.core.msg.json;

import com.torvatec.ifm.core.util.ReflectUtil;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Map 转换为 JavaBean
 */
public class MapToBeanUtil
{
    /**
     * 集合类型数组<br>
     */
    public static final int TYPE_ARRAY = 1;
        

    /**
     * 集合类型子集合类型<br>
     */
    public static final int TYPE_COLLECTION = 2;

    /**
     * 
     * <p>
     * 将valueMap中的值设置到object的同名属性<br>
     * </p>
     * 
     * @param object
     * @param valueMap
     * @throws Exception
     */
    public static void mapToBean( Object object, Map valueMap ) throws Exception
    {
        Class<?> cls = object.getClass();
        Iterator it = valueMap.entrySet().iterator();

        while( it.hasNext() )
        {
            Map.Entry entry = (Map.Entry)it.next();
            String key = (String)entry.getKey();
            Object value = entry.getValue();

            // Keys without a matching field, and null values, are skipped, so those fields keep
            // whatever the constructor set.
            Field field = ReflectUtil.getObjectField(cls, key);
            if(value != null && field != null)
            {
                if( value instanceof Map )
                {
                    // Only a field declared exactly as Map receives the map itself. Another Map
                    // type, such as HashMap, is created through its no-arg constructor and receives
                    // the entries; any other type is created the same way and filled by field name.
                    if( field.getType() == Map.class )
                    {
                        ReflectUtil.setObjectValue(object, field, value);
                    }
                    else if( Map.class.isAssignableFrom(field.getType()) )
                    {
                        Map inMap = (Map)field.getType().newInstance();
                        inMap.putAll((Map)value);
                        ReflectUtil.setObjectValue(object, field, inMap);
                    }
                    else
                    {
                        Object inObject = field.getType().newInstance();
                        mapToBean(inObject, (Map)value);
                        ReflectUtil.setObjectValue(object, field, inObject);
                    }
                }
                else if( value instanceof List )
                {
                    List valueList = (List)value;

                    Class<?> parameterizedType = null;
                    int type = 0;
                    if( field.getType().isArray() ) 
                    {
                        // An array field takes its element class from the component type: Item[]
                        // gives Item.
                        parameterizedType = field.getType().getComponentType();
                        type = TYPE_ARRAY;
                    }
                    else
                    {
                        // Other fields get their element class from ReflectUtil; when that is
                        // null, the parsed list is set unchanged below.
                        parameterizedType = (Class<?>)ReflectUtil
                                .getFieldListType(field);
                        type = TYPE_COLLECTION;
                    }

                    if( parameterizedType == null )
                    {
                        ReflectUtil.setObjectValue(object, field, valueList);
                    }
                    else
                    {
                        // 处理parameterizedType集合部分
                        List proList = new ArrayList();
                        // Elements are converted into a new list, so the parsed input list is not
                        // modified.
                        listToBean(valueList, proList, parameterizedType);

                        if( type == TYPE_ARRAY )
                        {
                            // Elements that do not fit the component type, such as an integer in a
                            // Double[], leave an Object[] that the set rejects, as before.
                            Object array = Array.newInstance(parameterizedType, proList.size());
                            try
                            {
                                for( int i = 0; i < proList.size(); i++ )
                                {
                                    // Array.set unboxes for primitive component types, so a list
                                    // of Integer can fill an int[].
                                    Array.set(array, i, proList.get(i));
                                }
                            }
                            catch( IllegalArgumentException e )
                            {
                                array = proList.toArray();
                            }
                            ReflectUtil.setObjectValue(object, field, array);
                        }
                        else if( type == TYPE_COLLECTION )
                        {
                            // The field receives an ArrayList whatever collection type it
                            // declares, so its declared type must accept one.
                            ReflectUtil.setObjectValue(object, field, proList);
                           
                        }
                    }
                }
                else
                {
                	// json数值解析为Double，BigDecimal属性通过字符串构造以避免精度丢失
                	if(field.getType() == BigDecimal.class){
                		BigDecimal bd = new BigDecimal(value.toString());
                		ReflectUtil.setObjectValue(object, field, bd);
                	}
                	else{
                        ReflectUtil.setObjectValue(object, field, value);
                	}
                }
            }
            
        }
    }

    /**
     * 
     * <p>
     * 将valueList中的元素按genericityCls转换后加入proList<br>
     * </p>
     * 
     * @param valueList
     * @param proList
     * @param genericityCls
     * @throws Exception
     */
    public static void listToBean( List valueList, List proList,
            Class<?> genericityCls ) throws Exception
    {
        for( Object value : valueList )
        {
            // Null elements are skipped, so the output can be shorter than the input: [a, null, b]
            // gives two entries.
            if( value != null )
            {
                if( value instanceof Map )
                {
                    if( genericityCls == Map.class )
                    {
                        // 元素类型为Map，直接添加
                        proList.add(value);
                    }
                    else
                    {
                        // 元素为java bean对象
                        Object inObject = genericityCls.newInstance();
                        // Each element bean is created fresh, which needs a no-arg constructor in
                        // genericityCls.
                        mapToBean(inObject, (Map)value);
                        proList.add(inObject);
                    }
                }
                else if( value instanceof List )
                {
                    List innerValueList = (List)value;
                    // Nested lists are added without converting their elements, whatever
                    // genericityCls says.
                    proList.add(innerValueList);
                }
                else
                {
                	// json数值解析为Double，BigDecimal元素通过字符串构造以避免精度丢失
                	if(genericityCls == BigDecimal.class){
                		BigDecimal bd = new BigDecimal(value.toString());
                		proList.add(bd);
                	}
                	else{
                		// Other scalars are added unconverted even when genericityCls differs, for
                		// example a Long where Integer was declared.
                		proList.add(value);
                	}
                }
            }
        }
    }

}
