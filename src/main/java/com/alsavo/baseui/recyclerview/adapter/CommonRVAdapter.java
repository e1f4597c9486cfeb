/*
 * Generic adapter with a single view type. A callback creates each item view, and the subclass
 * binds the item at a position in convert.
 */
package com.alsavo.baseui.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.baseui.recyclerview.DDRViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用adapter: item视图由OnCreateViewCallback创建, 数据在convert中绑定
 */
public abstract class CommonRVAdapter<T> extends RecyclerView.Adapter<DDRViewHolder> {

    protected Context mContext;
    /**
     * Starts empty, so the count is 0 before data is set.
     */
    protected List<T> mDatas = new ArrayList<T>();
    private OnCreateViewCallback mCallback;

    public CommonRVAdapter(Context context, OnCreateViewCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
    }

    public interface OnCreateViewCallback {
        View onCreateView();
    }

    public abstract void convert(DDRViewHolder viewHolder, T t, int position);

    /**
     * Swaps the list reference without copying or notifying, so callers must notify the adapter
     * afterwards. A null list would break getItemCount.
     */
    public void replaceData(List<T> datas) {
        mDatas = datas;
    }

    @Override
    public DDRViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row gets the same kind of view, because parent and viewType are not passed on.
        return DDRViewHolder.createViewHolder(mCallback.onCreateView());
    }

    @Override
    public void onBindViewHolder(DDRViewHolder holder, int position) {
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
