/*
 * Collects a new user's profile during registration: an avatar, a name, a status picked from
 * statusArr, and either hospital, department and title (status 0 or 1) or school and major (status
 * 2). When a KEY_AUTHOR extra is present, its values prefill the form. The avatar goes through
 * PickImageDialog and, for camera shots, a crop step, then a two-step upload: a Qiniu token is
 * fetched, the file is put under a generated key, and a successful put sets logoUrl. The hospital
 * and sector fields serve both panels and hold school and major when status is 2. fillInfo checks
 * the fields in order, posts them, and on success opens Reg2AuthActivity.
 */
package com.zenraren.app.activity.account.reg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.activity.BaseActivity;
import com.zenraren.app.activity.MainActivity;
import com.zenraren.app.activity.account.SelectDepartmentActivity;
import com.zenraren.app.activity.account.SelectInfoActivity;
import com.zenraren.app.constants.AppConfig;
import com.zenraren.app.dialog.LoadingDialog;
import com.zenraren.app.dialog.PickImageDialog;
import com.zenraren.app.dialog.SinglePickDialog;
import com.zenraren.app.model.AuthorBean;
import com.zenraren.app.net.DefaultNetCallback;
import com.zenraren.app.net.NetManager;
import com.zenraren.app.net.UploadFileManager;
import com.zenraren.app.util.ImageUtil;
import com.zenraren.app.util.ScreenUtil;
import com.zenraren.app.util.TextUtil;
import com.zenraren.app.util.ToastUtil;
import com.zenraren.app.view.LoadingImageView;
import com.zenraren.app.view.NavView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;

/**
 * 注册下一步 —— 完善信息（用户头像、昵称、身份、医院、等）
 */
