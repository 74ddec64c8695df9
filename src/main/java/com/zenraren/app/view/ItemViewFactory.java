/*
 * Builds feed item views by type and turns a CardDetailBean into the matching view's model.
 * getView picks a view class for each ViewType. Each create*Model method takes a view of that
 * class, because the model is an inner-class instance bound to it. The method then copies the
 * author, text, counts, likes, comments and mentions, formats the creation time against curTime,
 * and parses each picture entry as JSON to keep only its URL.
 */
package com.zenraren.app.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.zenraren.app.model.AuthorBean;
import com.zenraren.app.model.CardDetailBean;
import com.zenraren.app.model.ImageBean;
import com.zenraren.app.util.DateTimeUtil;
import com.zenraren.app.util.JsonUtil;
import com.zenraren.app.util.NumberUtil;

import java.util.ArrayList;
import java.util.List;

public class ItemViewFactory
{
	public enum ViewType
	{
		Trend,
		Article,
		Case,
		Meet,
		Course,
		UserCourse,
		Ad;
	}
	
	public enum ClickType
	{
		Item,
		Comment,
		Praise,
		Name,
		Sign,
		Join,
		ToUser
	}
	
	public static View getView(Context mContext, ViewType type)
	{
		// Stays null only in the default branch; a null type throws NullPointerException at the
		// switch.
		LinearLayout view = null;
		switch (type)
		{
			case Trend:
				view = new TrendItemView(mContext);
				break;
			case Article:
				view = new ArticleItemView(mContext);
				break;
			case Case:
				view = new CaseItemView(mContext);
				break;
			case Meet:
				view = new MeetItemView(mContext);
				break;
			case Course:
				view = new CourseItemView(mContext);
				break;
			case UserCourse:
				view = new CourseItem2View(mContext);
				break;
			// Ad reuses the case item view class.
			case Ad:
				view = new CaseItemView(mContext);
				break;
			default:
				break;
		}
		
		return view;
	}
	
	public static TrendItemView.TrendModel createTrendModel(TrendItemView trendView, CardDetailBean detail, long curTime)
	{
		// The model is created through trendView, so it belongs to the view instance passed in.
		TrendItemView.TrendModel t = trendView.new TrendModel();
		
		AuthorBean user = detail.getAuthor();
		// A null author leaves name, org, logo and isV at the model's own defaults.
		if(user != null)
		{
			t.name = user.getName();
			t.org = user.getHospital();
			t.logo = user.getIcon();
			t.isV = user.isV();
		}
		
		t.content = detail.getContent();
		t.commentNum = detail.getCommentTimes();
		t.pariseNum = detail.getLikeTimes();
		// createTime is a string turned into a long with 0L passed as the default, then formatted
		// relative to curTime.
		t.time = DateTimeUtil.formatUnixTimeStamp(curTime, NumberUtil.toLong(detail.getCreateTime(), 0L));
		// A fixed label marks the kind of card on this model.
		t.type = "动态";
		t.pariseUsers = detail.getLikeList();
		
		List<String> imgs = new ArrayList<String>();
		// A null picture list yields an empty imgs list rather than null; entries for which
		// JsonUtil returns null are skipped, so three entries with one unparsable give two URLs.
		if(detail.getPic() != null)
		{
			for(String data : detail.getPic())
			{
				ImageBean img = JsonUtil.fromJson(data, ImageBean.class);
				if(img != null)
				{
					imgs.add(img.getUrl());
				}
			}
		}
		t.imgs = imgs;
		t.isParise = detail.isLike();
		t.comments = detail.getRemarkList();
		t.atUsers = detail.getAtList();
		
		return t;
	}
	
	public static CaseItemView.CaseModel createCaseModel(CaseItemView caseView, CardDetailBean detail, long curTime)
	{
		CaseItemView.CaseModel c = caseView.new CaseModel();
		
		AuthorBean user = detail.getAuthor();
		if(user != null)
		{
			c.name = user.getName();
			c.org = user.getHospital();
			c.logo = user.getIcon();
			c.isV = user.isV();
		}
		
		c.title = detail.getTitle();
		c.content = detail.getContent();
		c.commentNum = detail.getCommentTimes();
		c.pariseNum = detail.getLikeTimes();
		c.time = DateTimeUtil.formatUnixTimeStamp(curTime, NumberUtil.toLong(detail.getCreateTime(), 0L));
		c.type = "病例";
		c.pariseUsers = detail.getLikeList();
		
		List<String> imgs = new ArrayList<String>();
		if(detail.getPic() != null)
		{
			for(String data : detail.getPic())
			{
				ImageBean img = JsonUtil.fromJson(data, ImageBean.class);
				if(img != null)
				{
					imgs.add(img.getUrl());
				}
			}
		}
		c.imgs = imgs;
		c.comments = detail.getRemarkList();
		c.isParise = detail.isLike();
		c.atUsers = detail.getAtList();
		
		return c;
	}
	
	public static ArticleItemView.ArticleModel createArticleModel(ArticleItemView articleView, CardDetailBean detail, long curTime)
	{
		ArticleItemView.ArticleModel a = articleView.new ArticleModel();
		
		AuthorBean user = detail.getAuthor();
		if(user != null)
		{
			a.name = user.getName();
			a.org = user.getHospital();
			a.logo = user.getIcon();
			a.isV = user.isV();
		}
		
		a.title = detail.getTitle();
		a.content = detail.getContent();
		a.commentNum = detail.getCommentTimes();
		a.pariseNum = detail.getLikeTimes();
		a.time = DateTimeUtil.formatUnixTimeStamp(curTime, NumberUtil.toLong(detail.getCreateTime(), 0L));
		a.type = "文章";
		a.pariseUsers = detail.getLikeList();
		
		List<String> imgs = new ArrayList<String>();
		if(detail.getPic() != null)
		{
			for(String data : detail.getPic())
			{
				ImageBean img = JsonUtil.fromJson(data, ImageBean.class);
				if(img != null)
				{
					imgs.add(img.getUrl());
				}
			}
		}
		a.imgs = imgs;
		a.comments = detail.getRemarkList();
		a.isParise = detail.isLike();
		a.atUsers = detail.getAtList();
		
		return a;
	}
}
