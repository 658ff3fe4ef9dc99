/*
 * Reads and writes object fields by reflection, going through getter and setter methods found by
 * their names when a field is not read or set directly. Field and method lookups gather declared
 * members from a class and, optionally or as a fallback, from its superclasses up to but excluding
 * Object, using getClassList, getFieldMap and getMethodList. getObjectToMap builds a
 * field-name-to-value map, while the setObjectValue overloads assign one field, the Field overload
 * first converting the value to the field's type. getObjectField and getFieldListType let callers
 * find a field and the element type of a List field.
 */
package com.torvatec.ifm.core.util;

import com.torvatec.ifm.core.log.FmLog;
import com.torvatec.ifm.core.log.FmLogFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 反射功能辅助类
 * 
 * 反射功能封装辅助操作类(包括获取单个方法，获取字段，获取方法、参数等辅助功能方法)
 *  辅助类中的方法主要依赖java的Reflect及其API，主要使用了Class、Field、Method
 */
public class ReflectUtil {

	private static FmLog log = FmLogFactory.getFmLog(ReflectUtil.class);
	
	/**
	 * 将对象属性存到Map
	 * 
	 * @param object   要反射获取属性的对象
	 * @param isSuper   反射采集继承字段
	 * @return
	 * @throws Exception
	 */
	public static Map<String,Object> getObjectToMap(Object object,boolean isSuper) throws Exception{
		Map<String,Object> retMap = new HashMap<String,Object>();
		Class<?> cls = object.getClass();
		List<Class<?>> classList = new ArrayList<Class<?>>();
		// The object's own class goes first, then superclasses nearest first, and that order
		// decides which getter is matched first.
		classList.add(cls);
		if(isSuper){
			getClassList(cls,classList);
		}
		
		// Superclass fields are put after subclass fields, so a superclass field replaces a
		// same-named subclass field in the map.
		Map<String,Field> fieldMap = getFieldMap(classList);
		List<Method> methodList = getMethodList(classList);
		for(Map.Entry<String, Field> fieldEntry:fieldMap.entrySet()){
			String fname = fieldEntry.getKey();
			Field field = fieldEntry.getValue();
			// Equality with Modifier.PUBLIC holds only when public is the sole modifier; a public
			// static or public final field takes the getter path instead.
			if(field.getModifiers()==Modifier.PUBLIC){
				retMap.put(fname, field.get(object));
			}else{
				Method md = getMethodByGet(methodList,field);
				if(md!=null){
					Object retObj = md.invoke(object);
					retMap.put(fname, retObj);
				}else{
					// Fields with no matching getter still appear in the map, with a null value.
					retMap.put(fname, null);
				}
			}
		}
		
		return retMap;
	}
	
	/**
	 * 首字母大写
	 * 
	 * @param str
	 * @return
	 */
	private static String strFirstUpper(String str){
		byte[] items = str.getBytes();
		// Shifts the first byte by the lowercase-to-uppercase distance, for example "name": 'n' -
		// 'a' + 'A' gives 'N', so "Name".
		items[0] = (byte) ((char) items[0] - 'a' + 'A');  
		return new String(items);
	}
	
	/**
	 * 根据字段获取该字段对应get方法
	 * 
	 * @param methodList
	 * @param field
	 * @return
	 */
	private static Method getMethodByGet(List<Method> methodList, Field field){
    	String fname = field.getName();
    	String capitalizedName = strFirstUpper(fname);
    	String methodName = "get"+capitalizedName;

    	// For primitive boolean: "active" gives isActive, "isOpen" (third char upper) keeps
    	// "isOpen", "island" gives "isIsland", and a bare "is" gives "isIs"; a Boolean wrapper
    	// field keeps the get prefix.
    	if(field.getType() == boolean.class){
    		if(!fname.startsWith("is")){
    			methodName = "is"+capitalizedName;
    		}else{
    			if(fname.length()>2){
	    			char ch = fname.charAt(2);
	    			if(Character.isLowerCase(ch)){
	    				methodName = "is"+capitalizedName;
	    			}else{
	    				methodName = fname;
	    			}
    			}else{
    				methodName = "is"+capitalizedName;
    			}
    		}
    	}

    	Method retMethod = null;
    	for(Method method:methodList){
    		// The first method in list order wins, and the return type must equal the field type
    		// exactly.
    		if(method.getName().equals(methodName) && method.getReturnType()==field.getType()){
    			retMethod = method;
    			break;
    		}
    	}
    	
    	return retMethod;
    }
	
