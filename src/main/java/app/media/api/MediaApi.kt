/*
 * Retrofit interface for the camera's media CGI. It gets counts, paged lists and directories by
 * media type, and streams a file download. Every call sends the same fixed user header. The
 * leading slash makes each path resolve from the base URL's host root.
 */
package app.media.api

import com.selrevio.imagetransmission.camerafilelib.data.CameraDirectoriesResult
import com.selrevio.imagetransmission.camerafilelib.data.CameraFileCountResult
import com.selrevio.imagetransmission.camerafilelib.data.CameraMediaListResult
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface MediaApi {

    @GET("/cgi-bin/media.cgi/api/v1/getmediacount")
    @Headers("user: c2l5aWFuZHJvaWRmcHY=")
    suspend fun getMediaCount(
        @Query("media_type") mediaType: Int,
        @Query("path") path: String
    ): Response<CameraFileCountResult>

    /**
     * start and count select one page of the list.
     */
    @GET("/cgi-bin/media.cgi/api/v1/getmedialist")
    @Headers("user: c2l5aWFuZHJvaWRmcHY=")
    suspend fun getMediaList(
        @Query("media_type") mediaType: Int,
        @Query("path") path: String,
        @Query("start") start: Int,
        @Query("count") count: Int
    ): Response<CameraMediaListResult>

    @Streaming
    @GET
    @Headers("user: c2l5aWFuZHJvaWRmcHY=")
    suspend fun downloadFile(@Url url: String): ResponseBody

    @GET("/cgi-bin/media.cgi/api/v1/getdirectories")
    @Headers("user: c2l5aWFuZHJvaWRmcHY=")
    suspend fun getDirectories(
        @Query("media_type") mediaType: Int
    ): Response<CameraDirectoriesResult>

}
