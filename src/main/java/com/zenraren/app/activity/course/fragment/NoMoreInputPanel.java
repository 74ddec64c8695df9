/*
 * An InputPanel that hides the more-functions button in the input bar. It hands the opening and
 * closing of the emotion panel to a listener instead of the base class.
 */
package com.zenraren.app.activity.course.fragment;

import android.view.View;

import com.netease.nim.session.module.InputPanel;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.module.Container;

import java.util.List;

public class NoMoreInputPanel extends InputPanel {
	
	/**
	 * If no listener is set, the emotion panel calls do nothing.
	 */
	public OnNoMoreInputPanel mListener;

	public NoMoreInputPanel(Container container, View view, List<BaseAction> actions) {
		super(container, view, actions);
		moreFuntionButtonInInputBar.setVisibility(View.GONE);
	}
	
	public NoMoreInputPanel(Container container, View view,List<BaseAction> actions,boolean isTextAudioSwitchShow,boolean isMoreFunction) {
		super(container, view, actions,isTextAudioSwitchShow);
		moreFuntionButtonInInputBar.setVisibility(View.GONE);
		// isShowMore takes the caller's flag, while the button itself stays hidden.
		isShowMore=isMoreFunction;
	}

	@Override
	public void openEmotionPanel() {
		if(mListener!=null)
			mListener.openEmotionPanel();
	}

	@Override
	public void closeEmotionPanel() {
		if(mListener!=null)
			mListener.closeEmotionPanel();
	}
	
	public void setOnNoMoreInputPanel(OnNoMoreInputPanel l){
		this.mListener=l;
	}

	public interface OnNoMoreInputPanel{
		public void openEmotionPanel();
		public void closeEmotionPanel();
	}
}
