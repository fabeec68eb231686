/*
 * Wraps the camera's media HTTP API as a singleton: instance(context) reads the base URL from
 * preferences and builds the Retrofit api on one lazily built OkHttpClient, and it must run before
 * any other member touches api. The suspend query methods call api and unwrap a response envelope
 * carrying a success flag and data. On HTTP failure, a false flag, a missing body or a
 * ConnectException, they log and return an empty or zero fallback. downloadFile streams a response
 * body into a local file on the IO dispatcher and reports progress and completion through
 * DownloadCallback on the Main dispatcher.
 */
package com.selrevio.imagetransmission.camerafilelib

import android.content.Context
import android.util.Log
import android.util.SparseArray
import app.media.type.MediaType
import com.google.gson.Gson
import com.selrevio.imagetransmission.camerafilelib.data.CameraDirectoryData
import com.selrevio.imagetransmission.camerafilelib.data.CameraMediaFile
import app.media.api.MediaApi as CameraMediaApi
import download.DownloadCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.FileOutputStream
import java.net.ConnectException
import java.util.concurrent.TimeUnit

/**
 * Camera HTTP client for file operations
 * This client focus on media file api
 */
object CameraMediaApiManager {

    private const val TAG = "CameraMediaApiManager"

    /**
     * Sends each OkHttp log line to Logcat at debug level under TAG.
     */
    class LogcatHttpLogger: HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            Log.d(TAG, "HttpLogger: $message")
        }
    }
    private val loggingInterceptor by lazy {
        HttpLoggingInterceptor(LogcatHttpLogger())
    }

    /** Key, in the app's "settings" preferences, of the media API's base URL. */
    const val KEY_MEDIA_BASE_URL = "camera_media_base_url"
    private const val DEFAULT_BASE_URL = "http://192.168.144.25:82"

    /**
     * Stays uninitialized until instance() first runs, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var api: CameraMediaApi
        private set
    private var baseUrl: String? = null

    // A delegated property gets a JVM getter, which would clash with getOkHttpClient() below.
    @get:JvmName("lazyOkHttpClient")
    private val okHttpClient: OkHttpClient by lazy {
        buildClient()
    }

    /**
     * Builds api for the base URL in the settings (the camera's own address by default), again
     * whenever that setting has changed; api and getOkHttpClient() share one client.
     */
    fun instance(context: Context): CameraMediaApiManager {
        val url = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
            .getString(KEY_MEDIA_BASE_URL, DEFAULT_BASE_URL)!!
        // baseUrl starts null, so the first call always builds api; later calls with an unchanged
        // URL reuse the existing api.
        if (url != baseUrl) {
            baseUrl = url
            api = Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create(Gson()))
                .client(okHttpClient)
                .build()
                .create(CameraMediaApi::class.java)
        }
        return this
    }

    fun getOkHttpClient() = okHttpClient

    private fun buildClient(): OkHttpClient {
        return OkHttpClient.Builder().apply {
            // The connect timeout is longer than the read and write timeouts; OkHttp applies the
            // read timeout to each socket read, so a long download fails only when a single read
            // stalls past 10 seconds.
            connectTimeout(
                timeout = 30, unit = TimeUnit.SECONDS
            )
            readTimeout(
                timeout = 10, unit = TimeUnit.SECONDS
            )
            writeTimeout(
                timeout = 10, unit = TimeUnit.SECONDS
            )
        }.build()
    }

    var pathCache = SparseArray<List<String>>()

    /**
     * Only ConnectException is caught here; other exceptions from the call or the file write
     * propagate to the caller.
     */
    suspend fun downloadFile(cameraUrl: String, localPath: String, callback: DownloadCallback?) {
        try {
            val responseBody = api.downloadFile(cameraUrl)
            if (responseBody != null) {
                // contentLength() is -1 when the size is unknown, which turns off progress
                // reporting below.
                val totalSize = responseBody.contentLength()
                val inputStream = responseBody.byteStream().buffered()

                // Blocking stream and file I/O run on the IO dispatcher, and each callback
                // switches to Main.
                withContext(Dispatchers.IO) {
                    try {
                        FileOutputStream(localPath).use { outputStream ->
                            val buffer = ByteArray(1024)
                            var downloadedSize = 0.0
                            var readBytes: Int
                            // Each pass reads at most 1024 bytes and writes exactly the count
                            // read; -1 marks the end of the stream.
                            while (inputStream.read(buffer).also { readBytes = it } != -1) {
                                outputStream.write(buffer, 0, readBytes)
                                downloadedSize += readBytes
                                if (totalSize > 0) {
                                    // Progress is computed in double before truncation, e.g. 1024
                                    // of 2048 bytes gives 50, and 2047 of 2048 gives 99.
                                    val progress = (downloadedSize / totalSize * 100).toInt()
                                    withContext(Dispatchers.Main) {
                                        callback?.onProgress(progress)
                                    }
                                }
                            }

                            // onComplete runs inside use, before the output stream is closed.
                            withContext(Dispatchers.Main) {
                                callback?.onComplete(cameraUrl, localPath)
                            }
                        }
                    } finally {
                        inputStream.close()
                        responseBody.close()
                    }
                }
            } else {
                callback?.onError("Failed to download camera file")
            }
        } catch (e: ConnectException) {
            Log.e(TAG, e.message.toString())
            callback?.onError("Failed to download camera file")
        }
    }

    suspend fun getDirectories(mediaType: MediaType): CameraDirectoryData {
        try {
            // The media type's ordinal, not its name, is sent to the camera.
            val cameraResp = api.getDirectories(mediaType.ordinal)
            if (cameraResp.isSuccessful) {
                val body = cameraResp.body()
                if (body != null) {
                    if (body.success)
                        return body.data!!
                    Log.e(TAG, "failed to get directories")
                }
                // Every failure path returns an empty CameraDirectoryData tagged with the
                // requested type, so callers still know which media type it belongs to.
                return CameraDirectoryData().apply { type = mediaType.ordinal }
            }
        }catch (e: ConnectException) {
            Log.e(TAG, "failed to get directories for ${e.message}")
            return CameraDirectoryData().apply { type = mediaType.ordinal }
        }
        return CameraDirectoryData().apply { type = mediaType.ordinal }
    }

    suspend fun getFileCount(mediaType: MediaType, path: String): Int {
        try {
            val cameraResp = api.getMediaCount(mediaType=mediaType.ordinal, path=path)
            if (cameraResp.isSuccessful) {
                val body = cameraResp.body()
                if (body != null) {
                    val dataBody = body.data
                    if (body.success && dataBody != null) {
                        // The count is returned only when the flag is true and data is present;
                        // otherwise the method logs and falls through to 0.
                        return dataBody.count
                    }
                    Log.e(TAG, "failed to get file count, $body")
                }
            }
        }catch (e: ConnectException) {
            Log.e(TAG, "failed to get file count for ${e.message}")
        }
        // 0 is returned for failures as well, so callers cannot tell an empty directory from a
        // failed request.
        return 0
    }

    suspend fun getMediaList(mediaType: MediaType, path: String, offset: Int, limit: Int): MutableList<CameraMediaFile> {
        try {
            // offset and limit map to the API's start and count, so paging calls pass, for
            // example, offset 40 and limit 20 for the third page of 20.
            val cameraResp = api.getMediaList(mediaType=mediaType.ordinal, path=path, start=offset, count=limit)
            if (cameraResp.isSuccessful) {
                val body = cameraResp.body()
                if (body != null) {
                    val dataBody = body.data
                    if (body.success && dataBody != null) {
                        // Each returned file is stamped with the requested type's ordinal,
                        // whatever type it carried in the response.
                        for (i in dataBody.list) {
                            i.type = mediaType.ordinal
                        }
                        Log.d(TAG, "media list data: ${dataBody.list}")
                        return dataBody.list
                    }
                    Log.e(TAG, "failed to get media list, $body")
                }
            }
        }catch (e: ConnectException) {
            Log.e(TAG, "failed to get media list for ${e.message}")
        }
        // A new empty list is returned on failure, so callers may add to it.
        return ArrayList()
    }
}
