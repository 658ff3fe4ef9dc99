package com.zenlevex.keyinterface;

import android.content.Context;

import java.util.List;

/**
 * 设备接口方法
 * <p>
 * 接口方法是异步执行，结果通过回调返回。
 */
public interface IKeyInterface {
    /**
     * 初始化SDK环境，确保在调用其他接口前被调用。
     * @param context  外部调用上下文环境，例如 Activity.this，参考Context类
     * @param devType  设备类型
     */
    public void initialize(Context context, FTUserDeviceType devType);

    /**
     * 释放SDK资源
     */
    public void safeFinalize();

    /**
     * 获取算法库版本
     * @return 返回获取到的算法库版本
     */
    public String getLibVersion();

    /**
     * 连接设备
     * @param context    外部调用上下文环境，例如Activity.this，参考Context类
     * @param callback   异步结果回调控制
     */
    public void connectKey(Context context, FTCallback<String,Void> callback);

    /**
     * 连接指定设备
     * @param context            外部调用上下文环境，例如Activity.this，参考Context类
     * @param deviceName         设备名
     * @param timeoutSecond      超时值,单位 秒
     * @param callback           异步结果回调控制
     */
    public void connectKey(Context context, String deviceName,int timeoutSecond, FTCallback<String,Void> callback);

    /**
     * 断开连接
     */
    public void disConnectKey();

    /**
     * 获取设备序列号
     * @param context    外部调用上下文环境，例如Activity.this，参考Context类
     * @param callback   异步结果回调控制 ResultInfo-sn
     */
    public void getSN(Context context,FTCallback<String,Integer> callback);

    /**
     * 显示设备针对操作的界面
     * @param context    外部调用上下文环境，例如Activity.this，参考Context类
     * @param callback   异步结果回调控制
     */
    public void reverseScreen(Context context, FTCallback<String,Void> callback);

    /**
     * 查询当前设备密码是否为初始密码
     * @param context    外部调用上下文环境，例如Activity.this，参考Context类
     * @param callback   异步结果回调控制
     */
    public void isDefaultPin(Context context, FTCallback<String,Void> callback);

    /**
     * 校验PIN码
     * @param context    外部调用上下文环境，例如Activity.this，参考Context类
     * @param pin        密码码字符串
     * @param callback   异步结果回调控制 ExtraInfo-retries,重试机会
     */
    public void verifyPin(Context context, final String pin,final FTCallback<String,Integer> callback);

    /**
     * 修改PIN码
     * @param context    外部调用上下文环境，例如Activity.this，参考Context类
     * @param oldPin     老密码字符串
     * @param newPin     新密码字符串
     * @param callback   异步结果回调控制 ExtraInfo-retries,重试机会
     */
    public void changePin(Context context,String oldPin,String newPin,final FTCallback<String,Integer> callback);

    /**
     * 获取所有证书列表
     * @param context    外部调用上下文环境，例如Activity.this，参考Context类
     * @param callback   异步结果回调控制 ExtraInfo-FTUserCertInfo列表
     */
    public void enumCert(Context context,FTCallback<String,List<FTUserCertInfo>> callback);

    /**
     * 获取单个证书
     * @param context    外部调用上下文环境，例如Activity.this，参考Context类
     * @param certInfo   证书信息
     * @param callback   异步结果回调控制
     */
    public void getCert(Context context,FTUserCertInfo certInfo,FTCallback<String,Void> callback);

    /**
     * 执行签名操作
     * @param context    外部调用上下文环境，例如Activity.this，参考Context类
     * @param pin        密码
     * @param certInfo   证书对象
     * @param signAlg    签名算法
     * @param hashData   带签名Hash字符串(签名)或明文(hash并签名)
     * @param callback   异步结果回调控制
     */
    public void sign(Context context,String pin,FTUserCertInfo certInfo,FTUserSignAlg signAlg,String hashData,
                     boolean isSM2SignReverse,FTCallback<String,Integer> callback);

    /**
     * 执行签名操作
     * @param context    外部调用上下文环境，例如Activity.this，参考Context类
     * @param certInfo   证书对象
     * @param signAlg    签名算法
     * @param hashData   带签名Hash字符串(签名)或明文(hash并签名)
     * @param callback   异步结果回调控制
     */
    public void sign(Context context, FTUserCertInfo certInfo,FTUserSignAlg signAlg, String hashData,
                     boolean isSM2SignReverse,FTCallback<String,Integer> callback);
}
