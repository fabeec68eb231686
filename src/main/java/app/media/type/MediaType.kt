/*
 * Enumerates the two media kinds, photo and video.
 */
package app.media.type

enum class MediaType{
    PHOTO, VIDEO
}
