/*
 * Runs a landscape live push screen: it shows a camera preview and, when the start button is
 * pressed, asks the server for a channel. After a countdown it initializes and starts the push
 * stream, joins the channel's chat room and sends a custom team message announcing the stream. At
 * creation, initView builds the capture object, initData fills its parameter context and starts
 * the preview, and setListener wires the buttons; the channel request then schedules initLive and
 * sendLiveMessage on mHandler. The capture library reports events through handleMessage, which
 * raises alerts, shows the reconnect dialog or finishes the activity. The m_liveStreaming* and
 * m_tryToStopLivestreaming flags are shared between the lifecycle methods and handleMessage, which
 * read them to choose what to pause, resume or tear down.
 */
package com.netease.nim.video;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.activity.BaseActivity2NoBack;
import com.zenraren.app.dialog.ConfirmDialog;
import com.zenraren.app.model.AuthorBean;
import com.zenraren.app.model.diagnosis.ChannelBean;
import com.zenraren.app.net.DefaultNetCallback;
import com.zenraren.app.net.NetManager;
import com.zenraren.app.util.JsonUtil;
import com.zenraren.app.util.TextUtil;
import com.zenraren.app.util.ToastUtil;
import com.zenraren.app.view.CircleTextProgressbar;
import com.google.gson.Gson;
import com.netease.LSMediaCapture.lsMediaCapture;
import com.netease.LSMediaCapture.lsMessageHandler;
import com.netease.nim.session.extension.LiveAttachment;
import com.netease.nim.session.extension.LiveMsg;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import org.json.JSONObject;

/**
 * Implements lsMessageHandler so the capture object created in initView can pass its events to
 * handleMessage; the SeekBar callbacks pass the slider position on as filter strength.
 */
