/*
 * Tab host of the normal mode. initData creates one fragment per class from getTabClasses, and
 * initView wires the tab bar. showTab hides the current fragment and shows or adds the chosen one.
 * loadUnreadCount recomputes the unread counts on every resume, on each recent-contact change and
 * after the consultation group ids are fetched. It splits them between this mode's chats and the
 * consultation teams. The publish menu is a popup created on first use whose positions map to
 * target screens through checkRelogin. Subclasses change the tab classes, the menu and how the two
 * counts are shown.
 */
package com.zenraren.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.activity.account.UserQrcodeActivity;
import com.zenraren.app.activity.caze.PubCaseActivity;
import com.zenraren.app.activity.contacts.CreateGroupChatActivity;
import com.zenraren.app.activity.diagnosis.DiagnosisGuideActivity;
import com.zenraren.app.activity.diagnosis.DiagnosisMainActivity;
import com.zenraren.app.activity.diagnosis.DiagnosisQrcodeActivity;
import com.zenraren.app.activity.trend.PubArticleActivity;
import com.zenraren.app.activity.trend.PubTrendActivity;
import com.zenraren.app.constants.AppConfig;
import com.zenraren.app.constants.SharedPreferencesUtil;
import com.zenraren.app.fragment.ContactsFragment;
import com.zenraren.app.fragment.HomeFragment;
import com.zenraren.app.net.DefaultNetCallback;
import com.zenraren.app.net.NetManager;
import com.zenraren.app.service.SystemMsgService;
import com.zenraren.app.util.DiagnosisUtil;
import com.zenraren.app.util.ToastUtil;
import com.zenraren.app.view.MainTabView;
import com.zenraren.app.widget.popupwin.MorePopupWindow;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * 主界面: hosts the tabs of AppConfig.MAIN_TAB_FRAGMENTS and the publish menu. DiagnosisMainActivity
 * reuses it with the consultation tabs.
 */
public class MainActivity extends BaseFragmentActivity {

	/**
	 * Request code for the contacts guide; onActivityResult matches it.
	 */
	private static final int REQ_FIRST_CONTACTS = 1;

