/*
 * Wraps Android's AsyncTask so that subclasses only fill in hooks. onBeforeTask runs before the
 * work, and onExecute runs on the background thread with just the first parameter. When the task
 * finishes, the result goes to onAfter, or a caught exception goes to onTaskException.
 * Cancellation and progress are passed through to onCancel and onProgUpdate.
 */
package com.torvatec.ifm.core.task.abst;

import android.os.AsyncTask;
import android.util.Log;

import com.torvatec.ifm.core.exception.FmErrorMsg;
import com.torvatec.ifm.core.exception.FmException;

public abstract class AbsFmAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    /**
     * Set in doInBackground when onExecute throws. onPostExecute tests this field rather than the
     * result, so a task that returns null still counts as a success.
     */
    private Throwable throwable = null;

    @Override
	protected void onPreExecute() {
		this.onBeforeTask();
	}
	
    @Override
	protected Result doInBackground(Params... params) {
		Result result = null;
		try{
			Params args = null;
			// Only params[0] is used, and with no parameters onExecute receives null. A null first
			// element makes the log call throw, which the generic catch below turns into a
			// reported failure.
			if(params!=null && params.length>0){
				args = params[0];
				Log.i("TASK", args.toString());
			}
			result = this.onExecute(args);
		}catch(FmException fex){
			throwable = fex ;
		}catch(Exception ex){
			Log.e("TASK", String.valueOf(ex.getMessage()));
			throwable = ex ;
		}
		return result;
	}
	
    @Override
	protected void onPostExecute(Result result) {
		if(throwable!=null){
			Log.i("TASK-ERROR", String.valueOf(throwable.getMessage()));
			if(throwable instanceof FmException){
				FmException fex = (FmException)throwable;
				this.onTaskException(fex.getErrorCode(), fex.getErrorMsg(), throwable);
			}else{
				this.onTaskException("999997", FmErrorMsg.getMessageInfo("999997"), throwable);
			}
		}else{
			Log.i("TASK-SUCCESS", result == null ? "null" : result.getClass().getName());
			this.onAfter(result);
		}
	}

    @Override
    protected void onCancelled(Result result) {
        this.onCancel(result);
    }

    @Override
    protected void onProgressUpdate(Progress... values) {
        Progress result = null ;
        if(values!=null && values.length>0){
            result = values[0];
        }
        this.onProgUpdate(result);
    }

    /**
	 * 执行前的动作
	 * */
	public abstract void onBeforeTask() ;
	/**
	 * 执行方法
	 * */
	public abstract Result onExecute(Params params) throws Exception;
	/**
	 * 执行后的方法
	 * */
	public abstract void onAfter(Result result) ;
	/**
	 * 执行异常的动作
	 * */
	public abstract void onTaskException(String errCode, String errMsg, Throwable err) ;
	/**
	 * 取消执行的方法
	 * */
	public abstract void onCancel(Result result) ;
	/**
	 * 触发update的方法
	 * */
    public abstract void onProgUpdate(Progress result) ;
}
