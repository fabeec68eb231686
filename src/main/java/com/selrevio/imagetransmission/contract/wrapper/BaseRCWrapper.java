package com.selrevio.imagetransmission.contract.wrapper;

import com.selrevio.imagetransmission.contract.parser.BaseParser;
import com.selrevio.imagetransmission.log.Logcat;

import app.cyraria.ParseResult;
import app.transmission.udp.ProtocolWrapper;
import app.usb2.DataChannel;
import app.util.ByteUtils;

/**
 * Reassembles framed packets from a byte stream; bytes that do not yet form a full packet are kept
 * in extraData and joined with the next onReceive.
 */
public abstract class BaseRCWrapper extends ProtocolWrapper {
    public byte[] extraData = null;

    public BaseRCWrapper(BaseParser parser, DataChannel channel) {
        super(parser, channel);
        // Gives the parser a back reference to this wrapper.
        parser.setWrapper(this);
    }

    /**
     * parse one full package (single frame), answering with an ack if it asks for one
     */
    private void parseOneFullPackage(byte[] buff) {
        // An ack wakes the sender waiting on wait_lock; the same packet is still handed to the
        // parser below.
        if(isAckPacket(buff)) {
            Logcat.d("BaseRCWrapper", "parseOneFullPackage, this is ack package: " + ByteUtils.toHexString(buff));
            synchronized (wait_lock) {
                isAck = true;
                wait_lock.notify();
            }
        }

        boolean hasAck = needsAck(buff);

        ParseResult result = rcParser.parse(buff);
        // A reply is written only when the packet asked for one and the parser produced a result
        // to send.
        if(hasAck) {
            if(result != null) {
                Logcat.d("BaseRCWrapper", "parseOneFullPackage, write a ack protocol: " + ByteUtils.toHexString(result.toBytes()));
                writeProtocol(result);
            } else {
                Logcat.e("BaseRCWrapper", "parseOneFullPackage, wrong akc protocol!!!");
            }
        }
    }

    /**
     * Parse the information within the specified range
     * If the data passed is insufficient,it will be saved
     * in the cache for next time
     *
     * @param buff the buffer of data needed to parse
     */
    public final void parseData(byte[] buff) {
        if(buff.length >= getMinPacketLength()) {
            byte[] bytes = trimToPacket(buff);
            int flag = readHeaderFlag(bytes);
            if(flag == getHeaderFlag()) {
                needsAck(bytes);
                int dataLength = readLengthField(bytes);
                // real length computed by the length field
                int length = computeTotalLength(dataLength);
                int bufflen = buff.length;
                // Exactly one packet in the buffer: parse it and drop any cache. A bad one keeps
                // the tail that the parse of its remainder cached.
                if(bufflen == length) {
                    if(isValidPacket(buff)) {
                        parseOneFullPackage(buff);
                        extraData = null;
                    } else {
                        byte[] remainder = skipToNextPacket(buff);
                        if(remainder != null )parseData(remainder);
                    }
                }
                // no enough data
                else if(bufflen < length) {
                    Logcat.d("BaseRCWrapper", "data not enough, cache them....");
                    extraData = buff;
                }
                // data wrong
                else if(length < 0)  {
                    Logcat.e("BaseRCWrapper", "invalid data len " + ByteUtils.toHexString(bytes));
                    /*
                     * the length we get is wrong and we have to drop it,so the following
                     * data can parse properly
                     */
                    byte[] remainder = skipToNextPacket(buff);
                    if(remainder != null )parseData(remainder);
                }
                else {
                    // More bytes than one packet: parse the first length bytes, then recurse on
                    // the rest. With length 20 and 50 bytes, bytes 0-19 are parsed and 30 bytes go
                    // to the next call.
                    byte[] temp = ByteUtils.copyRange(buff, 0, length);
                    if(isValidPacket(temp)) {
                        parseOneFullPackage(temp);
                        byte[] remainder = ByteUtils.copyRange(buff, length, bufflen - length);
                        parseData(remainder);
                    } else {
                        byte[] remainder = skipToNextPacket(buff);
                        if(remainder != null) parseData(remainder);
                    }
                }
            } else {
                // Header flag mismatch: drop bytes up to the next possible header and retry; null
                // means nothing usable remains.
                byte[] remainder = skipInvalidBytes(buff);
                if(remainder != null) {
                    try {
                        parseData(remainder);
                    } catch (Throwable e) {
                        throw e;
                    }
                }
            }
        } else {
            // Save them as well, too short to tell if it is a full packet or not;
            // they are parsed together with the next data that arrives
            extraData = buff;
        }
    }

    @Override
    public void onReceive(byte[] buff) {
        if(buff == null) {
            Logcat.d("BaseRCWrapper", "buff = null !!! ");
            return;
        }
        byte[] data = buff;
        // Cached bytes go first so a packet split across reads is rebuilt in order; clearing
        // before parsing lets parseData cache a fresh tail.
        if(extraData != null) {
            data = ByteUtils.concat(extraData, buff);
            extraData = null;
        }
        parseData(data);
    }

    public abstract byte[] trimToPacket(byte[] buff);
    public abstract int getHeaderFlag();
    public abstract int readHeaderFlag(byte[] buff);
    public abstract int getMinPacketLength();
    public abstract boolean isAckPacket(byte[] packet);
    public abstract boolean needsAck(byte[] fullPacket);
    public abstract byte[] skipToNextPacket(byte[] buff);
    public abstract boolean isValidPacket(byte[] packet);
    public abstract byte[] skipInvalidBytes(byte[] buff);
    public abstract int readLengthField(byte[] buff);
    public abstract int computeTotalLength(int dataLen);
}
