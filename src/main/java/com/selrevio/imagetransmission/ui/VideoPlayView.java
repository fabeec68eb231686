/*
 * Shows decoded video by placing a full-size TextureView inside this frame and handing a Surface
 * built on its texture to the shared DecoderManager. The surface field is shared by the texture
 * listener callbacks and getSurface. The texture view is added when this view is attached to a
 * window and discarded on detach, then rebuilt on the next add. Rotation is saved in SettingsStore
 * under "surface_rotation", read in the constructor and applied to each new texture view.
 */
package com.selrevio.imagetransmission.ui;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.selrevio.imagetransmission.MainApplication;
import com.selrevio.imagetransmission.connection.DecoderManager;
import com.selrevio.imagetransmission.log.AppLog;
import com.selrevio.imagetransmission.preference.SettingsStore;

public class VideoPlayView extends FrameLayout {

    private TextureView renderView;
    private Surface surface;
    private boolean renderAdded = false;
    private SettingsStore settings;
    private float rotation;

    /**
     * These callbacks keep the surface field and the decoder's surface in step with the life of
     * the current texture.
     */
    private TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            AppLog.log("VideoPlayView", "onSurfaceTextureAvailable....." + surfaceTexture);
            surface = new Surface(surfaceTexture);
            DecoderManager.getInstance(getContext()).setSurface(surface);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            AppLog.log("VideoPlayView", "onSurfaceTextureSizeChanged....." + surfaceTexture);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            AppLog.log("VideoPlayView", "onSurfaceTextureDestroyed....." + surfaceTexture);
            // The decoder gives up the surface before the texture image is released and the field
            // cleared; returning true lets the TextureView release the SurfaceTexture itself.
            DecoderManager.getInstance(getContext()).releaseSurface(surface);
            surfaceTexture.releaseTexImage();
            surface = null;
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            // Runs on every frame update, so this log line and the hasSurface check happen once
            // per frame.
            AppLog.log("VideoPlayView", "onSurfaceTextureUpdated....." + surfaceTexture);
            DecoderManager manager = DecoderManager.getInstance(getContext());
            // Re-attach a decoder surface if the decoder has lost it
            if (!manager.hasSurface()) {
                AppLog.debug("VideoPlayView", "decode surface not available, init it");
                surface = new Surface(surfaceTexture);
                manager.setSurface(surface);
            }
        }
    };

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        settings = new SettingsStore(MainApplication.getAppContext());
        rotation = settings.getFloat("surface_rotation");

        AppLog.log("VideoPlayView", "rotation: " + rotation);

        createRenderView();
    }

    private void createRenderView() {
        renderView = new TextureView(getContext());
        // Only positive stored angles are applied at creation. A stored 90 gives a new texture
        // view rotated by 90, while a stored -90 leaves it unrotated, even though setRotation
        // applies any value directly.
        if (rotation > 0)
            renderView.setRotation(rotation);
        renderView.setSurfaceTextureListener(surfaceListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AppLog.log("VideoPlayView", "onAttachedToWindow...." + this);
        addRenderView();
    }

    @Override
    protected void onDetachedFromWindow() {
        AppLog.log("VideoPlayView", "onDetachedFromWindow...." + this);
        super.onDetachedFromWindow();
        removeRenderView();
    }

    public void addRenderView() {
        // Guards against adding the same child twice when addRenderView is called again while the
        // view is still attached.
        if (renderAdded) {
            AppLog.log("VideoPlayView", "addRenderView, render view is added!!!");
            return;
        }
        // removeRenderView sets the field to null, so this builds a fresh TextureView with the
        // stored rotation and the same listener.
        if (renderView == null) {
            createRenderView();
        }
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(renderView, params);
        renderAdded = true;
    }

    public void removeRenderView() {
        removeView(renderView);

        // Setting the field to null makes the next addRenderView build a new TextureView instead
        // of re-adding the old one.
        renderView = null;
        renderAdded = false;
    }

    @Override
    public float getRotation() {
        return this.rotation;
    }

    @Override
    public void setRotation(float rotation) {
        // Between detach and the next addRenderView the field is null; the stored value is applied
        // on re-create.
        if (renderView != null)
            renderView.setRotation(rotation);
        this.rotation = rotation;
        // The angle is saved on every call, so a later construction restores it.
        settings.putFloat("surface_rotation", rotation);
    }

    /**
     * Null before the first texture is available and again after it is destroyed.
     */
    public Surface getSurface() {
        return surface;
    }
}
