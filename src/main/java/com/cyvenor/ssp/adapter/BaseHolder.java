/*
 * Base ViewHolder that keeps the item view as rootView and holds an adPosition that AdHolder
 * binding sets to the bound position.
 */
package com.cyvenor.ssp.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 视频列表中ViewHolder的基类。
 */
public class BaseHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public int adPosition ;

    public BaseHolder(@NonNull View itemView) {
        super(itemView);
        rootView = itemView;
    }
}
