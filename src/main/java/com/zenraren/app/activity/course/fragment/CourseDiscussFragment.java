/*
 * Reuses the meeting discussion fragment for a course. It takes the chat room id from the course's
 * class extension and supplies a NoMoreInputPanel. The panel's emotion open and close events call
 * togglerVideoView on the host activity, so the cast expects this fragment to sit in a
 * CourseDetailActivity.
 */
package com.zenraren.app.activity.course.fragment;

import android.view.View;

import com.zenraren.app.activity.course.CourseDetailActivity;
import com.zenraren.app.activity.meet.fragment.MeetDiscussFragment;
import com.zenraren.app.model.CardDetailBean;
import com.netease.nim.session.module.InputPanel;
import com.netease.nim.uikit.session.module.Container;

/**
 * 课程讨论: the meeting discussion over the course's chat room. The emoticon panel shrinks the
 * course video above it while open.
 */
public class CourseDiscussFragment extends MeetDiscussFragment {

	@Override
	protected String getRoomId(CardDetailBean data) {
		// The room id comes from getClassExt, so course data without a class extension cannot be
		// shown here.
		return data.getClassExt().getChatId();
	}

	@Override
	protected InputPanel createInputPanel(Container container, View view) {
		NoMoreInputPanel panel = new NoMoreInputPanel(container, view, null);
		panel.setOnNoMoreInputPanel(new NoMoreInputPanel.OnNoMoreInputPanel() {
			@Override
			public void openEmotionPanel() {
				((CourseDetailActivity) mActivity).togglerVideoView(true);
			}

			@Override
			public void closeEmotionPanel() {
				((CourseDetailActivity) mActivity).togglerVideoView(false);
			}
		});
		return panel;
	}
}
