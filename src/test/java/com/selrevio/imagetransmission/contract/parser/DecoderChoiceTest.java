package com.selrevio.imagetransmission.contract.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.DisplayMetrics;
import android.view.Surface;

import com.selrevio.imagetransmission.config.SettingsConfig;
import com.selrevio.imagetransmission.connection.wireless.WirelessClientsTest;
import com.selrevio.imagetransmission.decoder.HardDecoder;
import com.selrevio.imagetransmission.decoder.SoftDecoder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

/**
 * The decoder a camera stream gets: the decode_type setting picks hard (0) or soft (1); a hard
 * decoder the device can't give falls back to the soft one on the same surface.
 */
@RunWith(RobolectricTestRunner.class)
public class DecoderChoiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Surface surface = new Surface(new SurfaceTexture(0));

    @After
    public void tearDown() {
        ShadowMediaCodec.clearCodecs();
        ShadowMediaCodecList.reset();
    }

    /** A camera parser whose surface came first, its H.264 stream set up by the camera's reports. */
    private TcpRcParser streamWithDecodeType(int decodeType) {
        SettingsConfig.setDecodeType(context, decodeType);
        TcpRcParser parser = new TcpRcParser(context, new DisplayMetrics(), 1);
        parser.onSurfaceCreate(surface);
        // camera info, then the parameters of stream 1: H.264 640x480
        parser.parse(TcpCameraLinkTest.frame(148, 3, 2, 1, 7));
        parser.parse(TcpCameraLinkTest.frame(131, 1, 1, 0x80, 0x02, 0xE0, 0x01, 0xE8, 0x03, 30));
        return parser;
    }

    @Test
    public void decodeTypeSettingPicksTheDecoder() {
        WirelessClientsTest.addDeviceDecoder();
        TcpRcParser hard = streamWithDecodeType(0);
        assertEquals(HardDecoder.class, hard.mDecoder.getClass());
        assertSame(surface, hard.getSurface());

        TcpRcParser soft = streamWithDecodeType(1);
        assertEquals(SoftDecoder.class, soft.mDecoder.getClass());
        assertSame(surface, soft.getSurface());
    }

    /**
     * Under Robolectric every codec can be created, so the failure is reported here as the hard
     * decoder reports a codec it could not create (VideoDecoderTest covers that report).
     */
    @Test
    public void failedHardDecoderFallsBackToSoftOnTheSameSurface() {
        WirelessClientsTest.addDeviceDecoder();
        TcpRcParser parser = streamWithDecodeType(0);
        parser.onDecodeFailed(1, 1);
        assertEquals(HardDecoder.class, parser.mDecoder.getClass());

        parser.onDecodeFailed(0, 1);
        assertEquals(SoftDecoder.class, parser.mDecoder.getClass());
        assertSame(surface, parser.getSurface());
        assertSame(parser.mDecoder, parser.decoderWrapper.decoder);
    }
}
