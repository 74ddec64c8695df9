/*
 * Starts the app process: onCreate keeps the application context and instance, then init sets up
 * the image loader, restores the saved account into the static token, uid, phone and account
 * fields, and reads version info. After that, initNim starts the IM SDK with a login built from
 * those fields. The UI kit, the online-status observer and the custom attachment parser are
 * registered only when the process name equals the package name. The static fields are shared
 * app-wide; setAccount keeps account, token and uid in step, and the status observer clears them
 * when the SDK reports it will not log in by itself.
 */
package com.zenraren.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.zenraren.app.activity.MainActivity;
import com.zenraren.app.activity.account.LoginActivity;
import com.zenraren.app.activity.account.UserMainActivity;
import com.zenraren.app.cache.AppCache;
import com.zenraren.app.constants.SharedPreferencesUtil;
import com.zenraren.app.model.AppInfo;
import com.zenraren.app.model.AuthorBean;
import com.zenraren.app.model.ControllerAccountBean;
import com.zenraren.app.util.AppAccountUtil;
import com.zenraren.app.util.ScreenUtil;
import com.zenraren.app.util.TextUtil;
import com.netease.nim.session.SessionHelper;
import com.netease.nim.session.extension.CustomAttachParser;
import com.netease.nim.session.extension.DiagnosisAttachment;
import com.netease.nim.session.extension.LiveAttachment;
import com.netease.nim.uikit.ImageLoaderKit;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.contact.ContactEventListener;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * [Application类]
 * 
 */
public class ZenraRenApp extends Application {

	/**
	 * Set from saved account data in loadInfo or from setAccount; setAccount(null) resets it to
	 * null.
	 */
	public static String token = null;
	public static Context mContext;
	public static ZenraRenApp instance;
	public static AuthorBean account = null;
	public static String uid = null;
	public static String phone = null;
	public static boolean hasLoginActivity;
	/**
	 * Filled once by init; it stays null if getAppInfo is called before onCreate.
	 */
	private static AppInfo appInfo;

	public static String getToken() {
		return token;
	}

	public static String getUid() {
		return uid;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		instance = this;
		// init must run before initNim, because loginInfo reads the account, uid and token that
		// loadInfo restores.
		init();
		initNim();
		// Turns off automatic per-activity duration tracking in the analytics agent.
		MobclickAgent.openActivityDurationTrack(false);
	}

	private void initNim() {
		// loginInfo is null when no account was restored, so the SDK gets no stored login in that
		// case.
		NIMClient.init(this, loginInfo(), options());
		// Application.onCreate runs in every process of the app, so the kit and observers are set
		// up only in the process named after the package.
		if (inMainProcess()) {
			SessionHelper.init();
			if (account != null) {
				NimUIKit.setAccount(account.getId());
			}

			// Tapping a contact opens a one-to-one chat, and tapping its avatar opens
			// UserMainActivity with the id under KEY_UID. A long press does nothing.
			NimUIKit
					.setContactEventListener(new ContactEventListener() {
						@Override
						public void onItemClick(Context context, String account) {
							SessionHelper.startP2PSession(context, account);
						}

						@Override
						public void onAvatarClick(Context context, String account) {
							Intent intent = new Intent(context, UserMainActivity.class);
							intent.putExtra("KEY_UID", account);
							context.startActivity(intent);
						}

						@Override
						public void onItemLongClick(Context context, String account) {
						}
					});

			// The kit resolves names and avatars through the cache-backed infoProvider defined
			// below, not through the minimal provider in options.
			NimUIKit.init(this, infoProvider, null);
			// 注册IM监听器
			NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(
					new Observer<StatusCode>() {
						private static final long serialVersionUID = 3424678563160947908L;
						@SuppressLint("InlinedApi")
						@Override
						public void onEvent(StatusCode status) {
							// Only statuses after which the SDK will not log in again lead to the
							// login screen; other status changes are ignored.
							if (status.wontAutoLogin()) {
								Intent intent = new Intent(mContext, LoginActivity.class);
								// This flag is needed because the activity is started from the
								// application, not from an activity context.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("KEY_HAS_BACK", false);
								SharedPreferencesUtil.setBoolean(mContext, "key_relogin", false);
								startActivity(intent);
								if (mContext instanceof Activity) {
									((Activity) mContext).overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
								}
								// Clears the saved account data and resets account, token and uid
								// through setAccount, so getToken and getUid return null
								// afterwards.
								if (account != null) {
									AppAccountUtil.clear(mContext);
									ZenraRenApp.setAccount(null);
								}
							}
						}
					}, true);
			// Lets the SDK decode custom attachments; makeNotifyContent later tests attachments
			// for the live and diagnosis types.
			NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
		}
	}

