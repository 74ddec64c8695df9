/*
 * Shows the recent sessions in a list kept sorted newest first, and reports their total unread
 * count. On each resume the whole list is loaded from the message service. Between loads it is
 * patched by the recent-contact observer, which is registered once the activity exists and dropped
 * on destroy. Both paths sort, redraw and re-sum through refresh(). Clicks, load completion and
 * unread totals all go to the callback set by the host.
 */
package com.netease.nim.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenraren.app.R;
import com.netease.nim.uikit.common.adapter.TAdapterDelegate;
import com.netease.nim.uikit.recent.RecentContactsCallback;
import com.netease.nim.uikit.recent.adapter.RecentContactAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 最近联系人列表 (the ListView of the subclass's layout), newest first. The subclass picks the row
 * holder of each contact.
 */
public abstract class MainRecentContactsFragment extends Fragment implements TAdapterDelegate {
    /**
     * This same list object is handed to the adapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    protected final List<RecentContact> items = new ArrayList<>();

    private RecentContactAdapter adapter;
    private RecentContactsCallback callback;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The subclass's layout must hold a ListView with this id, and getView() is only set once
        // onCreateView has returned.
        ListView listView = (ListView) findView(R.id.ListView);
        adapter = new RecentContactAdapter(getActivity(), items, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                callback.onItemClick(items.get(position));
            }
        });
        // Passing true registers the observer; onDestroy passes false with the same observer
        // object to unregister it.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on each return, so the unread counts cleared in a chat show.
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                // A failed query leaves the current list as it is.
                if (recents == null) {
                    return;
                }
                items.clear();
                items.addAll(recents);
                refresh();
                callback.onRecentContactsLoaded();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, false);
    }

    private Observer<List<RecentContact>> recentContactObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> recents) {
            // A changed session replaces its old entry, matched on both session type and contact
            // id, so a P2P chat and a team sharing an id stay separate. The updated entry is
            // appended and then moved into place by the sort.
            for (RecentContact recent : recents) {
                for (int i = 0; i < items.size(); i++) {
                    RecentContact item = items.get(i);
                    if (item.getSessionType() == recent.getSessionType() && item.getContactId().equals(recent.getContactId())) {
                        items.remove(i);
                        break;
                    }
                }
                items.add(recent);
            }
            refresh();
        }
    };

    private void refresh() {
        Collections.sort(items, new Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact a, RecentContact b) {
                // Newer times sort first: times 200 and 100 compare as -1, which puts 200 ahead.
                // Equal times return 0 and keep their order, since Collections.sort is stable.
                return a.getTime() == b.getTime() ? 0 : (a.getTime() > b.getTime() ? -1 : 1);
            }
        });
        adapter.notifyDataSetChanged();
        int unread = 0;
        for (RecentContact recent : items) {
            unread += recent.getUnreadCount();
        }
        // The total is recomputed over every entry; for example, unread counts 2, 0 and 3 give 5.
        callback.onUnreadCountChange(unread);
    }

    /**
     * This needs the adapter, so call it only after onActivityCreated.
     */
    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
        adapter.setCallback(callback);
    }

    protected View findView(int resId) {
        return getView().findViewById(resId);
    }

    @Override
    public int getViewTypeCount() {
        // P2P and team rows
        return 2;
    }

    @Override
    public boolean enabled(int position) {
        return true;
    }
}