	public MainTabView tabView;
	protected Fragment[] fragments;
	/**
	 * -1 means no tab is shown yet, so the first showTab has nothing to hide.
	 */
	private int curIndex = -1;
	/**
	 * Time of the last exit prompt; 0 at start, so the first back press always prompts.
	 */
	private long exitTime;
	private MorePopupWindow moreWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab);
		init();
		// Opens the first tab once init has run.
		showTab(0);
		startService(new Intent(this, SystemMsgService.class));
		// The consultation team ids split the unread count between the two modes.
		if (!"0".equals(SharedPreferencesUtil.get(mContext, AppConfig.KEY_IS_DIAGNOSIS, "0"))) {
			// Runs for any stored KEY_IS_DIAGNOSIS other than the default "0". The raw result is
			// stored for DiagnosisUtil to read, then the counts are recomputed.
			NetManager.getInstance().getDiagnoseGroup(ZenraRenApp.getToken(), new DefaultNetCallback(mContext) {
				@Override
				public void success(int code, String msg, String result, JSONObject json, Object[] arguments) {
					SharedPreferencesUtil.set(mContext, AppConfig.KEY_DIAGNOSIS_GROUP, result);
					loadUnreadCount();
				}
			});
		}
		// Registered with true here and removed with false in onDestroy, using the same observer
		// instance.
		NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadUnreadCount();
	}

	@Override
	protected void onDestroy() {
		NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, false);
		if (moreWindow != null) {
			moreWindow.destroy();
		}
		super.onDestroy();
	}

	/**
	 * DiagnosisMainActivity overrides this. initData reads it once, so the tab set is fixed for
	 * the activity's life.
	 */
	protected Class<?>[] getTabClasses() {
		return AppConfig.MAIN_TAB_FRAGMENTS;
	}

	@Override
	protected void initData() {
		Class<?>[] classes = getTabClasses();
		// The array length matches the class list. Each class needs an accessible no-argument
		// constructor for newInstance, and a failure is only logged.
		fragments = new Fragment[classes.length];
		try {
			for (int i = 0; i < classes.length; i++) {
				fragments[i] = (Fragment) classes[i].newInstance();
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initView() {
		tabView = new MainTabView(this);
		tabView.setOnTabChangeListener(new MainTabView.OnTabChangeListener() {
			@Override
			public boolean onTabChange(boolean isTab, int index) {
				// isTab false means the more entry. It opens the popup anchored at Btn_more and
				// returns false because no tab was switched.
				if (!isTab) {
					showMore(findViewById(R.id.Btn_more));
					return false;
				}
				showTab(index);
				return true;
			}
		});
	}

	private void showTab(int index) {
		// Reselecting the current tab does nothing, so the steps below run only on an actual
		// switch.
		if (index == curIndex) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (curIndex >= 0) {
			ft.hide(fragments[curIndex]);
		}
		// A fragment is added on its first visit and afterwards only hidden and shown, so each
		// keeps its view and state between switches.
		if (fragments[index].isAdded()) {
			ft.show(fragments[index]);
		} else {
			ft.add(R.id.FrameLayout_main_content, fragments[index]);
		}
		// commitAllowingStateLoss lets the switch run even after the activity's state has been
		// saved; the transaction is then not part of the saved state.
		ft.commitAllowingStateLoss();
		curIndex = index;
		if (fragments[index] instanceof HomeFragment) {
			((HomeFragment) fragments[index]).updataDiagnosisable();
		}
		// The contacts guide covers the first visit only.
		if (fragments[index] instanceof ContactsFragment
				&& SharedPreferencesUtil.getBoolean(mContext, AppConfig.KEY_FIRST_CONTACTS, true)) {
			// The flag is cleared before the guide starts, so the guide shows only once even if it
			// returns no result. overridePendingTransition(0, 0) opens it without animation.
			SharedPreferencesUtil.setBoolean(mContext, AppConfig.KEY_FIRST_CONTACTS, false);
			startActivityForResult(new Intent(mContext, FirstContactsActivity.class), REQ_FIRST_CONTACTS);
			overridePendingTransition(0, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The guide's add icon stands over the contacts nav menu; result 3 opens that menu.
		if (requestCode == REQ_FIRST_CONTACTS && resultCode == 3 && fragments[curIndex].getView() != null) {
			// curIndex still points at the contacts tab that opened the guide. The view check
			// skips the click when that fragment has no view.
			fragments[curIndex].getView().findViewById(R.id.Nav_right_icon_default).performClick();
		}
	}

	protected void showMore(View anchor) {
		// Created once and reused; onDestroy destroys it.
		if (moreWindow == null) {
			moreWindow = new MorePopupWindow(this);
			moreWindow.setOnMoreListener(new MorePopupWindow.OnMoreListener() {
				@Override
				public void onClick(int position) {
					onMore(position);
				}
			});
		}
		moreWindow.showMoreWindow(anchor, 0);
	}

	/**
	 * Positions follow AppConfig.PUB_IMGS: article, case, trend, group chat, my QR code, consultation
	 * QR code.
	 */
	private void onMore(int position) {
		// Six targets, so positions 0 to 5 are valid.
		Class<?>[] targets = { PubArticleActivity.class, PubCaseActivity.class, PubTrendActivity.class,
				CreateGroupChatActivity.class, UserQrcodeActivity.class, DiagnosisQrcodeActivity.class };
		// Publishing and groups need a verified account; the QR codes any signed-in one.
		if (checkRelogin(position < 4 ? new Integer[] { 1 } : new Integer[] { 0, 1, 2 })) {
			// Positions 0 to 3 pass {1} to checkRelogin and positions 4 and 5 pass {0, 1, 2}; the
			// screen opens only when the check returns true.
			startActivity(new Intent(mContext, targets[position]));
		}
	}

	/**
	 * isDiagnosis is KEY_IS_DIAGNOSIS "1": the doctor may open the consultation but has not yet, so
	 * the guide with its protocol comes first; the guide stores "2" once it is open.
	 */
	public void startDiagnosisMainActivity(boolean isDiagnosis) {
		// False opens the consultation directly. True first loads the protocol url and opens the
		// guide with it, or shows the server message when the code is not 0.
		if (!isDiagnosis) {
			DiagnosisMainActivity.start(mContext);
			return;
		}
		NetManager.getInstance().getProtocolUrl(ZenraRenApp.getToken(), new DefaultNetCallback(mContext) {
			@Override
			public void success(int code, String msg, String result, JSONObject json, Object[] arguments) {
				if (code == 0) {
					DiagnosisGuideActivity.start(MainActivity.this, result);
				} else {
					ToastUtil.toast(mContext, msg);
				}
			}
		});
	}

	/**
	 * Any recent-contact change triggers a full recount through queryRecentContacts; the list
	 * passed in is not used.
	 */
	private Observer<List<RecentContact>> recentObserver = new Observer<List<RecentContact>>() {
		@Override
		public void onEvent(List<RecentContact> recents) {
			loadUnreadCount();
		}
	};

	private void loadUnreadCount() {
		NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
			@Override
			public void onResult(int code, List<RecentContact> recents, Throwable exception) {
				int appCount = 0;
				int diagnosisCount = 0;
				// A null list leaves both counts at zero, and they are still passed on, so the
				// badges are cleared.
				if (recents != null) {
					Set<String> diagnoseGroup = DiagnosisUtil.getDiagnoseGroup(ZenraRenApp.getToken(), mContext);
					for (RecentContact recent : recents) {
						// Membership in the stored consultation group ids decides which count a
						// chat adds to. For example, 3 unread in a consultation team and 2 in a
						// friend chat give diagnosisCount 3 and appCount 2.
						if (diagnoseGroup.contains(recent.getContactId())) {
							diagnosisCount += recent.getUnreadCount();
						} else {
							appCount += recent.getUnreadCount();
						}
					}
				}
				// The answer can come after finish or before the first tab has a view. The update
				// is then skipped, and the next resume or contact event recounts.
				if (!isFinishing() && fragments[0].getView() != null) {
					updateUnreadCount(appCount, diagnosisCount);
				}
			}
		});
	}

	/**
	 * The message tab counts this mode's chats; the home tab shows the other mode's count.
	 */
	protected void updateUnreadCount(int appCount, int diagnosisCount) {
		// Tab 0 is cast to HomeFragment. DiagnosisMainActivity overrides this method for its own
		// first-tab type.
		tabView.updateMessageTip(appCount);
		((HomeFragment) fragments[0]).initUnReadDiagnosisMsgCount(diagnosisCount);
	}

	@Override
	public void onBackPressed() {
		// A back press within 2000 ms of the last prompt exits; otherwise it prompts and restarts
		// the window. For example, presses at 0 s and 1.5 s exit, while presses at 0 s and 2.5 s
		// prompt twice.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			ToastUtil.toast(mContext, R.string.app_exit);
			exitTime = System.currentTimeMillis();
		} else {
			super.onBackPressed();
		}
	}
}
