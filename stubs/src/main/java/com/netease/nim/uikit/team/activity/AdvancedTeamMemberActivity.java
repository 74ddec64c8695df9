// Stand-in for the IM UI kit's team member screen: the members of the team in "EXTRA_ID", avatar and name; a tap opens the member.
package com.netease.nim.uikit.team.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.ImageLoaderKit;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.SimpleCallback;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.contact.ContactEventListener;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

public class AdvancedTeamMemberActivity extends Activity {
    private String mTeamId;
    private final List<TeamMember> mMembers = new ArrayList<TeamMember>();
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTeamId = getIntent().getStringExtra("EXTRA_ID");
        setTitle("群成员");

        GridView grid = new GridView(this);
        grid.setNumColumns(4);
        int pad = ScreenUtil.dip2px(10);
        grid.setPadding(pad, pad, pad, pad);
        grid.setVerticalSpacing(pad);
        mAdapter = new MemberAdapter();
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onHeadImageViewClick(mMembers.get(position).getAccount());
            }
        });
        setContentView(grid);

        TeamDataCache.getInstance().fetchTeamMemberList(mTeamId, new SimpleCallback<List<TeamMember>>() {
            @Override
            public void onResult(boolean success, List<TeamMember> members) {
                if (success && !isFinishing()) {
                    mMembers.clear();
                    mMembers.addAll(members);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void onHeadImageViewClick(String account) {
        ContactEventListener listener = NimUIKit.getContactEventListener();
        if (listener != null) {
            listener.onAvatarClick(this, account);
        }
    }

    private class MemberAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mMembers.size();
        }

        @Override
        public Object getItem(int position) {
            return mMembers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout cell = (LinearLayout) convertView;
            if (cell == null) {
                cell = new LinearLayout(AdvancedTeamMemberActivity.this);
                cell.setOrientation(LinearLayout.VERTICAL);
                cell.setGravity(Gravity.CENTER_HORIZONTAL);
                int size = ScreenUtil.dip2px(50);
                cell.addView(new ImageView(AdvancedTeamMemberActivity.this), new LinearLayout.LayoutParams(size, size));
                TextView name = new TextView(AdvancedTeamMemberActivity.this);
                name.setSingleLine(true);
                name.setEllipsize(TextUtils.TruncateAt.END);
                name.setGravity(Gravity.CENTER);
                cell.addView(name);
            }
            bind(cell, mMembers.get(position));
            return cell;
        }

        // asks the server once for a member not known yet
        private void bind(final LinearLayout cell, final TeamMember member) {
            cell.setTag(member);
            String account = member.getAccount();
            NimUserInfo user = NimUserInfoCache.getInstance().getUserInfo(account);
            String name = member.getTeamNick();
            if (TextUtils.isEmpty(name)) {
                name = user != null ? user.getName() : account;
            }
            ((TextView) cell.getChildAt(1)).setText(name);
            ImageLoaderKit.displayAvatar((ImageView) cell.getChildAt(0), user != null ? user.getAvatar() : null);
            if (user == null) {
                NimUserInfoCache.getInstance().getUserInfoFromRemote(account, new RequestCallbackWrapper<NimUserInfo>() {
                    @Override
                    public void onResult(int code, NimUserInfo result, Throwable exception) {
                        if (result != null && cell.getTag() == member) {
                            bind(cell, member);
                        }
                    }
                });
            }
        }
    }
}
