/*
 * Shows the signed-in user's profile header and a menu of account entries, and opens the matching
 * screen when an entry is tapped. onActivityCreated loads the string keys and avatar options,
 * binds the eight menu rows to labels and icons by index, and wires the settings button. onResume
 * then fills the header, first from the cached AuthorBean and then from a network fetch of the
 * user's main page. The fetched author is written back to the app-wide account status, the cache
 * and shared preferences, and refreshAuth redraws the header from it. Most menu entries and the
 * settings button pass a relogin check on the hosting activity first.
 */
package com.zenraren.app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.activity.BaseFragmentActivity;
import com.zenraren.app.activity.InnerWebActivity;
import com.zenraren.app.activity.account.AboutActivity;
import com.zenraren.app.activity.account.SuggestActivity;
import com.zenraren.app.activity.account.UserCourseActivity;
import com.zenraren.app.activity.account.UserFansActivity;
import com.zenraren.app.activity.account.UserFavoriteActivity;
import com.zenraren.app.activity.account.UserInfoActivity;
import com.zenraren.app.activity.account.UserMainActivity;
import com.zenraren.app.activity.account.UserQrcodeActivity;
import com.zenraren.app.activity.account.set.SetActivity;
import com.zenraren.app.cache.AppCache;
import com.zenraren.app.constants.AppConfig;
import com.zenraren.app.constants.SharedPreferencesUtil;
import com.zenraren.app.model.AuthorBean;
import com.zenraren.app.model.UserSelfMainBean;
import com.zenraren.app.net.DefaultNetCallback;
import com.zenraren.app.net.NetManager;
import com.zenraren.app.util.ScreenUtil;
import com.zenraren.app.util.ToastUtil;
import com.zenraren.app.view.IconKeyValueItemView;
import com.zenraren.app.view.NavView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.json.JSONObject;

public class UserFragment extends BaseFragment implements View.OnClickListener {
	private TextView nameTxt;
	private ImageView authImg;
	private TextView authTxt;
	private TextView orgTxt;
	private ImageView logoImg;
	
