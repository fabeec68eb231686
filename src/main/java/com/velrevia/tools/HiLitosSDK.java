package com.velrevia.tools;

/***
 * 网络唤醒 (WOL) sdk
 */
public class HiLitosSDK {
	 /***
     *创建实例对象 
     */
    public static native long HiWolWakeUpInit(String type);
    
    /***
     * 发送唤醒数据
     */
    public static native long HiWolWakeUpSendData(long instance);
    
    /***
     *释放sdk资源 
     */
    public static native long HiWolWakeUpDnit(long instance);
}
