/*
 * Callback that receives any number of DecodeFormat descriptions at once.
 */
package com.selrevio.imagetransmission.decoder;

public interface IDecodeConfigListener {

    void onDecodeFormat(DecodeFormat... decodeFormats);

}
