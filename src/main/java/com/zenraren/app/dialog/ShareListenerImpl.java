/*
 * Handles a choice from the share dialog for one of three subjects, picked by which constructor
 * ran: a content item by id, an author, or a group. For a content item, onShare first fetches the
 * share text from the server through NetManager. For an author or a group, it builds a
 * ShareInfoBean locally, with a download link that carries the id. Copy puts the link on the
 * clipboard; every other choice goes through doShare, which fills an OnekeyShare panel and
 * registers this object as the ShareSDK result callback, whose three methods only print the action
 * type.
 */
package com.zenraren.app.dialog;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.View.OnClickListener;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.dialog.ShareDialog.OnShareListener;
import com.zenraren.app.dialog.ShareDialog.ShareType;
import com.zenraren.app.model.AuthorBean;
import com.zenraren.app.model.ShareInfoBean;
import com.zenraren.app.net.DefaultNetCallback;
import com.zenraren.app.net.NetManager;
import com.zenraren.app.util.TextUtil;
import com.zenraren.app.util.ToastUtil;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 分享监听器实现
 */
@SuppressLint("HandlerLeak")
public class ShareListenerImpl implements OnShareListener, PlatformActionListener{

	/**
	 * Used for the clipboard service, toasts, ShareSDK initialisation and showing the share panel.
	 */
	private Context mContext;
	/**
	 * Only the content-id constructor creates this, because only the type 0 path shows it while
	 * the share content loads.
	 */
	private LoadingDialog mLoadingDlg;
	
	/**
	 * Subject selector set by the constructors: 0 is a content id, 1 an author and 2 a group;
	 * onShare reads it.
	 */
	private int type;
	private String cid;
	private AuthorBean author;
	private Team team;
	
	public ShareListenerImpl(Context context, String cid){
		this.mContext = context;
		mLoadingDlg = new LoadingDialog(mContext);
		this.cid = cid;
		type = 0;
	}
	
	public ShareListenerImpl(Context context, AuthorBean author){
		this.mContext = context;
		type = 1;
		this.author = author;
	}
	
	public ShareListenerImpl(Context context, Team team){
		this.mContext = context;
		type = 2;
		this.team = team;
	}
	
	@Override
	public void onShare(ShareType type) {
		
		// The parameter named type shadows this field, so this.type picks the subject and type
		// picks the share target.
		if(this.type == 0){
			loadShare(type);
		}else if(this.type == 1){
			if(author != null){
				// The link is built before branching so the copy and share paths use the same
				// author id.
				String url = "http://app.example/download?action=showUser&uid=" + author.getId();
				if(type == ShareType.Copy){
					copy(url);
				}else{
					ShareInfoBean data = new ShareInfoBean();
					// Title is name and title joined by one space, so "A" and "B" give "A B"; the
					// content puts the sector on a second line under the hospital.
					data.setTitle(author.getName() + " " + author.getTitle());
					data.setContent(author.getHospital() + "\n" + author.getSector());
					data.setImage(author.getIcon());
					data.setUrl(url);
					doShare(type, data);
				}
			}
		}else if(this.type == 2){
			if(team != null){
				String url = "http://app.example/download?action=showGroup&groupId=" + team.getId();
				if(type == ShareType.Copy){
					copy(url);
				}else{
					ShareInfoBean data = new ShareInfoBean();
					data.setTitle(team.getName());
					data.setContent(team.getIntroduce());
					
					String icon = team.getIcon();
					// A group with an empty icon falls back to a fixed default image, so the share
					// card still has a picture.
					if(TextUtil.isEmpty(icon))
						icon = "http://static.example/avatar_team@2x.png";
					
					data.setImage(icon);
					data.setUrl(url);
					doShare(type, data);
				}
			}
		}
	}
	
	/**
	 * 复制到剪切板
	 * @param content
	 */
	@SuppressLint("NewApi")
	private void copy(String content){
		// Places the text as plain-text clip data on the system clipboard, then confirms with a
		// toast.
		ClipboardManager myClipboard =(ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData myClip =ClipData.newPlainText("text", content);
		myClipboard.setPrimaryClip(myClip);
        ToastUtil.toast(mContext, R.string.tip_is_copy);
	}

	private void loadShare(final ShareType type){
		// The dialog is shown before the request and handed to DefaultNetCallback together with
		// the context.
		mLoadingDlg.show();
		NetManager.getInstance().loadShareContent(ZenraRenApp.getToken(), cid, new DefaultNetCallback(mContext, mLoadingDlg) {

			@Override
			public void success(int code, String msg, String result,
					JSONObject json, Object... arguments) {
				// Code 0 means the result string parses as a ShareInfoBean; Copy uses only its
				// url, while other targets use the whole bean.
				if(code == 0){
					ShareInfoBean data = new Gson().fromJson(result, ShareInfoBean.class);
					if(type == ShareType.Copy){
						copy(data.getUrl());
					}else{
						doShare(type, data);
					}
				}else{
					ToastUtil.toast(mContext, msg);
				}
			}
		});
	}
	
	/**
	 * 分享
	 * @param data
	 */
	private void doShare(ShareType type, ShareInfoBean data){
		
		// The SDK is initialised with the context before the share panel is built.
		ShareSDK.initSDK(mContext);
		OnekeyShare oks = new OnekeyShare();  
		
		// Each matched ShareType fixes one target platform; any other value leaves the platform
		// unset.
		if(type == ShareType.QQ){
			oks.setPlatform(QQ.NAME);
		}else if(type == ShareType.QQSpace){
			oks.setPlatform(QZone.NAME);
		}else if(type == ShareType.WeiBo){
			oks.setPlatform(SinaWeibo.NAME);
		}else if(type == ShareType.WeiXin){
			oks.setPlatform(Wechat.NAME);
		}else if(type == ShareType.WeiXinSpace){
			oks.setPlatform(WechatMoments.NAME);
		}
		
		// 关闭sso授权  
		oks.disableSSOWhenAuthorize();
		// title标题，微信、QQ和QQ空间等平台使用  
		oks.setTitle(data.getTitle());
		// titleUrl QQ和QQ空间跳转链接  
		oks.setTitleUrl(data.getUrl());
		// text是分享文本，所有平台都需要这个字段  
		oks.setText(data.getContent());
		// imageUrl是图片网络路径，Linked-In平台不支持此参数  
		oks.setImageUrl(data.getImage());
		// 分享内容所在网站的地址  
		oks.setSiteUrl(data.getUrl());
		// url仅在微信（包括好友和朋友圈）中使用  
		oks.setUrl(data.getUrl());
		// 更改操作图标
		Bitmap logo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
		String label = "爱贝儿医";
		// The custom logo's click listener is empty, so tapping it does nothing here.
		OnClickListener listener = new OnClickListener() {
			public void onClick(View v) {
				
			}
		};
		oks.setCustomerLogo(logo, label, listener);
		// Results of the share arrive at onCancel, onComplete and onError below.
		oks.setCallback(this);
		
		oks.show(mContext);
	}

	@Override
	public void onCancel(Platform platform, int actionType) {
		// Only the action type is printed; no state changes on cancel, completion or error.
		System.out.println(actionType);
	}

	@Override
	public void onComplete(Platform platform, int actionType,
			HashMap<String, Object> arg2) {
		System.out.println(actionType);
	}

	@Override
	public void onError(Platform platform, int actionType, Throwable arg2) {
		System.out.println(actionType);
	}
}
