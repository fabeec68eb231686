/*
 * Loads camera photo and video lists and directories through CameraMediaApiManager and downloads
 * files into external storage. Each load runs in viewModelScope and posts into one of four
 * LiveData holders, read through the getters, with photo and video results kept apart.
 * downloadFile maps a url to a save path under a per-type folder and refuses paths resolving
 * outside it; downloadFiles fans a list out to downloadFile and merges the per-file callbacks into
 * one progress stream.
 */
package com.selrevio.imagetransmission.viewmodel

import android.app.Application
import android.os.Environment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import download.DownloadCallback
import app.media.type.MediaType
import com.selrevio.imagetransmission.camerafilelib.CameraMediaApiManager
import com.selrevio.imagetransmission.camerafilelib.data.CameraDirectoryData
import com.selrevio.imagetransmission.camerafilelib.data.CameraMediaFile
import com.selrevio.imagetransmission.log.Logcat
import kotlinx.coroutines.launch
import java.io.File

class CameraMediaViewModel(application: Application) : AndroidViewModel(application)
{
    private var repository = CameraMediaApiManager.instance(application)

    /** Used to fetch the pictures taken by the camera*/
    private val photoMedia = MutableLiveData<List<CameraMediaFile>>()

    /** Used to fetch videos taken by the camera */
    private val videoMedia = MutableLiveData<List<CameraMediaFile>>()

    private val photoDirectories = MutableLiveData<List<CameraDirectoryData.Directory>>()

    private val videoDirectories = MutableLiveData<List<CameraDirectoryData.Directory>>()

    fun getPhotoDirectories(): LiveData<List<CameraDirectoryData.Directory>>
    {
        return photoDirectories
    }

    fun getPhotoMedia(): LiveData<List<CameraMediaFile>>
    {
        return photoMedia
    }

    fun getVideoDirectories(): LiveData<List<CameraDirectoryData.Directory>>
    {
        return videoDirectories
    }

    fun getVideoMedia(): LiveData<List<CameraMediaFile>>
    {
        return videoMedia
    }

    fun loadMediaList(type: MediaType, path: String)
    {
        viewModelScope.launch {
            // The count is read first so the next call can ask for the whole range from 0 to count
            // at once.
            val count = repository.getFileCount(type, path)
            val list = repository.getMediaList(type, path, 0, count)
            Logcat.d("CameraMediaViewModel", "type: $type, media list: $list")
            // Any type other than PHOTO goes to the video list.
            if (type == MediaType.PHOTO)
            {
                photoMedia.postValue(list)
            }
            else
            {
                videoMedia.postValue(list)
            }
        }
    }

    fun loadDirectories(type: MediaType)
    {
        viewModelScope.launch {
            val data = repository.getDirectories(type)
            // Routing uses the type reported in the returned data, compared with enum ordinals,
            // not the requested type; any other type is dropped.
            if (data.type == MediaType.PHOTO.ordinal)
            {
                photoDirectories.postValue(data.directories)
            }
            else if (data.type == MediaType.VIDEO.ordinal)
            {
                videoDirectories.postValue(data.directories)
            }
        }
    }

    fun downloadFile(type: MediaType, url: String, callback: DownloadCallback?)
    {
        viewModelScope.launch {
            val prefixIndex = url.indexOf("//") + 2
            val firstSeparatorIndex = url.indexOf("/", prefixIndex) + 1
            val lastSeparatorIndex = url.lastIndexOf("/")
            val directoryName = if (firstSeparatorIndex > lastSeparatorIndex) "" else
                url.substring(firstSeparatorIndex, lastSeparatorIndex)
            val fileName = url.substring(lastSeparatorIndex + 1, url.length)
            // Files go under DemoVendor/CameraFiles/photo or video in external storage, plus the
            // url's directory when there is one.
            val baseDir = Environment.getExternalStorageDirectory().absolutePath + File.separator +
                    "DemoVendor/CameraFiles" + File.separator + type.name.lowercase()
            val saveDir = baseDir +
                    if (directoryName.isNotEmpty()) File.separator + directoryName else ""
            val savePath = saveDir + File.separator + fileName
            // Canonical paths resolve segments such as .., so a directory part that climbs out of
            // the base folder fails here and is reported as an error before anything is created.
            if (!isInsideDirectory(File(baseDir), File(saveDir), true) ||
                !isInsideDirectory(File(baseDir), File(savePath), false))
            {
                Logcat.d("CameraMediaViewModel", "invalid file path: $url")
                callback?.onError("invalid file path: $url")
                return@launch
            }
            val saveDirFile = File(saveDir)
            if (!saveDirFile.exists())
            {
                saveDirFile.mkdirs()
            }
            Logcat.d("CameraMediaViewModel", "saveDir: $saveDir, savePath: $savePath")
            repository.downloadFile(url, savePath, callback)
        }
    }

    fun downloadFiles(list: List<CameraMediaFile>, callback: DownloadCallback?)
    {
        if (list.isEmpty())
        {
            callback?.onError("download file is empty")
        }
        else if (list.size == 1)
        {
            val file = list[0]
            val fileUrl = file.url
            // A single file goes straight to downloadFile with the caller's callback, so its
            // progress and completion pass through unchanged.
            if (fileUrl == null) callback?.onError("download file url is empty")
            else downloadFile(
                if (file.type == MediaType.VIDEO.ordinal) MediaType.VIDEO else MediaType.PHOTO,
                fileUrl, callback)
        }
        else
        {
            var completeCount = 0
            // Entries without a url are skipped and left out of the total, so progress reaches 100
            // once every downloadable entry has finished.
            val listSize = list.count { it.url != null }
            list.forEach {
                if (it.url != null)
                {
                    downloadFile(if (it.type == MediaType.VIDEO.ordinal) MediaType.VIDEO else MediaType.PHOTO, it.url!!,
                        object : DownloadCallback
                        {
                            // Per-file progress is ignored; merged progress moves only when a file
                            // finishes.
                            override fun onProgress(progress: Int)
                            {
                            }

                            override fun onComplete(url: String, savePath: String)
                            {
                                // With three files, successive finishes report 33, 66 and then
                                // 100.
                                completeCount++
                                callback?.onProgress((completeCount * 1.0f / listSize * 100).toInt())
                                // Errors also count as finished. onComplete therefore fires when
                                // the last download to finish succeeds, and it reports that file's
                                // directory.
                                if (completeCount == listSize)
                                {
                                    // The reported path is the saved file's parent folder, cut at
                                    // the last separator.
                                    callback?.onComplete(url, savePath.substring(0, savePath.lastIndexOf(File.separator)))
                                }
                            }

                            override fun onError(message: String)
                            {
                                completeCount++
                                callback?.onProgress((completeCount * 1.0f / listSize * 100).toInt())
                                // Each failure is forwarded at once, so one batch can raise
                                // several errors.
                                callback?.onError(message)
                            }
                        })
                }
            }
        }
    }

    private fun isInsideDirectory(base: File, target: File, allowSame: Boolean): Boolean
    {
        // The target must lie strictly below base, or equal it when allowSame is true; the
        // separator suffix stops a sibling such as photo2 from matching a base named photo.
        val basePath = base.canonicalPath
        val targetPath = target.canonicalPath
        return (allowSame && targetPath == basePath) || targetPath.startsWith(basePath + File.separator)
    }

    companion object
    {

    }
}