	private void init() {
		initImageLoader();
		loadInfo();
		appInfo = loadVersion();
	}

	private void loadInfo() {
		// Reads saved values only when no account is in memory; if an account is already set,
		// token, phone and uid are left unchanged.
		if (account == null) {
			ControllerAccountBean data = AppAccountUtil.get(mContext);
			token = data.getToken();
			phone= data.getPhone();
			uid = data.getId();
		}
		// With a saved uid, the full AuthorBean comes from AppCache and may still be null. A
		// missing token or phone on the cached bean is filled from the saved values, so loginInfo
		// sees them.
		if (uid != null) {
			// 有缓存 
			account = AppCache.getInstance(mContext).getAuth(uid);
			if ((account != null) && TextUtil.isEmpty(account.getToken())) {
				account.setToken(token);
			}
			if ((account != null) && TextUtil.isEmpty(account.getPhone())) {
				account.setPhone(phone);
			}
		}
	}

	/**
	 * 图片缓冲类
	 */
	private void initImageLoader() {
		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "com/zenraren/app/img/cache");// [获取缓存目录]
		// Uses two loader threads one step below normal priority and a weak-reference memory cache
		// of 10 * 1024 * 1024 = 10485760 bytes. The newest requests are served first (LIFO), and
		// disk files are named by MD5 inside cacheDir.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.threadPoolSize(2)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				.memoryCacheSize(10 * 1024 * 1024)
				.diskCacheSize(50 * 1024 * 1024)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCacheFileCount(100)
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.writeDebugLogs()
				.build();
		// ImageLoader is a process-wide singleton and must be initialized before it displays
		// images, which is why this runs first in init.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * [加载版本信息]
	 * 
	 * @return
	 */
	private AppInfo loadVersion() {
		AppInfo appInfo = new AppInfo();
		PackageManager manager = this.getPackageManager(); 
        PackageInfo info;
		try {
			// Flag 0 requests no extra package data; only versionName and versionCode are read.
			info = manager.getPackageInfo(this.getPackageName(), 0);
			appInfo.version = info.versionName;
			appInfo.versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup fails, an AppInfo without version values is still returned, so appInfo
			// is non-null after init.
			e.printStackTrace();
		}
		return appInfo;
	}
	
	public static AppInfo getAppInfo() {
		return appInfo;
	}

	/**
	 * Only account, token and uid are updated; phone keeps the last value loaded by loadInfo.
	 */
	public static void setAccount(AuthorBean author) {
		account = author;
		if (account != null) {
			token = author.getToken();
			uid = author.getId();
		} else {
			token = null;
			uid = null;
		}
	}

/**
	 * 配置 SDKOptions
	 */
	private SDKOptions options() {
		StatusBarNotificationConfig config = new StatusBarNotificationConfig();

		SDKOptions options = new SDKOptions();
		// Tapping an IM status-bar notification opens MainActivity.
		config.notificationEntrance = MainActivity.class; // 点击通知栏跳转到该Activity
		// Uses app_logo as the small icon when Build.MODEL equals the one model string checked
		// here, and the launcher icon on every other device.
		config.notificationSmallIconId = "XT1085".equals(Build.MODEL) ? R.drawable.app_logo : R.mipmap.ic_launcher;

		options.statusBarNotificationConfig = config;
		// Builds notification text only for live and diagnosis attachments, from the author's or
		// parents' name plus a fixed suffix. For every other message, content stays null.
		options.messageNotifierCustomization = new MessageNotifierCustomization() {
			@Override
			public String makeNotifyContent(String nick, IMMessage message) {
				MsgAttachment attachment = message.getAttachment();
				String content = null;
				if(attachment instanceof LiveAttachment) {
					LiveAttachment liveAttachment = (LiveAttachment) attachment;
					// Each link in the chain is checked before use; a missing value, channel bean
					// or author leaves the name part null.
					content = liveAttachment.getValue() != null && liveAttachment.getValue().channelbean != null && liveAttachment.getValue().channelbean.getAuthor() != null ? liveAttachment.getValue().channelbean.getAuthor().getName():null;
					content += " [\u53d1\u8d77\u4e86\u4e00\u6bb5\u7fa4\u76f4\u64ad]";
				} else if(attachment instanceof DiagnosisAttachment) {
					DiagnosisAttachment diagnosisAttachment = (DiagnosisAttachment) attachment;
					content = diagnosisAttachment.getValue() != null && diagnosisAttachment.getValue().parents != null ? diagnosisAttachment.getValue().parents.name:null;
					content += " [\u53d1\u6765\u4e00\u6761\u6700\u65b0\u95ee\u8bca\u6d88\u606f]";
				}
				return  content;
			}

			@Override
			public String makeTicker(String nick, IMMessage message) {
				return null;
			}
		};

		// 配置保存图片，文件，log等数据的目录
		String sdkPath = Environment.getExternalStorageDirectory() + "/" + this.getPackageName() + "/nim";
		// Places SDK images, files and logs under external storage, for example ending in
		// /com.zenraren.app/nim for this package.
		options.sdkStorageRootPath = sdkPath;

		options.preloadAttach = true; // 大图自动预览，视频小视频自动下载
		// Thumbnails are half the screen width; for example, a 1080-pixel-wide screen gives 540.
		options.thumbnailSize = ScreenUtil.getScreenWidth(mContext)/2; // 缩略图大小

		// This provider returns no user data and only a default icon; richer lookups go through
		// infoProvider, which is handed to the UI kit.
		options.userInfoProvider = new UserInfoProvider() {
			@Override
			public UserInfo getUserInfo(String account) {
				return null;
			}

			@Override
			public int getDefaultIconResId() {
				return R.drawable.default_logo_icon;
			}

			@Override
			public Bitmap getTeamIcon(String teamId) {
				return null;
			}

			@Override
			public Bitmap getAvatarForMessageNotifier(String account) {
				return null;
			}

			@Override
			public String getDisplayNameForMessageNotifier(String account,
					String sessionId, SessionTypeEnum sessionType) {
				return null;
			}
		};

		return options;
	}

