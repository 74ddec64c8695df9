package com.zenraren.app.view;

import java.util.List;

/**
 * Callbacks from card item views. MeetItemView calls only sign().
 */
public interface OnItemViewClickListener {
	/** 查看全文 */
	public void seeAll();

	public void onImages(int index, List<String> ids);

	public void onNameClick(String userId);

	/** 点赞/取消 */
	public void praise();

	/** 主楼评论 */
	public void toUser();

	/**
	 * @param isReply
	 *            是否是评论盖楼
	 * @param isTop
	 *            是否回复主楼
	 */
	public void comment(boolean isReply, boolean isTop);

	/** 会议签到 */
	public void sign();

	/** 会议报名 */
	public void join();
}
