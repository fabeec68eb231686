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
		// Each load is tried on its own, so an UnsatisfiedLinkError does not skip the libraries
		// after it; the error is only logged, so class initialization still completes.
		loadLib("VelreViaAndroid");
		loadLib("VelreViaP2P");
		loadLib("hisdkqos");
		loadLib("EncMp4");
		loadLib("h264decoder");
		loadLib("hicloud");
		loadLib("hiwriteuid");
		loadLib("sinvoice");
		SdkLog.log("loadLibrary", 1, 0);
		
	}

	private static void loadLib(String name) {
		try {
			System.loadLibrary(name);
		} catch (UnsatisfiedLinkError e) {
			SdkLog.log("UnsatisfiedLinkError:" + e.getMessage(), 1, 0);
			System.out.println("loadLibrary  lib," + e.getMessage());
		}
	}
}