	private LoginInfo loginInfo() {
		// Builds the login from the static uid and token rather than from the bean's own getters,
		// and returns null when no account is loaded.
		return account != null ? new LoginInfo(uid, getToken()) : null;
	}

	private UserInfoProvider infoProvider = new UserInfoProvider() {
		@Override
		public UserInfo getUserInfo(String account) {
			// On a cache miss, a remote fetch is started with no callback and this call still
			// returns null.
			UserInfo user = NimUserInfoCache.getInstance().getUserInfo(account);
			if (user == null) {
				NimUserInfoCache.getInstance().getUserInfoFromRemote(account, null);
			}

			return user;
		}

		@Override
		public int getDefaultIconResId() {
			return R.drawable.default_logo_icon;
		}

		@Override
		public Bitmap getTeamIcon(String teamId) {
			// Only a BitmapDrawable yields a Bitmap directly; any other drawable kind gives null.
			Drawable drawable = getResources().getDrawable(R.drawable.default_avatar_group);
			if (drawable instanceof BitmapDrawable) {
				BitmapDrawable bd = (BitmapDrawable) drawable;
				return bd.getBitmap();
			}
			return null;
		}

		@Override
		public Bitmap getAvatarForMessageNotifier(String account) {
			// Goes through the cache-backed getUserInfo above, so an uncached user gets no avatar
			// yet and triggers a fetch.
			UserInfo user = getUserInfo(account);
			return (user != null) ? ImageLoaderKit.getNotificationBitmapFromCache(user) : null;
		}

		@Override
		public String getDisplayNameForMessageNotifier(String account, String sessionId,
													   SessionTypeEnum sessionType) {
			String nick = null;
			// One-to-one chats use the alias, while team chats prefer the team nickname and fall
			// back to the alias. Other session types get no name, and an empty name becomes null.
			if (sessionType == SessionTypeEnum.P2P) {
				nick = NimUserInfoCache.getInstance().getAlias(account);
			} else if (sessionType == SessionTypeEnum.Team) {
				nick = TeamDataCache.getInstance().getTeamNick(sessionId, account);
				if (TextUtils.isEmpty(nick)) {
					nick = NimUserInfoCache.getInstance().getAlias(account);
				}
			}
			return !TextUtils.isEmpty(nick) ? nick : null;
		}
	};

	public boolean inMainProcess() {
		String packageName = getPackageName();
		String processName = getProcessName(this);
		// The default process carries exactly the package name; any process with a suffix such as
		// ":name" fails this test.
		return packageName.equals(processName);
	}

	/**
	 * 获取进程名称
	 */
	public static final String getProcessName(Context context) {
		String processName = null;

		ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));

		// Polls the running processes for the current pid, retrying every 100 ms until it finds
		// one with a non-empty name; an interrupt is printed and polling continues.
		while (true) {
			for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
				if (info.pid == android.os.Process.myPid()) {
					processName = info.processName;
					break;
				}
			}

			// go home
			if (!TextUtils.isEmpty(processName)) {
				return processName;
			}

			// take a rest and again
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @return
	 * @throws Exception
	 */
	public float getVersionCode() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		// A failed package lookup propagates as the declared exception.
		int version = packInfo.versionCode;
		// The integer code becomes a float, for example 23 gives 23.0.
		return Float.valueOf(version);
	}
}