public class MediaPreviewActivity extends BaseActivity2NoBack implements
		lsMessageHandler, SeekBar.OnSeekBarChangeListener {
	
	/**
	 * Of the video codec values, paraSet assigns only LS_VIDEO_CODEC_AVC.
	 */
	public static final int LS_VIDEO_CODEC_AVC = 0;
    public static final int LS_VIDEO_CODEC_VP9 = 1;
    public static final int LS_VIDEO_CODEC_H265 = 2;
    
    /**
     * The audio codec values are written to sLSAudioParaCtx.codec.audioCODECType; paraSet chooses
     * AAC.
     */
    public static final int LS_AUDIO_CODEC_AAC = 0;
    public static final int LS_AUDIO_CODEC_SPEEX = 1;
    public static final int LS_AUDIO_CODEC_MP3 = 2;
    public static final int LS_AUDIO_CODEC_G711A = 3;
    public static final int LS_AUDIO_CODEC_G711U = 4;
    
    /**
     * Written to eOutFormatType.outputFormatType; paraSet chooses RTMP.
     */
    public static final int FLV = 0;
    public static final int RTMP = 1;
    
    public static final int LS_AUDIO_STREAMING_LOW_QUALITY = 0;
    public static final int LS_AUDIO_STREAMING_HIGH_QUALITY = 1;
    
    public static final int LS_LOG_ERROR = 1;
    /**
     * Stream-type values stored in eOutStreamType.outputStreamType; paraSet fixes HAVE_AV, and
     * initLive, onPause, onRestart and handleMessage branch on this value.
     */
    public static final int HAVE_AUDIO = 0;
    public static final int HAVE_VIDEO = 1;
    public static final int HAVE_AV = 2;
    private Boolean flag = true;
    //camera position
    public static final int CAMERA_POSITION_BACK = 0;
    public static final int CAMERA_POSITION_FRONT = 1;
    
    //camera Orientation
    public static final int CAMERA_ORIENTATION_PORTRAIT = 0;
    public static final int CAMERA_ORIENTATION_LANDSCAPE = 1;
    public static final int CAMERA_ORIENTATION_PORTRAIT_UPSIDEDOWN = 2;
    public static final int CAMERA_ORIENTATION_LANDSCAPE_LEFTSIDERIGHT = 3;
    
    /**
     * Written to sLSQoSParaCtx.qosType by paraSet.
     */
    public static final int OpenQoS = 0;
    public static final int CloseQoS = 1;
    
    /**
     * Surface passed to startVideoPreview in initData; its preview size is set first.
     */
    private LiveSurfaceView mVideoView = null;
    /**
     * Created in initView, before paraSet needs it as the outer instance for the parameter
     * classes; onDestroy sets it to null once it has been uninitialized.
     */
    private lsMediaCapture mLSMediaCapture = null;

    
    /**
     * Stays null until the channel request succeeds and the push URL is stored; initLive starts
     * pushing only when this is non-empty.
     */
    private String  mliveStreamingURL = null;
    private File    mMP3AppFileDirectory = null;
    private String mVideoResolution = null;
    private boolean mUseFilter = false;
    
    /**
     * Read once when the activity object is constructed and sent with the createChannel request.
     */
    String token = ZenraRenApp.getToken();
    
    private static final String TAG = "NeteaseLiveStream";
    
    /**
     * Built and filled by paraSet; initLive, reconnectLive, onPause, onRestart and several
     * handleMessage cases read it.
     */
    private lsMediaCapture.LSLiveStreamingParaCtx mLSLiveStreamingParaCtx = null;
    private lsMediaCapture.Statistics       mStatistics = null;

    private int	     mLogLevel = LS_LOG_ERROR;
    private String	 mLogPath = null;
    
    private Handler        mHandler;
    private CircleTextProgressbar mTvProgressBar;
	/**
	 * Set by startAV and by event 27; onDestroy uses it to choose full stream teardown, and
	 * handleMessage raises alerts only while it is set.
	 */
	private boolean m_liveStreamingOn = false;
    /**
     * Set by initLive whether or not init succeeded, so later error events still start
     * AlertService.
     */
    private boolean m_liveStreamingInit = false;
    /**
     * True only when initLiveStream returned true; startAV refuses to start without it.
     */
    private boolean m_liveStreamingInitFinished = false;
    /**
     * Marks that the user is leaving or the reconnect dialog is up; onPause and events 26 and 28
     * then skip background encoding.
     */
    private boolean m_tryToStopLivestreaming = false;
    /**
     * Set once the preview has started; onDestroy stops and destroys the preview only when it is
     * set.
     */
    private boolean m_startVideoCamera = false;
    /**
     * One Intent is reused for every stop broadcast; its extra is 2 after a live stream was
     * stopped and 1 in the other stop paths.
     */
    private Intent  mIntentLiveStreamingStopFinished = new Intent("LiveStreamingStopFinished");
    
    /**
     * Reassigned to the same values in initView just before the capture object is built with them.
     */
    private int mVideoPreviewWidth = 640;
    private int mVideoPreviewHeight = 480;
    
    private boolean mAlertServiceOn = false;
    private Intent mAlertServiceIntent;
    
    /**
     * Time of the last audio or video processing alert, used to allow at most one alert per 10
     * seconds for each kind.
     */
    private long mLastVideoProcessErrorAlertTime = 0;
    private long mLastAudioProcessErrorAlertTime = 0;
    
    //HardWareEncEnable 硬编开关参数，false表示关闭, true表示开启
    private boolean mHardWareEncEnable = false;
    
    //頁面返回
    private ImageButton SwitchBack;
    
    //閃光燈開關
    private ImageButton SwitchFlash;	
    
    //摄像头前置后置
    private ImageButton switchBtn;
    
    // 開始推流按鈕
    private ImageButton startPauseResumeBtn;
    
    //抓屏參數
    private String mScreenShotFilePath = "/sdcard/";//先确保该路径存在
    private String mScreenShotFileName = "test.jpg";
    private int mCameraID = CAMERA_POSITION_BACK;
    private boolean flashTag = false;
    
    //摄像头焦距相关参数
    private float mLastDistance =-1;
    private float mCurrentDistance;
	private ImageButton switchScreen;
	private String teamId;
	private String playLiveName;
	private String Token;
	private String chatRoom;
	ConfirmDialog dialog;
	private ConfirmDialog exitDialog;
	/**
	 * Set by reconnectLive; while true, events 0–2 show the reconnect dialog instead of alerting
	 * and finishing.
	 */
	private boolean isReconnect;
	
	/**
	 * 下面是添加打开camera() 添加90度的过程。
	 */
	private Camera mCamera;
    private Thread mCameraThread;
    private Looper mCameraLooper;
    
/**
 * Builds the nested parameter objects and fills them with fixed values. Each part is an inner
 * class, so it is created through its enclosing instance, and mLSMediaCapture must already exist
 * or the first line throws. initData must call this before startVideoPreview, which reads
 * cameraPosition from the result.
 */
public void paraSet() {
	mLSLiveStreamingParaCtx = mLSMediaCapture.new LSLiveStreamingParaCtx();
    mLSLiveStreamingParaCtx.eHaraWareEncType = mLSLiveStreamingParaCtx.new HardWareEncEnable();
    mLSLiveStreamingParaCtx.eOutFormatType = mLSLiveStreamingParaCtx.new OutputFormatType();
    mLSLiveStreamingParaCtx.eOutStreamType = mLSLiveStreamingParaCtx.new OutputStreamType();
    mLSLiveStreamingParaCtx.sLSAudioParaCtx = mLSLiveStreamingParaCtx.new LSAudioParaCtx();
    mLSLiveStreamingParaCtx.sLSAudioParaCtx.codec = mLSLiveStreamingParaCtx.sLSAudioParaCtx.new LSAudioCodecType();
    mLSLiveStreamingParaCtx.sLSVideoParaCtx = mLSLiveStreamingParaCtx.new LSVideoParaCtx();
    mLSLiveStreamingParaCtx.sLSVideoParaCtx.codec = mLSLiveStreamingParaCtx.sLSVideoParaCtx.new LSVideoCodecType();
    mLSLiveStreamingParaCtx.sLSVideoParaCtx.cameraPosition = mLSLiveStreamingParaCtx.sLSVideoParaCtx.new CameraPosition();
    mLSLiveStreamingParaCtx.sLSVideoParaCtx.interfaceOrientation = mLSLiveStreamingParaCtx.sLSVideoParaCtx.new CameraOrientation();
    mLSLiveStreamingParaCtx.sLSQoSParaCtx = mLSLiveStreamingParaCtx.new LSQoSParaCtx();
    
    //mLSLiveStreamingParaCtx.sLSVideoParaCtx.cameraPosition.cameraPosition 摄像头位置参数 0表示背面, 1表示前面
    mLSLiveStreamingParaCtx.sLSVideoParaCtx.cameraPosition.cameraPosition = CAMERA_POSITION_BACK;
    
    //mLSLiveStreamingParaCtx.outStreamType.outputStreamType 输出类型参数  0:仅音频，1:仅视频，2:音视频都有，
    mLSLiveStreamingParaCtx.eOutStreamType.outputStreamType = HAVE_AV;
    
    //mLSLiveStreamingParaCtx.eOutFormatType.outputFormatType 输出格式参数 0：flv，1：rtmp
    mLSLiveStreamingParaCtx.eOutFormatType.outputFormatType = RTMP;
    
    //mLSLiveStreamingParaCtx.sLSVideoParaCtx.interfaceOrientation.interfaceOrientation 手机屏幕方向参数 0:CAMERA_ORIENTATION_PORTRAIT 竖直方向
    //1:CAMERA_ORIENTATION_LANDSCAPE 水平方向 2:CAMERA_ORIENTATION_PORTRAIT_UPSIDEDOWN 竖直倒过来方向
    //3:CAMERA_ORIENTATION_LANDSCAPE_LEFTSIDERIGHT 水平左右颠倒方向
    mLSLiveStreamingParaCtx.sLSVideoParaCtx.interfaceOrientation.interfaceOrientation = CAMERA_ORIENTATION_LANDSCAPE;
    //下面flashTag参数主要服务于后置camera,前置camera无效
    setCameraFlashPara(false);
    
    //下面是各种音频参数的初始化
    //mLSLiveStreamingParaCtx.sLSAudioParaCtx.samplerate 音频的采样率
    mLSLiveStreamingParaCtx.sLSAudioParaCtx.samplerate = 44100;
    //mLSLiveStreamingParaCtx.sLSAudioParaCtx.bitrate 音频的输出比特率
    mLSLiveStreamingParaCtx.sLSAudioParaCtx.bitrate = 64000;
    //mLSLiveStreamingParaCtx.sLSAudioParaCtx.frameSize 音频的帧大小
    mLSLiveStreamingParaCtx.sLSAudioParaCtx.frameSize = 2048;
    //mLSLiveStreamingParaCtx.sLSAudioParaCtx.audioEncoding 音频编码格式参数 2代表PCM_16BIT 3代表PCM_8BIT
    mLSLiveStreamingParaCtx.sLSAudioParaCtx.audioEncoding = 2;
    //mLSLiveStreamingParaCtx.sLSAudioParaCtx.channelConfig 音频通道（用于AudioRecord的最小缓存区大小的获取）参数 12代表CHANNEL_IN_STEREO双通道 16代表CHANNEL_IN_MONO单通道
    mLSLiveStreamingParaCtx.sLSAudioParaCtx.channelConfig = 16;
    //mLSLiveStreamingParaCtx.sLSAudioParaCtx.codec.audioCODECType 音频编码格式参数 0:LS_AUDIO_CODEC_AAC 1:LS_AUDIO_CODEC_SPEEX 2:LS_AUDIO_CODEC_MP3 3:LS_AUDIO_CODEC_G711A 4:LS_AUDIO_CODEC_G711U
    mLSLiveStreamingParaCtx.sLSAudioParaCtx.codec.audioCODECType = LS_AUDIO_CODEC_AAC;
    //该参数主要是用于确定是否使用android 的硬编解码
    mLSLiveStreamingParaCtx.eHaraWareEncType.hardWareEncEnable = mHardWareEncEnable;
    
    //这里是QoS参数初始化
    mLSLiveStreamingParaCtx.sLSQoSParaCtx.qosType = OpenQoS;
    
    
    //下面是各种视频参数的初始化
    //mLSLiveStreamingParaCtx.sLSVideoParaCtx.fps 视频的帧率
    mLSLiveStreamingParaCtx.sLSVideoParaCtx.fps = 20;
    //mLSLiveStreamingParaCtx.sLSVideoParaCtx.bitrate 视频的输出比特率
    mLSLiveStreamingParaCtx.sLSVideoParaCtx.bitrate = 600*1000;
    //mLSLiveStreamingParaCtx.sLSVideoParaCtx.codec.videoCODECType 视频编码格式参数
    mLSLiveStreamingParaCtx.sLSVideoParaCtx.codec.videoCODECType = LS_VIDEO_CODEC_AVC;
    //mLSLiveStreamingParaCtx.sLSVideoParaCtx.width 视频的分辨率参数 宽
    mLSLiveStreamingParaCtx.sLSVideoParaCtx.width = 640;
    //mLSLiveStreamingParaCtx.sLSVideoParaCtx.height 视频的分辨率参数 高
    mLSLiveStreamingParaCtx.sLSVideoParaCtx.height = 480;
	}
public void buttonInit() {}

	
	/**
	 * Sends the custom message to the team through MsgService and then passes the same object to
	 * in-app receivers inside a Bundle.
	 */
	private void sendLiveMessage(IMMessage message) {
       	Map<String, Object> notification = new HashMap<>();
		// The message is sent to the team with resend set to false. A local broadcast then hands
		// the same message to in-app receivers under the action "com.zenraren.mybroadcast.Live".
		NIMClient.getService(MsgService.class).sendMessage(message, false);
        /*获取LocalBroadcastManager的实例*/
        LocalBroadcastManager localBroadcastManager =   LocalBroadcastManager.getInstance(this);
        /*创建一个Intent*/
        Intent intent = new Intent("com.zenraren.mybroadcast.Live");
        /*向Intent传递参数*/
        Bundle bundle  = new Bundle();
        bundle.putSerializable("message", message);
        intent.putExtras(bundle);
        /*发送本地广播*/
        localBroadcastManager.sendBroadcast(intent);
	}
	
	
	/**
	 * Leaves mLogPath null when external storage is not mounted, and initData passes that null on
	 * to setTraceLevel.
	 */
	public void getLogPath(){
		try{
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				mLogPath = Environment.getExternalStorageDirectory()+"/log/";
				
			}
		}catch(Exception e){
			Log.e("NeteaseLiveStream","an error occured while writing file...",e);
		}
	}
	
	/**
	 * 前后置切换
	 */ 
	private void switchCamera(){
		if(mLSMediaCapture != null){
			mLSMediaCapture.switchCamera();
		}
	}
	
	/**
	 * 闪光灯开关
	 */
	private void setCameraFlashPara(boolean flashTag){
		if(mLSMediaCapture != null){
			mLSMediaCapture.setCameraFlashPara(flashTag);
		}
	}
	
	
	
	
	/**
	 * Starts pushing only after a successful initLiveStream; setting m_liveStreamingOn here makes
	 * onPause and onDestroy treat the session as live.
	 */
	private void startAV(){
		if(mLSMediaCapture != null && m_liveStreamingInitFinished ==true) {
			mLSMediaCapture.startLiveStreaming();
			m_liveStreamingOn = true;
		}
	}
	
 	/**
 	 * Reads teamId and playLiveName from the launching Intent: both go into createChannel, and
 	 * teamId is also the target of the announcement message. paraSet runs before startVideoPreview
 	 * so the camera position is already in the context.
 	 */
 	@Override
	protected void initData() {

		Intent intent = getIntent();
		teamId = intent.getStringExtra("teamId");
		playLiveName = intent.getStringExtra("playLiveName");
		paraSet();
		getLogPath();
		if (mLSMediaCapture!= null) {
			mLSMediaCapture.setTraceLevel(mLogLevel, mLogPath);
		}
		mVideoView.setPreviewSize(mVideoPreviewWidth, mVideoPreviewHeight);
		if (mLSMediaCapture!= null) {
			mLSMediaCapture.startVideoPreview(mVideoView,mLSLiveStreamingParaCtx.sLSVideoParaCtx.cameraPosition.cameraPosition);
			m_startVideoCamera = true;
		}
		
        new Observer<List<ChatRoomMessage>>() {
            @Override
            public void onEvent(List<ChatRoomMessage> messages) {
                if (messages == null || messages.isEmpty()) {
                    return; // 消息为空
                }
            }
        };
       
        
	}

	/**
	 * Must run before initData: it resolves the views and creates the capture object at 640x480
	 * with filtering off, and paraSet depends on that object.
	 */
	@Override
	protected void initView() {
		mVideoPreviewWidth = 640;
		mVideoPreviewHeight = 480;
		
		startPauseResumeBtn = (ImageButton) findViewById(R.id.StartStopAVBtn);
		
		mVideoView = (LiveSurfaceView) findViewById(R.id.videoview);
		SwitchFlash = (ImageButton) findViewById(R.id.SwitchFlash);
		SwitchBack = (ImageButton) findViewById(R.id.switchBack);
		switchBtn = (ImageButton) findViewById(R.id.switchBtn);
		mLSMediaCapture = new lsMediaCapture(this,mContext,mVideoPreviewWidth,mVideoPreviewHeight,
                this.mUseFilter);
		initProgressbar();
	}

	/**
	 * The countdown ring is rotated 90 degrees to match the landscape layout and counts for 4000
	 * ms.
	 */
	private void initProgressbar() {
        mTvProgressBar = (CircleTextProgressbar) findViewById(R.id.tv_red_progress_text);
        mTvProgressBar.setRotation(90);
        mTvProgressBar.setCountdownProgressListener(1, progressListener);
        mTvProgressBar.setTimeMillis(4000);
        mTvProgressBar.setProgressType(CircleTextProgressbar.ProgressType.COUNT);
	}
	
	 /**
	  * Turns progress (0–100) into a blinking 3-2-1-0 countdown. The digit is 3 − progress/25, and
	  * the text shows only in the first half of each 25-step block. For example, progress 30 shows
	  * "2" because 30 % 25 = 5 < 12, while progress 40 blanks the text because 40 % 25 = 15. At
	  * 100 the ring is hidden.
	  */
	 private CircleTextProgressbar.OnCountdownProgressListener progressListener = new CircleTextProgressbar.OnCountdownProgressListener() {
	        @Override
	        public void onProgress(int progress) {
	        	if(progress == 100){
	        		mTvProgressBar.setVisibility(View.GONE);
 	        	}else{
	            int digit = 3 - progress / 25;
	            mTvProgressBar.setText(progress % 25 < 12 ? String.valueOf(digit) : null);
 	        	}
	        }
	    };

	private void setListener(){
		SwitchBack.setOnClickListener(new View.OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				promptExit();
          	}

		});
		
		SwitchFlash.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
      			flashTag = !flashTag;
				setCameraFlashPara(flashTag);
			}

		});
        
        startPauseResumeBtn = (ImageButton) findViewById(R.id.StartStopAVBtn);
		startPauseResumeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A press while streaming is ignored. Otherwise the button hides and drops its
				// listener, so only one channel request is sent. startTime is taken here so
				// loadData can work out how much of the countdown is left.
				if(m_liveStreamingOn == true) {
				} else {
					startPauseResumeBtn.setVisibility(View.GONE);
					startPauseResumeBtn.setOnClickListener(null);
					mTvProgressBar.setVisibility(View.VISIBLE);
					mTvProgressBar.reStart();
					startTime = System.currentTimeMillis();
					loadData();
				}
			}
		});
      
		switchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchCamera();
			}

		});
	}
	
	/**
	 * Creates the exit dialog once and reuses it, and does not show it again while it is already
	 * visible.
	 */
	private void promptExit() {
		if(exitDialog == null){
			exitDialog = createExitPromptDialog();
		}
		if(!exitDialog.isShowing()){
			exitDialog.show();
		}
	
	}
		
	/**
	 * 此方法为物理 back键的监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		  // Only the first back-key event (repeat count 0) opens the exit prompt and is consumed;
		  // repeats of a held key and all other keys go to the superclass.
		  boolean isConsumed = false;
	        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	            promptExit();
	            isConsumed = true;
	        } else {
	              isConsumed = super.onKeyDown(keyCode, event);
	        }
	        return isConsumed;
	}		
	/**
	 * Assigns exitDialog itself as well as returning it. On confirm, finish only schedules
	 * teardown, so setting m_tryToStopLivestreaming right after still happens before onPause reads
	 * it.
	 */
	private ConfirmDialog createExitPromptDialog() {
		exitDialog = new ConfirmDialog(mContext);
		exitDialog.setTitleTxt("是否退出直播");
		exitDialog.setTitleShowable(true);
		exitDialog.setMessageShowable(true);
		exitDialog.setMessage("点击确定退出直播,取消继续直播");
		exitDialog.setOnBtnListener(new ConfirmDialog.OnBtnListener() {
			
			@Override
			public void onConfirm() {
				exitDialog.dismiss();
				finish();
				m_tryToStopLivestreaming = true;
			}
			
			@Override
			public void onCancel() {
				exitDialog.dismiss();
			}
		});
		return exitDialog;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//设置应用一直常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
     
		setContentView(R.layout.activity_media_preview);
		initView();
		initData();
		setListener();
		// Shown on every creation; confirming it runs screen90 so the controls match landscape
		// use.
		ordinaryDialog();

	}
	
	
	
	static class LiveHolder{
		TextView liveNameTv;
		TextView liveContent;
	}
	
	/**
	 * Lists the chat room messages in mData in the order they arrived.
	 */
	private class VideoMessageAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return mData.size();
		}
		
		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			 LiveHolder holder;
	         if (convertView == null) {
	            convertView = View.inflate(mContext, R.layout.item_live_message, null);
	            holder = new LiveHolder();
	            
	            holder.liveNameTv = (TextView) convertView.findViewById(R.id.TextView_live_name);
	            holder.liveContent = (TextView) convertView.findViewById(R.id.TextView_live_content);
	            convertView.setTag(holder);
	            
	            
	         } else {
	             holder = (LiveHolder) convertView.getTag();
	         }
	         // Shows the sender's fromNick and falls back to the nick in the chat room message
	         // extension when fromNick is empty.
	         String fromNick = mData.get(position).getFromNick();
     	         String senderNick =  mData.get(position).getChatRoomMessageExtension().getSenderNick();
	         holder.liveNameTv.setText(!TextUtil.isEmpty(fromNick) ? fromNick :senderNick);
	         holder.liveContent.setText(mData.get(position).getContent());
		return convertView;
	}}
	
	
	ListView messageListView;
	VideoMessageAdapter mAdapter;
	
	 /**
	  * Registered in initLiveMessage and unregistered in onDestroy. Messages with empty content
	  * are dropped; each kept message is appended, the list is refreshed and the selection moves
	  * to the end so the newest entry is visible.
	  */
	 Observer<List<ChatRoomMessage>> incomingChatRoomMsg = new Observer<List<ChatRoomMessage>>() {
	        @Override
	        public void onEvent(List<ChatRoomMessage> messages) {
	            if (messages == null || messages.size() == 0) {
	                return;
	            }
	                 
	            for (ChatRoomMessage msg : messages) {
	                if (!TextUtil.isEmpty(msg.getContent())) {
	                	mData.add(msg);
	                	mAdapter.notifyDataSetChanged();
	                	messageListView.setSelection(mData.size());
	                }			}
	          
	        }
	    };
	    
   private List<ChatRoomMessage> mData = new  ArrayList<ChatRoomMessage>();

	/**
	 * Enters the chat room named in the channel response. The enter callbacks do nothing, and the
	 * receive observer is registered whatever the outcome. The message list container is rotated
	 * 90 degrees for landscape.
	 */
	private void initLiveMessage() {
		EnterChatRoomData data = new EnterChatRoomData(chatRoom);
			NIMClient.getService(ChatRoomService.class).enterChatRoom(data).setCallback(new RequestCallback<EnterChatRoomResultData>() {

			@Override
			public void onSuccess(EnterChatRoomResultData enterChatRoomResultData) {
				// 进入成功
			}

			@Override
			public void onFailed(int i) {
				// 进入失败
			}

			@Override
			public void onException(Throwable throwable) {
				// 错误
			}
		});
		messageListView = (ListView) findViewById(R.id.ListView_message);
		findViewById(R.id.RelativeLayout_ListView).setRotation(90);
		mAdapter = new VideoMessageAdapter();
		messageListView.setAdapter(mAdapter);
		NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingChatRoomMsg, true);
	}
	
	/**
	 * Records that init was attempted, whatever the result. For the video stream types it disables
	 * the start button until event 23 re-enables it. It pushes only when a URL was received, and
	 * cameraswitch rewrites the orientation only after startAV.
	 */
	private void initLive() {
    	    	boolean flag = false;
    	        flag = mLSMediaCapture.initLiveStream(mliveStreamingURL,mLSLiveStreamingParaCtx);
    	    	if(flag == true) {
    	    		m_liveStreamingInit = true;
    	    		m_liveStreamingInitFinished = true;
    	    	} else {
    	    		m_liveStreamingInit = true;
    	        	m_liveStreamingInitFinished = false;
    	    	}
    	    	
    	    	if(mLSLiveStreamingParaCtx.eOutStreamType.outputStreamType == HAVE_AV || mLSLiveStreamingParaCtx.eOutStreamType.outputStreamType == HAVE_VIDEO) {
    	    		startPauseResumeBtn.setEnabled(false);
    	    	} else if (mLSLiveStreamingParaCtx.eOutStreamType.outputStreamType == HAVE_AUDIO) {
    	    		startPauseResumeBtn.setEnabled(true);
    	    	}
    	    	
    	        if (!TextUtil.isEmpty(mliveStreamingURL)) {
    	        	startAV();
    	        	cameraswitch();
    	    	}
	}
	private long endTime;
	private long startTime;
	/**
	 * Requests a push channel for teamId and playLiveName. When status is 0 it stores the push
	 * URL, joins the chat room and builds the announcement, then runs initLive and sendLiveMessage
	 * once 4500 ms have passed since the button press.
	 */
	private void loadData() {
		final NetManager netManager = NetManager.getInstance();
		
		netManager.createChannel(token, teamId, playLiveName, new DefaultNetCallback(
				this) {

			@Override
			public void success(int status, String msg,
					String result, JSONObject json, Object[] params) {
				if (status == 0) {
					ChannelBean channelBean = new Gson().fromJson(result, ChannelBean.class);
 					mliveStreamingURL = channelBean.getPushUrl();
					endTime = System.currentTimeMillis();
					// If the response arrives 1200 ms after the press, sleepTime is 4500 − 1200 =
					// 3300 ms; at 5000 ms it is 0 and the push starts at once.
					int dTime = (int) (endTime - startTime);
					int sleepTime;  // 等倒计时动画播放满4500ms后再开始推流
					if(dTime < 4500){
						sleepTime = 4500 - dTime;
					} else {
						sleepTime = 0;
					}
					// Copies the server response into the session-extension ChannelBean that is
					// serialized into the message attachment, including the author's name, icon
					// and id.
					final com.netease.nim.session.extension.ChannelBean channelbean = new com.netease.nim.session.extension.ChannelBean();

 					chatRoom = channelBean.getChatRoom();
					initLiveMessage();
 					
					channelbean.setRtmpPullUrl(channelBean.getRtmpPullUrl());
					channelbean.setName(channelBean.getName());
					channelbean.setCid(channelBean.getCid());
					channelbean.setChatRoom(channelBean.getChatRoom());
					channelbean.setCtime(channelBean.getCtime());
					channelbean.setPushUrl(channelBean.getPushUrl());

					//Author
					com.netease.nim.session.extension.ChannelBean.AuthorBean author = new com.netease.nim.session.extension.ChannelBean.AuthorBean();
					AuthorBean authorBean = channelBean.getAuthor();
					author.setName(authorBean.getName());
					author.setIcon(authorBean.getIcon());
					author.setId(authorBean.getId());
					channelbean.setAuthor(author);
					
					final LiveMsg value = new LiveMsg();
			    	value.channelbean = channelbean;
	  			    	// The attachment carries both the JSON text of value and the value object
	  			    	// itself.
	  			    	final LiveAttachment attachment = new LiveAttachment(JsonUtil.toJson(value));
			        attachment.value = value;
			        // Posted on mHandler, so onDestroy removes it if the screen closes first.
			        mHandler = new Handler();
			        // initLive runs before the message is sent, so the team is told about the
			        // stream only after the push has been attempted, whether or not init
			        // succeeded.
			        mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
				        	initLive();
			    			IMMessage message = MessageBuilder.createCustomMessage(teamId, SessionTypeEnum.Team, attachment);
			    			sendLiveMessage(message);
		 				}
					}, sleepTime );
				} else {
					ToastUtil.toast(MediaPreviewActivity.this, msg);
					finish();
				}
			}

			@Override
			public void error(String message) {
				ToastUtil.showToast(mContext,message);
				finish();
			}
		});
	}
	
	private void ordinaryDialog() {
		   AlertDialog.Builder mDialog = new AlertDialog.Builder(this);
		   mDialog.setMessage("请您用横屏方式进行直播");
		   
		   mDialog.setPositiveButton("确定",
				     new DialogInterface.OnClickListener() {
				      @Override
				      public void onClick(DialogInterface dialog, int which) {
				    	  	dialog.dismiss();
				    	  	screen90();
				      }
		    	  });
		   mDialog.create().show();
		  }
	
	/**
	 * Rotates the flip, flash and back buttons by 90 degrees around their centres over 500 ms, and
	 * setFillAfter keeps the end position. The start button gets a direct rotation instead.
	 */
	protected void screen90() {
 		RotateAnimation animRotate = new RotateAnimation(0.0f, 90.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
	             RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animRotate.setDuration(500);
		animRotate.setFillAfter(true);
		startPauseResumeBtn.setRotation(90);
		switchBtn.startAnimation(animRotate);	
		SwitchFlash.startAnimation(animRotate);	
		SwitchBack.startAnimation(animRotate);	
	}
	
	

	
	public void camera90() {
	    new Thread(new Runnable() {
	        @Override
	        public void run() {
	            try {
			            mCamera = Camera.open();
			            Camera.Parameters params = mCamera.getParameters();
			            mCamera.setDisplayOrientation(90);
			            mCamera.setParameters(params);
			            mCamera.stopPreview();
			            mCamera.unlock();
			            
			            final MediaRecorder videoMediaRecorder = new MediaRecorder();
			            videoMediaRecorder.setCamera(mCamera);
			            mCamera.release();
			            mCamera = null;
	            } catch (Exception e) {
	                e.printStackTrace();
	            }                
	        }  
	    });

	}
	
	  private void cameraswitch(){
		  // the same value paraSet uses
		  mLSLiveStreamingParaCtx.sLSVideoParaCtx.interfaceOrientation.interfaceOrientation = CAMERA_ORIENTATION_LANDSCAPE;
	  }
 

	@Override
	protected void onDestroy() {
		//退出停止聊天室监听
		NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingChatRoomMsg, false);
		if(mHandler!=null){
	            mHandler.removeCallbacksAndMessages(null);
	        }
		if(m_liveStreamingInit){
	    		   m_liveStreamingInit = false;
	    	   }
	       if(mAlertServiceOn) {
	    	    mAlertServiceIntent = new Intent(this, AlertService.class);
 	    	    stopService(mAlertServiceIntent);
	    	    mAlertServiceOn = false;
	       }
	       if(mLSMediaCapture != null && m_liveStreamingOn == true){
				mLSMediaCapture.stopLiveStreaming();
				if(m_startVideoCamera) {
					mLSMediaCapture.stopVideoPreview();
		    	    mLSMediaCapture.destroyVideoPreview();
				}
				mLSMediaCapture.uninitLsMediaCapture(false);
				mLSMediaCapture = null;
	    	    mIntentLiveStreamingStopFinished.putExtra("LiveStreamingStopFinished",2); 
	 	        sendBroadcast(mIntentLiveStreamingStopFinished);
	       } else if (mLSMediaCapture != null && m_startVideoCamera) {
	    	    	mLSMediaCapture.stopVideoPreview();
	    	    	mLSMediaCapture.destroyVideoPreview();
	    	    	mLSMediaCapture.uninitLsMediaCapture(true);
	    	    	mLSMediaCapture = null;
	    	    	mIntentLiveStreamingStopFinished.putExtra("LiveStreamingStopFinished",1); 
		 	        sendBroadcast(mIntentLiveStreamingStopFinished);
	       } else if (!m_liveStreamingInitFinished) {
	    	   mIntentLiveStreamingStopFinished.putExtra("LiveStreamingStopFinished",1); 
	 	        sendBroadcast(mIntentLiveStreamingStopFinished);
	 	       mLSMediaCapture.uninitLsMediaCapture(true);
	       }
	       if(m_liveStreamingOn == true){
	    	   m_liveStreamingOn = false;
	       }
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if(mLSMediaCapture != null && !m_tryToStopLivestreaming && m_liveStreamingOn) {
			if(mUseFilter == false && (mLSLiveStreamingParaCtx.eOutStreamType.outputStreamType == HAVE_AV || mLSLiveStreamingParaCtx.eOutStreamType.outputStreamType == HAVE_VIDEO)){
 	            mLSMediaCapture.backgroundVideoEncode();
	    		mLSMediaCapture.pauseVideoPreview();
	    	}else if (mLSLiveStreamingParaCtx.eOutStreamType.outputStreamType == HAVE_AUDIO) {
 	    		mLSMediaCapture.stopAudioRecord();
	    	}
		}
		super.onPause();
	}

	@Override
	protected void onRestart() {
		if (mLSMediaCapture != null) {
			if((mUseFilter == false && (mLSLiveStreamingParaCtx.eOutStreamType.outputStreamType == HAVE_AV)) || mLSLiveStreamingParaCtx.eOutStreamType.outputStreamType == HAVE_VIDEO){
	    		mLSMediaCapture.resumeVideoPreview();
	    		mLSMediaCapture.resumeVideoEncode();
	    	} else if (mLSLiveStreamingParaCtx.eOutStreamType.outputStreamType == HAVE_AUDIO) {
	    		mLSMediaCapture.resumeAudioEncode();
	    	}
		}
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	private void switchFilterTo(final GPUImageFilter filter) {
		if (mLSMediaCapture != null) {
			mLSMediaCapture.setFilterType(filter);
		}
 
    }
	

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    	if (mLSMediaCapture != null) {
    		mLSMediaCapture.setFilterStrength(progress);
    	}
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }
    
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
    
    /*
     * 该函数用于截屏图片的保存.
     */
	public void getScreenShotByteBuffer(byte[] byteBuffer) {
		
		String tempFilePath = mScreenShotFilePath + mScreenShotFileName;
	    if( tempFilePath == null ) {
	    	return;
	    }
	    
	    FileOutputStream writeFilefp = null;
	    	
		try {
		    writeFilefp = new FileOutputStream(String.format(tempFilePath));
			writeFilefp.write(byteBuffer);
			writeFilefp.close();			
		}catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleMessage(int type, Object obj) {
		switch(type) {
		case 0:
		case 1:
		case 2:
			// 重连后再次出错时提示用户重新连接
			if(isReconnect){
				if(dialog == null){
					createDialog();
				}
				if(!dialog.isShowing()){
					// The stream is stopped and the leave flag set before the dialog shows;
					// reconnectLive clears the flag if the user chooses to reconnect.
					m_tryToStopLivestreaming = true;
					mLSMediaCapture.stopLiveStreaming();
					dialog.show();
					isReconnect = false;
				}
				break;
			}
			if(m_liveStreamingInit){
				Bundle bundle = new Bundle();
	    	    bundle.putString("alert","MSG_INIT_LIVESTREAMING_ERROR");
	    	    Intent intent = new Intent(this, AlertService.class);
	    	    intent.putExtras(bundle);
	    	    startService(intent);
	    	    mAlertServiceOn = true;
			}
			finish();
			break;
		case 4:
			if(m_liveStreamingOn == true){
				Bundle bundle = new Bundle();
	    	    bundle.putString("alert","MSG_STOP_LIVESTREAMING_ERROR");
	    	    Intent intent = new Intent(this, AlertService.class);
	    	    intent.putExtras(bundle);
	    	    startService(intent);
	    	    mAlertServiceOn = true;
			 }
			break;
		case 5:
			if(m_liveStreamingOn == true){
				// 10*1000 ms throttle: with an alert at t = 0, a second audio error at t = 4 s
				// sends no alert, while one at t = 12 s does.
				if((System.currentTimeMillis() - mLastAudioProcessErrorAlertTime) >= 10*1000) {
					Bundle bundle = new Bundle();
    	    	    bundle.putString("alert","MSG_AUDIO_PROCESS_ERROR");
    	    	    Intent intent = new Intent(this, AlertService.class);
    	    	    intent.putExtras(bundle);
    	    	    startService(intent);
    	    	    mAlertServiceOn = true;
    	    	    mLastAudioProcessErrorAlertTime = System.currentTimeMillis();
				}
			}
			finish();
			break;
		case 6:
			if(m_liveStreamingOn == true){
				if((System.currentTimeMillis() - mLastVideoProcessErrorAlertTime) >= 10*1000) {
					Bundle bundle = new Bundle();
    	    	    bundle.putString("alert","MSG_VIDEO_PROCESS_ERROR");
    	    	    Intent intent = new Intent(this, AlertService.class);
    	    	    intent.putExtras(bundle);
    	    	    startService(intent);
    	    	    mAlertServiceOn = true;
    	    	    mLastVideoProcessErrorAlertTime = System.currentTimeMillis();
				}
			}
			finish();
			break;
		case 7:
			finish();
			break;
		case 8:
			if(dialog == null){
				createDialog();
			}
			if(!dialog.isShowing()){
				m_tryToStopLivestreaming = true;
				mLSMediaCapture.stopLiveStreaming();
				dialog.show();
				isReconnect = false;
			}
			break;
		case 9:
			if(m_liveStreamingInit){
				Bundle bundlenotauth = new Bundle();
	    	    bundlenotauth.putString("alert","MSG_URL_NOT_AUTH");
	    	    Intent intent = new Intent(this, AlertService.class);
	    	    intent.putExtras(bundlenotauth);
	    	    startService(intent);
	    	    mAlertServiceOn = true;
			}
			finish();
			break;
		case 12:
			finish();
			break;
		case 13:
			finish();
			break;
		case 14:
			finish();
			break;
		case 15:
			finish();
			break;
		case 16:
			finish();
			break;
		case 18:
			if(m_liveStreamingOn == true){
				Bundle bundleHWVideo = new Bundle();
    	    	bundleHWVideo.putString("alert","MSG_HW_VIDEO_PACKET_ERROR");
    	    	Intent intent = new Intent(this, AlertService.class);
    	    	intent.putExtras(bundleHWVideo);
    	    	startService(intent);
    	    	mAlertServiceOn = true;
				}
			finish();
			break;
		case 23:
			if(mLSLiveStreamingParaCtx.eOutStreamType.outputStreamType == HAVE_AV || mLSLiveStreamingParaCtx.eOutStreamType.outputStreamType == HAVE_VIDEO) {
				startPauseResumeBtn.setEnabled(true);
			}
			break;
		case 25:
			mIntentLiveStreamingStopFinished.putExtra("LiveStreamingStopFinished",1); 
	        sendBroadcast(mIntentLiveStreamingStopFinished);
			break;
		case 26:
			if(!m_tryToStopLivestreaming && mLSMediaCapture != null) {
				mLSMediaCapture.backgroundVideoEncode();
			}
			break;
		case 27:
			if(mLSMediaCapture != null) {
				mLSMediaCapture.resumeVideoPreview();
				m_liveStreamingOn = true;
				mLSMediaCapture.startVideoLiveStream();
			}
			break;
		case 28:
			if(!m_tryToStopLivestreaming && mLSMediaCapture != null) {
				mLSMediaCapture.backgroundAudioEncode();
			}
			break;
		case 29:
			mLSMediaCapture.startAudioLiveStream();
			break;
		case 30:
			((Integer) obj).intValue();
			break;
		// 直播码率、帧率统计
		case 35: {
			Message msg = new Message();
			// The statistics are copied into a Bundle under FR, VBR, ABR and TBR and sent only
			// once loadData has created mHandler.
			this.mStatistics = (lsMediaCapture.Statistics)obj;
			Bundle bundle = new Bundle();
            bundle.putInt("FR", this.mStatistics.videoEncodeFrameRate);
            bundle.putInt("VBR", this.mStatistics.videoEncodeBitRate);
            bundle.putInt("ABR", this.mStatistics.audioEncodeBitRate);
            bundle.putInt("TBR", this.mStatistics.totalRealSendBitRate);
            msg.setData(bundle);
			if (this.mHandler != null) {
				this.mHandler.sendMessage(msg);
			}
			break;
		}
		case 36:
			if(dialog == null){
				createDialog();
			}
			if(!dialog.isShowing()){
				m_tryToStopLivestreaming = true;
				mLSMediaCapture.stopLiveStreaming();
				dialog.show();
				isReconnect = false;
			}
			break;
		// 截屏数据
		case 37:
			getScreenShotByteBuffer((byte[]) obj);
			break;
		case 38:
			finish();
			break;
		case 41:
			finish();
			break;
		case 42:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Cannot be dismissed by back or an outside tap, so the user must pick: confirm dismisses it
	 * and restarts the push through reconnectLive, cancel finishes the activity.
	 */
	private void createDialog() {
		dialog = new ConfirmDialog(mContext);
		dialog.setCancelable(false);
		dialog.setTitleTxt("网络异常,是否重新连接");
		dialog.setMessage("点击确定重新连接,取消退出直播");
		dialog.setTitleShowable(true);
		dialog.setMessageShowable(true);
		dialog.setOnBtnListener(new ConfirmDialog.OnBtnListener() {
			@Override
			public void onConfirm() {
				dialog.dismiss();
		        reconnectLive();
		    }

			@Override
			public void onCancel() {
 			        finish();
			}
		});
	}
	
	private void exitDialog() {
		dialog = new ConfirmDialog(mContext);
		dialog.setCancelable(false);
		dialog.setMessage("退出并结束直播");
		dialog.setMessageShowable(true);
		dialog.setOnBtnListener(new ConfirmDialog.OnBtnListener() {
			@Override
			public void onConfirm() {
				finish();
				m_tryToStopLivestreaming = true;
 			}

			@Override
			public void onCancel() {
 				dialog.dismiss();
			}
		});
	}
	
	private void reconnectLive(){
		
		// The leave flag set when the dialog showed is cleared, so onPause and the background-encode
		// messages act on the restarted stream again. isReconnect is set after restarting, so the
		// next failure of kinds 0-2 shows the reconnect dialog again.
		m_tryToStopLivestreaming = false;
		mLSMediaCapture.initLiveStream(mliveStreamingURL,mLSLiveStreamingParaCtx);
	    mLSMediaCapture.startLiveStreaming();
 		isReconnect = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 点击对焦
			if (mLSMediaCapture != null) {
				mLSMediaCapture.setCameraFocus();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// 双指缩放调整焦距
			if (event.getPointerCount() >= 2) {
				float offsetX = event.getX(0) - event.getX(1);
				float offsetY = event.getY(0) - event.getY(1);
				mCurrentDistance = (float) Math.sqrt(offsetX * offsetX + offsetY * offsetY);
				if (mLastDistance < 0) {
					mLastDistance = mCurrentDistance;
				} else if (mCurrentDistance - mLastDistance > 5) {
					if (mLSMediaCapture != null) {
						mLSMediaCapture.setCameraZoomPara(true);
					}
					mLastDistance = mCurrentDistance;
				} else if (mLastDistance - mCurrentDistance > 5) {
					if (mLSMediaCapture != null) {
						mLSMediaCapture.setCameraZoomPara(false);
					}
					mLastDistance = mCurrentDistance;
				}
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Marks that the user is leaving, so that if onPause runs afterwards it does not switch
		// encoding to the background.
		m_tryToStopLivestreaming = true;
	}

}
