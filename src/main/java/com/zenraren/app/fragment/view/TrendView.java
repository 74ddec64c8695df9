/*
 * Shows a list of CardDetailBean cards in an adapter set up when the view is constructed, using
 * data, context, time, hidden flag and listener fields inherited from BaseView. Each row is built
 * by ItemViewFactory according to the card's type.
 */
package com.zenraren.app.fragment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenraren.app.model.CardDetailBean;
import com.zenraren.app.view.ArticleItemView;
import com.zenraren.app.view.ItemViewFactory;
import com.zenraren.app.view.TrendItemView;

public class TrendView extends BaseView {

    public TrendView(Context context) {
        super(context);
        init();
    }

    public TrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Both constructors call this, so the adapter is attached as soon as the view exists.
        mAdapter = new ViewAdapter();
        setAdapter(mAdapter);
    }

    class ViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows the inherited mData list, so items are added or removed there
            // before the adapter is notified.
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Type 1 builds an article row, type 2 builds a trend row, and any other type gets an
            // empty TextView, so unknown cards take a blank row instead of failing.
            final CardDetailBean detail = mData.get(position);
            View view = null;
            switch (detail.getType()) {
                case 1:
                    final ArticleItemView articleView = (ArticleItemView) ItemViewFactory.getView(mContext, ItemViewFactory.ViewType.Article);
                    // The row's model is built from the card and the inherited currentTime value.
                    articleView.setData(ItemViewFactory.createArticleModel(articleView, detail, currentTime));
                    articleView.setTypeHidden(isHidden);
                    // Clicks inside the row go through MyItemViewClickListener. A click on the
                    // whole row is reported below with ClickType.Item.
                    articleView.setOnItemViewClickListener(new MyItemViewClickListener(mListener, ItemViewFactory.ViewType.Article, position, detail));
                    // The first row gets no divider line.
                    if (position == 0) {
                        articleView.setDivider(false);
                    }
                    articleView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                mListener.onItem(ItemViewFactory.ViewType.Article, position, ItemViewFactory.ClickType.Item, detail);
                            }
                        }
                    });
                    view = articleView;
                    break;
                case 2:
                    final TrendItemView trendView = (TrendItemView) ItemViewFactory.getView(mContext, ItemViewFactory.ViewType.Trend);
                    trendView.setTypeHidden(isHidden);
                    trendView.setData(ItemViewFactory.createTrendModel(trendView, detail, currentTime));
                    trendView.setOnItemViewClickListener(new MyItemViewClickListener(mListener, ItemViewFactory.ViewType.Trend, position, detail));
                    // The first row gets no divider line, the same as for articles.
                    if (position == 0) {
                        trendView.setDivider(false);
                    }
                    trendView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                mListener.onItem(ItemViewFactory.ViewType.Trend, position, ItemViewFactory.ClickType.Item, detail);
                            }
                        }
                    });
                    view = trendView;
                    break;
                default:
                    view = new TextView(mContext);
                    break;
            }
            return view;
        }

    }

}
