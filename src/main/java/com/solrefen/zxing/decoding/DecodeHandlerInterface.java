package com.solrefen.zxing.decoding;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;
import com.solrefen.zxing.view.ViewfinderView;

/**
 * remark : This is the handler for decoding zxing message
 */
public interface DecodeHandlerInterface {
	
	/**
     * A successful scan
     */
	int RESULT_STATE_OK = 0;
   
    /**
    * 获取Handler
    */
    Handler getHandler();
    
    /**
    * 获取Viewfinder
    */
    ViewfinderView getViewfinderView();
    
    /**
     * handle decode
     * @param rawResult
     *     Hande the decode scan result
     * @param barcode
     */
    void handleDecode(Result rawResult, Bitmap barcode);
    
    /**
     * draw more view finder
     */
    void drawViewfinder();
    /**
     * 退出二维码页面，返回值
     * 
     * @param resultCode
     */
    void resturnScanResult(int resultCode, Intent intent);

    /**
     * 处理扫码的结果
     * 
     * @param result
     */
	void launchProductQuary(String result);

}
