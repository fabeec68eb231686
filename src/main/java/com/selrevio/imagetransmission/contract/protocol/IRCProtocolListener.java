/*
 * Callback contract for protocol results: 2.4G and 5.8G parameters, device info, decode
 * configuration, and a relay air unit's parameters, which reuse the Param58G type; every argument
 * is non-null.
 */
package com.selrevio.imagetransmission.contract.protocol;

import androidx.annotation.NonNull;

import com.selrevio.imagetransmission.decoder.DecodeConfig;

import app.cyraria.DeviceInfo;

public interface IRCProtocolListener {
    void onParam24G(@NonNull Param24G param24G);
    void onParam58G(@NonNull Param58G param58G);
    void onDeviceInfo(@NonNull DeviceInfo deviceInfo);
    void onDecodeConfig(@NonNull DecodeConfig decodeConfig);

    void onRelayAirUnitParam(@NonNull Param58G param58G);
}
