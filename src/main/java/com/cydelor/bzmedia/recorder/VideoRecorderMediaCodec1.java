/*
 * Records video by feeding OpenGL textures to a TextureMovieEncoder and handing each encoded
 * packet to a VideoRecorderNative1 started on the same output path, which also delivers the
 * recorded PCM. startRecordInner captures the current EGL context, starts the native recorder,
 * then starts the encoder. updateTexture pushes frames, throttled when they come from the camera.
 * Stopping is split: the encoder and the native recorder each report their stop on their own
 * callback. handleStopRecord runs once the video side has stopped and either the audio side has
 * stopped or no audio is needed.
 */
package com.cydelor.bzmedia.recorder;

import android.annotation.TargetApi;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.cydelor.bzmedia.BZMedia;
import com.cydelor.bzmedia.bean.VideoPacket;
import com.cydelor.bzmedia.bean.VideoSize;
import com.cydelor.bzmedia.encoder.OnVideoEncodeListener;
import com.cydelor.bzmedia.encoder.OnVideoPacketAvailableListener;
import com.cydelor.bzmedia.encoder.TextureMovieEncoder;
import com.cydelor.bzmedia.utils.BZFileUtils;
import com.cydelor.bzmedia.utils.BZLogUtil;

import java.io.File;
import java.util.List;

