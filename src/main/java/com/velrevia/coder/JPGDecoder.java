/*
 * Declares native JPEG decoding calls that share a long decoder handle, which init receives
 * through a long array argument.
 */
package com.velrevia.coder;

/**
 * 用于解码的JPEG
 */
public class JPGDecoder {
	
    /**
     * 初始化HI解码
     */
	public native static int HIJPGDec_init(long[] hi_dec);

	/**
	 * Takes the handle by value, unlike init.
	 */
	public native static int HIJPGDec_uninit(long hi_dec);

    /**
     * JPEG解码成YUV
     *
     * @param hi_dec
     * @param photo_path
     * @param info     宽度和高度
     */

	public native static byte[] HIJPGDec_decoder2(long hi_dec, String photo_path, int[] info);

	/**
	 * Needs no decoder handle; source and destination dimensions are passed separately.
	 */
	public native static byte[] HIJPGDec_swsscaleYUV(byte[] data, int nwidth, int nheight, int p2_dst_width, int p2_dst_height, int[] size);
}
