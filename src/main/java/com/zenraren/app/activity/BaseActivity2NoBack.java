/*
 * Abstract base screen built on plain Activity, so it has no swipe-back, but otherwise mirrors
 * BaseActivity. onCreate adds the screen to ActivityManager and starts a home-key listener that
 * sets isBackground and enables message push. onResume clears both, and resume and pause report
 * page start and end to Umeng. Navigation methods add slide animations, onComplete closes
 * XListView refresh states, and checkRelogin checks ZenraRenApp.account and shows a review,
 * registration or login dialog before returning false. Subclasses must call init themselves to run
 * initData and then initView.
 */
package com.zenraren.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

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
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.List;

/**
 * 所有Activity的基类, 提供通用处理.
 *
 */
abstract public class BaseActivity2NoBack extends Activity {
    /**
     * Assigned in onCreate and used by dialogs and intents created later.
     */
    protected Context           mContext;
    /**
     * Created on the first login prompt and reused afterwards.
     */
    protected ConfirmDialog     mLoginDialog;
    /**
     * A fresh dialog is assigned whenever the review or new-user prompt is shown.
     */
    protected ConfirmReloginDialog mReloginDialog;
    private HomeKeyListener listener;
    /**
     * Set by a home-key press and reset by onResume.
     */
    protected boolean isBackground = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Matched by popActivity in onDestroy.
        ActivityManager.getManager().pushActivity(this);
        mContext = this;
        listener=new HomeKeyListener(mContext);
        listener.setOnHomeKeyPressListener(new HomeKeyListener.OnHomeKeyPressListener(){

			@Override
			public void onHomeKeyPress() {
				 isBackground = true;
				 MessagePushUtil.setMessagePush(mContext, true);
				
			}

        	
        });
        // The listener is started after its callback is attached and stopped in onDestroy.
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

    @Override
    protected void onPause() {
        super.onPause();
        
        // Page names come from the runtime subclass, matching the onPageStart call in onResume.
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
        // Back in the foreground: the background flag is cleared and push is turned off until
        // the next home-key press.
        isBackground = false;
        MessagePushUtil.setMessagePush(mContext, false);
    }

    /*
    * 初始化控件事件
    * **/
    protected void init()
    {
    	// initData is called before initView; onCreate calls neither.
    	initData();
    	initView();

    }
    
    protected abstract void initData();

    protected abstract void initView();

   
    @Override
    protected void onRestart() {
        super.onRestart();
    }
    
    @Override
    protected void onDestroy() {
        // Stops the home-key listener started in onCreate before super.onDestroy runs.
        listener.stop();
        super.onDestroy();
        ActivityManager.getManager().popActivity(this);
    }
    
    /**
     * 列表刷新完毕
     * @param state 2表示下拉刷新, 1表示上拉刷新, 其他表示加载更多
     */
    public void onComplete(XListView listview,int state,String listtimetmp){
    	// When no time is passed in, the current time is shown instead.
    	String time = listtimetmp;
		if(time==null){
			time = DateTimeUtil.getCurrentTime();
		} 
		
		//下拉刷新，上拉更多，更新背景
		if(state==AppConfig.ON_REFRESH){
			listview.stopRefresh();
			listview.setRefreshTime(time);
		}else if(state==AppConfig.FIRST_REFRESH){
			listview.updateBack();
			listview.setRefreshTime(time);
		}else{
			listview.stopLoadMore();
		}
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Placed after super so the right-out animation overrides the default transition.
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    /**
     * finish后执行切换动画,采用右出的动画效果
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    /**
     * 增加Activity切换时的切换动画.所有Activity都右入
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every start through this method plays slide-in for the new screen while the old one
        // stays put.
        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
    }

    /**
     * 增加Activity切换时的切换动画.所有Activity都右入
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
    }

    /**
     * 检测登录状态,并给出提示
     * 状态在nStatus中或已认证(1)-允许操作
     * 审核中(2)-提示正在审核
     * 新用户(0)-提示并进入完善信息
     * 未登录-提示登录
     */
    public boolean checkRelogin(Integer... nStatus) {
        // An empty argument list leaves status 1 as the only status that passes.
        List<Integer> sarray = Arrays.asList(nStatus);
        final AuthorBean account = ZenraRenApp.account;
        if (account != null) {
            int status = account.getStatus();
            // Caller-listed statuses win over the special cases below, e.g. checkRelogin(0) lets a
            // new user through with no dialog.
            if (sarray.contains(status) || status == 1) { // 正常
                return true;
            }
            if (status == 2) { // 已认证,在审核中
                               // 审核中不允许进入下一步

                mReloginDialog = new ConfirmReloginDialog(mContext);
                // Confirm merely dismisses, leaving the caller blocked with false.
                mReloginDialog.setTipInfo(R.string.user_info_is_auth_title);
                mReloginDialog.setConfrimBtn(R.string.common_confirm);
                mReloginDialog.setOnConfirmListener(new ConfirmReloginDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        mReloginDialog.dismiss();
                    }
                });
                mReloginDialog.show();
                return false;
            } else if (account.getStatus() == 0) { // 已登录的新用户

                // 提示重新登录
                mReloginDialog = new ConfirmReloginDialog(mContext);
                // Confirm sends the new user to Reg2InfoActivity with KEY_ACTION 0 and the account
                // as KEY_AUTHOR.
                mReloginDialog.setOnConfirmListener(new ConfirmReloginDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        mReloginDialog.dismiss();
                        Intent intent = new Intent(mContext, Reg2InfoActivity.class);
                        intent.putExtra("KEY_ACTION",
                                0);
                        if (account != null) {
                            intent.putExtra("KEY_AUTHOR", account);
                        }
                        startActivity(intent);
                    }
                });
                mReloginDialog.show();
                return false;
            }

        }

        // Covers a null account and any status other than 0, 1 or 2 that is not listed.
        if (mLoginDialog == null) {
            mLoginDialog = new ConfirmDialog(mContext);
            mLoginDialog.setMessage(R.string.user_info_need_login);
            mLoginDialog.setOnBtnListener(new ConfirmDialog.OnBtnListener() {

                @Override
                public void onConfirm() {
                    mLoginDialog.dismiss();
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onCancel() {
                }
            });

        }
        // Shown on every failed check, reusing the same dialog object.
        mLoginDialog.show();
        return false;
    }
}
