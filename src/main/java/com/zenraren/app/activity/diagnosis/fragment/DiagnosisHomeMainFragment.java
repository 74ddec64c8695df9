/*
 * Drives the doctor's diagnosis home screen: it paints the cached doctor profile first, then
 * fetches the doctor index from the network to fill a banner carousel, a header card of doctor
 * stats and the order list inside a DiagnosisMainView. onActivityCreated calls initView, initData,
 * setListener and refresh in that order, and the last three rely on the views that initView looks
 * up. Loading is coordinated through the shared fields state, page, isLoading, isLoaded and
 * isDestroyed. A do-not-disturb toggle is stored in shared preferences under
 * KEY_NOTIFICATION_STATE and mirrored into the NIMClient notification switch, and header entries
 * open H5 pages whose URLs come from the server in h5Urls.
 */
package com.zenraren.app.activity.diagnosis.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenraren.app.constants.AppConfig;
import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.activity.BaseDetailActivity;
import com.zenraren.app.activity.ImageBrowserActivity;
import com.zenraren.app.activity.InnerWebActivity;
import com.zenraren.app.activity.course.CourseDetailActivity;
import com.zenraren.app.activity.diagnosis.DiagnosisMainActivity;
import com.zenraren.app.activity.meet.MeetDetailActivity;
import com.zenraren.app.cache.AppCache;
import com.zenraren.app.constants.SharedPreferencesUtil;
import com.zenraren.app.fragment.BaseFragment;
import com.zenraren.app.fragment.view.DiagnosisMainView;
import com.zenraren.app.fragment.view.OnViewListener;
import com.zenraren.app.model.ImageBean;
import com.zenraren.app.model.diagnosis.AppH5UrlBean;
import com.zenraren.app.model.diagnosis.BannerBean;
import com.zenraren.app.model.diagnosis.DiagnoseDoctorMainPageBean;
import com.zenraren.app.model.diagnosis.DiagnoseOrderBean;
import com.zenraren.app.model.diagnosis.DoctorBean;
import com.zenraren.app.net.DefaultNetCallback;
import com.zenraren.app.net.NetManager;
import com.zenraren.app.util.DateTimeUtil;
import com.zenraren.app.util.GotoH5Help;
import com.zenraren.app.util.JsonUtil;
import com.zenraren.app.util.TextUtil;
import com.zenraren.app.util.ToastUtil;
import com.zenraren.app.view.BannerLayout;
import com.zenraren.app.view.ItemViewFactory;
import com.zenraren.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.netease.nim.session.DiagnosisSessionHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 诊断主页
 *
 */
public class DiagnosisHomeMainFragment extends BaseFragment implements OnClickListener{


	/**
	 * List view whose header is the inflated doctor card and whose rows are the diagnosis orders.
	 */
	private DiagnosisMainView diagnosisMainView;
	private String[] title2DoctorArr;

	private int type = 1;
	/**
	 * Either AppConfig.FIRST_REFRESH (set by refresh) or AppConfig.ON_REFRESH (set by
	 * pull-to-refresh); loadData sends a request only for these two values, and the value is
	 * handed to onComplete.
	 */
	private int state;
	/**
	 * Reset to 0 before every load; the error path falls back to the cache only while it is 0.
	 */
	private int page = 0;
	/**
	 * Stops refresh from starting a second request while one is running; only refresh sets it and
	 * both callbacks clear it, so a pull-to-refresh does not set it.
	 */
	private boolean isLoading = false;
	private  boolean isDestroyed = false;
	private TextView titleTv;
	private ImageView doctorIconImg;
	private TextView patientsNumberTv;//患者数
	private TextView fansNumberTv;//粉丝数
	private TextView doctorNameTv;
	private TextView doctorHospitalTv;
	private TextView doctorSectorTv;
	private TextView doctorLevelTv;

	private LinearLayout headViewLinearLayout;
	private RelativeLayout doctorInfoRelativeLayout;
	private LinearLayout doctorMoneyLinearLayout;
	private LinearLayout freePhoneLinearLayout;
	private LinearLayout patientsManageLinearLayout;
	private LinearLayout servicePackageLinearLayout;
	private TextView moneyTv;


