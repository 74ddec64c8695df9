// Stand-in for the IM UI kit's input panel action (a button in the "more" area of a chat screen).
package com.netease.nim.uikit.session.actions;

import com.netease.nim.uikit.session.module.Container;

import java.io.Serializable;

public abstract class BaseAction implements Serializable {
    private transient Container mContainer;

    public Container getContainer() {
        return mContainer;
    }

    public void setContainer(Container container) {
        mContainer = container;
    }

    public abstract void onClick();
}
