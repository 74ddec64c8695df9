/*
 * Lets the user pick from their followed authors and returns the chosen ids to the caller.
 * initView shows the AppCache copy first, and every onResume fetches the list through NetManager,
 * replaces the shown list and caches the raw JSON. Selection changes go from SelectContactsView to
 * SelectUserView, and the letter bar jumps the contacts view to a group. The right text button
 * collects the ids of authors whose isSelect is true into RESULT_DATA and finishes with RESULT_OK.
 */
package com.zenraren.app.activity.contacts;

import android.content.Intent;
import android.os.Bundle;

import com.zenraren.app.ZenraRenApp;
import com.zenraren.app.R;
import com.zenraren.app.activity.BaseActivity;
import com.zenraren.app.activity.view.SelectContactsView;
import com.zenraren.app.cache.AppCache;
import com.zenraren.app.model.AuthorBean;
import com.zenraren.app.net.DefaultNetCallback;
import com.zenraren.app.net.NetManager;
import com.zenraren.app.view.LetterListView;
import com.zenraren.app.view.NavView;
import com.zenraren.app.view.SelectUserView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class InvitationUser2GroupActivity extends BaseActivity {
	public static final String RESULT_DATA = "RESULT_DATA";
	private List<AuthorBean> authors;
	private LetterListView letterView;
	private SelectUserView selectUserView;
	private SelectContactsView contactView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_user_2_group);
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		loadUsers();
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initView() {
		NavView navView = (NavView) findViewById(R.id.Nav);
		navView.setOnNavListener(new NavView.OnNavListener() {

			@Override
			public void onClick(NavView.NavBtnType type) {
				// Only the right text button confirms; other nav button types are ignored.
				if (type == NavView.NavBtnType.RightBtnTxt) {
					List<String> temp = new ArrayList<String>();
					// Before any list has loaded, authors is null and an empty list is returned,
					// which GroupInfoActivity treats as nobody to invite.
					if (authors != null) {
						for (AuthorBean author : authors) {
							if (author.isSelect()) {
								temp.add(author.getId());
							}
						}
					}
					Intent data = new Intent();
					// The cast holds because temp is created as an ArrayList.
					data.putStringArrayListExtra(RESULT_DATA,
							(ArrayList<String>) temp);
					setResult(RESULT_OK, data);
					finish();
				}
			}

			@Override
			public void onBack() {
				finish();
			}
		});
		letterView = (LetterListView) findViewById(R.id.LetterView);
		letterView
				.setOnTouchingLetterChangedListener(new LetterListView.OnTouchingLetterChangedListener() {

					@Override
					public void onTouchingLetterChanged(int state, String letter) {
						contactView.setSelectGroup(letter);
					}
				});
		selectUserView = (SelectUserView) findViewById(R.id.SelectUserView);
		contactView = (SelectContactsView) findViewById(R.id.ContactsView);
		List<AuthorBean> temp = AppCache.getInstance(mContext)
				.getConcernAuthors(ZenraRenApp.uid);
		if (temp != null) {
			updateView(temp);
		}
		contactView
				.setOnSelectContactsListener(new SelectContactsView.OnSelectContactsListener() {

					@Override
					public void onChange(AuthorBean author) {
						selectUserView.updateUser(author);
					}
				});
	}

	private void updateView(List<AuthorBean> authors) {
		// The shown list is the one whose selection flags confirm reads.
		this.authors = authors;
		contactView.updateData(authors);
		// The indicators are read after updateData, so the letter bar matches the list just shown.
		letterView.updateData(contactView.getIndicators());
	}

	// ==============request===============//
	private void loadUsers() {
		NetManager.getInstance().getConcernUsers(ZenraRenApp.getToken(),
				new DefaultNetCallback(mContext) {

					@Override
					public void success(int code, String msg, String result,
							JSONObject json, Object[] arguments) {
						// A nonzero code leaves the shown list and the cache unchanged.
						if (code == 0) {
							Type typeOfT = new TypeToken<List<AuthorBean>>() {
							}.getType();
							authors = new Gson().fromJson(result, typeOfT);
							// Each resume replaces the beans with freshly parsed ones, so any
							// selection flags come from the parsed objects.
							updateView(authors);
							// The raw JSON string is cached under the uid for the next initView.
							AppCache.getInstance(mContext).setConcernAuthors(
									ZenraRenApp.uid, result);
						}
					}

					@Override
					public void error(String msg) {
						super.error(msg);
					}

				});
	}

}