	private View showMoreView;
	private RelativeLayout chooseDisturbRelativeLayout;
	private ImageView disturbStatuImg;
	private BannerLayout bannerLayout;
	/**
	 * Starts as an empty bean so the header click handlers can call its getters before the first
	 * response arrives.
	 */
	private AppH5UrlBean h5Urls = new AppH5UrlBean();
	/**
	 * Epoch seconds of the last repaint from the network or the cache; it stays 0 until then, and
	 * the error path passes a null time label while it is still 0.
	 */
	private int ctime;

	/**
	 * Parallel to mBanners: entry i is the image URL of banner i, so a carousel position indexes
	 * both lists.
	 */
	private List<String> mAds = new ArrayList<String>();
	private List<BannerBean> mBanners =  new ArrayList<BannerBean>();

	/**
	 * Set by the first network callback, success or error; until then upDataView does not repaint
	 * from the cache on resume.
	 */
	private boolean isLoaded = false;
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return LayoutInflater.from(mActivity).inflate(
				R.layout.fragment_diagnosis_home_main, null);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initView must run before initData, setListener and refresh, since they use the views it
		// finds.
		super.onActivityCreated(savedInstanceState);
		initView();
		initData();
		setListener();
		refresh();
	}

	@Override
	protected void initData() {
		title2DoctorArr = getResources().getStringArray(
				R.array.reg_2_input_title2doctor);

		initDisturbStatu();
		// Reads the cached page before any network call, so the header shows at once on a warm
		// start.
		DiagnoseDoctorMainPageBean data = AppCache.getInstance(mActivity)
				.getDiagnoseDoctorMainPageBean(ZenraRenApp.uid);
		
		//取缓存的diagnose数据
		if (data != null &&!isDestroyed) {
				updataDoctorInfo(data.getDoctor());
		} 
	}


	/**
	 * The stored flag means "notifications on" and defaults to true, so its inverse is the disturb
	 * state; changeDisturbStatu then writes the same value back.
	 */
	private void initDisturbStatu() {
		changeDisturbStatu(!SharedPreferencesUtil.getBoolean(mActivity, "KEY_NOTIFICATION_STATE",true));
	}
	/**
	 * When isDisture is true this shows the disturb icon and the "no disturb" label, turns NIM
	 * notifications off and stores false; when it is false the opposite happens.
	 */
	private void changeDisturbStatu(boolean isDisture) {
		disturbStatuImg.setVisibility(isDisture?View.VISIBLE:View.GONE);
		findViewById(R.id.TextView_status_disturb).setVisibility(isDisture?View.GONE:View.VISIBLE);
		findViewById(R.id.TextView_status_nodisturb).setVisibility(isDisture?View.VISIBLE:View.GONE);

		//免打扰提醒状态 
		NIMClient.toggleNotification(!isDisture);
		SharedPreferencesUtil.setBoolean(mActivity, "KEY_NOTIFICATION_STATE", !isDisture);
	}

	/**
	 * pageIndex is not used; each request reloads the whole index page.
	 */
	protected void loadData(final int pageIndex) {
		if(state ==AppConfig.FIRST_REFRESH||
				state ==AppConfig.ON_REFRESH){

			NetManager.getInstance().diagnoseDoctorIndex(
					ZenraRenApp.getToken(),
					new DefaultNetCallback(mActivity) {

						@Override
						public void success(int code, String msg,
								String result, JSONObject json, Object[] arguments) {
							// Set before the code is checked, so a server error still lets
							// upDataView use the cache afterwards.
							isLoaded = true;
							if (0 == code) {
								final DiagnoseDoctorMainPageBean data = new Gson()
								.fromJson(result, DiagnoseDoctorMainPageBean.class);
								// The response can arrive after onDestroy; returning here skips
								// every view update, including onComplete.
								if (isDestroyed) {
									return;
								}
								List<BannerBean> bannerList = data.getBannerList();
								// The banners are rebuilt before the doctor card and the orders on
								// every successful load.
								updateAds(bannerList);
								updataDoctorInfo(data.getDoctor());
								ctime = (int) (System.currentTimeMillis() / 1000);
								diagnosisMainView.setCurrentTime(ctime);
								diagnosisMainView.updateData(data.getOrders(), true);
								// A missing h5Urls object becomes an empty bean so later getters
								// have something to act on.
								h5Urls = data.getH5Urls() != null ? data.getH5Urls() : new AppH5UrlBean();
								//更新当前h5urls对应的urlSP
								SharedPreferencesUtil.set(mActivity, "KEY_GOTO_H5_MAINPAGE",h5Urls.getMainPage());
								SharedPreferencesUtil.set(mActivity, "KEY_GOTO_H5_CONTECTUS",h5Urls.getContectus());
								SharedPreferencesUtil.set(mActivity, "KEY_GOTO_H5_ABOUT_DIAGNOSIS",h5Urls.getAboutDiagnose());

								// 存入数据
								try {
									// The raw "result" object is cached per uid, and initData,
									// upDataView and the error path read it back as a
									// DiagnoseDoctorMainPageBean.
									AppCache.getInstance(mActivity)
									.setDiagnoseDoctorMainPageBean(
											ZenraRenApp.uid,
											json.getJSONObject("result"));
								} catch (JSONException e) {
									e.printStackTrace();
								}

							} else {
								ToastUtil.toast(mActivity, msg);
							}

							// Runs for a zero or non-zero code; on a non-zero code ctime keeps its
							// earlier value.
							onComplete(diagnosisMainView, state,DateTimeUtil.formatUnix(ctime));
							headViewLinearLayout.setVisibility(View.VISIBLE);
							isLoading = false;
						}

						@Override
						public void error(String msg) {
							// On a network failure the order list and header are repainted from
							// the cache for the current uid, if there is one.
							isLoaded = true;
							// 网络错误
							if (page == 0&&ZenraRenApp.getUid()!=null) {
								// 取数据
								DiagnoseDoctorMainPageBean data = AppCache.getInstance(
										mActivity).getDiagnoseDoctorMainPageBean(
												ZenraRenApp.uid);
								if (data != null) {
									if (isDestroyed) {
										return;
									}
									updataDoctorInfo(data.getDoctor());
									ctime = (int) (System.currentTimeMillis() / 1000);
									diagnosisMainView.setCurrentTime(ctime);
									diagnosisMainView.updateData(data.getOrders(), true);
									h5Urls = data.getH5Urls() != null ? data.getH5Urls() : new AppH5UrlBean();

								}

							}
							onComplete(diagnosisMainView, state,ctime<=0?null:DateTimeUtil.formatUnix(ctime));
							headViewLinearLayout.setVisibility(View.VISIBLE);
							isLoading = false;
						}
					});
			// Load-more is switched off after each request, which matches the empty onLoadMore.
			diagnosisMainView.setPullLoadEnable(false);

		}

	}


	
	@Override
	protected void initView() {


		// The top tip asks the host DiagnosisMainActivity to finish; under any other host activity
		// it does nothing.
		findViewById(R.id.RelativeLayout_main_tip).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					if (mActivity!=null&&mActivity instanceof DiagnosisMainActivity) {
						DiagnosisMainActivity activity =	(DiagnosisMainActivity) mActivity;
						activity.finishDiagnosisMainActivity();
					}
			}
		});
		chooseDisturbRelativeLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_choose_disturb);
		chooseDisturbRelativeLayout.setOnClickListener(this);
		diagnosisMainView = (DiagnosisMainView) findViewById(R.id.DiagnosisMainView);

		// The doctor card is a header row of the list, so its children are found in this inflated
		// view and not through the fragment's findViewById.
		View view = View
				.inflate(diagnosisMainView.getContext(), R.layout.view_diagnosis_main, null);
		diagnosisMainView.addHeaderView(view);
		headViewLinearLayout= (LinearLayout) view.findViewById(R.id.LinearLayout_head_view);
		bannerLayout = (BannerLayout) view.findViewById(R.id.Banner);
		titleTv =  (TextView) view.findViewById(R.id.TextView_title);
		doctorInfoRelativeLayout = (RelativeLayout) view.findViewById(R.id.RelativeLayout_doctor_info);
		doctorInfoRelativeLayout.setOnClickListener(this);

		doctorMoneyLinearLayout = (LinearLayout) view.findViewById(R.id.LinearLayout_doctor_money);
		doctorMoneyLinearLayout.setOnClickListener(this);

		freePhoneLinearLayout = (LinearLayout) view.findViewById(R.id.LinearLayout_free_phone);
		freePhoneLinearLayout.setOnClickListener(this);

		patientsManageLinearLayout = (LinearLayout) view.findViewById(R.id.LinearLayout_patients_manage);
		patientsManageLinearLayout.setOnClickListener(this);

		servicePackageLinearLayout = (LinearLayout) view.findViewById(R.id.LinearLayout_service_package);
		servicePackageLinearLayout.setOnClickListener(this);

		doctorIconImg  = (ImageView) view.findViewById(R.id.ImageView_doctor_icon);
		patientsNumberTv = (TextView) view.findViewById(R.id.TextView_patients_number);
		fansNumberTv = (TextView) view.findViewById(R.id.TextView_fans_number);
		doctorNameTv = (TextView) view.findViewById(R.id.TextView_doctor_name);
		doctorHospitalTv = (TextView) view.findViewById(R.id.TextView_doctor_hospital);
		doctorSectorTv = (TextView) view.findViewById(R.id.TextView_doctor_sector);
		doctorLevelTv = (TextView) view.findViewById(R.id.TextView_doctor_level);
		disturbStatuImg = (ImageView) view.findViewById(R.id.ImageView_disturb_statu);

		// Tapping this toggles the do-not-disturb menu (chooseDisturbRelativeLayout) open or
		// closed.
		showMoreView = findViewById(R.id.FrameLayout_show_mroe);
		showMoreView.setOnClickListener(this);
	}


	/**
	 * A null doctor leaves the card as it is.
	 */
	private void updataDoctorInfo(DoctorBean doctor){
		if(doctor!=null){
			// Caches the avatar in memory and on disk; a corner radius of Integer.MAX_VALUE rounds
			// the image as far as it will go, with a 4-pixel margin.
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
					.displayer(new RoundedBitmapDisplayer(Integer.MAX_VALUE, 4)).build();
			ImageLoader.getInstance().displayImage(doctor.getIcon(), doctorIconImg, options);

			patientsNumberTv.setText(String.valueOf(doctor.getParents()));
			fansNumberTv.setText(String.valueOf(doctor.getFansCount()));
			doctorNameTv.setText(doctor.getName());
			doctorHospitalTv.setText(doctor.getHospital());
			doctorSectorTv.setText(doctor.getSector());
			doctor.getLevel();

			doctorLevelTv.setText(doctor.getTitle());
			// The header is also made visible by the load callbacks, so cached data alone is
			// enough to reveal it.
			if(headViewLinearLayout.getVisibility()==View.GONE){
				headViewLinearLayout.setVisibility(View.VISIBLE);
			}
		}
	}


	/**
	 * 
	 * @Description 更新未读数目
	 * @param appUnreadNum
	 */
	public void initUnReadDiagnosisMsgCount(int appUnreadNum) {
		// Hides the badge for zero or negative counts and shows the number otherwise.
		findViewById(R.id.TextView_message_tip).setVisibility(appUnreadNum > 0 ? View.VISIBLE: View.GONE);
		if(appUnreadNum >0){
			((TextView) findViewById(R.id.TextView_message_tip)).setText(String.valueOf(appUnreadNum));
		}

	}
	
	/**
	 * 
	 * @Description 更新广告栏
	 * @param data
	 */
	public void updateAds(List<BannerBean> data) {
		// Both lists are cleared first, so a null list empties the carousel. Each banner's pic
		// field is itself a JSON string that is parsed into an ImageBean to get its URL.
		mAds.clear();
		mBanners.clear();
		if(data!=null){
			mBanners.addAll(data);
		}
		for (BannerBean bean : mBanners) {
			ImageBean img =JsonUtil.fromJson(bean.getPic(), ImageBean.class);
			mAds.add(img.getUrl());
		}
		createCycleView(mAds);
	}

	@Override
	public void onPause() {
		// INVISIBLE is not VISIBLE, so the next tap on showMoreView after a pause opens the menu
		// again.
		if (chooseDisturbRelativeLayout!=null&&chooseDisturbRelativeLayout.getVisibility() == View.VISIBLE) {
			chooseDisturbRelativeLayout.setVisibility(View.INVISIBLE);
		}
		super.onPause();
	}

	/**
	 * 
	 * @Description 创建广告栏
	 * @param mAds
	 */
	private void createCycleView(List<String> mAds) {
		// The title shows the first banner until the carousel reports a page change.
		if (!mBanners.isEmpty()) {
			BannerBean data = mBanners.get(0);
			titleTv.setText(data.getTitle());
		}
		bannerLayout.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// position indexes mBanners, which stays parallel to the URL list handed to
				// setViewUrls.
				BannerBean data = mBanners
						.get(position);

				// gotoType 1 opens a native page: types 1 to 3 open BaseDetailActivity with
				// KEY_ID, 4 opens MeetDetailActivity and 5 opens CourseDetailActivity with
				// KEY_DETAIL_ID, and other types do nothing. gotoType 2 opens an H5 page only when
				// gotoData is non-empty.
				if (data.getGotoType() == 1) {
					int type = data.getType();
					if (data != null) {
						String detailId = String.valueOf(data.getGotoData());
						if (type == 1
								|| type == 2
								|| type == 3) {
							Intent intent = new Intent(mActivity,BaseDetailActivity.class);
							intent.putExtra("KEY_ID", detailId);
							startActivity(intent);
						} else if (type == 4) {
							Intent intent = new Intent(mActivity,MeetDetailActivity.class);
							intent.putExtra("KEY_DETAIL_ID", detailId);
							startActivity(intent);
						} else if (type == 5) {
							Intent intent = new Intent(mActivity,CourseDetailActivity.class);
							intent.putExtra("KEY_DETAIL_ID", detailId);
							startActivity(intent);
						}
					}
				} else if (data.getGotoType() == 2) {
					if(!TextUtil.isEmpty(data.getGotoData())){
						GotoH5Help.gotoH5(mActivity, data.getGotoData(),data.getTitle(),"WAY_DIAGNOISI");
					}
				}
			}

			@Override
			public void onChange(int position) {
				if (!mBanners.isEmpty()) {
					BannerBean data = mBanners.get(position);
					titleTv.setText(data.getTitle());
				}

			}
		});
		// The click listener is set before the URLs, so it is in place when the carousel gets its
		// pages.
		bannerLayout.setViewUrls(mAds);

	}

	protected void setListener() {
		diagnosisMainView.setOnViewListener(new OnViewListener() {
			@Override
			public void onItem(ItemViewFactory.ViewType type, int position, ItemViewFactory.ClickType clickType, Object data) {
				// Tapping an order row opens the team chat session for that order's gid; other row
				// data is ignored.
				if (data != null && data instanceof DiagnoseOrderBean) {
					DiagnosisSessionHelper.startTeamSession(mActivity, ((DiagnoseOrderBean) data).getGid());
				}
			}

			@Override
			public void onImages(ItemViewFactory.ViewType type, int position, int index, List<String> imgs) {
				// The image list and the tapped index go to the full-screen browser; an empty or
				// null list opens nothing.
				if (imgs != null && !imgs.isEmpty()) {
					Intent intent = new Intent(mActivity,ImageBrowserActivity.class);
					intent.putExtra("KEY_IMGS", (Serializable) imgs);
					intent.putExtra("KEY_IMG_INDEX", index);
					startActivity(intent);
				}
			}
			@Override
			public void onBanner(int position, com.zenraren.app.model.BannerBean data) {
				if (data.getGotoType() == 1) {
					int type = data.getType();
					if (data != null) {
						String detailId = String.valueOf(data.getGotoData());
						if (type == 1
								|| type == 2
								|| type == 3) {
							Intent intent = new Intent(mActivity,BaseDetailActivity.class);
							intent.putExtra("KEY_ID", detailId);
							startActivity(intent);
						} else if (type == 4) {
							Intent intent = new Intent(mActivity,MeetDetailActivity.class);
							intent.putExtra("KEY_DETAIL_ID", detailId);
							startActivity(intent);
						} else if (type == 5) {
							Intent intent = new Intent(mActivity,CourseDetailActivity.class);
							intent.putExtra("KEY_DETAIL_ID", detailId);
							startActivity(intent);
						}
					}
				} else if (data.getGotoType() == 2) {
					Intent intent = new Intent(mActivity,InnerWebActivity.class);
					intent.putExtra("KEY_NAV_TITLE", data.getTitle());
					if(data.getGotoData()!=null){
						intent.putExtra("KEY_WEB_URL", String.valueOf(data.getGotoData()));
					}
					startActivity(intent);
				}

			}
		});
		diagnosisMainView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// A pull sets ON_REFRESH and goes straight to loadData, without the isLoading
				// guard that refresh uses.
				state = AppConfig.ON_REFRESH;
				page = 0;
				loadData(page);
			}

			@Override
			public void onLoadMore() {
			}
		});
	}
	@Override
	public void onDestroy() {
		isDestroyed = true;
		super.onDestroy();
	}

	public void refresh() {
		// A call made while a request is running is dropped, not queued.
		if (!isLoading) {
			state = AppConfig.FIRST_REFRESH;
			// Puts the list into its refreshing state before the request is sent.
			diagnosisMainView.fisrtRefresh();
			page = 0;
			isLoading = true;
			loadData(page);
		}
	}
	@Override
	public void onResume() {
		upDataView();
		super.onResume();
	}

	/**
	 * Called on every resume to repaint the doctor card and orders from the cache, which picks up
	 * changes saved while the fragment was paused.
	 */
	public void upDataView() {
		if (isLoaded) {
			DiagnoseDoctorMainPageBean data = AppCache.getInstance(mActivity)
					.getDiagnoseDoctorMainPageBean(ZenraRenApp.uid);
			if (data != null) {
				if (data.getDoctor() != null) {
					updataDoctorInfo(data.getDoctor());
				}
				if (data.getOrders() != null) {
					diagnosisMainView.updateData(data.getOrders(), true);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		int visibility;
		switch (v.getId()) {
		case R.id.FrameLayout_show_mroe:
			visibility = chooseDisturbRelativeLayout.getVisibility();
			chooseDisturbRelativeLayout.setVisibility(
					visibility == View.VISIBLE ? View.GONE:View.VISIBLE);
			break;
		case R.id.RelativeLayout_choose_disturb:

			// The stored "notifications on" flag is passed as the new disturb state, which flips
			// it. Example: stored true, so isDisture is true, NIM notifications go off and false
			// is stored; the next tap reads false and turns them back on.
			boolean isDisture = SharedPreferencesUtil.getBoolean(mActivity, "KEY_NOTIFICATION_STATE",true);
			changeDisturbStatu(isDisture);
			chooseDisturbRelativeLayout.setVisibility(View.GONE);
			break;
		case R.id.RelativeLayout_doctor_info:
			// The H5 URL comes from the last h5Urls the server returned, or from the empty bean
			// before any response.
			GotoH5Help.gotoH5(mActivity,h5Urls.getMainPage(),"个人主页","WAY_DIAGNOISI");
			break;
		case R.id.LinearLayout_doctor_money:
			GotoH5Help.gotoH5(mActivity,h5Urls.getMyMoney(),"我的收入","WAY_DIAGNOISI");
			break;
		case R.id.LinearLayout_free_phone:
			GotoH5Help.gotoH5(mActivity,h5Urls.getFreePhone(),"免费电话","WAY_DIAGNOISI");
			break;
		case R.id.LinearLayout_patients_manage:
			// Patient management switches the host activity to tab 2 and opens no new page.
			if (mActivity!=null&&mActivity instanceof DiagnosisMainActivity) {
				DiagnosisMainActivity activity =	(DiagnosisMainActivity) mActivity;
				activity.tabView.onTabChange(2);
			}
			break;
		case R.id.LinearLayout_service_package:
			GotoH5Help.gotoH5(mActivity,h5Urls.getPackManger(),"服务套餐","WAY_DIAGNOISI");
			break;

		default:
			break;
		}
	}
	
}
