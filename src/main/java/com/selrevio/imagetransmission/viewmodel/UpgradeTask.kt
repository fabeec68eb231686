/*
 * Streams a firmware file to a device through FrameDataListener in three phases: a start request
 * carrying the file size and first four bytes, a chunked transfer, then a checksum check.
 * startUpgrade sends the request and waits up to one minute for a ThermalCallback reply. That
 * reply sets the chunk size and chooses between a transfer that does not wait for replies and one
 * that waits for an AckCallback per chunk. Both loops read to end of file, report percent progress
 * through UpgradeListener and then call verifyChecksum. The volatile finished flag, set by cancel
 * or at end of file, stops either loop at its next pass.
 */
package com.selrevio.imagetransmission.viewmodel

import android.content.Context
import camera.control.AckCallback
import camera.control.ThermalCallback
import com.selrevio.imagetransmission.R
import com.selrevio.imagetransmission.log.Logcat
import app.callback.FrameDataListener
import app.util.ByteUtils
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class UpgradeTask(filePath: String, private val context: Context): Runnable {

    companion object {
        const val TAG = "UpgradeTask"
    }

    /**
     * First four bytes of the file, sent with every start request; a file shorter than four bytes
     * leaves the remaining positions as they were.
     */
    private var header = ByteArray(4)
    private var fileSize = 0L
    /**
     * Starts at 512 bytes and is replaced by the block size from the device's start reply; each
     * transfer method sizes its read buffer from it when it begins.
     */
    private var chunkSize = 512
    /**
     * Pause in milliseconds before each chunk, used only by the acknowledged transfer; the plain
     * transfer always waits 5 ms.
     */
    var delayMs = 2

    var filePath: String = filePath
        set(value) {
            // Rereads the size and header and clears finished, so the same task can run again for
            // another file.
            val file = File(value)
            fileSize = file.length()
            field = value
            finished = false
            val inputStream = FileInputStream(file)
            inputStream.read(header, 0, header.size)
            inputStream.close()
        }

    /**
     * moduleId and offset are passed unchanged in every protocol call this class makes.
     */
    var moduleId = 0x01
    var offset = 1L
    var listener: UpgradeListener? = null
    var protocol: FrameDataListener? = null

    /**
     * Read by the transfer loop and written by cancel or by the checksum callback, which may run
     * on other threads.
     */
    @Volatile
    private var finished = false

    /**
     * Kotlin does not run the filePath setter for the initial value, so the size and header are
     * read here once.
     */
    init {
        val file = File(filePath)
        val inputStream = FileInputStream(file)
        fileSize = file.length()
        inputStream.read(header, 0, header.size)
        inputStream.close()
    }

    override fun run() {
        // 处理固件传输的具体逻辑
        startUpgrade()
    }
    /**
     * Blocks the calling thread: it waits for the start reply and then runs the whole transfer on
     * that same thread.
     */
    fun startUpgrade() {
        val latch = CountDownLatch(1)
        var startResult = -1
        var protocolVer = 1
        var retrying = false
        val callback = object: ThermalCallback {
            override fun onModeChanged(mode: Int) {

            }

            override fun onRectUpdated(success: Int, progress: Int) {

            }

            // Start reply: status 1 means ready, 5 battery low and 0 busy; a protocol value of 2
            // later selects the acknowledged transfer.
            override fun onFrameTimed(status: Int, block: Long, protocol: Int) {
                Logcat.d(TAG, "onStartTransferStatus, status: $status, block: $block, protocolVer: $protocol")
                if (chunkSize < Int.MAX_VALUE) {
                    chunkSize = block.toInt()
                }
                when(status) {
                    1, 5 -> {
                        startResult = status
                        protocolVer = protocol
                        latch.countDown()
                    }
                    0 -> {
                        startResult = status
                        listener?.onProgress(0, context.getString(R.string.transfer_device_busy))
                        // While the device reports busy, this thread resends the start request
                        // every 2 seconds. It stops once startResult is no longer 0, either from a
                        // status-1 or status-5 reply or from the timeout branch below.
                        if (retrying) return
                        // Set before the thread starts so later busy replies return early instead
                        // of starting a second resend loop.
                        retrying = true
                        Thread {
                            while (startResult == 0) {
                                this@UpgradeTask.protocol?.onStreamDataReceived(
                                    moduleId,
                                    fileSize,
                                    offset,
                                    header,
                                    this
                                )
                                Logcat.d(TAG, "device busy callback loop, startResult: $startResult")
                                Thread.sleep(2000)
                            }
                        }.start()
                    }
                }
            }

        }
        Logcat.d(TAG, "begin, header: ${ByteUtils.toHexString(header)}")
        protocol?.onStreamDataReceived(moduleId, fileSize, offset, header, callback)
        // A busy reply does not release the latch, so while the device stays busy the wait runs
        // its full minute unless a 1 or 5 arrives.
        latch.await(1, TimeUnit.MINUTES)
        Logcat.d(TAG, "begin, startResult: $startResult, protocolVersion: $protocolVer")
        when(startResult) {
            -1, 0 -> {
                // -1 means no reply came at all; setting 1 here ends the resend loop, whose
                // condition is startResult == 0.
                startResult = 1
                listener?.onError(context.getString(R.string.transfer_busy))
            }
            1 -> {
                if (protocolVer == 2) {
                    transferWithAck()
                } else {
                    transferPlain()
                }
            }
            5 -> {
                listener?.onError(context.getString(R.string.transfer_battery_low))
            }
            else -> {}
        }
    }

    /**
     * Takes effect only between chunks, because each loop checks finished before its next read.
     */
    fun cancel() {
        finished = true
    }

    /**
     * Sends chunks without waiting for replies; for a 2048-byte file with 512-byte chunks it
     * reports progress 25, 50, 75 and 100.
     */
    fun transferPlain() {
        val buffer = ByteArray(chunkSize)
        val inputStream = FileInputStream(filePath)
        var bytesRead: Int;
        var count = 0f
        var checksum = 0L
        Logcat.d(TAG, "start to upgrade, !finished? $finished")
        listener?.onProgress(0, context.getString(R.string.transferring))
        try {
            while (!finished) {
                bytesRead = inputStream.read(buffer)
                Logcat.d(TAG, "upgrade task, read len: $bytesRead")
                Thread.sleep(5)
                // An empty file reaches this on the first read, so progress never divides by a
                // zero size; the second close in finally has no effect on a closed stream.
                if (bytesRead < 0) {
                    finished = true
                    inputStream.close()
                    verifyChecksum(checksum)
                    break
                }
                val bytes = ByteUtils.copyRange(buffer, 0, bytesRead)
                protocol?.onFrameReceived(moduleId, offset, bytes)
                checksum = accumulateChecksum(bytes, checksum)
                count += bytesRead.toFloat()
                listener?.onProgress(((count / fileSize) * 100).toInt())
            }
        } finally {
            inputStream.close()
        }
    }

    /**
     * Sends each chunk and waits up to 3 seconds for an ack naming that chunk's index before
     * reading the next.
     */
    fun transferWithAck() {
        val buffer = ByteArray(chunkSize)
        val inputStream = FileInputStream(filePath)
        var bytesRead: Int
        var pkgIndex = 0
        var count = 0f
        var checksum = 0L
        Logcat.d(TAG, "start to upgrade, !finished? $finished")
        listener?.onProgress(0, context.getString(R.string.transferring))
        try {
            while (!finished) {
                bytesRead = inputStream.read(buffer)
                Logcat.d(TAG, "upgrade task, read len: $bytesRead")
                Thread.sleep(delayMs.toLong())
                if (bytesRead < 0) {
                    finished = true
                    inputStream.close()
                    verifyChecksum(checksum)
                    break
                }
                val bytes = ByteUtils.copyRange(buffer, 0, bytesRead)
                var latch = CountDownLatch(1)
                var ackResult = -100
                val ackCallback = object: AckCallback {
                    override fun onAck(ackIndex: Int, status: Int) {
                        // pkgIndex is incremented when the chunk is queued, so pkgIndex - 1 is the
                        // index of the chunk in flight; acks for other indexes are only logged.
                        if (status == 1 && pkgIndex - 1 == ackIndex) {
                            latch.countDown()
                            ackResult = status
                        } else if (status == -2) {
                            ackResult = status
                        } else if (status == -1 && pkgIndex - 1 == ackIndex) {
                            latch.countDown()
                            ackResult = status
                        } else {
                            Logcat.d(TAG, "ackIndex: $ackIndex, pkgIndex: $pkgIndex, state: $status")
                        }
                    }

                }
                // The index is taken before the increment, so every resend of this chunk carries
                // the same index.
                val index = pkgIndex++
                do {
                    // A chunk the device rejects (-1) is sent again under its own index.
                    ackResult = -100
                    // The callback reads the latch variable when it fires, so replacing it here
                    // makes an ack release the current attempt's latch.
                    latch = CountDownLatch(1)
                    protocol?.onPacketReceived(moduleId, offset, index, bytes, ackCallback)
                    latch.await(3, TimeUnit.SECONDS)
                } while (ackResult == -1)
                // A value of -100 means no matching ack came within 3 seconds; the chunk still
                // counts as sent.
                if (ackResult == 1 || ackResult == -100) {
                    checksum = accumulateChecksum(bytes, checksum)
                    count += bytesRead.toFloat()
                    Logcat.d(TAG, "upgrade task, count: $count")
                    listener?.onProgress(((count / fileSize) * 100).toInt())
                } else if (ackResult == -2) {
                    inputStream.close()
                    listener?.onError(context.getString(R.string.transfer_synchronous_err), true)
                    break;
                }
            }
        } finally {
            inputStream.close()
        }
    }

    fun verifyChecksum(value: Long) {
        // The checksum sent is recomputed from the file at filePath by computeChecksum.
        val checksum = computeChecksum(filePath)
        val callback = object: ThermalCallback {
            override fun onModeChanged(mode: Int) {
                // Mode 2 means the device accepted the checksum and 3 that it rejected it; other
                // modes are ignored.
                when(mode) {
                    2 -> {
                        Logcat.d(TAG, "finish transfer and check sum is ok")
                    }
                    3 -> {
                        val err = context.getString(R.string.transfer_checksum_err)
                        Logcat.e(TAG, err)
                        listener?.onError(err)
                    }
                    else -> {

                    }
                }
            }

            override fun onRectUpdated(success: Int, progress: Int) {
                // -1 reports invalid firmware and stops the task; 1 and 2 forward the device's
                // preparation and upgrade percentages, and 100 while upgrading signals completion.
                when(success) {
                    -1 -> {
                        listener?.onError(context.getString(R.string.upgrade_status_invalid_firmware))
                        cancel()
                    }
                    1 -> {
                        listener?.onProgress(progress, context.getString(R.string.upgrade_status_prepare))
                    }
                    2 -> {
                        listener?.onProgress(progress, context.getString(R.string.upgrade_status_upgrading))
                        if (progress == 100) {
                            listener?.onFinished()
                        }
                    }
                }
            }

            override fun onFrameTimed(status: Int, block: Long, protocol: Int) {

            }
        }
        protocol?.onFrameMetaChanged(moduleId, offset, checksum, callback)
    }

    interface UpgradeListener {
        fun onProgress(progress: Int, msg: String = "")

        /**
         * device defaults to true; the acknowledged transfer's sync error passes true explicitly.
         */
        fun onError(msg: String, device: Boolean = true)

        fun onFinished()
    }

    /**
     * Reads the file in 1 MiB blocks through accumulateChecksum, so the result matches the sum the
     * transfer loops build over all chunks.
     */
    fun computeChecksum(path: String): Long {
        val file = File(path)
        val inputStream = FileInputStream(file)
        val buffer = ByteArray(1024 * 1024)
        var bytesRead: Int
        var value = 0L
        var chunk: ByteArray
        while (inputStream.read(buffer).also { bytesRead = it } != -1) {
            chunk = ByteUtils.copyRange(buffer, 0, bytesRead)
            value = accumulateChecksum(chunk, value)
        }
        inputStream.close()
        return value
    }

    /**
     * Adds each byte as an unsigned value from 0 to 255; starting from 0, bytes 0xFF and 0x01 give
     * 255 + 1 = 256.
     */
    fun accumulateChecksum(bytes: ByteArray, value: Long): Long {
        var sum = value
        for (byte in bytes) {
            sum += byte.toUByte().toLong()
        }
        return sum
    }

}
