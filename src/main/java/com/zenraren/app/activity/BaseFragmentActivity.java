/*
 * Base for fragment activities: it registers each instance with ActivityManager, slides screens in
 * and out, toggles message push with visibility, and offers a shared end-of-load handler and an
 * account-status gate. onCreate starts a HomeKeyListener that marks the activity as backgrounded
 * and turns push on; onResume turns push off again. Subclasses supply initData and initView, which
 * init calls in that order. checkRelogin decides from the global account whether an action may go
 * ahead, and otherwise shows a dialog and returns false.
 */
package com.zenraren.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.activity.account.LoginActivity;
import com.zenraren.app.activity.account.reg.Reg2InfoActivity;
import com.zenraren.app.constants.AppConfig;
import com.zenraren.app.dialog.ConfirmDialog;
import com.zenraren.app.dialog.ConfirmReloginDialog;
import com.zenraren.app.model.AuthorBean;
import com.zenraren.app.receiver.HomeKeyListener;
import com.zenraren.app.util.DateTimeUtil;
import com.zenraren.app.util.MessagePushUtil;
import com.zenraren.app.widget.xlistview.XListView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.List;

public abstract class BaseFragmentActivity extends FragmentActivity {

	protected Context mContext;

	protected ConfirmDialog mLoginDialog;
	protected ConfirmReloginDialog mReloginDialog;
	/**
	 * Set true only by the home-key callback; nothing in this class sets it back to false.
	 */
	protected boolean isBackground = false;
	private HomeKeyListener listener;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getManager().pushActivity(this);
        mContext = this;
        // The listener is stopped in onDestroy, so start and stop pair with the activity's life.
        listener = new HomeKeyListener(mContext);
		listener.setOnHomeKeyPressListener(new HomeKeyListener.OnHomeKeyPressListener() {
			
			@Override
			public void onHomeKeyPress() {
				isBackground = true;
				MessagePushUtil.setMessagePush(mContext, true);
			}
		});
		listener.start();
    }
    
    @Override
	protected void onStart() {
    	super.onStart();
	}
    
    @Override
    protected void onStop() {
    	super.onStop();
    }
    
    protected void init() {
    	initData();
    	initView();
    }
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MessagePushUtil.setMessagePush(mContext, false);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		listener.stop();
		super.onDestroy();
		// Removed from the stack after super.onDestroy, matching the push in onCreate.
		ActivityManager.getManager().popActivity(this);
	}
	
	public void onComplete(final XListView listview, int state, String time) {
		// A null time means "now", so callers pass null unless they have a server time.
		if (time == null) {
			time = DateTimeUtil.getCurrentTime();
		}
		// ON_REFRESH stops the header refresh, FIRST_REFRESH calls updateBack, and any other
		// state, such as load-more, stops the footer.
		if (state == AppConfig.ON_REFRESH) {
			listview.stopRefresh();
			listview.setRefreshTime(time);
		} else if (state == AppConfig.FIRST_REFRESH) {
			listview.updateBack();
			listview.setRefreshTime(time);
		} else {
			listview.stopLoadMore();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.base_slide_right_in,
				R.anim.base_slide_remain);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.base_slide_right_in,
				R.anim.base_slide_remain);
	}

	/**
	 * Returns true when the account's status is in nStatus or equals 1, whatever nStatus holds.
	 * For checkRelogin(1): status 2 shows the authentication tip, status 0 shows a dialog leading
	 * to Reg2InfoActivity with KEY_ACTION 0 and the account, and no account or another status
	 * shows the login prompt; each of these returns false.
	 */
	public boolean checkRelogin(final Integer... nStatus) {
		List<Integer> sarray = Arrays.asList(nStatus);
		final AuthorBean account = ZenraRenApp.account;
		if (account != null) {
			int status = account.getStatus();
			if (sarray.contains(status)) {
				return true;
			}
			if (status == 1) {
				return true;
			}
			if (status == 2) {
				// The relogin dialog is built anew on each call, so its tip and confirm action
				// match this status and account.
				mReloginDialog = new ConfirmReloginDialog(mContext);
				mReloginDialog.setTipInfo(R.string.user_info_is_auth_title);
				mReloginDialog.setConfrimBtn(R.string.common_confirm);
				mReloginDialog
						.setOnConfirmListener(new ConfirmReloginDialog.OnConfirmListener() {

							@Override
							public void onConfirm() {
								mReloginDialog.dismiss();
							}
						});
				mReloginDialog.show();
				return false;
			}
			if (account.getStatus() == 0) {
				mReloginDialog = new ConfirmReloginDialog(mContext);
				mReloginDialog
						.setOnConfirmListener(new ConfirmReloginDialog.OnConfirmListener() {

							@Override
							public void onConfirm() {
								mReloginDialog.dismiss();
								Intent intent = new Intent(mContext,
										Reg2InfoActivity.class);
								intent.putExtra(
										"KEY_ACTION",
										0);
								if (account != null) {
									intent.putExtra(
											"KEY_AUTHOR",
											account);
								}
								startActivity(intent);
							}
						});
				mReloginDialog.show();
				return false;
			}
		}
		// The login dialog is built once per activity, so the NIM logout only happens the first
		// time the prompt is needed; later calls just show it again.
		if (mLoginDialog == null) {
			NIMClient.getService(AuthService.class).logout();
			mLoginDialog = new ConfirmDialog(mContext);
			mLoginDialog.setMessage(R.string.user_info_need_login);
			mLoginDialog.setOnBtnListener(new ConfirmDialog.OnBtnListener() {
				
				@Override
				public void onConfirm() {
					mLoginDialog.dismiss();
					Intent intent = new Intent(mContext,
							LoginActivity.class);
					startActivity(intent);
				}
				
				@Override
				public void onCancel() {
					
				}
			});
		}
		mLoginDialog.show();
		return false;
	}

	protected abstract void initData();

	protected abstract void initView();

}
