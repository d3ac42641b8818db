/*
 * Lists the info lines of a video description, one row per InfoBean, shown as name, a full-width
 * colon, then value. SspPlayDetailAdapter's description holder creates one instance and passes the
 * intro list in through setInfos, which redraws all rows. There is only one view type, so every
 * row uses item_video_info_desc.
 */
package com.cyvenor.ssp.playdetail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvenor.ssp.R;
import com.cyvenor.ssp.adapter.BaseHolder;
import com.cyvenor.ssp.bean.VideoDetailInfoBean;

import java.util.List;

public class SspPlayDetailDesAdapter extends RecyclerView.Adapter<BaseHolder> {

    private LayoutInflater inflater;
    /**
     * Holds the caller's list itself; null means zero rows.
     */
    List<VideoDetailInfoBean.InfoBean> infos;

    public SspPlayDetailDesAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }


    /**
     * Replaces the whole list and redraws every row; no diffing is done.
     */
    public void setInfos(List<VideoDetailInfoBean.InfoBean> infos) {
        this.infos = infos;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return infos == null ? 0 : infos.size();
    }

    @NonNull
    public BaseHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_video_info_desc, parent, false);
        return new InfoHolder(view);
    }

    private class InfoHolder extends BaseHolder {
        public TextView infoText;

        public InfoHolder(@NonNull View itemView) {
            super(itemView);
            if (rootView != null) {
                infoText = rootView.findViewById(R.id.tv_info);
            }
        }
    }

    /**
     * Returns without binding for a null holder or a position at or past getItemCount, which is 0
     * when the list is null.
     */
    public void bindHolder(@NonNull BaseHolder holder, int position) {
        if (holder == null) return;
        if (position >= getItemCount()) return;
        VideoDetailInfoBean.InfoBean infoBean = infos.get(position);
        if (infoBean != null) {
            // The text is name + "：" + val, so a null name or value appears as the word "null"
            // under Java string concatenation.
            if (((InfoHolder) holder).infoText != null) {
                ((InfoHolder) holder).infoText.setText(infoBean.name + "：" + infoBean.val);
            }
        }
    }
}