@SuppressLint("InflateParams")
public class Reg2InfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Read in initData; it decides what the navigation back button does.
	 */
	public static final String KEY_ACTION = "KEY_ACTION";
	/**
	 * With ACTION_TO_BACK, back only finishes this screen; with ACTION_TO_MAIN, back goes to
	 * MainActivity.
	 */
	public static final int ACTION_TO_BACK = 0;
	public static final int ACTION_TO_MAIN = 1;
	public static final String KEY_AUTHOR = "KEY_AUTHOR";
	/**
	 * Request codes for the SelectInfoActivity pickers. onActivityResult matches them and reads
	 * the chosen text from the "data" extra.
	 */
	public static final int REQ_HOSPITAL = 0x201;
	public static final int REQ_SCHOOL= 0x202;
	public static final int REQ_MAJOR = 0x203;
	public static final int Result_Reg2Info = 0x301;
	
	/**
	 * The initializer is overwritten in initData, which falls back to ACTION_TO_BACK when the
	 * extra is absent.
	 */
	private int action = ACTION_TO_MAIN;
	/**
	 * Filled from the author's icon, or by a successful upload in updateLogo. fillInfo refuses to
	 * submit while it is empty.
	 */
	private String logoUrl;
	
	private View doctorInfoContanier;
	private View studentInfoContanier;
	private LoadingImageView logoImg;//头像
	public PickImageDialog logoDlg;
	private EditText nameEt;
	private SinglePickDialog titleDocDlg;
	private SinglePickDialog titleNurseDlg;
	private SinglePickDialog statusDlg;
	private TextView hospitalTxt;
	private TextView departTxt;
	private TextView titleTxt;
	private TextView schoolTxt;
	private TextView majorTxt;
	private TextView statusTxt;
	
	private String[] statusArr;
	private String[] title2DoctorArr;
	private String[] title2NurseArr;

	private LoadingDialog mLoadingDlg;
	private Uri logoUri;
	private Bitmap logoBmp;

	/**
	 * Form state sent by fillInfo. status indexes statusArr: 0 picks titles from title2DoctorArr,
	 * 1 from title2NurseArr, and 2 shows the student panel, where hospital holds the school and
	 * sector holds the major.
	 */
	private String name;
	private String title;
	private int status;
	private String hospital;
	private String sector;
	/**
	 * Set only from the KEY_AUTHOR extra. fillInfo reads its sex and age when it submits.
	 */
	public AuthorBean author = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_2_info);
		// initData must run before initView, because initView reads statusArr and author.
		initData();
		initNavView();
		initView();
	}

	@Override
	protected void initData() {
		action = getIntent().getIntExtra(KEY_ACTION, ACTION_TO_BACK);
		mLoadingDlg = new LoadingDialog(mContext);
		IMAGE_FILE_LOCATION = "file://" + StorageUtils.getCacheDirectory(mContext).getAbsolutePath() + "/temp.jpg";//设置图片路径
		
		if(getIntent().hasExtra(KEY_AUTHOR)){
			author = (AuthorBean) getIntent().getSerializableExtra(KEY_AUTHOR);
		}
		// The three pick lists come from string-array resources. The status list must cover every
		// status value used as an index below.
		statusArr = getResources().getStringArray(R.array.reg_2_input_status);
		title2DoctorArr = getResources().getStringArray(R.array.reg_2_input_title2doctor);
		title2NurseArr = getResources().getStringArray(R.array.reg_2_input_title2nurse);
	}

	@Override
	protected void initView() {
		doctorInfoContanier = findViewById(R.id.Contanier_doctor_info);
		studentInfoContanier = findViewById(R.id.Contanier_student_info);
		logoImg = (LoadingImageView)findViewById(R.id.ImageView_logo);
		logoImg.setImageResource(R.drawable.camera_icon);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) logoImg.getLayoutParams();
		// Makes the avatar a square one fifth of the screen width, so a 1080 px wide screen gives
		// 216 x 216.
		lp.width = lp.height = ScreenUtil.getScreenWidth(mContext)/5;
		nameEt = (EditText)findViewById(R.id.EditText_name);
		
		statusTxt = (TextView)findViewById(R.id.TextView_status);
		titleTxt = (TextView)findViewById(R.id.TextView_title);
		// Matches the default status 0 until an author or the status dialog changes it.
		statusTxt.setText(statusArr[0]);
		findViewById(R.id.LinearLayout_head_logo).setOnClickListener(this);
		findViewById(R.id.Btn_status).setOnClickListener(this);
		findViewById(R.id.Btn_title).setOnClickListener(this);
		
		departTxt = (TextView) findViewById(R.id.TextView_department);
		hospitalTxt = (TextView) findViewById(R.id.TextView_hospital);
		schoolTxt = (TextView) findViewById(R.id.TextView_school);
		majorTxt = (TextView) findViewById(R.id.TextView_major);
		findViewById(R.id.Btn_department).setOnClickListener(this);
		findViewById(R.id.Btn_hopital).setOnClickListener(this);
		findViewById(R.id.Btn_school).setOnClickListener(this);
		findViewById(R.id.Btn_major).setOnClickListener(this);
		
		
		findViewById(R.id.Btn_skip).setOnClickListener(this);
		findViewById(R.id.Btn_next).setOnClickListener(this);

		// Prefill: author.getType() becomes status and is used directly as an index into
		// statusArr.
		if(author != null){
			logoUrl = author.getIcon();
			name = author.getName();
			title = author.getTitle();
			status = author.getType();
			
			hospital = author.getHospital();
			sector = author.getSector();
			
			// A corner radius of Integer.MAX_VALUE draws the bitmap as a circle, with a 4 px
			// margin, and it is cached in memory and on disk.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
		    .cacheInMemory(true)
		    .cacheOnDisk(true)
		    .displayer(new RoundedBitmapDisplayer(Integer.MAX_VALUE, 4))
		    .build();
		    ImageLoader.getInstance().displayImage(logoUrl, logoImg.getImageView(), options);
			nameEt.setText(name);
			// For status 0 and 1 the stored hospital, sector and title go to the doctor panel; for
			// status 2 hospital and sector are shown as school and major.
			statusTxt.setText(statusArr[status]);
			if(status==0){
				hospitalTxt.setText(hospital);
				departTxt.setText(sector);
				titleTxt.setText(title);
			}else if(status==2){
				schoolTxt.setText(hospital);
				majorTxt.setText(sector);
			}else if(status==1){
				hospitalTxt.setText(hospital);
				departTxt.setText(sector);
				titleTxt.setText(title);
			}
			// Exactly one of the two panels is visible, chosen by whether status is 2.
			doctorInfoContanier.setVisibility(status==2 ? View.GONE : View.VISIBLE);
			studentInfoContanier.setVisibility(status==2 ? View.VISIBLE : View.GONE);
			
		}
		
	}

	private void initNavView() {
		NavView navView = (NavView)findViewById(R.id.Nav);
		navView.setOnNavListener(new NavView.OnNavListener() {
			@Override
			public void onClick(NavView.NavBtnType type) {
			}

			@Override
			public void onBack() {
				// With ACTION_TO_MAIN, FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity to
				// the front and drops the activities above it before this screen finishes.
				if(action == ACTION_TO_BACK){
					finish();
				}else{
					Intent intent = new Intent(mContext,MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LinearLayout_head_logo://编辑头像
			showPickImageDlg();
			break;
			
		case R.id.Btn_next://下一步
			// Validation and submission happen in fillInfo, using the current app token.
			fillInfo(ZenraRenApp.getToken());
			break;
			
		case R.id.Btn_status://选择身份
			showPickStatusDlg();
			break;
			
		case R.id.Btn_skip://跳过
			// Skip leaves without saving anything, the same way as back does with ACTION_TO_MAIN.
			Intent intent = new Intent(mContext,MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
			
		case R.id.Btn_hopital:
			Intent hospitalIntent = new Intent(mContext,SelectInfoActivity.class);
			hospitalIntent.putExtra("KEY_TITLE", "选择医院");
			hospitalIntent.putExtra("KEY_SEARCH_HINT", "请输入所在医院");
			hospitalIntent.putExtra("KEY_SEARCH_TYPE", SelectInfoActivity.TYPE_HOSPITAL);
			// The picked hospital comes back under REQ_HOSPITAL and is stored in hospital.
			startActivityForResult(hospitalIntent, REQ_HOSPITAL);
			break;
		case R.id.Btn_department:
			Intent departmentIntent = new Intent(mContext,SelectDepartmentActivity.class);
			startActivityForResult(departmentIntent, SelectDepartmentActivity.REQ_DEPARTMENT);
			break;
			
		case R.id.Btn_title:
			// The title dialog depends on status; for status 2 no dialog opens.
			if(status==0){
				showTitle2DoctorDlg();
			}else if(status==1){
				showTitle2NurseDlg();
			}
			break;
		case R.id.Btn_school:
			Intent schoolIntent = new Intent(mContext,SelectInfoActivity.class);
			schoolIntent.putExtra("KEY_TITLE", "选择学校");
			schoolIntent.putExtra("KEY_SEARCH_HINT", "请输入所在学校");
			schoolIntent.putExtra("KEY_SEARCH_TYPE", SelectInfoActivity.TYPE_SCHOOL);
			startActivityForResult(schoolIntent, REQ_SCHOOL);
			break;
		case R.id.Btn_major:
			Intent majorIntent = new Intent(mContext,SelectInfoActivity.class);
			majorIntent.putExtra("KEY_TITLE", "选择专业");
			majorIntent.putExtra("KEY_SEARCH_HINT", "请输入专业");
			majorIntent.putExtra("KEY_SEARCH_TYPE", SelectInfoActivity.TYPE_MAJOR);
			startActivityForResult(majorIntent, REQ_MAJOR);
			break;
		}
	}
	
	/**
	 * Picking status 0 or 1 clears hospital, department and title in both fields and views.
	 * Picking 2 swaps the panels and clears school and major in both fields and views.
	 */
	private void changeContanier(int oldIndex,int newIndex){
		// Both branches clear hospital and sector because the same two fields back both panels, so
		// a value from one panel never carries over to the other.
		if(newIndex==0 || newIndex==1){
			doctorInfoContanier.setVisibility(View.VISIBLE);
			studentInfoContanier.setVisibility(View.GONE);
			hospital = null;
			sector = null;
			title = null;
			hospitalTxt.setText(null);
			departTxt.setText(null);
			titleTxt.setText(null);
		}else{
			doctorInfoContanier.setVisibility(View.GONE);
			studentInfoContanier.setVisibility(View.VISIBLE);
			// title is kept here but not sent, since fillInfo passes an empty title for status 2.
			hospital = null;
			sector = null;
			schoolTxt.setText(null);
			majorTxt.setText(null);
		}
	}
	
	/**
	 * Set in initData, so it is there again when the activity is recreated; every image result in
	 * onActivityResult parses it as the camera and crop target.
	 */
	private String IMAGE_FILE_LOCATION;
	
	/** 显示选择相册、拍照 */
	private void showPickImageDlg() {
		// The dialog is built once, with cropping on and the cache-dir temp file as its output
		// URI.
		if(logoDlg==null){
			IMAGE_FILE_LOCATION = "file://" + StorageUtils.getCacheDirectory(mContext).getAbsolutePath() + "/temp.jpg";//设置图片路径
			logoDlg = new PickImageDialog((Activity) mContext, null);
			logoDlg.needCrop = true;
			logoDlg.setImageUri(Uri.parse(IMAGE_FILE_LOCATION));
		}
		logoDlg.show();
		
	}
	
	/** 显示选择身份 */
	private void showPickStatusDlg() {
		// The wheel starts at the status that was current when the dialog was first built. Later
		// opens reuse that dialog.
		if(statusDlg==null){
			statusDlg = new SinglePickDialog(mContext,statusArr);
			statusDlg.setWheelViewItem(status);
			statusDlg.setOnStatusListener(new SinglePickDialog.OnStatusListener() {
				@Override
				public void onSubmit(int oldIndex, int newIndex) {
					status = newIndex;
					statusTxt.setText(statusArr[newIndex]);
					statusDlg.dismiss();
					// The fields are cleared even when newIndex equals oldIndex, so picking the
					// same status again also empties them.
					changeContanier(oldIndex,newIndex);
				}
			});
		}
		statusDlg.show();
	}
	
	private void showTitle2DoctorDlg() {
		if(titleDocDlg==null){
			titleDocDlg = new SinglePickDialog(mContext,title2DoctorArr);
			titleDocDlg.setOnStatusListener(new SinglePickDialog.OnStatusListener() {
				@Override
				public void onSubmit(int oldIndex, int newIndex) {
					// The chosen string is kept and later sent as the title.
					title = title2DoctorArr[newIndex];		
					titleTxt.setText(title);
					titleDocDlg.dismiss();
				}
			});
		}
		titleDocDlg.show();
	}
	
	private void showTitle2NurseDlg() {
		if(titleNurseDlg==null){
			titleNurseDlg = new SinglePickDialog(mContext,title2NurseArr);
			titleNurseDlg.setOnStatusListener(new SinglePickDialog.OnStatusListener() {
				@Override
				public void onSubmit(int oldIndex, int newIndex) {
					title = title2NurseArr[newIndex];
					titleTxt.setText(title);
					titleNurseDlg.dismiss();
				}
			});
		}
		titleNurseDlg.show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		//获取图片、剪切图片回调
		super.onActivityResult(requestCode, resultCode, data);
		// An album pick is shown and uploaded at once; a camera shot is first saved as a bitmap and
		// then cropped. Any path that leaves flag false shows the "image not found" toast.
		if (requestCode == PickImageDialog.GET_IMG_FROM_ALBUM || requestCode == PickImageDialog.GET_IMG_FROM_CAMERA) {
			boolean flag = false;
			if (resultCode == RESULT_OK) {
				Uri uri = Uri.parse(IMAGE_FILE_LOCATION);
				//直接显示并上传
				if (requestCode == PickImageDialog.GET_IMG_FROM_ALBUM) {
					if (uri != null) {
						if (logoBmp != null) {
							// Recycles the previous avatar bitmap before replacing it, so its
							// pixel memory is freed.
							logoBmp.recycle();
						}
						logoBmp = ImageUtil.resolveUri(mContext,uri);
						
						if (logoBmp != null) {
							logoImg.setImageDrawable(new RoundedBitmapDisplayer.RoundedDrawable(logoBmp,Integer.MAX_VALUE,0));
						}
						String token = ZenraRenApp.getToken();
						updateLogo(token,ImageUtil.getImageAbsolutePath(mContext, uri));
					}
					// This return skips the flag check, so no toast appears on this path even if
					// decoding gave no bitmap.
					return;
				}
				//先保存为bitmap，再裁剪
				else if (uri != null) {
					String path = ImageUtil.getImageAbsolutePath(mContext, uri);
					uri = Uri.parse("file://" + path);

					// Only a decodable image is sent to crop. Otherwise flag stays false and the
					// toast below appears.
					if (ImageUtil.isDecodableImage(mContext, uri)) {
						Uri imageUri = Uri.parse(IMAGE_FILE_LOCATION);
						// Crops to 300 x 300 and writes the result to the temp file. The result
						// comes back as GET_IMG_FROM_CROP.
						(logoDlg != null ? logoDlg : new PickImageDialog((Activity) mContext, null)).cropImage(requestCode, uri, 300, 300, imageUri);
						flag = true;
					}
				}
			}
			if (!flag) {
				ToastUtil.toast(mContext, R.string.common_can_not_find_image);
			}
		} else if (requestCode == PickImageDialog.GET_IMG_FROM_CROP) {//裁剪后返回
			if (resultCode == RESULT_OK) {
				// The crop result may carry its URI in the Intent; if it does not, the temp file
				// written by the crop is used.
				logoUri = data.getData();
				if (logoUri == null) {
					logoUri = Uri.parse(IMAGE_FILE_LOCATION);
				}
				if (logoBmp != null) {
					logoBmp.recycle();
				}
				logoBmp = ImageUtil.resolveUri(mContext,logoUri);
				// Shown as a circle with a 4 px margin, the same look as the prefilled avatar, and
				// then uploaded.
				logoImg.setImageDrawable(new RoundedBitmapDisplayer.RoundedDrawable(logoBmp,Integer.MAX_VALUE,4));
				updateLogo(ZenraRenApp.getToken(), ImageUtil.getImageAbsolutePath(mContext, logoUri));
			}else{
				ToastUtil.toast(mContext, R.string.common_can_not_find_image);
			}
		}else if(requestCode==SelectDepartmentActivity.REQ_DEPARTMENT){
			if (resultCode == RESULT_OK) {
				// The department fills sector, the same field the major uses for status 2.
				sector = data.getStringExtra("data");
				departTxt.setText(data.getStringExtra("data"));
			}
		}else if(requestCode==REQ_HOSPITAL){
			if (resultCode == RESULT_OK) {
				hospital = data.getStringExtra("data");
				hospitalTxt.setText(data.getStringExtra("data"));
			}
		}else if(requestCode==REQ_MAJOR){
			if (resultCode == RESULT_OK) {
				sector = data.getStringExtra("data");
				majorTxt.setText(data.getStringExtra("data"));
			}
		}else if(requestCode==REQ_SCHOOL){
			if (resultCode == RESULT_OK) {
				// The school is stored in hospital, the field that backs the hospital picker.
				hospital = data.getStringExtra("data");
				schoolTxt.setText(data.getStringExtra("data"));
			}
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onRequestPermissionsResult (int requestCode,
        String permissions[], int[] grantResults) {
		switch (requestCode) {
		case AppConfig.PERMISSION_REQUEST_CODE_CAMERA:
	        //选取界面调用
	        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        		// Resets the temp path before the camera opens, so the capture and later crop use
        		// the same file.
        		IMAGE_FILE_LOCATION = "file://" + StorageUtils.getCacheDirectory(mContext).getAbsolutePath() + "/temp.jpg";//设置图片路径
	            logoDlg.toCamera();
	        }
			break;
		case AppConfig.PERMISSION_REQUEST_CODE_ALBUM:
	        //选取界面调用
	        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        		IMAGE_FILE_LOCATION = "file://" + StorageUtils.getCacheDirectory(mContext).getAbsolutePath() + "/temp.jpg";//设置图片路径
	            logoDlg.toPickImg();
	        }
			break;
		default:
			// Other request codes are passed to the base class.
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}
	}
	
	/**
	 * 上传头像到七牛
	 */
	private void updateLogo(final String token,String filePath){
		// First asks the server for a Qiniu upload token, using the app token. The upload starts
		// only when that reply has code 0.
		NetManager.getInstance().getQiniuToken(token, new DefaultNetCallback(mContext) {
			
			@Override
			public void success(int code, final String msg, final String result, JSONObject json, Object[] arguments) {
				if(code==0){
					// The object key is the uid followed by the current milliseconds, so uid 42 at
					// millis 1000 gives "421000".
					String key = ZenraRenApp.uid+""+System.currentTimeMillis();
					// result is the upload token. The completion handler sets logoUrl only when
					// the put succeeds, which is what lets fillInfo pass its first check.
					UploadFileManager.getInstance().uploadManager.put(filePath, key, result,
			                   new UpCompletionHandler() {
			                       @Override
			                       public void complete(String key, ResponseInfo info, JSONObject res) {
									if(info.isOK()){
										logoUrl = "http://static.images.example/"+key;
									}
			                           if(!info.isOK()){
			                        	   if(logoImg!=null){
			                        		   // On failure the view is marked with progress -1, a
			                        		   // retry toast is shown, and logoUrl keeps its
			                        		   // previous value.
			                        		   logoImg.setProgress(-1);
			                        		   ToastUtil.showToast(mContext, "上传图片失败,请重新上传");
			                        	   }
			                           }
			                       }
			                   }, new UploadOptions(null, null, false,
			                           new UpProgressHandler() {
			                               @Override
			                               public void progress(String key, double percent) {
			                            	   if(logoImg!=null){
			                            		   // Each progress callback passes the upload percent
			                            		   // to the avatar view, cast to float.
			                            		   logoImg.setProgress((float) percent);
			                            	   }
			                               }
			                           }, null));
				}
			}
		});
	}

	private void fillInfo(final String token){
		// The name is read from the field at submit time, not as it is typed.
		name = nameEt.getText().toString();
	
		// Checks run in order and stop at the first empty value, showing its label. The hospital
		// and sector labels change to school and major when status is 2.
		if(TextUtil.isEmpty(logoUrl)){
			ToastUtil.toast(mContext, getResources().getString(R.string.tip_is_empty,"头像"));
		}else if(TextUtil.isEmpty(name)){
			ToastUtil.toast(mContext, getResources().getString(R.string.tip_is_empty,"姓名"));
		}else if(TextUtil.isEmpty(hospital)){
			ToastUtil.toast(mContext, getResources().getString(R.string.tip_is_empty,status==2?"学校":"医院"));
		}else if(TextUtil.isEmpty(sector)){
			ToastUtil.toast(mContext, getResources().getString(R.string.tip_is_empty,status==2?"专业":"科室"));
		}else if(status!=2 && TextUtil.isEmpty(title)){
			ToastUtil.toast(mContext, getResources().getString(R.string.tip_is_empty,"职称"));
		}else{
			mLoadingDlg.show();
			// status 2 sends an empty title, and sex and age come from author.
			NetManager.getInstance().fillUserInfo(token, name, status, logoUrl, hospital, sector, status!=2?title:"", author.getSex(), author.getAge(), new DefaultNetCallback(mContext,mLoadingDlg) {
				@Override
				public void success(int code, final String msg, String result, JSONObject json, Object[] arguments) {
					// Code 0 moves on to the auth step. Any other code shows the server message
					// and keeps the form open.
					if(code==0){
						reg2Info();
					}else{
						ToastUtil.toast(mContext, msg);
					}
				}
			});
		}
	}
	
	private void reg2Info(){
		Intent intent = new Intent(mContext,Reg2AuthActivity.class);
		// The next screen gets the chosen status as KEY_STATUS, and this activity stays on the
		// back stack.
		intent.putExtra("KEY_STATUS", status);
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		if (author != null) {
			author.toString();
		}
		// Sets RESULT_CANCELED with an empty Intent before the base class teardown.
		Intent intent  = new Intent();
		setResult(RESULT_CANCELED,intent);
		super.onDestroy();
	}
}
