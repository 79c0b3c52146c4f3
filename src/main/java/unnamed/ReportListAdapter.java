/*
 * Feeds a list of ReportResponseBean reports into item_sleep_report rows. getView inflates a row
 * only when no recycled view is given and caches the row's views in a ViewHolder stored as the
 * view tag. It then fills the score ring, date, weekday, time range and duration for the report at
 * that position. The type string decides between the meditation score and minutes and the average
 * sleep score and duration text. Row taps go to the ItemClickListener, and setReports swaps the
 * list and redraws.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyteria.common.util.TimeUtil;
import com.cyteria.net.bean.ReportResponseBean;
import com.valnotix.sleep.customView.ProgressRing;
import com.xdk.sleep.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class ReportListAdapter extends BaseAdapter {
    public List<ReportResponseBean> reports;
    /**
     * Holder of the row most recently bound by getView; applyTextScale works on this field, so it
     * is only valid right after getView assigns it.
     */
    public ViewHolder holder;
    public Context context;
    public String type;
    public ItemClickListener clickListener;
    /**
     * -1 means no selection; setReports resets it.
     */
    public int selectedPosition = -1;


    public ReportListAdapter(Context context, List<ReportResponseBean> dayReportBeans) {
        this.context = context;
        reports = dayReportBeans;
    }

    private void notifyClick(ReportResponseBean bean, View view) {
        if (clickListener != null) {
            clickListener.onItemClick(bean);
        }
    }

    /**
     * value is a whole number of seconds, and a non-numeric string throws NumberFormatException.
     * From one hour up it rounds to one decimal, e.g. "5400" gives 1.5 and "7200" gives 2.0. Below
     * one hour it rounds to whole minutes, e.g. "90" gives 2 and "29" gives 0.
     */
    public final String formatDuration(String value) {
        long seconds = Long.parseLong(value);
        if (seconds >= 60 * 60) {
            float hours = (float) seconds / (60 * 60);
            // Locale.US keeps the decimal separator a dot, which Float.parseFloat needs on the
            // next line.
            DecimalFormat decimalFormat = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
            String str = decimalFormat.format(hours);
            return Float.parseFloat(str) + "小时";
        } else {
            float minute = (float) seconds / 60;
            long result = Math.round(minute);
            return result + "分钟";
        }

    }

    public final void applyTextScale() {
        scaleText(holder.monthText);
        scaleText(holder.dayText);
        scaleText(holder.weekText);
        scaleText(holder.durationText);
        scaleText(holder.hourText);
    }

    public final void scaleText(TextView view) {
        // getTextSize() is in pixels, so the new size is set in pixels too; scaling the same view
        // again would compound the factor.
        float scaledSize = view.getTextSize() * AppState.screenScale;
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledSize);
    }

    public void setReports(List<ReportResponseBean> reports) {
        this.reports = reports;
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void setClickListener(ItemClickListener listener) {
        clickListener = listener;
    }

    @Override
    public int getCount() {
        // reports must not be null, or this throws NullPointerException.
        return reports.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sleep_report, null);
            holder.mainLayout = convertView.findViewById(R.id.main_layout);
            holder.scoreRing = convertView.findViewById(R.id.pr_score);
            holder.scoreText = convertView.findViewById(R.id.tv_score);
            holder.dayText = convertView.findViewById(R.id.tv_day);
            holder.weekText = convertView.findViewById(R.id.tv_week);
            holder.durationText = convertView.findViewById(R.id.tv_duration);
            holder.hourText = convertView.findViewById(R.id.tv_hour);
            holder.syncText = convertView.findViewById(R.id.tv_wait_sync);
            holder.monthText = convertView.findViewById(R.id.tv_month);
            // Scaling runs only for freshly inflated rows, so a recycled row is not scaled twice.
            applyTextScale();

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ReportResponseBean item = reports.get(position);
        long score;
        // TextUtils.equals is null-safe, so an unset type takes the sleep branch.
        if(TextUtils.equals("MEDITATION",type)){
            score = item.getScore();

            // getDuration() must parse as a long here, as it must in formatDuration.
            holder.hourText.setText(TimeUtil.formatMin(Long.valueOf(item.getDuration()))+"分钟");
        }else{
            score = item.getAverageSleepScore();
            holder.hourText.setText(formatDuration(item.getDuration()));
        }

        new StringBuilder().append("score:  ").append(score);
        // Three colour bands: 90 and up, 60 to 89, and below 60; e.g. 75 takes the middle colour.
        if (score >= 90) {
            holder.scoreRing.setGradientColors(Color.parseColor("#FF0198AB"), Color.parseColor("#FF0198AB"));
        } else if (score >= 60) {
            holder.scoreRing.setGradientColors(Color.parseColor("#FF006BA7"), Color.parseColor("#FF006BA7"));
        } else {
            holder.scoreRing.setGradientColors(Color.parseColor("#FFB23F5B"), Color.parseColor("#FFB23F5B"));
        }
        // Called before setProgress on every bind, since the ring may come from a recycled row.
        holder.scoreRing.reset();
        holder.scoreRing.setProgress((int) score);
        holder.scoreText.setText(score + "");
        holder.dayText.setText(TimeUtil.getDayString(item.getCreateTime()));
        holder.weekText.setText(TimeUtil.getWeek(item.getCreateTime()));
        // The month label is set to GONE when the flag is off, so a recycled row drops a month
        // label it showed before.
        if (item.isMonthTag()) {
            holder.monthText.setText(TimeUtil.getMonthString(item.getCreateTime()));
            holder.monthText.setVisibility(View.VISIBLE);
        } else {
            holder.monthText.setVisibility(View.GONE);
        }

        // TextUtils.equals also accepts a null finish type, which hides the label.
        holder.syncText.setVisibility(TextUtils.equals(item.getFinishType(), "6") ? View.VISIBLE : View.GONE);

        String startTime = TimeUtil.formatTimeHHmm(TimeUtil.parseTime(item.getCreateTime()));
        String endTime = TimeUtil.formatTimeHHmm(TimeUtil.parseTime(item.getFinishTime()));
        holder.durationText.setText(startTime + "-" + endTime);
        // Set again on every bind, so a recycled row reports the item it now shows.
        holder.mainLayout.setOnClickListener((v) -> notifyClick(item, v));
        return convertView;
    }

    public void setType(String type) {
        this.type = type;
    }

    public class ViewHolder {
        public FrameLayout mainLayout;
        public ProgressRing scoreRing;
        public TextView scoreText;
        public TextView dayText;
        public TextView weekText;
        public TextView durationText;
        public TextView hourText;
        public TextView syncText;
        public TextView monthText;

    }

    public interface ItemClickListener {
        void onItemClick(ReportResponseBean view);
    }

}
