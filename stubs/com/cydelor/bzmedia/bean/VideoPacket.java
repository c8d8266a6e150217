/* Stand-in for the native bzmedia SDK's encoded video packet (not served): holds a copy of the bytes, their size and pts. */
package com.cydelor.bzmedia.bean;

public class VideoPacket {
    private byte[] videoPacket;
    private long size;
    private long pts;

    public VideoPacket(byte[] videoPacket, long size, long pts) {
        copy(videoPacket, size, pts);
    }

    /** Takes the first size bytes of videoPacket, reusing this packet's buffer when it is big enough. */
    public void copy(byte[] videoPacket, long size, long pts) {
        if (this.videoPacket == null || this.videoPacket.length < size) {
            this.videoPacket = new byte[(int) size];
        }
        System.arraycopy(videoPacket, 0, this.videoPacket, 0, (int) size);
        this.size = size;
        this.pts = pts;
    }

    public byte[] getVideoPacket() {
        return videoPacket;
    }

    public long getSize() {
        return size;
    }

    public long getPts() {
        return pts;
    }
}