	/**
	 * 根据方法名Field获取对应的set方法
	 * 
	 * @param cls
	 * @param field
	 * @return
	 */
	private static Method getMethodBySet(Class<?> cls,Field field){
    	String fname = field.getName();
    	String capitalizedName = strFirstUpper(fname);
    	String methodName = "set"+capitalizedName;
    	
    	// A boolean field "isOpen" maps to setOpen, while "active" stays setActive.
    	if(field.getType() == boolean.class && fname.startsWith("is") && fname.length()>2){
    		char ch = fname.charAt(2);
    		if(Character.isUpperCase(ch)){
    			methodName = "set"+fname.substring(2);
    		}
    	}
    	
    	Method retMethod = null;
		try {
			// Looks only on the class itself, with the exact parameter type; a
			// NoSuchMethodException falls into the superclass search below.
			retMethod = cls.getDeclaredMethod(methodName, field.getType());
		}catch(Exception e){
			// The fallback scans superclasses only, excluding cls and Object, matching name and
			// first parameter type; it returns null when nothing matches.
			List<Class<?>> classList = new ArrayList<Class<?>>();
			getClassList(cls,classList);
			List<Method> methodList = getMethodList(classList);
			for(Method method:methodList){
				if(method.getName().equals(methodName)){
					if(method.getParameterTypes().length>0){
						if(method.getParameterTypes()[0] == field.getType()){
			    			retMethod = method;
			    			break;
						}
					}
				}
			}
		}
		
		return retMethod;
    }
	
	/**
	 * 获取Field声明的字段
	 * 
	 * @param classList
	 * @return
	 */
	private static Map<String,Field> getFieldMap(List<Class<?>> classList){
		Map<String,Field> fieldMap = new HashMap<String,Field>();
    	for(Class<?> cls:classList){
    	    Field[] decFields = cls.getDeclaredFields();
    	    for(Field field:decFields){
    	    	fieldMap.put(field.getName(), field);
    	    }
    	}
    	
    	return fieldMap;
    }
	
	/**
	 * 获取所有的method
	 * 
	 * @param classList
	 * @return
	 */
	private static List<Method> getMethodList(List<Class<?>> classList){
		List<Method> methodList = new ArrayList<Method>();
    	for(Class<?> cls:classList){
    		Method[] decMethods = cls.getDeclaredMethods();
    		for(Method method:decMethods){
    			methodList.add(method);
    		}
    	}
    	
    	return methodList;
    }
	
	/**
	 * 递归获取所有的父类(不含Object)
	 * 
	 * @param currentCls
	 * @param classList
	 */
	private static void getClassList(Class<?> currentCls,List<Class<?>> classList){
    	// Recursion stops at a null superclass, as for interfaces and primitives, or on reaching
    	// Object.
    	Class<?> supCls = currentCls.getSuperclass();
    	if(supCls!=null){
    		String clsName = supCls.getName();
    		if(clsName.equalsIgnoreCase(Object.class.getName())){
    			return;
    		}else{
    			classList.add(supCls);
        	    getClassList(supCls,classList);	
    		}
    	}
    }
    
    /**
     * 通过反射为一个对象设置成员变量值
     * 
     * @param object  目标对象
     * @param fieldNm  成员变量名称
     * @param value   变量值
     * @throws Exception
     */
    public static void setObjectValue(Object object,String fieldNm,Object value) throws Exception{
    	Class<?> cls = object.getClass();
    	Field field = null;
    	try{
    		// A name missing from the class and all its superclasses leaves field null, and the
    		// method then returns without doing anything.
    		field = cls.getDeclaredField(fieldNm);
    	}catch(Exception e){
    		List<Class<?>> classList = new ArrayList<Class<?>>();
    		getClassList(cls,classList);
    		Map<String,Field> fieldMap = getFieldMap(classList);
    		if(fieldMap.containsKey(fieldNm)){
    			field = fieldMap.get(fieldNm);
    		}
    	}
    	if(field!=null){
    		if(field.getModifiers()==Modifier.PUBLIC){
    			field.set(object, value);
    		}else{
    			Method md = getMethodBySet(cls,field);
    			if(md!=null){
    				// The value is passed unconverted, so a type mismatch surfaces as an exception
    				// to the caller.
    				md.invoke(object, value);
    			}
    		}
    	}
    }
    
