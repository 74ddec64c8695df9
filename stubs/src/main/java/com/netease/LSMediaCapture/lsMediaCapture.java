// Stand-in for the live-streaming SDK's capture engine: no camera and no stream; it reports what a started stream would.
package com.netease.LSMediaCapture;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class lsMediaCapture {
    // messages sent to the handler
    private static final int MSG_START_LIVESTREAMING_FINISHED = 23;
    private static final int MSG_STOP_LIVESTREAMING_FINISHED = 25;

    private final lsMessageHandler mMessageHandler;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mUrl;
    private boolean mStreaming;

    public lsMediaCapture(lsMessageHandler handler, Context context, int previewWidth, int previewHeight, boolean useFilter) {
        mMessageHandler = handler;
    }

    private void post(final int type, final Object obj) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mMessageHandler.handleMessage(type, obj);
            }
        });
    }

    public void setTraceLevel(int level, String path) {
    }

    /**
     * Preview, encoding, camera and filter calls have empty bodies here. The SDK's versions drive
     * the camera and encoder, so with this code no picture ever appears in the view.
     */
    public void startVideoPreview(View view, int cameraPosition) {
    }

    public void stopVideoPreview() {
    }

    public void pauseVideoPreview() {
    }

    public void resumeVideoPreview() {
    }

    public void destroyVideoPreview() {
    }

    // accepts any push url; there is no server to refuse it
    public boolean initLiveStream(String url, LSLiveStreamingParaCtx paraCtx) {
        mUrl = url;
        return url != null && url.length() > 0;
    }

    public void startLiveStreaming() {
        if (mUrl == null || mStreaming) {
            return;
        }
        mStreaming = true;
        System.out.println("LIVE start " + mUrl);
        // No connection is attempted. The finish message is posted to the main looper at once, so
        // the handler is told a stream started even when the url reaches no server.
        post(MSG_START_LIVESTREAMING_FINISHED, null);
    }

    public void stopLiveStreaming() {
        if (!mStreaming) {
            return;
        }
        mStreaming = false;
        System.out.println("LIVE stop " + mUrl);
        post(MSG_STOP_LIVESTREAMING_FINISHED, null);
    }

    public void startVideoLiveStream() {
    }

    public void startAudioLiveStream() {
    }

    public void stopAudioRecord() {
    }

    public void backgroundVideoEncode() {
    }

    public void backgroundAudioEncode() {
    }

    public void resumeVideoEncode() {
    }

    public void resumeAudioEncode() {
    }

    public void switchCamera() {
    }

    public void setCameraFlashPara(boolean on) {
    }

    public void setCameraFocus() {
    }

    public void setCameraZoomPara(boolean zoomIn) {
    }

    public void setFilterType(GPUImageFilter filter) {
    }

    public void setFilterStrength(int strength) {
    }

    // releases the engine: nothing more reaches the handler
    public void uninitLsMediaCapture(boolean stopPreview) {
        mStreaming = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    public class Statistics {
        public int videoEncodeFrameRate;
        public int videoEncodeBitRate;
        public int audioEncodeBitRate;
        public int totalRealSendBitRate;
    }

    public class LSLiveStreamingParaCtx {
        public HardWareEncEnable eHaraWareEncType;
        public OutputFormatType eOutFormatType;
        public OutputStreamType eOutStreamType;
        public LSAudioParaCtx sLSAudioParaCtx;
        public LSVideoParaCtx sLSVideoParaCtx;
        public LSQoSParaCtx sLSQoSParaCtx;

        public class HardWareEncEnable {
            public boolean hardWareEncEnable;
        }

        public class OutputFormatType {
            public int outputFormatType;
        }

        public class OutputStreamType {
            public int outputStreamType;
        }

        public class LSQoSParaCtx {
            public int qosType;
        }

        public class LSAudioParaCtx {
            public int samplerate;
            public int bitrate;
            public int frameSize;
            public int audioEncoding;
            public int channelConfig;
            public LSAudioCodecType codec;

            public class LSAudioCodecType {
                public int audioCODECType;
            }
        }

        public class LSVideoParaCtx {
            public int fps;
            public int bitrate;
            public int width;
            public int height;
            public LSVideoCodecType codec;
            public CameraPosition cameraPosition;
            public CameraOrientation interfaceOrientation;

            public class LSVideoCodecType {
                public int videoCODECType;
            }

            public class CameraPosition {
                public int cameraPosition;
            }

            public class CameraOrientation {
                public int interfaceOrientation;
            }
        }
    }
}
