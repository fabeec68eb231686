/*
 * Pairs a display name with its File; FileAdapter shows the name and picks the icon from
 * file.isDirectory.
 */
package app.filepicker

import java.io.File

data class FileItem(val name: String, val file: File)
