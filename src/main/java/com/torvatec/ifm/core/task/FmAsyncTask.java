package com.torvatec.ifm.core.task;

import com.torvatec.ifm.core.task.abst.AbsFmAsyncTask;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public abstract class FmAsyncTask<IN,OUT> extends AbsFmAsyncTask<IN, Object, List<OUT>>{
	/**
	 * 获取执行结果对应的实际类
	 * @return Class OUT
	 * */
	@SuppressWarnings("unchecked")
	public Class<OUT> getOutClass(){
		// Reads the second (OUT) type argument from the direct subclass's generic superclass. A subclass
		// that declares no type arguments fails the cast.
		Type genType = this.getClass().getGenericSuperclass();
		return (Class<OUT>) ((ParameterizedType)genType).getActualTypeArguments()[1];
	}
}
