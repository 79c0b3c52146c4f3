/*
 * Shows a list of NewSchemeBean items as cards, each inflated from layout_scheme_normal and filled
 * in onBindViewHolder according to whether its sleep type is "NAP". Taps go to one optional
 * OnSchemeActionListener set through setOnSchemeActionListener. The edit icon calls onEditClick
 * and the whole card calls onSchemeSelected, each with the position the card was bound at. The
 * list given to the constructor is held and read directly, so the count and the binding follow
 * whatever the caller has put in it.
 */
package com.valnotix.sleep.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyteria.common.util.AntiShakeUtils;
import com.cyteria.common.util.CommonUtil;
import com.cyteria.net.bean.NewSchemeBean;
import com.xdk.sleep.R;

import java.util.List;

public class SchemeGridAdapter extends RecyclerView.Adapter<SchemeGridAdapter.SchemeGridViewHolder> {

    public Context context;
    /**
     * Read on every bind and by getItemCount, so a null list makes getItemCount throw
     * NullPointerException.
     */
    public List<NewSchemeBean> schemes;
    public OnSchemeActionListener listener;

    public SchemeGridAdapter(Context context, List<NewSchemeBean> schemes) {
        this.context = context;
        this.schemes = schemes;
    }

    @NonNull
    @Override
    public SchemeGridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_scheme_normal, parent, false);
        return new SchemeGridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SchemeGridViewHolder holder, int position) {
        NewSchemeBean bean = schemes.get(position);
        // TextUtils.equals accepts null, so a bean with a null sleep type takes the night branch.
        // A nap shows its length formatted by CommonUtil.formatNapTime under the title 时长
        // (duration). Any other type shows the raw sleep time under 时间 (time).
        if (TextUtils.equals(bean.getSleepType(), "NAP")) {
            holder.ivBackground.setImageResource(R.mipmap.bg_normal_day_scheme_1);
            // INVISIBLE keeps the hidden label's space, so day and night cards lay out alike.
            holder.tvSchemeNight.setVisibility(View.INVISIBLE);
            holder.tvSchemeDay.setVisibility(View.VISIBLE);
            holder.tvTimeTitle.setText("时长");
            holder.tvTime.setText(CommonUtil.formatNapTime(bean.getSleepTime()));
        } else {
            holder.ivBackground.setImageResource(R.mipmap.bg_normal_night_shceme);
            holder.tvSchemeNight.setVisibility(View.VISIBLE);
            holder.tvSchemeDay.setVisibility(View.INVISIBLE);
            holder.tvTimeTitle.setText("时间");
            holder.tvTime.setText(bean.getSleepTime());
        }

        holder.tvSchemeName.setText(bean.getSleepName());
        // Listeners are set again on every bind because holders are recycled, and both lambdas
        // capture this bind's position instead of asking the holder at click time.
        holder.ivEdit.setOnClickListener(v -> notifyEditClick(position,v));

        holder.itemView.setOnClickListener(v->onItemClicked(holder, position, v));
    }

    private void notifyEditClick(int position, View v){
        if (listener != null) {
            listener.onEditClick(position);
        }
    }

    private void onItemClicked(SchemeGridViewHolder holder, int position, View v){
        // Repeated taps on the same card go through AntiShakeUtils.isInvalidClick with a 2*1000
        // argument; when it reports the click invalid, the listener is not called.
        if (AntiShakeUtils.isInvalidClick(holder.itemView, 2*1000)){
            return;
        }

        if (listener != null){
            listener.onSchemeSelected(position);
        }
    }


    @Override
    public int getItemCount() {
        return schemes.size();
    }

    public static class SchemeGridViewHolder extends RecyclerView.ViewHolder {
        public TextView tvSchemeName;
        public ImageView ivBackground;
        public TextView tvSchemeDay;
        public TextView tvSchemeNight;

        public TextView tvTime;
        public TextView tvTimeTitle;
        public ImageView ivEdit;

        public View rootView;

        public SchemeGridViewHolder(@NonNull View itemView) {
            super(itemView);
            ivBackground = itemView.findViewById(R.id.iv_bg);
            tvSchemeDay = itemView.findViewById(R.id.tv_scheme_day);
            tvSchemeNight = itemView.findViewById(R.id.tv_scheme_night);
            ivEdit = itemView.findViewById(R.id.iv_edit);
            tvSchemeName = itemView.findViewById(R.id.tv_scheme_name);
            tvTimeTitle = itemView.findViewById(R.id.tv_time_title);
            tvTime = itemView.findViewById(R.id.tv_time);

            this.rootView = itemView;
        }
    }


    public void setOnSchemeActionListener(OnSchemeActionListener listener) {
        this.listener = listener;
    }

    public interface OnSchemeActionListener {
        void onSchemeSelected(int position);

        void onEditClick(int position);
    }
}
