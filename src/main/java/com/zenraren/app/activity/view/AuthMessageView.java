/*
 * Lists team-related system messages from the NetEase IM SDK (invites, join applications and
 * rejections) in a pull-refresh list, and hands row actions back to the host through
 * OnMessageListener. updateData drops repeated messages within each incoming batch, marks each
 * message read, deletes the repeats from the system message service, and then fills the list the
 * adapter reads. getView picks what a row shows by message type: invites and join applications get
 * agree and refuse buttons, and the other handled types show text only. Taps, long presses and
 * button presses call the listener with the row position and the message, and do nothing while no
 * listener is set.
 */
package com.zenraren.app.activity.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraren.app.R;
import com.zenraren.app.util.DateTimeUtil;
import com.zenraren.app.util.ScreenUtil;
import com.zenraren.app.widget.xlistview.XListView;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class AuthMessageView extends XListView {
	private MessageAdapter mAdapter;
	private List<SystemMessage> mData;
	private DisplayImageOptions logoOptions;
	private OnMessageListener mListener;
	private Context mContext;

	public AuthMessageView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public AuthMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		init();
	}

	public AuthMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	//移除某个项目
	public void remove(int position) {
		// Only the local list changes here, and a position out of range throws.
		mData.remove(position);
		mAdapter.notifyDataSetChanged();
	}

	private void init() {
		mData = new ArrayList<>();
		// Team avatars fall back to the default group image when the URL is empty or loading
		// fails; the huge corner radius draws them fully rounded.
		logoOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_avatar_group)
				.showImageOnFail(R.drawable.default_avatar_group).cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(Integer.MAX_VALUE))
				.build();
		setHeaderDividersEnabled(false);
		setFooterDividersEnabled(false);
		mAdapter = new MessageAdapter();
		setAdapter(mAdapter);
	}

	public void updateData(List<SystemMessage> data, boolean clear) {
		// Duplicates are found only among the incoming messages, by matching type and target id,
		// because temp starts empty. Messages already on screen are not compared, so a new page
		// can still repeat one. For example, two TeamInvite messages for the same team keep the
		// first and delete the second.
		List<SystemMessage> temp = new ArrayList<>();
		if (data != null) {
			for (SystemMessage d : data) {
				boolean has = false;
				for (SystemMessage t : temp) {
					if (t.getType() == d.getType()
							&& (t.getTargetId().equals(d.getTargetId()))) {
						has = true;
					}
				}
				if (!has) {
					temp.add(d);
				} else {
					NIMClient.getService(SystemMessageService.class).deleteSystemMessage(
							d.getMessageId());
				}
				// Runs for kept and deleted messages alike, so every message in the batch is
				// marked read once it has been loaded.
				NIMClient.getService(SystemMessageService.class)
						.setSystemMessageRead(d.getMessageId());
			}
		}

		// Clearing happens after the batch is processed, so null data with clear true just empties
		// the list.
		if (clear) {
			mData.clear();
		}
		mData.addAll(temp);
		mAdapter.notifyDataSetChanged();
	}

	public void setOnMessageListener(OnMessageListener listener) {
		mListener = listener;
	}

	class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Rows are recycled, so the row is blanked and its buttons hidden first, and each branch
			// below sets what its message shows.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.view_item_auth_message, null);

				vh = new ViewHolder();
				vh.img = (ImageView) convertView.findViewById(R.id.ImageView_logo);
				vh.contentTxt = (TextView) convertView.findViewById(R.id.TextView_content);
				vh.timeTxt = (TextView) convertView.findViewById(R.id.TextView_time);
				vh.nameTxt = (TextView) convertView.findViewById(R.id.TextView_name);
				vh.stateTxt = (TextView) convertView.findViewById(R.id.TextView_state);
				vh.agreeBtn = convertView.findViewById(R.id.Btn_agree);
				vh.refuseBtn = convertView.findViewById(R.id.Btn_refuse);
				// Set only on inflation, as recycled rows keep their params; the size is one
				// seventh of the screen width, so 1080 px gives 154 px after integer division.
				int logoWh = ScreenUtil.getScreenWidth(mContext)/7;
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vh.img.getLayoutParams();
				lp.height = logoWh;
				lp.width = logoWh;
				vh.img.setLayoutParams(lp);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			final SystemMessage data = mData.get(position);
			if (data != null) {
				vh.nameTxt.setText("");
				vh.contentTxt.setText("");
				// A null URI makes the loader show the empty-URI default group image, so the
				// previous row's avatar is replaced.
				ImageLoader.getInstance().displayImage(null, vh.img, logoOptions);
				vh.agreeBtn.setVisibility(View.GONE);
				vh.refuseBtn.setVisibility(View.GONE);
				vh.stateTxt.setVisibility(View.GONE);
				// Invites need the attached Team object. Without it, and for any type not handled
				// below, the row stays blank apart from the time and shows no buttons.
				if (data.getType() == SystemMessageType.TeamInvite && data.getAttachObject() != null) {
					Team team = (Team) data.getAttachObject();
					vh.contentTxt.setText(getResources().getString(
							R.string.auth_message_invite_to_group, team.getName()));
					vh.nameTxt.setText(R.string.auth_message_invite_info);


					ImageLoader.getInstance().displayImage(team.getIcon(), vh.img, logoOptions);

					vh.agreeBtn.setVisibility(View.VISIBLE);
					vh.refuseBtn.setVisibility(View.VISIBLE);
					vh.stateTxt.setVisibility(View.GONE);

					// Listeners are replaced on every bind, so position and data always refer to
					// the item currently shown in this row.
					vh.agreeBtn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mListener != null) {
								mListener.agree(position, data);
							}
						}
					});
					vh.refuseBtn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mListener != null) {
								mListener.refuse(position, data);
							}
						}
					});
				} else if (data.getType() == SystemMessageType.RejectTeamApply) {      //拒绝入群申请
					// Here the team comes from the message attachment, while the branches below
					// take it from the local team cache. The sender is looked up in the local user
					// cache, and if either the team or the sender is missing, the row stays blank.
					Team team = (Team) data.getAttachObject();
					UserInfoProvider.UserInfo user = NimUserInfoCache.getInstance().getUserInfo(
							data.getFromAccount());
					if (user != null && team != null) {
						vh.nameTxt.setText(R.string.auth_message_invite_info);
						ImageLoader.getInstance().displayImage(team.getIcon(), vh.img, logoOptions);
						data.getFromAccount();
						vh.contentTxt.setText(getResources().getString(
								R.string.auth_message_reject_join_to_group, user.getName(),
								team.getName()));
						vh.stateTxt.setText(R.string.common_state_refuse);
						vh.agreeBtn.setVisibility(View.GONE);
						vh.refuseBtn.setVisibility(View.GONE);
						vh.stateTxt.setVisibility(View.GONE);
					}
				} else if (data.getType() == SystemMessageType.ApplyJoinTeam) {
					// The team is looked up in the local cache by the message's target id; if it
					// is not cached, the row stays blank and shows no buttons.
					Team team = TeamDataCache.getInstance().getTeamById(data.getTargetId());
					if (team != null) {
						vh.nameTxt.setText(R.string.auth_message_apply_info);
						ImageLoader.getInstance().displayImage(team.getIcon(), vh.img, logoOptions);
						vh.contentTxt.setText(getResources().getString(
								R.string.auth_message_apply_join_to_group,
								team.getName()));
						vh.stateTxt.setText(R.string.common_state_refuse);
						vh.agreeBtn.setVisibility(View.VISIBLE);
						vh.refuseBtn.setVisibility(View.VISIBLE);
						vh.stateTxt.setVisibility(View.GONE);

						vh.agreeBtn.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (mListener != null) {
									mListener.agree(position, data);
								}
							}
						});
						vh.refuseBtn.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (mListener != null) {
									mListener.refuse(position, data);
								}
							}
						});
					}
				} else if (data.getType() == SystemMessageType.DeclineTeamInvite) {
					// Renders like a rejected application, with the same content string and team
					// icon, except that the sender's name replaces the fixed title.
					Team team = TeamDataCache.getInstance().getTeamById(data.getTargetId());
					UserInfoProvider.UserInfo user = NimUserInfoCache.getInstance().getUserInfo(
							data.getFromAccount());
					if (user != null && team != null) {
						vh.nameTxt.setText(user.getName());
						ImageLoader.getInstance().displayImage(team.getIcon(), vh.img, logoOptions);
						data.getFromAccount();
						vh.contentTxt.setText(getResources().getString(
								R.string.auth_message_reject_join_to_group, user.getName(),
								team.getName()));
						vh.stateTxt.setText(R.string.common_state_refuse);
						vh.agreeBtn.setVisibility(View.GONE);
						vh.refuseBtn.setVisibility(View.GONE);
						vh.stateTxt.setVisibility(View.GONE);
					}
				}
				// The current time is converted to seconds and passed along with the message time
				// for formatting.
				vh.timeTxt.setText(DateTimeUtil.formatUnixTimeStamp(System
						.currentTimeMillis() / 1000, data.getTime()));

				// The position is captured at bind time; remove() calls notifyDataSetChanged,
				// which rebinds the rows so their captured positions stay current.
				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onMsg(position, data);
						}
					}
				});
				convertView.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						if (mListener != null) {
							mListener.onDel(position, data);
						}
						// Returning true consumes the long press, so the row's normal click does
						// not also fire.
						return true;
					}
				});
			}
			return convertView;
		}

		class ViewHolder {
			ImageView img;
			TextView contentTxt;
			TextView timeTxt;
			TextView nameTxt;
			TextView stateTxt;
			View agreeBtn;
			View refuseBtn;
		}
	}

	/**
	 * Callbacks for row actions: onMsg on a tap, onDel on a long press, and agree and refuse from
	 * the buttons shown for invites and join applications. Each gets the position captured at bind
	 * time and the message.
	 */
	public interface OnMessageListener {
		void onMsg(int position, SystemMessage m);

		void onDel(int position, SystemMessage m);

		void agree(int position, SystemMessage m);

		void refuse(int position, SystemMessage m);
	}
}
