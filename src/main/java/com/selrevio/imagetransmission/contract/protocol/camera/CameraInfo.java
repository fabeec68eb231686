/*
 * Mutable holder for a camera's device type, camera type, firmware version and a set of stream
 * parameters keyed by int. It also nests holders for per-stream video settings and for
 * undistortion arrays. Setters write fields directly and getters return the stored objects as they
 * are. StreamParameters compares by value over all seven of its fields, so instances with
 * identical settings are equal and hash alike.
 */
package com.selrevio.imagetransmission.contract.protocol.camera;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import ai.modes.AiType;

import java.util.Arrays;
import java.util.Objects;

public class CameraInfo {
    /**
     * Starts as AiType.UNDEFINED, so getDeviceType returns null only after an explicit
     * setDeviceType(null).
     */
    public AiType deviceType = AiType.UNDEFINED;
    /**
     * The map reference is final, but its entries change through setStreamParameters; putting a
     * second value under the same key replaces the first.
     */
    public final SparseArray<StreamParameters> mStreamParametersSparseArray = new SparseArray<>();
    public int mCameraType;
    /**
     * Null until set; toString then shows it as 'null' inside quotes.
     */
    public String mFirmwareVersion;

    public AiType getDeviceType() {
        return deviceType;
    }

    public int getCameraType() {
        return mCameraType;
    }

    public String getFirmwareVersion() {
        return mFirmwareVersion;
    }

    /**
     * Returns null when nothing was stored under key.
     */
    public StreamParameters getStreamParameters(int key) {
        return mStreamParametersSparseArray.get(key);
    }

    public void setDeviceType(AiType deviceType) {
        this.deviceType = deviceType;
    }

    public void setCameraType(int cameraType) {
        mCameraType = cameraType;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        mFirmwareVersion = firmwareVersion;
    }

    public void setStreamParameters(int key, StreamParameters streamParameters) {
        mStreamParametersSparseArray.put(key, streamParameters);
    }

    @NonNull
    @Override
    public String toString() {
        // deviceType is left out; the stream entries are printed by SparseArray's own toString,
        // which calls each StreamParameters.toString.
        return "CameraInfo{" +
                "mStreamParametersSparseArray=" + mStreamParametersSparseArray +
                ", mCameraType=" + mCameraType +
                ", mFirmwareVersion='" + mFirmwareVersion + '\'' +
                '}';
    }
    public static class StreamParameters {
        /**
         * Stream type defaults to 1 while the numeric settings default to 0 and mime to an empty
         * string, so a fresh instance has no null fields.
         */
        public int mStreamType = 1;
        public int encodeType;
        public String mMime = "";
        public int mVideoBitrate = 0;
        public int mVideoFrameRate = 0;
        public int mResolutionWidth = 0;
        public int mResolutionHeight = 0;

        public int getEncodeType() {
            return encodeType;
        }

        public int getResolutionHeight() {
            return mResolutionHeight;
        }

        public int getResolutionWidth() {
            return mResolutionWidth;
        }

        public int getStreamType() {
            return mStreamType;
        }

        public int getVideoBitrate() {
            return mVideoBitrate;
        }

        @Override
        public boolean equals(Object o) {
            // The getClass test means an instance is never equal to an instance of a subclass,
            // even if every field matches.
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            StreamParameters that = (StreamParameters) o;
            return mStreamType == that.mStreamType &&
                    encodeType == that.encodeType &&
                    mVideoBitrate == that.mVideoBitrate &&
                    mVideoFrameRate == that.mVideoFrameRate &&
                    mResolutionWidth == that.mResolutionWidth &&
                    mResolutionHeight == that.mResolutionHeight &&
                    Objects.equals(mMime, that.mMime);
        }

        /**
         * Returns mVideoFrameRate; the getter name differs from the field name.
         */
        public int getVideoFrameRateValue() {
            return mVideoFrameRate;
        }

        public void setEncodeType(int encodeType) {
            this.encodeType = encodeType;
        }

        public void setMime(String mime) {
            mMime = mime;
        }

        @Override
        public int hashCode() {
            // Hashes the same seven fields that equals compares; because they are mutable,
            // changing an instance that is already a key in a hash collection changes its hash and
            // can make it unfindable.
            return Objects.hash(mStreamType, encodeType,mMime, mVideoBitrate, mVideoFrameRate, mResolutionWidth, mResolutionHeight);
        }

        public void setResolutionHeight(int resolutionHeight) {
            mResolutionHeight = resolutionHeight;
        }

        public void setResolutionWidth(int resolutionWidth) {
            mResolutionWidth = resolutionWidth;
        }

        public void setStreamType(int streamType) {
            mStreamType = streamType;
        }

        public void setVideoBitrate(int videoBitrate) {
            mVideoBitrate = videoBitrate;
        }

        public void setVideoFrameRate(int videoFrameRate) {
            mVideoFrameRate = videoFrameRate;
        }

        @NonNull
        @Override
        public String toString() {
            return "StreamParameters{" +
                    "mStreamType=" + mStreamType +
                    ", encodeType=" + encodeType +
                    ", mMime='" + mMime + '\'' +
                    ", mVideoBitrate=" + mVideoBitrate +
                    ", mVideoFrameRate=" + mVideoFrameRate +
                    ", mResolutionWidth=" + mResolutionWidth +
                    ", mResolutionHeight=" + mResolutionHeight +
                    '}';
        }
    }

    /**
     * Holds one Parameter set, which stays null until setA2Mini is called.
     */
    public static class CameraUnDistortParameters{
        private Parameter a2Mini;

        public Parameter getA2Mini() {
            return a2Mini;
        }

        public void setA2Mini(Parameter a2Mini) {
            this.a2Mini = a2Mini;
        }

        @NonNull
        @Override
        public String toString() {
            return "CameraUnDistortParameters{" +
                    "a2Mini=" + a2Mini +
                    '}';
        }

        public static class Parameter{
            /**
             * Both arrays are stored by reference, so the caller's array and the getter's result
             * are the same object and edits on either side show on both.
             */
            private double[] cameraMatrix;
            private double[] distortCoefficients;

            public double[] getCameraMatrix() {
                return cameraMatrix;
            }

            public double[] getDistortCoefficients() {
                return distortCoefficients;
            }

            public void setCameraMatrix(double[] cameraMatrix) {
                this.cameraMatrix = cameraMatrix;
            }

            public void setDistortCoefficients(double[] distortCoefficients) {
                this.distortCoefficients = distortCoefficients;
            }

            @NonNull
            @Override
            public String toString() {
                // Arrays.toString prints "null" for an array that was never set.
                return "Parameter{" +
                        "cameraMatrix=" + Arrays.toString(cameraMatrix) +
                        ", distortCoefficients=" + Arrays.toString(distortCoefficients) +
                        '}';
            }
        }
    }
}
