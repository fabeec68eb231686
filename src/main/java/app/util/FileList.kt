package app.util

import android.os.Environment
import app.filepicker.FileItem
import java.io.File

fun toFileEntries(list: List<File>) = list.map { FileItem(it.name, it) }

fun listVisibleFiles(selectedItem: File): List<File> {
    // listFiles returns null for an unreadable path, which yields an empty listing here.
    val filesInDirectory = selectedItem.listFiles()?.filterNot { it.isHidden }

    // The storage root gets no parent entry, so navigation cannot go above it.
    return if (selectedItem == Environment.getExternalStorageDirectory()) {
        filesInDirectory.orEmpty()
    } else {
        // The parent directory comes first so the user can navigate up
        listOf(selectedItem.parentFile) + filesInDirectory.orEmpty()
    }
}
