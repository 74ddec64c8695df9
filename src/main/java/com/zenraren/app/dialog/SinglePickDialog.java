/*
 * Bottom-anchored dialog that lets the user pick one string from an array on a wheel and reports
 * the choice through OnStatusListener. The constructor runs init, which inflates the layout and
 * sizes the window, then builds the adapter in initData before initView hands it to the wheel, so
 * that order matters. The wheel's change listener records the latest old and new positions. Submit
 * passes those two indices to the listener without closing the dialog, and cancel dismisses it.
 */
package com.zenraren.app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import com.zenraren.app.R;
import com.zenraren.app.util.ScreenUtil;
import com.zenraren.app.widget.select.ArrayWheelAdapter;
import com.zenraren.app.widget.select.OnWheelChangedListener;
import com.zenraren.app.widget.select.WheelAdapter;
import com.zenraren.app.widget.select.WheelView;

/**
 * SinglePickDialog
 *
 */
public class SinglePickDialog extends Dialog implements View.OnClickListener{

    private View cancelBtn; 
    private View submitBtn;
    private WheelView mWheel;
    private Context mContext;
    private WheelAdapter mAdapter;
    private OnStatusListener mListener;
    private String[] mData;
    /**
     * Both start at 0 and change only when the wheel reports a move, so submitting without
     * scrolling reports 0 and 0.
     */
    private int oldIndex, newIndex;
    
    public SinglePickDialog(Context context, String[] data) {
        super(context, R.style.PickDialog);
        this.mData = data;
        this.mContext = context;
        init();
    }

    /**
     * 初始化Dialog
     */
    @SuppressLint("InflateParams")
	private void init() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_pick, null);
        setContentView(v);
        Window w = getWindow();
        // Routes the window's callbacks to this dialog.
        w.setCallback(this);
        // Full screen width, height fitted to the content, anchored at the bottom.
        w.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        w.setGravity(Gravity.BOTTOM);
        
        initData();
        initView();
    }
    
    /**
     * 初始化布局
     */
    private void initView() {
    
        cancelBtn = findViewById(R.id.Btn_cancel);
        submitBtn = findViewById(R.id.Btn_submit);
        cancelBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        
        mWheel = (WheelView) findViewById(R.id.WheelView);
        mWheel.setAdapter(mAdapter);
        mWheel.setCyclic(false);
        mWheel.setTopAndBottomShadow(false);
        mWheel.setValueColor(Color.parseColor("#333333"));
        mWheel.setItemColor(Color.parseColor("#999999"));
        // Item height and text size are given in dp and converted to pixels for the current
        // screen.
        mWheel.setItemHeight(ScreenUtil.dip2px(mContext, 15));
        mWheel.setTextSize(ScreenUtil.dip2px(mContext, 18));
        mWheel.addChangingListener(new OnWheelChangedListener() {
            
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Each change overwrites both fields, so they always hold the most recent move
                // only.
                SinglePickDialog.this.oldIndex = oldValue;
                SinglePickDialog.this.newIndex = newValue;
            }
        });
    }
    
    /**
     * 加载数据
     */
    private void initData() {
        // A null array becomes an empty one, so the adapter and setWheelViewItem never see null.
        if(mData == null)
            mData = new String[0];
        mAdapter = new ArrayWheelAdapter<String>(mData, 2);
    }
    
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.Btn_submit:
            if(mListener != null){
                // Nothing happens on submit if no listener was set, and the dialog stays open
                // either way.
                mListener.onSubmit(oldIndex, newIndex);
            }
            break;
        case R.id.Btn_cancel:
            dismiss();
            break;
        }
    }

    /**
     * 状态监听器
     */
    public interface OnStatusListener{
        
        /**
         * 确认成功回调接口
         * @param oldIndex 旧的索引
         * @param newIndex 新的索引
         */
        void onSubmit(int oldIndex, int newIndex);
    }
    
    /**
     * 设置监听器
     * @param listener
     */
    public void setOnStatusListener(OnStatusListener listener){
        this.mListener = listener;
    }
    
    /**
     * 设置滑动组件当前项
     * @param index
     */
    public void setWheelViewItem(int index){
        // Has effect only once init has created the wheel; a negative index or null data resets
        // the index to 0.
        if(mWheel != null){
            if(index < 0 || mData == null || index > mData.length)
                index = 0;
            mWheel.setCurrentItem(index);
        }
    }
}
