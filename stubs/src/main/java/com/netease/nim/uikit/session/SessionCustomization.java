// Stand-in for the IM UI kit's per-session customization, passed to a chat screen in its intent.
package com.netease.nim.uikit.session;

import com.netease.nim.uikit.session.actions.BaseAction;

import java.io.Serializable;
import java.util.ArrayList;

public class SessionCustomization implements Serializable {
    // actions offered in the input panel's "more" area
    public ArrayList<BaseAction> actions;
}
