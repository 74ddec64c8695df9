/*
 * Callbacks for the home feed: a tapped banner with its index, a tapped picture inside a card, and
 * a typed action on a card.
 */
package com.zenraren.app.fragment.view;

import com.zenraren.app.model.BannerBean;
import com.zenraren.app.view.ItemViewFactory.ClickType;
import com.zenraren.app.view.ItemViewFactory.ViewType;

import java.util.List;

public interface OnViewListener {
    void onBanner(int index, BannerBean banner);

    void onImages(ViewType type, int index, int position, List<String> imgs);

    void onItem(ViewType type, int index, ClickType clickType, Object data);
}
