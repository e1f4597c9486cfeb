/*
 * Plain RecyclerView holder around an item view; CommonRVAdapter uses the factory to wrap each
 * created view.
 */
package com.alsavo.baseui.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DDRViewHolder extends RecyclerView.ViewHolder {

    public DDRViewHolder(View itemView) {
        super(itemView);
    }

    public static DDRViewHolder createViewHolder(View itemView) {
        return new DDRViewHolder(itemView);
    }
}
