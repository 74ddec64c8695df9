/*
 * Shows the name, id and icon of a team whose id arrives in the intent under KEY_TID, and lets the
 * user join it or apply to join. onCreate runs initData before initView because initData sets tid,
 * the loading dialog and the image options that the later steps read. The page draws from the
 * AppCache copy first if one exists, then fetches the team, redraws it and writes the result back
 * to the cache. The button opens the team chat at once only for a member of a team that needs no
 * approval; any other click sends a join application, and the page closes on every outcome.
 */
package com.zenraren.app.activity.contacts;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraren.app.R;
import com.zenraren.app.activity.BaseActivity;
import com.zenraren.app.cache.AppCache;
import com.zenraren.app.dialog.LoadingDialog;
import com.zenraren.app.util.ScreenUtil;
import com.zenraren.app.util.ToastUtil;
import com.zenraren.app.view.NavView;
import com.netease.nim.session.SessionHelper;
import com.netease.nim.uikit.cache.SimpleCallback;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 加入群
 */
public class JoinGroupActivity extends BaseActivity {
	public final static String KEY_TID = "KEY_TID";
	private TextView joinBtn;
	private LoadingDialog mLoadingDialog;
	private String tid;
	private Team team;
	private DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_group);
		this.initData();
		this.initView();
		// A cached team lets the page fill in before the network replies; with no cached copy,
		// team stays null and the page waits for the fetch.
		team = AppCache.getInstance(mContext).getTeam(tid);
		if(team!=null){
			createGroupInfo();
		}
		mLoadingDialog.show();
        // The dialog is dismissed whether or not the fetch succeeds; on failure any cached data
        // already drawn stays on screen.
        TeamDataCache.getInstance().fetchTeamById(tid, new SimpleCallback<Team>() {
			@Override
			public void onResult(boolean success, Team result) {
				mLoadingDialog.dismiss();
				if(success&&result!=null){
					team = result;
					 createGroupInfo();
					 // Saving the fetched team lets the next visit draw immediately from the
					 // cache.
					 AppCache.getInstance(mContext).setTeam(team.getId(), team);
				}
				
			}
        });
	}

	@Override
	protected void initData() {
		mLoadingDialog = new LoadingDialog(mContext);
		tid = getIntent().getStringExtra(KEY_TID);
		// Memory and disk caching with the default group avatar for empty, failed and loading
		// states; a corner radius of Integer.MAX_VALUE rounds the icon as far as it will go, with
		// a 4-pixel margin.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.default_avatar_group)
				.showImageOnFail(R.drawable.default_avatar_group)
				.showImageOnLoading(R.drawable.default_avatar_group)
				.displayer(new RoundedBitmapDisplayer(Integer.MAX_VALUE, 4)).build();
	}
	
	private void createGroupInfo(){
		TextView nameTxt = (TextView) findViewById(R.id.TextView_name);
		TextView numberTxt = (TextView) findViewById(R.id.TextView_number);
		ImageView logoImg = (ImageView) findViewById(R.id.ImageView_logo);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) logoImg.getLayoutParams();
		// Sizes the logo as a square one fifth of the screen width, e.g. 1080 px wide gives 216 x
		// 216.
		lp.width = lp.height = ScreenUtil.getScreenWidth(mContext) / 5;
		// Placeholder shown until ImageLoader replaces it with the team icon.
		logoImg.setImageResource(R.drawable.default_logo_icon);
		if (team != null) {
			nameTxt.setText(team.getName());
			numberTxt.setText("群号：" + team.getId()+"");
			ImageLoader.getInstance().displayImage(team.getIcon(), logoImg, options);
			// The label only reflects the invite mode; the click handler decides the action
			// separately.
			if(team.getTeamBeInviteMode() == TeamBeInviteModeEnum.NoAuth){
				joinBtn.setText(R.string.common_join);
			}else{
				joinBtn.setText(R.string.common_apply_join);
			}
		}
			
	}
	
	@Override
	protected void initView() {
		NavView nav = (NavView) findViewById(R.id.Nav);
		nav.setOnNavListener(new NavView.OnNavListener() {
			@Override
			public void onClick(NavView.NavBtnType btn) {
				
			}

			@Override
			public void onBack() {
				finish();
			}
		});
		joinBtn = (TextView) findViewById(R.id.Btn_join);
		joinBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicks do nothing until a team has been loaded, from cache or fetch, and
				// checkRelogin returns true.
				if(checkRelogin(new Integer[]{1}) && team!=null){
					// Both conditions must hold; a non-member of a no-approval team still goes
					// through applyJoin.
					if((team.getTeamBeInviteMode() == TeamBeInviteModeEnum.NoAuth)&&team.isMyTeam()){
						SessionHelper.startTeamSession(mContext, tid); 
					}else{
						applyJoin(tid);
					}
				}
				
			}
		});
	}

	private void applyJoin(final String tid){
		mLoadingDialog.show();
		// Applies with a fixed message. If the returned team shows membership, the chat opens;
		// otherwise the user is told to wait for review.
		NIMClient.getService(TeamService.class).applyJoinTeam(tid, "申请加入")
        .setCallback(new RequestCallback<Team>() {
            @Override 
            public void onSuccess(Team param) {
            	mLoadingDialog.dismiss();
            	if(param.isMyTeam()){
            		SessionHelper.startTeamSession(mContext, tid);  
            	}else{
            		ToastUtil.toast(mContext, "请耐心等待审核！");
            	}
            	
            	finish();
            }

            @Override
            public void onFailed(int code) {
            	// Failure and exception both show the already-applied message and close the page,
            	// just like success.
            	ToastUtil.toast(mContext, "你已经提交申请，请耐心等待审核！");
            	mLoadingDialog.dismiss();
            	finish();
            }

			@Override
			public void onException(Throwable exception) {
				ToastUtil.toast(mContext, "你已经提交申请，请耐心等待审核！");
				mLoadingDialog.dismiss();
				finish();
			}
        });
	}

}
