/*
 * Shows one patient's parent details and, for one child at a time, that child's orders, with the
 * neighbouring children shown as faded side images that switch the selection. onCreate wires up
 * the views and fills them from AppCache if a PatientInfo is already cached for the patient id. It
 * then measures the side-image offsets once layout is done and fetches fresh data, whose success
 * handler rewrites the cache and calls initAllView again. The shared state is kidIndex: it is -1
 * until the first fill, then it is the position in kids that updateKidCaseView renders and that
 * the side-image clicks move by one. Tapping the current child opens the nickname screen, and its
 * result updates the shown name.
 */
package com.zenraren.app.activity.diagnosis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraren.app.constants.AppConfig;
import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.activity.BaseActivity;
import com.zenraren.app.cache.AppCache;
import com.zenraren.app.fragment.view.KidCaseView;
import com.zenraren.app.model.diagnosis.DiagnoseKidBean;
import com.zenraren.app.model.diagnosis.DiagnoseOrderBean;
import com.zenraren.app.model.diagnosis.ParentBean;
import com.zenraren.app.model.diagnosis.PatientInfo;
import com.zenraren.app.net.DefaultNetCallback;
import com.zenraren.app.net.NetManager;
import com.zenraren.app.util.DateTimeUtil;
import com.zenraren.app.util.TextUtil;
import com.zenraren.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.netease.nim.session.DiagnosisSessionHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DiagnosisPatientDetailActivity extends BaseActivity implements View.OnClickListener{

	private KidCaseView kidCaseView;
	private ImageView beforeKidImg, nextKidImg,currentKidImg;
	private TextView diagnosisPatientNameTv, babyNameTv, babyAgeTv;
	private ImageView diagnosisPatientSexImg, babySexImg;
	private String patientId;
	private DisplayImageOptions femaleOptions,maleOptions ;
	private List<DiagnoseOrderBean> orders;
	private List<DiagnoseKidBean> kids;
	/**
	 * -1 means no child has been shown yet; initAllView maps it to 0, and later refreshes keep
	 * whichever index is current.
	 */
	private int kidIndex = -1;
	/**
	 * Records whether the pending load is the first load or a pull refresh, so the network
	 * callback can pass it on to onComplete.
	 */
	private int state;
	private static final String PATIENT_ID = "PATIENT_ID";
	private String currentKidNIck;//当前baby昵称
	private int currentKidId;//当前baby的Id
	private String currentKidName;//当前baby名称
	private View beforeKidView,currentKidView,nextKidView;
	/**
	 * Screen-space offsets between the current image and each side image, measured in initSize and
	 * used as translation distances in startAnimation.
	 */
	private int beforeX, beforeY, nextX, nextY;
	private int ctime;
	public static final int REQUDST_CODE_BABY_NICK = 1;
	private TextView diagnosisPatientPhoneTv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_patient);
		initView();
		initData();
		initSize();
		setListener();
		refresh();
	}
	
	/**
	 * 动态获取各个view的位置
	 */
	private void initSize(){
		//获取View的位置必须在布局完成之后才有效，这里做了监听器的处理
		nextKidImg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				// Global layout fires on every layout pass, so the listener removes itself to
				// measure only once.
				nextKidImg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				int[] beforeKid = new int[2];
				beforeKidImg.getLocationOnScreen(beforeKid);
				int[] currentKid = new int[2];
				currentKidImg.getLocationOnScreen(currentKid);
				int[] nextKid = new int[2];
				nextKidImg.getLocationOnScreen(nextKid);
				// For example, a before image at x=100 and a current image at x=300 give beforeX =
				// 200.
				beforeX=currentKid[0] - beforeKid[0];
				beforeY=currentKid[1] - beforeKid[1];
				
				nextX=nextKid[0]-currentKid[0];
				nextY=nextKid[1] - currentKid[1];
			}
		});
	}
	/**
	 * 首次加载Case
	 */
	public void refresh() {
		// isLoading keeps a second first-load from starting while it is true; pull-to-refresh
		// calls loadData directly and bypasses this check.
		if (!isLoading) {
			state = AppConfig.FIRST_REFRESH;
			kidCaseView.fisrtRefresh();
			isLoading = true;
			loadData();
		}
	}

	protected void setListener() {
		beforeKidImg.setOnClickListener(this);
		nextKidImg.setOnClickListener(this);
		findViewById(R.id.ImageView_arrow_back).setOnClickListener(this);
		findViewById(R.id.ImageView_baby_nick).setOnClickListener(this);

		kidCaseView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// A pull refresh reuses loadData and only changes the state passed to onComplete.
				state = AppConfig.ON_REFRESH;
				loadData();
			}

			@Override
			public void onLoadMore() {

			}
		});
		kidCaseView.setOnViewClickListener(new KidCaseView.OnViewClickListener() {
			@Override
			public void onItem(int position, Object object) {
				// Only order items open a team chat session, keyed by the order's gid; other
				// objects are ignored.
				if (null != object && object instanceof DiagnoseOrderBean) {
					DiagnoseOrderBean bean = (DiagnoseOrderBean)object;
					String oid = bean.getGid();
					DiagnosisSessionHelper.startTeamSession(mContext, oid);
				}
			}
		});
	}

	/**
	 * Requests the parent's details, children and orders with the login token and patientId, then
	 * parses the whole response into a PatientInfo with Gson.
	 */
	protected void loadData() {
		//获取病患和订单数据
		NetManager.getInstance().getDoctorParentsOrders(ZenraRenApp.getToken(), patientId, new DefaultNetCallback(mContext) {
			@Override
			public void success(int resonseCode, String message, String response, JSONObject jsonObject, Object[] exts) {
				PatientInfo patientInfo = new Gson().fromJson(response, PatientInfo.class);
				//缓存所有病患信息
				AppCache.getInstance(mContext).setPatientInfo(patientId, patientInfo);
				//用数据刷新病患view
				initAllView(patientInfo);
				// Ends the list's refresh indicator, using the current time in Unix seconds
				// formatted as the refresh time.
				onComplete(kidCaseView, state, DateTimeUtil.formatUnix(System.currentTimeMillis() / 1000));
			}
		});
		
	}
	
	/**
	 * 初始化所用的view
	 * @param patientInfo
	 */
	private void initAllView(PatientInfo patientInfo){
		ParentBean parentBean = patientInfo.getParent();
		updaParentView(parentBean);
		orders = patientInfo.getOrders();
		kids = patientInfo.getKids();//获取所有Baby
		// After a refresh, the selected child stays selected instead of jumping back to the first
		// one.
		updateKidCaseView(kidIndex == -1 ? 0:kidIndex);
	}
	
	/**
	 * 刷新view中图片显示和订单显示
	 * @param kidIndex
	 */
	private void updateKidCaseView(int kidIndex){
		// Used for the first fill and for refreshes, so no slide animation plays.
		updateKidCaseView(kidIndex,false);
	}
	
	
	/*
	 * 刷新界面时加入动画
	 */
	private void updateKidCaseView(int kidIndex ,boolean isChange){
		
		// With no children, the order list is cleared and the method returns before any kids.get
		// call.
		if (kids.size() == 0 ) {
			updateKidCaseView(null);
			return;
		}
		// The animation starts before this.kidIndex is updated, because startAnimation compares
		// the target with the old index to pick a direction.
		if (isChange) {
			startAnimation(kidIndex);
		}
		this.kidIndex = kidIndex;
		//当前view中显示的baby
		DiagnoseKidBean kidBean = kids.get(this.kidIndex);
		currentKidId = kidBean.getId();
		//baby的昵称从缓存中获取
		currentKidNIck = AppCache.getInstance(mContext).getBabyNick(mContext, currentKidId);
		//如果BabyNIck为空就直接获取baby的name
		currentKidName = kidBean.getName();
		// Icons are requested with a "_kidicon" suffix; sex 0 picks the female placeholder options
		// and any other value picks the male ones.
		ImageLoader.getInstance().displayImage(
				kidBean.getIcon() + "_kidicon", currentKidImg,
				kidBean.getSex() == 0 ? femaleOptions
						: maleOptions);
		//初始化BabyName,如果获取的BabyNick为空就显示Name
		babyNameTv.setText( TextUtil.isEmpty(currentKidNIck) ? currentKidName : currentKidNIck);
		babyAgeTv.setText(DateTimeUtil.fromatKidAge(kidBean.getBirthday()));
		babySexImg.setImageResource(kidBean.getSex() == 1 ? R.drawable.diagnosis_baby_sex_male
						: R.drawable.diagnosis_baby_sex_female);

		// The first child has no predecessor. INVISIBLE hides the image but keeps its layout
		// space, and an invisible view gets no clicks, so kidIndex - 1 never drops below 0.
		if (this.kidIndex == 0) {
			beforeKidImg.setVisibility(View.INVISIBLE);
		} else {
			ImageLoader
					.getInstance()
					.displayImage(
							kids.get(kidIndex - 1).getIcon()
									+ "_kidicon",
							beforeKidImg,
							kids.get(kidIndex - 1).getSex() == 0 ? femaleOptions
									: maleOptions);
			beforeKidImg.setVisibility(View.VISIBLE);
		}
		//设置Baby的展示状态
		if (this.kidIndex > kids.size() -2 ) {
			nextKidImg.setVisibility(View.INVISIBLE);
		}else{
			ImageLoader
			.getInstance()
			.displayImage(
					kids.get(kidIndex + 1).getIcon()
							+ "_kidicon",
					nextKidImg,
					kids.get(kidIndex + 1).getSex() == 0 ? femaleOptions
							: maleOptions);
			nextKidImg.setVisibility(View.VISIBLE);
		}
		// Without an order list, the child header is still drawn but the order list is cleared.
		if (orders == null) {
			updateKidCaseView(null);
			return;
		}
		//获取baby对应的病例
		int kidId = kids.get(kidIndex).getId();
		List<DiagnoseOrderBean> kidOeders = new ArrayList<DiagnoseOrderBean>();
		for (DiagnoseOrderBean bean : orders) {
			if (kidId == bean.getDiagnoseKidBean().getId()) {
				kidOeders.add(bean);
			}
		}
		updateKidCaseView(kidOeders);
	}
	
	/**
	 * 添加KidCase的点击切换的动画
	 * @param index:目标baby的位置
	 */
	private void startAnimation(int index){
		// A target index greater than the current one means a move forward.
		boolean isNext = false;
		if (index > kidIndex) {
			isNext = true;
		}else {
			isNext = false;
		}
		if (isNext) {
			// Each translation lasts 150 ms and is not held, so the views snap back to their
			// layout positions, which by then show the new images.
			TranslateAnimation ta1 = new TranslateAnimation(0, -nextX, 0, nextY);
			ta1.setFillEnabled(false);
			ta1.setDuration(150);
			TranslateAnimation ta2 = new TranslateAnimation(0, -beforeX, 0, beforeY);
			ta2.setFillEnabled(false);
			ta2.setDuration(150);
			// The order list slides in from one parent width to the right toward its resting
			// place.
			TranslateAnimation ta3 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
	                   1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
	                 Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f); 
			 ta3.setFillEnabled(false);
			 ta3.setDuration(150);
			 
			 kidCaseView.startAnimation(ta3);
			 currentKidView.startAnimation(ta1);
			 beforeKidView.startAnimation(ta1);
			 nextKidView.startAnimation(ta2);
		}else{
			TranslateAnimation ta1 = new TranslateAnimation(0, nextX, 0, nextY);
			ta1.setFillEnabled(false);
			ta1.setDuration(150);
			TranslateAnimation ta2 = new TranslateAnimation(0, beforeX, 0, beforeY);
			ta2.setFillEnabled(false);
			ta2.setDuration(150);
			// Moving back, the order list slides from its place toward one parent width to the
			// right, and the side images move by the positive offsets.
			TranslateAnimation ta3 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
	                   0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
	                 Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f); 
			 ta3.setFillEnabled(false);
			 ta3.setDuration(150);
			 
			 kidCaseView.startAnimation(ta3);
			 currentKidView.startAnimation(ta1);
			 beforeKidView.startAnimation(ta2);
			 nextKidView.startAnimation(ta1);
		}
	}
	

	private void updateKidCaseView(List<DiagnoseOrderBean> orders) {
		kidCaseView.updateData(orders, true);
	}

	@Override
	protected void initData() {
		// Integer.MAX_VALUE as the corner radius makes the icons round; the sex-specific default
		// drawable stands in when the URI is empty or loading fails.
		femaleOptions  = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .showImageOnFail(getResources().getDrawable(R.drawable.diagnosis_baby_icon_female_default))
        .showImageForEmptyUri(getResources().getDrawable(R.drawable.diagnosis_baby_icon_female_default))
        .displayer(new RoundedBitmapDisplayer(Integer.MAX_VALUE, 4))
        .build();
		maleOptions = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .showImageOnFail(getResources().getDrawable(R.drawable.diagnosis_baby_icon_male_default))
        .showImageForEmptyUri(getResources().getDrawable(R.drawable.diagnosis_baby_icon_male_default))
        .displayer(new RoundedBitmapDisplayer(Integer.MAX_VALUE, 4))
        .build();
		// Set by start() under PATIENT_ID.
		patientId = getIntent().getStringExtra(PATIENT_ID);
		//尝试从缓存中获取是否有缓存
			PatientInfo patientInfo = AppCache.getInstance(mContext).getPatientInfo(patientId);
			// Cached data is drawn at once, before the network reply arrives.
			if (patientInfo != null) {
				initAllView(patientInfo);
			}
	}

	private void updaParentView(ParentBean parentBean) {
		// Sex 1 shows the male icon; any other value shows the female one.
		diagnosisPatientSexImg.setImageResource(parentBean.getSex() == 1 ? R.drawable.sex_male: R.drawable.sex_female);
		diagnosisPatientNameTv.setText(parentBean.getName());
		// An empty phone hides the phone field but keeps its layout space.
		if (TextUtil.isEmpty(parentBean.getPhone())) {
			diagnosisPatientPhoneTv.setVisibility(View.INVISIBLE);
		}else{
			diagnosisPatientPhoneTv.setVisibility(View.VISIBLE);
			diagnosisPatientPhoneTv.setText(String.valueOf(parentBean.getPhone()));
		}
	}

	@Override
	protected void initView() {
		kidCaseView = (KidCaseView) findViewById(R.id.KidCaseView);
		// Load-more is turned off, which matches the empty onLoadMore handler.
		kidCaseView.setPullLoadEnable(false);
		beforeKidImg = (ImageView) findViewById(R.id.ImageView_before_kid);
		// The side images are half transparent to mark them as not selected.
		beforeKidImg.setAlpha(0.5f);
		nextKidImg = (ImageView) findViewById(R.id.ImageView_next_kid);
		nextKidImg.setAlpha(0.5f);
		currentKidImg = (ImageView) findViewById(R.id.ImageView_current_kid);
		currentKidImg.setOnClickListener(this);
		diagnosisPatientSexImg = (ImageView) findViewById(R.id.ImageView_diagnosis_patient_sex);
		diagnosisPatientNameTv = (TextView) findViewById(R.id.TextView_diagnosis_patient_name);
		diagnosisPatientPhoneTv = (TextView) findViewById(R.id.TextView_diagnosis_patient_phone);
		babyNameTv = (TextView)findViewById(R.id.TextView_baby_name);
		babyAgeTv = (TextView)findViewById(R.id.TextView_baby_age);
		babySexImg = (ImageView)findViewById(R.id.ImageView_baby_sex);
		beforeKidView = findViewById(R.id.RelativeLayout_before_kid);
		currentKidView = findViewById(R.id.RelativeLayout_current_kid);
		nextKidView = findViewById(R.id.RelativeLayout_next_kid);
	}
	
	/**
	 * Opens this screen for the given parent id, which initData reads back as patientId.
	 */
	public static void start(Context mContext,String parentId){
		Intent intent = new Intent();
		intent.putExtra(PATIENT_ID, parentId);
		intent.setClass(mContext, DiagnosisPatientDetailActivity.class);
		mContext.startActivity(intent);
	}

	private boolean isLoading = false;
	private boolean isDestroyed = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ImageView_arrow_back:
			this.finish();
			break;
		// The prev/next images can only be clicked while visible, so the new index stays within
		// kids.
		case R.id.ImageView_before_kid:
			updateKidCaseView(kidIndex - 1,true);
			break;
		case R.id.ImageView_next_kid:
			updateKidCaseView(kidIndex + 1,true);
			break;
		// Both the current icon and the nickname button open the editor, prefilled with the
		// nickname or, when that is empty, the real name.
		case R.id.ImageView_current_kid:
		case R.id.ImageView_baby_nick:
			Intent intent = new Intent(DiagnosisPatientDetailActivity.this, DiagnosisSetBabyNickActivity.class);
			intent.putExtra(DiagnosisSetBabyNickActivity.KET_BABY_KID, currentKidId);
			//设置baby昵称
			intent.putExtra(DiagnosisSetBabyNickActivity.KET_BABY_NICK, TextUtil.isEmpty(currentKidNIck) ? currentKidName:currentKidNIck);
			startActivityForResult(intent, REQUDST_CODE_BABY_NICK);
			break;
		default:
			break;
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUDST_CODE_BABY_NICK:
			// 设置完Baby昵称后在界面展示
			if (data != null) {
				// The editor has already saved the nickname to AppCache, so only the label needs
				// updating here.
				currentKidNIck = data.getStringExtra(DiagnosisSetBabyNickActivity.KET_BABY_NICK);
				if (babyNameTv != null) {
					//设置完昵称后在显示昵称，如果为空，就展示名称
					babyNameTv.setText( TextUtil.isEmpty(currentKidNIck) ? currentKidName : currentKidNIck);
				}
				
			}
			break;

		default:
			break;
		}
	}
}
