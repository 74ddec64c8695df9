/*
 * An ImageView that shows one of two drawables according to a boolean agreement flag.
 * setAgreementState stores the flag and swaps the image at once, while setAgreeImg and
 * setUnagreeImg only change the drawable ids used by later swaps.
 */
package com.zenraren.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenraren.app.R;

public class AgreementStateImageView extends ImageView{

	/**
	 * Starts false, and the constructors apply neither drawable, so the image shows the flag only
	 * after setAgreementState is first called.
	 */
	private boolean agreementState;
	
	private int reg_agreement_agree = R.drawable.reg_agreement_agree;
	
	private int reg_agreement_unagree = R.drawable.reg_agreement_unagree;
	
	public AgreementStateImageView(Context context) {
		this(context,null);
	}
	
	public AgreementStateImageView(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}

	public AgreementStateImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public void setAgreementState(boolean agreementState) {
		this.agreementState = agreementState;
		changeImageRes(agreementState);
	}
	
	/**
	 * Changing an id does not redraw the current image; call setAgreementState again to apply it.
	 */
	public void setAgreeImg(int res){
		reg_agreement_agree = res;
	}
	
	public void setUnagreeImg(int res){
		reg_agreement_unagree = res;
	}
	
	private void changeImageRes(boolean agreementState){
		int res = agreementState ?  reg_agreement_agree : reg_agreement_unagree;
		setImageResource(res);
	}
	
	public boolean getAgreementState(){
		return agreementState;
	}
	
}
