/*
 * Lists diagnosis orders in an XListView, newest first. It offers the same replace, prepend and
 * append edits as BaseView, but over DiagnoseOrderBean. Each edit changes mData and refreshes the
 * adapter. The adapter re-sorts mData by creation time on every row bind, so prepended items are
 * placed by ctime rather than staying at the top. Each row shows a package icon, the parent's
 * round avatar, the parent and child names, info text and a date, and a tap is reported to the
 * OnViewListener.
 */
package com.zenraren.app.fragment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraren.app.R;
import com.zenraren.app.model.diagnosis.DiagnoseOrderBean;
import com.zenraren.app.util.DateTimeUtil;
import com.zenraren.app.view.ItemViewFactory;
import com.zenraren.app.widget.xlistview.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 智能诊断——主页
 * 
 */
public class DiagnosisMainView extends XListView {
    protected Context mContext;
    protected List<DiagnoseOrderBean> mData;
    /**
     * Field initializers run before the constructor body, so the adapter already exists when init
     * passes it to setAdapter.
     */
    protected BaseAdapter mAdapter = new DiagnosisAdapter();
    protected OnViewListener mListener;
    protected long currentTime;

    /**
     * Holds each row's child views in its tag, so a recycled row skips findViewById.
     */
    static class DiagnosisViewHorder {
        public ImageView packageIconImg;
        public ImageView patientIconImg;
        public TextView patentNameTv;
        public TextView kidInfosTv;
        public TextView timeTv;
    }

    public DiagnosisMainView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public DiagnosisMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public DiagnosisMainView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        mData = new ArrayList<DiagnoseOrderBean>();
        setAdapter(mAdapter);
    }

    /**
     * 重置或刷新
     */
    public void updateData(List<DiagnoseOrderBean> d, boolean isClear) {
        // A null d changes nothing. An empty list with isClear still empties the view.
        if (d != null) {
            if (isClear) {
                mData.clear();
            }
            if (d.size() > 0) {
                mData.addAll(d);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 向前插入
     */
    public void insert(List<DiagnoseOrderBean> d) {
        if (d.size() > 0) {
            mData.addAll(0, d);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 添加到队尾
     */
    public void append(List<DiagnoseOrderBean> d) {
        if (d.size() > 0) {
            mData.addAll(d);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    /**
     * 设置监听器
     */
    public void setOnViewListener(OnViewListener listener) {
        this.mListener = listener;
    }

    class DiagnosisAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Counts and positions refer to mData as last sorted in getView.
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The sort is in place, so mData's order is settled only once rows are bound. Example:
            // ctimes 100, 300, 200 become 300, 200, 100, because a larger ctime compares as -1.
            Collections.sort(mData, new Comparator<DiagnoseOrderBean>() {
                @Override
                public int compare(DiagnoseOrderBean lhs, DiagnoseOrderBean rhs) {
                    return lhs.getCtime() > rhs.getCtime() ? -1 : (lhs.getCtime() == rhs.getCtime() ? 0 : 1);
                }
            });
            final DiagnoseOrderBean diagnoseOrderBean = mData.get(position);
            DiagnosisViewHorder horder;
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.diagnosis_item_order, null);
                horder = new DiagnosisViewHorder();
                horder.packageIconImg = (ImageView) convertView.findViewById(R.id.ImageView_package_icon);
                horder.patientIconImg = (ImageView) convertView.findViewById(R.id.ImageView_patient_icon);
                horder.patentNameTv = (TextView) convertView.findViewById(R.id.TextView_patient_name);
                horder.kidInfosTv = (TextView) convertView.findViewById(R.id.TextView_kid_infos);
                horder.timeTv = (TextView) convertView.findViewById(R.id.TextView_time);
                convertView.setTag(horder);
            } else {
                horder = (DiagnosisViewHorder) convertView.getTag();
            }
            // 套餐类型 "2" 为电话咨询
            horder.packageIconImg.setImageResource("2".equals(String.valueOf(diagnoseOrderBean
                    .getDiagnosePackageBean().getType())) ? R.drawable.diagnosis_package_phone
                    : R.drawable.diagnosis_package_image);
            // Gives a fully rounded avatar; these options are rebuilt on every bind.
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                    .displayer(new RoundedBitmapDisplayer(Integer.MAX_VALUE, 4)).build();
            ImageLoader.getInstance().displayImage(diagnoseOrderBean.getParent().getIcon(), horder.patientIconImg,
                    options);
            // The name is shown as "parent name (child name)".
            horder.patentNameTv.setText(diagnoseOrderBean.getParent().getName() + " ("
                    + diagnoseOrderBean.getDiagnoseKidBean().getName() + ")");
            horder.kidInfosTv.setText(diagnoseOrderBean.getInfos());
            horder.timeTv.setText(DateTimeUtil.formatUnix(diagnoseOrderBean.getCtime(), "yyyy-MM-dd"));
            // Recreated on each bind so a recycled row reports its current position and order. It
            // calls mListener without a null check, so a listener must be set before rows are
            // tapped. The item is reported as ViewType.Course.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItem(ItemViewFactory.ViewType.Course, position, ItemViewFactory.ClickType.Item,
                            diagnoseOrderBean);
                }
            });
            return convertView;
        }
    }
}