	/**
	 * Menu labels from the user_info_items array, indexed in step with items and
	 * AppConfig.USER_INFO_IMGS, so the array needs at least eight entries.
	 */
	private String[] keys;
	private IconKeyValueItemView[] items;
	private AuthorBean auth;
	/**
	 * Becomes true once onResume starts a profile fetch for an account whose status is not -1;
	 * nothing in this class sets it back to false.
	 */
	public boolean isLoaded = false;
	private DisplayImageOptions options;
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 // Inflated with a null parent, so the root's layout params are not resolved against
		 // container; the lint warning for that is suppressed above.
		 return LayoutInflater.from(this.mActivity).inflate(
				R.layout.fragment_user, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Three cases: with no account object, the tourist name is shown; an account with status
		// -1 shows not-logged-in and an empty name; any other status loads the header. The views
		// used here exist because onActivityCreated runs before onResume.
		if (ZenraRenApp.account != null) {
			if (ZenraRenApp.account.getStatus() != -1) {
				// The cached author fills the header at once, so it is not blank while the
				// loadData request is in flight; the response redraws it.
				auth = AppCache.getInstance(mActivity).getAuth(ZenraRenApp.uid);
				if (auth != null) {
					refreshAuth(auth);
				}
				loadData(ZenraRenApp.getToken(), ZenraRenApp.uid);
				isLoaded = true;
			} else {
				authTxt.setText(R.string.common_not_login);
				nameTxt.setText(null);
			}
		} else {
			authTxt.setText(R.string.common_not_login);
			nameTxt.setText(R.string.common_tourist);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData must run before initView, because initView reads keys when labelling the rows.
		initData();
		initView();
		initNavView();
	}
	
	@Override
	protected void initData() {
		keys = getResources().getStringArray(R.array.user_info_items);
		// The default logo is shown while loading, on failure and for an empty URL. A corner
		// radius of Integer.MAX_VALUE rounds the square logo view into a circle, with a 4 px
		// margin.
		options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.showImageForEmptyUri(R.drawable.default_logo_icon)
			.showImageOnFail(R.drawable.default_logo_icon)
			.showImageOnLoading(R.drawable.default_logo_icon)
			.displayer(new RoundedBitmapDisplayer(Integer.MAX_VALUE, 4))
			.build();
	}
	
	@Override
	protected void initView() {
		// Position i here matches keys[i] and AppConfig.USER_INFO_IMGS[i], so reordering these
		// rows changes the label and icon each row gets. A keys array shorter than eight throws
		// ArrayIndexOutOfBoundsException in the loop below.
		items = new IconKeyValueItemView[8];
		items[0] = (IconKeyValueItemView) this.findViewById(R.id.Item_user_info);
		items[1] = (IconKeyValueItemView) this.findViewById(R.id.Item_my_qrcode);
		items[2] = (IconKeyValueItemView) this.findViewById(R.id.Item_my_favorite);
		items[3] = (IconKeyValueItemView) this.findViewById(R.id.Item_my_fans);
		items[4] = (IconKeyValueItemView) this.findViewById(R.id.Item_my_course);
		items[5] = (IconKeyValueItemView) this.findViewById(R.id.Item_my_suggest);
		items[6] = (IconKeyValueItemView) this.findViewById(R.id.Item_my_about);
		items[7] = (IconKeyValueItemView) this.findViewById(R.id.Item_my_introduce);
		int i = 0;
		for (IconKeyValueItemView item: items) {
			item.setKey(keys[i]);
			item.setIcon(AppConfig.USER_INFO_IMGS[i]);
			item.setOnClickListener(this);
			i++;
		}
		// The header row takes no label or icon from the arrays; it only gets the shared click
		// listener.
		this.findViewById(R.id.Item_user_main).setOnClickListener(this);
		nameTxt = (TextView) this.findViewById(R.id.TextView_name);
		authImg = (ImageView) this.findViewById(R.id.ImageView_auth);
		authTxt = (TextView) this.findViewById(R.id.TextView_auth);
		orgTxt = (TextView) this.findViewById(R.id.TextView_org);
		logoImg = (ImageView) this.findViewById(R.id.ImageView_logo);
		// The cast requires the logo to sit directly in a LinearLayout. Both sides become one
		// sixth of the screen width; for example, 1080 px gives a 180 px square.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) logoImg.getLayoutParams();
		lp.height = lp.width = ScreenUtil.getScreenWidth(mActivity)/6;
		logoImg.setImageResource(R.drawable.default_logo_icon);
	}
	
	private void initNavView() {
		NavView navView = (NavView) this.findViewById(R.id.Nav);
		// onBack does nothing. Any nav button tap opens settings, but only if checkRelogin passes
		// with the codes 0, 1 and 2.
		navView.setOnNavListener(new NavView.OnNavListener() {
			@Override
			public void onBack() {
			}

			@Override
			public void onClick(NavView.NavBtnType type) {
				if (((BaseFragmentActivity)mActivity).checkRelogin(new Integer[]{0, 1, 2})) {
					Intent intent = new Intent(mActivity, SetActivity.class);
					startActivity(intent);
				}
			}
			
		});
	}
	
	/**
	 * A result code of 0 is parsed with Gson into UserSelfMainBean, and its author becomes the new
	 * auth. Any other code shows msg as a toast and leaves the header as it was.
	 */
	public void loadData(String token, String uid) {
		NetManager.getInstance().getUserMainPage(token, uid, new DefaultNetCallback(mActivity) {
			@Override
			public void success(int code, String msg, String result,
					JSONObject resp, Object[] flags) {
				if (code == 0) {
					UserSelfMainBean user = new Gson().fromJson(result, UserSelfMainBean.class);
					auth = user.getAuthor();
					auth.getStatus();
					auth.getId();
					// Copying the server status onto the shared account means the next onResume
					// tests -1 against the latest value.
					if (ZenraRenApp.account != null) {
						ZenraRenApp.account.setStatus(auth.getStatus());
					}
					// Caching under uid lets the next onResume draw the header before its request
					// returns.
					AppCache.getInstance(mActivity).setAuth(ZenraRenApp.uid, auth);
					// The open-diagnose status is stored as a string by appending an empty string;
					// for example, 1 is stored as "1".
					SharedPreferencesUtil.set(getActivity(),
							"KEY_IS_DIAGNOSIS_STRING",
							user.getAuthor().getOpenDiagnoseStatus() + "");
					refreshAuth(auth);
				} else {
					ToastUtil.toast(mActivity, msg);
				}
			}
		});
	}
	
	/**
	 * The status text, colour and icon all come from the bean. If hospital or sector is null,
	 * string concatenation writes the word null into the organisation line.
	 */
	private void refreshAuth(AuthorBean auth) {
		nameTxt.setText(auth.getName());
		authTxt.setText(auth.getStatusId());
		authTxt.setTextColor(auth.getStatusColor());
		orgTxt.setText(auth.getHospital() + " " + auth.getSector());
		authImg.setImageResource(auth.getStatusImage());
		// The image loads asynchronously with the options from initData, so the default logo stays
		// until the image arrives or fails.
		ImageLoader.getInstance().displayImage(auth.getIcon(), logoImg, options);
	}

	@Override
	public void onClick(View v) {
		// These items require a logged-in account
		switch (v.getId()) {
		// This first switch has no break, so each listed id falls through to one shared gate, and
		// a failed check returns before any screen opens. Suggest, about and introduce are not
		// listed and skip the gate.
		case R.id.Item_user_main:
		case R.id.Item_user_info:
		case R.id.Item_my_qrcode:
		case R.id.Item_my_favorite:
		case R.id.Item_my_fans:
		case R.id.Item_my_course:
			if (!((BaseFragmentActivity)mActivity).checkRelogin(new Integer[]{0, 1, 2})) {
				return;
			}
		}
		// Maps each view id to its screen. The header row opens UserInfoActivity, while the
		// user-info row opens UserMainActivity.
		switch (v.getId()) {
		case R.id.Item_user_info:{
			Intent intent = new Intent(mActivity, UserMainActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.Item_my_qrcode: {
			Intent intent = new Intent(mActivity, UserQrcodeActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.Item_my_suggest: {
			Intent intent = new Intent(mActivity, SuggestActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.Item_my_about:{
			Intent intent = new Intent(mActivity, AboutActivity.class);
			intent.putExtra("KEY_ENTER_WAY", "FLAG_ENTER_MAIN");
			startActivity(intent);
			break;
		}
		case R.id.Item_user_main:{
			Intent intent = new Intent(mActivity, UserInfoActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.Item_my_favorite:{
			Intent intent = new Intent(mActivity, UserFavoriteActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.Item_my_fans:{
			Intent intent = new Intent(mActivity, UserFansActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.Item_my_course:{
			Intent intent = new Intent(mActivity, UserCourseActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.Item_my_introduce:{
			Intent intent = new Intent(mActivity, InnerWebActivity.class);
			intent.putExtra("KEY_NAV_TITLE", getResources().getString(R.string.title_user_introduce));
			// The URL carries the current token and a millisecond timestamp, so each tap builds a
			// different URL.
			String url = "https://app.portal.example/expert/show?token=" + ZenraRenApp.getToken()
					+ "&time=" + System.currentTimeMillis();
			intent.putExtra("KEY_WEB_URL", url);
			startActivity(intent);
			break;
		}
		}
	}
}
