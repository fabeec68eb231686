package com.velrevia.sdk;

import logging.SdkLog;

public class HiManageLib {
	public int statusA = 0;
	public int statusB = 0;
	public int statusC = 0;
	public int statusD = 0;
	public int statusE = 0;
	public int statusF = 0;
	public int statusG = 0;
	public int statusH = 1;

	// 加载SDK所需的本地库
	static {
		SdkLog.log("loadLibrary", 1, 0);
		// One try covers every load, so the first UnsatisfiedLinkError skips all libraries after
		// it; the error is only logged, so class initialization still completes.
		try {
			System.loadLibrary("VelreViaAndroid");
			System.loadLibrary("VelreViaP2P");
			System.loadLibrary("hisdkqos");
			System.loadLibrary("EncMp4");
			System.loadLibrary("h264decoder");
			System.loadLibrary("hicloud");
			System.loadLibrary("hiwriteuid");
			System.loadLibrary("sinvoice");
			SdkLog.log("loadLibrary", 1, 0);
		} catch (UnsatisfiedLinkError e) {
			SdkLog.log("UnsatisfiedLinkError:" + e.getMessage(), 1, 0);
			System.out.println("loadLibrary  lib," + e.getMessage());
		}
		
	}
}