    /**
     * 通过反射为一个对象设置成员变量值(自动修正value的类型和field类型的一致性,类型不匹配强制转换异常处理)
     * 
     * @param object  目标对象
     * @param field   成员变量处理对象
     * @param value   变量值
     */
    public static void setObjectValue(Object object,Field field,Object value){
    	Class<?> cls = object.getClass();
    	if(field!=null){
    		try{
	    		Object o = value;
	    		Type ft = field.getType();

	    		// A null value, or a null type, is passed through unconverted.
	    		if(value==null || ft==null){
	    			
	    		}else{
	    			if(ft==int.class || ft==Integer.class){
	    				// Numeric and boolean types parse the value's string form, e.g. "12" or
	    				// Long 12 becomes Integer 12; a parse failure is caught and logged,
	    				// leaving the field unchanged.
	    				o = Integer.valueOf(value.toString());
	    			}else if(ft==long.class || ft==Long.class){
	    				o = Long.valueOf(value.toString());
	    			}else if(ft==boolean.class || ft==Boolean.class){
	    				o = Boolean.valueOf(value.toString());
	    			}else if(ft==float.class || ft==Float.class){
	    				o = Float.valueOf(value.toString());
	    			}else if(ft==double.class || ft==Double.class){
	    				o = Double.valueOf(value.toString());
	    			}else if(ft==short.class || ft==Short.class){
	    				o = Short.valueOf(value.toString());
	    			}else if(ft==byte.class || ft==Byte.class){
	    				o = Byte.valueOf(value.toString());
	    			}else if(ft==char.class || ft==Character.class){
	    				// A char field needs a Character value already; anything else throws
	    				// ClassCastException, which is logged.
	    				o = (Character) value;
	    			}else if(ft==Date.class && value.getClass()!=Date.class){
	    				o = new Date(value.toString());
	    			}else if(ft==String.class && value.getClass()!=String.class){
	    				o = String.valueOf(value);
	    			}else if(ft==List.class && value.equals("")){
	    				o = Collections.emptyList();
	    			}else if(ft==Set.class && value.equals("")){
	    				o = Collections.emptySet();
	    			}else if(ft==Map.class && value.equals("")){
	    				o = Collections.emptyMap();
	    			}else if(ft.getClass().isArray() && value.equals("")){
	    				o = new Object[0];
	    			}else if(ft==Collection.class && value.equals("")){
	    				o = null;
	    			}
	    		}
	    		if(field.getModifiers()==Modifier.PUBLIC){
	    			field.set(object, o);
	    		}else{
	    			Method md = getMethodBySet(cls,field);
	    			if(md!=null){
	    				md.invoke(object, o);
	    			}
	    		}
    		}catch(Exception e){
    			// Every failure in conversion or assignment is logged as a warning and not
    			// rethrown.
    			log.warn("reflect setObjectValue ["+field.getName()+"] exception!",e);
    		}
    	}
    }
    
    /**
     * 获取一个指定类的字段信息
     * 
     * @param cls  类对象
     * @param fieldNm 字段名
     * @return
     */
    public static Field getObjectField(Class<?> cls,String fieldNm){
    	Field field = null;
    	try{
    		// Same lookup order as setObjectValue; returns null when no class in the chain
    		// declares the name.
    		field = cls.getDeclaredField(fieldNm);
    	}catch(Exception e){
    		List<Class<?>> classList = new ArrayList<Class<?>>();
    		getClassList(cls,classList);
    		Map<String,Field> fieldMap = getFieldMap(classList);
    		if(fieldMap.containsKey(fieldNm)){
    			field = fieldMap.get(fieldNm);
    		}
    	}
    	
    	return field;
    }
    
    /**
     * 获取List字段的泛型参数类型(初始化泛型化字段类型时使用)
     * 
     * @param collField   字段对象(List类型)
     * @return
     */
    public static Type getFieldListType(Field collField){
    	Type type = null;
    	// isAssignableFrom(List.class) holds when the field type is List or a supertype of it such
    	// as Collection; for List<String> the result is String, and for a raw List it is null.
    	if(collField.getType().isAssignableFrom(List.class)){
    		Type tp = collField.getGenericType();
    		if(tp!=null && tp instanceof ParameterizedType){
    			ParameterizedType ptp = (ParameterizedType) tp;
    			Type[] acTypes = ptp.getActualTypeArguments();
        		if(acTypes!=null && acTypes.length>0){
        			type = acTypes[0];
        		}
    		}
    	}
    	
    	return type;
    }
    
    
}
