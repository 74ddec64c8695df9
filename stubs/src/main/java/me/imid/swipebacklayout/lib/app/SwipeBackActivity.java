// Stand-in for SwipeBackLayout's activity base; the swipe-to-close gesture is left out, it is a plain Activity.
package me.imid.swipebacklayout.lib.app;

import android.app.Activity;

public class SwipeBackActivity extends Activity {
}
