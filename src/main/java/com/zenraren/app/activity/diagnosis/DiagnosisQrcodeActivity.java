/*
 * Shows the logged-in doctor's profile card with a QR code. initData reads the doctor's main-page
 * bean from AppCache by uid and picks a file path for the image. initView sizes the QR view to
 * half the screen width and renders the doctor's grCodeUrl into that file, and createUserInfo
 * fills in the text fields and avatar. Both the close button and back leave through finish, which
 * plays a custom exit transition.
 */
package com.zenraren.app.activity.diagnosis;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.activity.BaseActivity;
import com.zenraren.app.cache.AppCache;
import com.zenraren.app.model.diagnosis.DiagnoseDoctorMainPageBean;
import com.zenraren.app.model.diagnosis.DoctorBean;
import com.zenraren.app.util.QRCodeUtil;
import com.zenraren.app.util.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;

public class DiagnosisQrcodeActivity extends BaseActivity{

	private ImageView qrcodeImg;
	private DiagnoseDoctorMainPageBean data;
	private DisplayImageOptions options; // 图片缓存配置;
	private String filePath = null;
	private ImageView closeImg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diagnosis_qrcode);
		// initData must run before initView, because initView reads data, filePath and options.
		initData();
		initView();
		createUserInfo();
	}

	@Override	
	protected void initData() {
		data = AppCache.getInstance(mContext).
				getDiagnoseDoctorMainPageBean(ZenraRenApp.uid);
		// The timestamp makes the path new on each launch, so createQrcode normally takes the
		// generate branch rather than reusing a file.
		filePath = getFileRoot(this) +File.separator+"qr_"+System.currentTimeMillis()+".jpg";
		options = new DisplayImageOptions.Builder()
        		.cacheInMemory(true)
        		.cacheOnDisk(true)
        		.showImageForEmptyUri(R.drawable.default_logo_icon)
        		.showImageOnFail(R.drawable.default_logo_icon)
        		.showImageOnLoading(R.drawable.default_logo_icon)
        		.displayer(new RoundedBitmapDisplayer(Integer.MAX_VALUE,4))
        		.build();
	}
	
	private void createUserInfo(){
		TextView doctorScoreTv = (TextView)findViewById(R.id.TextView_doctor_score);
		TextView doctorNameTv = (TextView)findViewById(R.id.TextView_doctor_name);
		TextView doctorHospitalTv = (TextView)findViewById(R.id.TextView_doctor_hospital);
		TextView doctorSectorTv = (TextView)findViewById(R.id.TextView_doctor_sector);
		TextView doctorLevelTv = (TextView)findViewById(R.id.TextView_doctor_level);
		TextView numberTv = (TextView)findViewById(R.id.TextView_number);
		ImageView logoImg = (ImageView)findViewById(R.id.ImageView_doctor_icon);
		// With no cached bean or no doctor, the card's fields keep their layout defaults.
		if(data != null){
			DoctorBean bean = data.getDoctor();
			if(bean != null){
				doctorScoreTv.setText(bean.getDiagnoseScore());
				doctorNameTv.setText(bean.getName());
				doctorHospitalTv.setText(bean.getHospital());
				doctorSectorTv.setText(bean.getSector());
				doctorLevelTv.setText(bean.getTitle());
				// A single line joins the doctor's patient count and fan count.
				numberTv.setText("患者: " + bean.getParents() + " 丨 粉丝: " + bean.getFansCount());
				ImageLoader.getInstance().displayImage(bean.getIcon(), logoImg,options);
			}
		}
	}
	
	@Override
	protected void initView() {
		qrcodeImg = (ImageView)findViewById(R.id.ImageView_qrcode);
		// For a 1080 px wide screen this gives a 540 px square, and the QR bitmap is generated at
		// that same size.
		int wh = ScreenUtil.getScreenWidth(mContext)*1/2;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) qrcodeImg.getLayoutParams();
		lp.height = wh;
		lp.width = wh;
		// Without a doctor, no QR code is generated and the image stays empty.
		if (data != null && data.getDoctor() != null) {
			String grCodeUrl = data.getDoctor().getGrCodeUrl();
			createQrcode(grCodeUrl, wh, wh);
		}
		closeImg = (ImageView)findViewById(R.id.Btn_close);//添加属性动画
		closeImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling the button ignores repeated taps while the activity is closing.
				closeImg.setEnabled(false);
				ValueAnimator va = ValueAnimator.ofFloat(0,180);
				va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float v = (Float) animation.getAnimatedValue();
						closeImg.setRotation(v);
					}
				});
				va.addListener(new Animator.AnimatorListener(){

					@Override
					public void onAnimationStart(Animator animation) {
						
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						
					}

					@Override
					public void onAnimationCancel(Animator animation) {
						
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
						
					}
					
				});
				va.setDuration(150);
				va.start();
				// finish is called right after start, so the 0 to 180 degree rotation runs
				// alongside the exit transition.
				finish();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	public void finish() {
		super.finish();
		// Enter animation 0 means the revealed screen appears without animation, while this one
		// leaves with diagnosis_enter_up.
		overridePendingTransition(0, R.anim.diagnosis_enter_up);
	}
	
	private void createQrcode(String content,int widthPix,int heightPix){
		File file = new File(filePath);
		if(file.exists()){
			qrcodeImg.setImageBitmap(BitmapFactory.decodeFile(filePath));
		}else{
			// The QR code is drawn with the logo overlaid and written to filePath; it is shown
			// only if the util reports success.
			if(QRCodeUtil.createQRImage(content, widthPix, heightPix, BitmapFactory.decodeResource(getResources(), R.drawable.qrcode_logo),filePath)){
				qrcodeImg.setImageBitmap(BitmapFactory.decodeFile(filePath));
			}
		}
	}
	
	private String getFileRoot(Context context) {
		// External app storage is used when it is mounted and available; otherwise the internal
		// files directory is used.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			File external = context.getExternalFilesDir(null);
			if(external != null){
				return external.getAbsolutePath();
			}
		}
		return context.getFilesDir().getAbsolutePath();
	}
	
}