/**
 * 放弃mediacodec音频编码,使用mediacodec视频编码
 * 有声录制层封装
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class VideoRecorderMediaCodec1 extends VideoRecorderBase {

    public final static String TAG = "bz_VideoMediaCode";

    /**
     * Counts frames handed to the encoder since the last start; stopAll logs it against startTime,
     * e.g. 300 frames in 10000 ms gives an average of 30.0 fps.
     */
    private long videoFrameCount;
    private long startTime;

    private TextureMovieEncoder textureMovieEncoder = null;
    private VideoRecorderNative1 audioRecorder = null;

    /**
     * Set by the encoder's onStopped and read under the lock on this instance, together with
     * audioRecordIsStop, to decide when recording is finished.
     */
    private volatile boolean videoRecordIsStop = false;
    /**
     * Set once the encoder reports onPrepared and cleared on onStopped; until it is set the PCM
     * callback hands back null.
     */
    private volatile boolean videoRecordIsStart = false;
    private volatile boolean audioRecordIsStop = false;


    /**
     * The EGL context last handed to the encoder; when updateTexture sees a different current
     * context, it passes that context to the encoder.
     */
    private EGLContext lastEglContext = null;
    /**
     * Id of the thread that called startRecordInner.
     */
    private long glThreadId;

    //handlethread过程使用
    private HandlerThread mHandlerThread;
    private long updateTextureIndex = 0;
    /**
     * One packet object reused for every packet; each new packet is copied into it before a
     * message is posted to videoPacketHandle, whose thread forwards its contents.
     */
    private VideoPacket encodeVideoPacket = null;
    private Handler videoPacketHandle;


    public VideoRecorderMediaCodec1() {
        initRecordThread();
    }

    /**
     * With audio, the listener is told at once. Without audio, ffmpeg rewrites the file without
     * its audio stream and the listener is told after success or failure, or at once if the file
     * is missing.
     */
    private void handleStopRecord() {
        BZLogUtil.w(TAG, "---handleStopRecord---");

        if (needAudio) {
            notifyRecorderStopped();//通知回来先
        }

        //回复标志位
        videoRecordIsStop = false;//为保证双startRecord
        audioRecordIsStop = false;//为保证双startRecord

        //删除音频流
        if (!needAudio) {
            //重命名
            final String outpath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/temp_" + System.nanoTime() + ".mp4";

            // For recordPath /sdcard/a.mp4 this writes temp_<nanoTime>.mp4 under external storage,
            // dropping audio (-an) and copying video without re-encoding; -y lets ffmpeg overwrite
            // the pre-created file.
            final String command = String.format("ffmpeg -i %s -an -y -vcodec copy %s", recordPath, outpath);
            File file = new File(recordPath);
            if (file.exists()) {
                BZFileUtils.createNewFile(outpath);

                //执行
                BZMedia.executeFFmpegCommand(command, new BZMedia.OnActionListener() {
                    @Override
                    public void progress(float percent) {
                    }

                    @Override
                    public void success() {
                        // The original is deleted first so the temp file can be renamed onto
                        // recordPath.
                        BZFileUtils.deleteFile(recordPath);
                        boolean renamed = BZFileUtils.renameFile(outpath, recordPath);
                        BZLogUtil.d(TAG, "重命名成功 ret=" + renamed);
                        notifyRecorderStopped();
                    }

                    @Override
                    public void fail() {
                        BZLogUtil.e(TAG, "重命名失败");
                        notifyRecorderStopped();
                    }
                });
            } else {
                notifyRecorderStopped();
            }
        }
    }

    /**
     * Reports the collected segments with isFinished always true.
     */
    private void notifyRecorderStopped() {
        if (onVideoRecorderStateListener != null) {
            onVideoRecorderStateListener.onVideoRecorderStopped(recorderItemList, true);
        }
    }

    /**
     * The thread serves the asynchronous packet path; each message forwards whatever
     * encodeVideoPacket holds when the message is handled.
     */
    private void initRecordThread() {
        //开启编码数据处理线程
        mHandlerThread = new HandlerThread("videoPacketThread");
        mHandlerThread.start();
        videoPacketHandle = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                BZLogUtil.d(TAG, "hand one video packet on RecordThread id=" + Thread.currentThread().getId());
                if (encodeVideoPacket != null) {
                    audioRecorder.addVideoPacketData(encodeVideoPacket.getVideoPacket(),
                            encodeVideoPacket.getSize(),
                            encodeVideoPacket.getPts());
                }
            }
        };
    }

    /**
     * The native recorder gets the same fitted size for preview and record, 30 fps, YV12, vertical
     * flip and synchronous encoding. It is marked as receiving packets from MediaCodec, so video
     * reaches it through addVideoPacketData.
     */
    private void startRecordAudio(String outpath) {
        audioRecorder.clearRecordItem();
        audioRecorder.setPreviewWidth(getPreviewWidth());
        audioRecorder.setPreviewHeight(getPreviewHeight());
        audioRecorder.setRecordWidth(getRecordWidth());
        audioRecorder.setRecordHeight(getRecordHeight());
        audioRecorder.setVideoRotate(0);
        audioRecorder.setVideoRate(30);
        audioRecorder.setSynEncode(true);
        audioRecorder.setNeedFlipVertical(true);
        audioRecorder.setRecordPixelFormat(BZMedia.PixelFormat.YV12);
        audioRecorder.setNeedAudio(needAudio);
        audioRecorder.setAllFrameIsKey(false);
        audioRecorder.setAvPacketFromMediaCodec(true);
        audioRecorder.setBitrateMode(bitrateMode);
        audioRecorder.setCrf(crf);
        audioRecorder.setQp(qp);

        //录制状态监听
        audioRecorder.setOnVideoRecorderStateListener(new OnVideoRecorderStateListener() {
            @Override
            public void onVideoRecorderStarted(boolean isSuccess) {
            }

            @Override
            public void onVideoRecorderStopped(List<RecorderItem> list, boolean isFinished) {
                BZLogUtil.d(TAG, "audioRecordIsStop");
                if (audioRecorder != null) {
                    audioRecorder.setOnVideoRecorderStateListener(null);
                }
                synchronized (VideoRecorderMediaCodec1.this) {
                    audioRecordIsStop = true;
                    if (videoRecordIsStop) {
                        handleStopRecord();
                    }
                }
            }
        });
        //录制音频数据监听
        audioRecorder.setOnRecordPCMListener(new OnRecordPCMListener() {
            @Override
            public byte[] onRecordPCM(byte[] data) {
                // Audio is rejected until the encoder is prepared.
                if (!videoRecordIsStart) {
                    return null;
                }

                //更新最后一段的录制时长
                if (!recorderItemList.isEmpty()) {
                    // The last segment's duration is taken from the native recorder's clock on
                    // every PCM buffer.
                    recorderItemList.get(recorderItemList.size() - 1).setVideoRecordTime(audioRecorder.getRecordTime());
                }

                // An outside observer may replace or drop the buffer by what it returns.
                if (onRecordPCMListener != null) {//交给外部观察者处理
                    return onRecordPCMListener.onRecordPCM(data);
                }

                return data;
            }
        });

        audioRecorder.startRecordInner(outpath);
    }

    /**
     * Stops the encoder, then the native recorder, and nulls both. The callbacks that end
     * recording come from these stops. mRecording is cleared first so updateTexture stops pushing
     * frames.
     */
    private void stopAll() {
        try {
            mRecording = false;

            if (textureMovieEncoder != null) {
                textureMovieEncoder.stopRecording();
                textureMovieEncoder = null;
            }

            if (audioRecorder != null) {
                audioRecorder.stopRecord();
                audioRecorder = null;
            }

            //日志
            long recordTime = System.currentTimeMillis() - startTime;
            BZLogUtil.e(TAG, "videoFrameCount=" + videoFrameCount + "--总录制时间=" + recordTime + "--平均帧率=" + videoFrameCount * 1000.0f / recordTime);
        } catch (Exception e) {
            BZLogUtil.e(TAG, e);
        }
    }

    @Override
    public void destroyRecoder() {
        handler.removeCallbacksAndMessages(null);
        mHandlerThread.quit();
        videoPacketHandle.removeCallbacksAndMessages(null);
    }

    @Override
    public synchronized void startRecordInner(final String outPath) {

        //视频流分辨率
        VideoSize size = VideoTacticsManager.getFitVideoSize(getRecordWidth(), getRecordHeight());
        setRecordWidth(size.getVideoWidth());
        setRecordHeight(size.getVideoHeight());
        setPreviewWidth(size.getVideoWidth());
        setPreviewHeight(size.getVideoHeight());

        //添加录制片段
        handler.post(new Runnable() {
            @Override
            public void run() {
                RecorderItem item = new RecorderItem();
                item.setVideoPath(outPath);
                recorderItemList.add(item);
            }
        });

        videoFrameCount = 0;
        BZLogUtil.w(TAG, "startRecord");
        try {
            // Tears down any previous encoder and native recorder when start is called twice.
            stopAll();// 防止双startRecord;

            //初始化变量
            updateTextureIndex = 0;

            textureMovieEncoder = new TextureMovieEncoder();//录制线程（编码线程）
            //录制状态监听
            textureMovieEncoder.setOnVideoEncodeListener(new OnVideoEncodeListener() {
                @Override
                public void onPrepared(boolean isSuccess) {
                    //录制状态监听
                    if (onVideoRecorderStateListener != null) {
                        onVideoRecorderStateListener.onVideoRecorderStarted(isSuccess);
                    }
                    videoRecordIsStart = true;
                }

                @Override
                public void onStopped(boolean isSuccess) {
                    BZLogUtil.d(TAG, "videoRecordIsStop");
                    synchronized (VideoRecorderMediaCodec1.this) {
                        videoRecordIsStop = true;
                        // When no audio is needed, the video stop alone finishes recording.
                        if (audioRecordIsStop || !needAudio) {
                            handleStopRecord();
                        }
                    }
                    videoRecordIsStart = false;
                }
            });

            // Must run on a thread with a current EGL context; that context is stored and passed
            // to the encoder as the shared context.
            glThreadId = Thread.currentThread().getId();
            isFirstFrame = true;
            //保存当前EGL CONTEXT
            EGLContext eglContext = EGL14.eglGetCurrentContext();
            lastEglContext = eglContext;

            BZFileUtils.createNewFile(outPath);//新建输出文件
            audioRecorder = new VideoRecorderNative1();
            // Forces the packet listener below onto the direct path, forwarding each packet on the
            // encoder's callback thread.
            setSynEncode(true);
            startRecordAudio(outPath);

            //编码数据准备好
            textureMovieEncoder.setOnVideoPacketAvailableListener(new OnVideoPacketAvailableListener() {
                @Override
                public void onVideoPacketAvailable(byte[] videoPacket, long pktSize, long pts) {
                    // audioRecorder is nulled by stopAll, so late packets after a stop are
                    // ignored.
                    if (audioRecorder != null) {
                        if (synEncode) {
                            audioRecorder.addVideoPacketData(videoPacket, pktSize, pts);
                        } else {
                            //交给handlethread添加编码数据
                            if (encodeVideoPacket == null) {
                                encodeVideoPacket = new VideoPacket(videoPacket, pktSize ,pts);
                            } else {
                                encodeVideoPacket.copy(videoPacket, pktSize, pts);
                            }

                            videoPacketHandle.sendEmptyMessage(0);
                        }
                    }
                }
            });

            //开始编码
            TextureMovieEncoder.EncoderConfig config = new TextureMovieEncoder.EncoderConfig(
                    mRecordWidth, mRecordHeight, (int) getBitRate(bitrateRatio), eglContext, needFlipVertical);
            textureMovieEncoder.startRecording(config);


            startTime = System.currentTimeMillis();
            // Set last so updateTexture ignores frames until the encoder has been started.
            mRecording = true;
        } catch (Exception e) {
            e.printStackTrace();
            BZLogUtil.e(TAG, e);
        }
    }

    @Override
    public void stopRecord() {
        mRecording = false;
        BZLogUtil.v(TAG, "stopRecord 主动调用");

        stopAll();//这里手动停止
    }

    @Override
    public void updateTexture(int textureId) {
        super.updateTexture(textureId);

        if (!mRecording) {
            return;
        }

        boolean isTexture = GLES20.glIsTexture(textureId);
        if (!isTexture) {
            BZLogUtil.e(TAG, "updateTexture !glIsTexture textureId=" + textureId);
            return;
        }

        final TextureMovieEncoder textureMovieEncoder = this.textureMovieEncoder;
        if (textureMovieEncoder != null) {
            // Check eglContext changed
            EGLContext eglContext = EGL14.eglGetCurrentContext();
            if (eglContext == null) {
                return;
            }

            // True on the first frame, when lastEglContext is null, and whenever the calling
            // thread's context differs from the stored one.
            if (!(lastEglContext != null && lastEglContext.equals(eglContext))) {// contextchanged
                lastEglContext = eglContext;
                BZLogUtil.e(TAG, "EglContext Changed updateRenderHandler");
                //更新上下文
                textureMovieEncoder.updateSharedContext(eglContext);
            }

            //来自摄像头时强制控制帧率
            if (recordFromCamera) {
                long currentTime = System.currentTimeMillis();
                // With frameDuration 33 and the last encoded frame at 1000 ms, a frame at 1020 ms
                // is dropped and one at 1040 ms is encoded, moving lastUpdateTextureTime to 1040.
                // disableFrameRate turns this check off.
                if (!disableFrameRate && (currentTime - lastUpdateTextureTime < frameDuration)) {
                    return;
                }

                //控制帧率
                textureMovieEncoder.setTextureId(textureId);
                // Recording may have been stopped from another thread after the texture id was
                // set; frameAvailable is then skipped.
                if (!mRecording) {//同步问题
                    return;
                }
                textureMovieEncoder.frameAvailable();

                videoFrameCount++;
                lastUpdateTextureTime = currentTime;
                return;
            }

            // Frames not from the camera are never throttled and do not update
            // lastUpdateTextureTime.
            textureMovieEncoder.setTextureId(textureId);
            textureMovieEncoder.frameAvailable();
            videoFrameCount++;
        }
    }


}
