/*
 * Displays one of six sleep-report indicators as an icon, title, hint, value with unit, and a
 * pointer placed along a progress bar at value divided by maxValue. setReport stores the type,
 * value and maximum, then showByType dispatches to a per-indicator method that fills the texts and
 * computes the ratio. computeRatio also keeps that ratio in a field, which onMeasure reads through
 * updateIndexPosition once the bar and pointer widths are known. A click builds an ExpandDialog,
 * binds its views to the expand fields, fills them by fixed value thresholds, colours them from
 * levelColors and shows it.
 */
package com.valnotix.sleep.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.xdk.sleep.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import unnamed.ExpandDialog;
import unnamed.GaugeProgress;

/**
 * 报告各指标数据显示
 */
public class SleepReportDataView extends RelativeLayout implements View.OnClickListener {

    /**
     * Set by setContext before initViews; inflate in initViews and the dialog builder in onClick
     * both read it.
     */
    public Context context;
    /**
     * indexView is the pointer moved horizontally; progressView is the bar whose measured width
     * becomes progressMax.
     */
    public View indexView, progressView;
    public ImageView iconView;
    public TextView titleView, tipsView, dataView, unitView, startView, endView;

    //拓展项
    public ImageView expandIconView;
    /**
     * Bound in onClick to the views of the dialog just built; they are null until the first click.
     */
    public TextView expandTitleView, expandValueView, expandLevelView, referenceView;
    public SpecialTextView adviceView1, adviceView2, adviceView3,
            tipsView1, tipsView2, tipsView3, tipsView4;


    /**
     * Widest measured width of progressView seen so far; onMeasure only raises it. It is 0 until
     * the first measure pass, so a show method called earlier places the pointer at x 0.
     */
    public int progressMax = 0;
    /**
     * Last result of computeRatio, kept so updateIndexPosition can reposition the pointer after
     * each measure pass without recomputing it.
     */
    public float ratio;
    /**
     * reportType 1 to 6 selects the indicator in both showByType and onClick; any other value
     * leaves the main texts untouched and shows the dialog without filling it.
     */
    public int reportType, value, maxValue;
    /**
     * Measured pointer width, subtracted from progressMax in updateIndexPosition so the pointer
     * stays within the bar.
     */
    public int indexWidth = 0;
    /**
     * Receives the ratio for indicators 2 to 6; showEfficiency does not set it.
     */
    public GaugeProgress gaugeProgress = new GaugeProgress();


    public SleepReportDataView(Context context) {
        super(context);
        // setContext must run before initViews because inflate there reads the context field; all
        // three constructors keep this order, so the view works whether built from code or from
        // XML.
        setContext(context);
        initViews();
    }

    public SleepReportDataView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
        initViews();
    }

    public SleepReportDataView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
        initViews();
    }

    private void getProgressWidth() {
        // Both specs are UNSPECIFIED with size 0, so children report their natural size; measure
        // then runs onMeasure, which refreshes progressMax, indexWidth and the pointer position.
        int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(w, h);
    }

    /**
     * 计算指针位置占比例
     */
    public final float computeRatio(int value, int maxValue) {
        // The quotient is formatted with the pattern "0.00" using US symbols, so the separator is
        // always a dot and parseFloat can read it back, giving the ratio rounded to two places: 83
        // of 100 gives 0.83 and 2 of 3 gives 0.67. maxValue is assumed nonzero, since zero makes
        // the quotient infinite or NaN before formatting.
        ratio = Float.parseFloat(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format((float) value / (float) maxValue));
        return ratio;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    public final void initViews() {
        // With this as root the layout is attached to this view and inflate returns this view, so
        // the listener below makes the whole indicator clickable and leads to onClick.
        View view = inflate(context, R.layout.layout_sleep_report_data, this);
        view.setOnClickListener(this);

        // data view
        indexView = view.findViewById(R.id.iv_index);
        iconView = view.findViewById(R.id.iv_data_icon);
        titleView = view.findViewById(R.id.tv_efficiency_title);
        tipsView = view.findViewById(R.id.tv_tips);
        dataView = view.findViewById(R.id.tv_data);
        unitView = view.findViewById(R.id.tv_data_type);
        startView = view.findViewById(R.id.tv_start);
        endView = view.findViewById(R.id.tv_end);
        // progressView and indexView are read in onMeasure, so these lookups must run in the
        // constructors, before any measure pass.
        progressView = view.findViewById(R.id.v_progress);
    }

    public final void showByType() {
        // Each case passes the stored value and maxValue to the matching show method; an unknown
        // type reaches default and changes nothing.
        switch (reportType) {
            case 1:
                showEfficiency(value, maxValue);
                break;
            case 2:
                showAge(value, maxValue);
                break;
            case 3:
                showSleepNeed(value, maxValue);
                break;
            case 4:
                showMemoryConsolidation(value, maxValue);
                break;
            case 5:
                showSleepSafety(value, maxValue);
                break;
            case 6:
                showBrainRepair(value, maxValue);
                break;
            default:
                break;
        }
    }

    /**
     * 获取数据并显示
     */
    public void setReport(int reportType, int value, int maxValue) {
        // The fields are stored before dispatch so that onClick can later build the dialog for the
        // same type and value.
        this.reportType = reportType;
        this.value = value;
        this.maxValue = maxValue;
        showByType();
    }

    /**
     * 指标1: 睡眠效率
     */
    public final void showEfficiency(int value, int maxValue) {
        iconView.setBackgroundResource(R.mipmap.ic_report_data_1);
        titleView.setText("睡眠效率指数");
        tipsView.setText("越高越好");
        dataView.setText(value + "");
        // Unlike showAge, the start and end labels are not set here, so they keep whatever text
        // they already had.
        unitView.setText("%");

        // The pointer is placed at progressMax times ratio without subtracting indexWidth as
        // updateIndexPosition does; with a 600 px bar and ratio 0.83 this gives 498, and the next
        // measure pass moves it to (600 − pointer width) × 0.83.
        float ratio = computeRatio(value, maxValue);
        indexView.setX((float) progressMax * ratio);
    }

    /**
     * 指标2: 脑龄评估
     *
     * @param value 年龄差
     */
    public final void showAge(int value, int maxValue) {
        iconView.setBackgroundResource(R.mipmap.ic_report_data_2);
        titleView.setText("脑龄评估指数");
        tipsView.setText("越年轻越好");
        dataView.setText(value + "");
        unitView.setText("岁");
        startView.setText("重度老龄化");
        endView.setText("非常年轻");
        // A positive difference gets a leading plus, so 3 shows as "+3"; zero and negative values
        // keep the plain text set above.
        if (value > 0) {
            dataView.setText("+" + value);
        }
        // Integer division makes maxValue / 2 the bar's midpoint, so a difference of 0 sits at the
        // centre. Subtracting the difference moves older brains left toward "重度老龄化" and younger
        // ones right toward "非常年轻": with maxValue 20, +3 gives 7/20 = 0.35 and −4 gives 14/20 =
        // 0.70. A difference larger in size than the midpoint gives a ratio below 0 or above 1.
        int maxAge = maxValue / 2;
        float ratio = computeRatio(maxAge - value, maxValue);
        gaugeProgress.setProgress(ratio);
        indexView.setX((float) progressMax * ratio);
    }

    /**
     * 指标3: 睡眠需求满足指数
     */
    public final void showSleepNeed(int value, int maxValue) {
        iconView.setBackgroundResource(R.mipmap.ic_report_data_3);
        titleView.setText("睡眠需求满足指数");
        tipsView.setText("越高越好");
        dataView.setText(value + "");
        unitView.setText("分");
        // Indicators 3 to 6 share this step: the ratio goes to gaugeProgress and the pointer to
        // progressMax times the ratio, which the next measure pass replaces.
        float ratio = computeRatio(value, maxValue);
        gaugeProgress.setProgress(ratio);
        indexView.setX((float) progressMax * ratio);
    }

    /**
     * 指标4: 睡中记忆巩固指数
     */
    public final void showMemoryConsolidation(int value, int maxValue) {
        iconView.setBackgroundResource(R.mipmap.ic_report_data_4);
        titleView.setText("睡中记忆巩固指数");
        tipsView.setText("越高越好");
        dataView.setText(value + "");
        unitView.setText("分");
        float ratio = computeRatio(value, maxValue);
        gaugeProgress.setProgress(ratio);
        indexView.setX((float) progressMax * ratio);
    }

    /**
     * 指标5: 安睡指数
     */
    public final void showSleepSafety(int value, int maxValue) {
        iconView.setBackgroundResource(R.mipmap.ic_report_data_5);
        titleView.setText("安睡指数");
        tipsView.setText("越高越好");
        dataView.setText(value + "");
        unitView.setText("分");

        float ratio = computeRatio(value, maxValue);
        gaugeProgress.setProgress(ratio);
        new StringBuilder().append("showData5: PROGRESS_MAX: ").append(progressMax);
        indexView.setX((float) progressMax * ratio);
    }

    /**
     * 指标6: 脑力修复指数
     */
    public final void showBrainRepair(int value, int maxValue) {
        iconView.setBackgroundResource(R.mipmap.ic_report_data_6);
        titleView.setText("脑力修复指数");
        tipsView.setText("越高越好");
        dataView.setText(value + "");
        unitView.setText("分");

        float ratio = computeRatio(value, maxValue);
        gaugeProgress.setProgress(ratio);
        indexView.setX((float) progressMax * ratio);

    }

    /**
     * 点击弹出拓展项
     */
    @Override
    public void onClick(View v) {
        new StringBuilder().append("onClick: ").append(reportType);
        // A new dialog is built on every click and the expand fields are rebound to its views
        // before the switch, so the expand methods write into the dialog about to be shown;
        // calling them before these lookups would use null or stale views.
        ExpandDialog ed = new ExpandDialog.Builder(context)
                .build();
        expandIconView = ed.findViewById(R.id.iv_expand_icon);
        expandTitleView = ed.findViewById(R.id.tv_expand_data_0);
        expandValueView = ed.findViewById(R.id.tv_expand_data_1);
        expandLevelView = ed.findViewById(R.id.tv_expand_data_2);
        referenceView = ed.findViewById(R.id.tv_reference);
        adviceView1 = ed.findViewById(R.id.tv_expand_advice_1);
        adviceView2 = ed.findViewById(R.id.tv_expand_advice_2);
        adviceView3 = ed.findViewById(R.id.tv_expand_advice_3);
        tipsView1 = ed.findViewById(R.id.tv_expand_tips_1);
        tipsView2 = ed.findViewById(R.id.tv_expand_tips_2);
        tipsView3 = ed.findViewById(R.id.tv_expand_tips_3);
        tipsView4 = ed.findViewById(R.id.tv_expand_tips_4);

        // The type and value stored by setReport select the content; with an unknown type the
        // dialog is shown as built.
        switch (reportType) {
            case 1:
                showEfficiencyExpand(value);
                break;
            case 2:
                showAgeExpand(value);
                break;
            case 3:
                showSleepNeedExpand(value);
                break;
            case 4:
                showMemoryExpand(value);
                break;
            case 5:
                showSafetyExpand(value);
                break;
            case 6:
                showRepairExpand(value);
                break;
            default:
                break;
        }

        // show comes last so the dialog appears already filled.
        ed.show();
    }

    /**
     * onMeasure may run several times; each run repositions the pointer from the stored ratio with
     * the widths current at that moment.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        this.indexWidth = indexView.getMeasuredWidth();
        // progressMax only grows, so a later narrower measurement of the bar keeps the earlier,
        // wider value.
        if (progressMax < progressView.getMeasuredWidth()) {
            progressMax = progressView.getMeasuredWidth();
        }
        if (indexWidth < indexView.getMeasuredWidth()) {
            indexWidth = indexView.getMeasuredWidth();
        }

        //计算指针位置
        updateIndexPosition();

    }

    /**
     * 指标1拓展项
     */
    public final void showEfficiencyExpand(int value) {
        expandIconView.setImageResource(R.mipmap.ic_report_data_1);
        expandTitleView.setText("您的睡眠效率指数为");
        expandValueView.setText(value + "%");

        int textColor;
        // Three bands: up to 30 is low, above 60 high, 31 to 60 middle, so 30 gives 【较低】 and 61
        // gives 【较高】; the band also picks colour index 0, 2 or 1.
        if (value <= 30) {
            expandLevelView.setText("【较低】");
            referenceView.setText("参考值：≤30%");
            adviceView1.setText("您的睡眠效率较差，建议调整良好睡眠习惯。");
            adviceView2.setText("建议您可以尝试增加香薰、更换床垫等外部设备，提升睡眠环境，睡前放松身心，睡前不喝浓茶、咖啡，不做兴奋性的活动。");
            // These methods only hide views and never make them visible, so which views appear
            // besides the hidden ones depends on the dialog just built.
            adviceView3.setVisibility(View.GONE);

            tipsView1.setText("总睡眠时间与卧床时间之比。一般以大于80%作为正常的参考标准。睡眠效率与年龄密切相关，一般儿童和青少年睡眠效率较高。");
            tipsView2.setVisibility(View.GONE);

            textColor = levelColors[0];

        } else if (value > 60) {
            expandLevelView.setText("【较高】");
            referenceView.setText("参考值：＞60%");
            adviceView1.setText("您的睡眠效率较高，可以继续保持现有的睡眠习惯哦。");
            adviceView2.setText("想继续提高分数，建议您可以尝试增加香薰、更换床垫等外部设备，提升睡眠环境。");
            adviceView3.setVisibility(View.GONE);

            tipsView1.setText("总睡眠时间与卧床时间之比。一般以大于80%作为正常的参考标准。睡眠效率与年龄密切相关，一般儿童和青少年睡眠效率较高。");
            tipsView2.setVisibility(View.GONE);

            textColor = levelColors[2];

        } else {
            //30 < x <= 60
            expandLevelView.setText("【一般】");
            referenceView.setText("参考值：30＜x≤60%");
            adviceView1.setText("您的睡眠效率一般，白天可适量运动。");
            adviceView2.setText("建议您可以尝试增加香薰、更换床垫等外部设备，提升睡眠环境，睡前放松身心，睡前不喝浓茶、咖啡，不做兴奋性的活动。");
            adviceView3.setVisibility(View.GONE);

            tipsView1.setText("总睡眠时间与卧床时间之比。一般以大于80%作为正常的参考标准。睡眠效率与年龄密切相关，一般儿童和青少年睡眠效率较高。");
            tipsView2.setVisibility(View.GONE);

            textColor = levelColors[1];
        }

        // Value and level text share the band's colour from levelColors, whose ARGB entries are
        // ordered by band.
        this.expandValueView.setTextColor(textColor);
        this.expandLevelView.setTextColor(textColor);

        // Efficiency uses only the first tip, so tips 2 to 4 are hidden in every band.
        tipsView3.setVisibility(View.GONE);
        tipsView4.setVisibility(View.GONE);

    }

    /**
     * 指标2拓展项
     *
     * @param value 脑龄差
     */
    public final void showAgeExpand(int value) {
        expandIconView.setImageResource(R.mipmap.ic_report_data_2);
        expandTitleView.setText("您的脑龄评估指数为");
        // Same sign handling as showAge: 3 gives "+3岁", 0 gives "0岁", −2 gives "-2岁".
        String tempValue = (value > 0 ? "+" : "") + value + "岁";
        expandValueView.setText(tempValue);

        int textColor;
        // Lower is better here, so colours run opposite to the score indicators: 0 or less gets
        // levelColors[2], above 5 gets levelColors[0], and 1 to 5 gets levelColors[1].
        if (value <= 0) {
            expandLevelView.setText("【非常年轻】");
            referenceView.setText("参考值：比使用者年龄小或相同");

            this.adviceView1.setText("您的大脑真的元气满满呢！请继续保持哦！");
            this.adviceView2.setText("想要更加年轻，建议您可以增加香薰、更换床垫等外部设备，尝试每天至少睡7小时，每周至少5天坚持体育锻炼，每天至少吃5种果蔬等，不吸烟，保持良好的人际关系，与朋友、家人互动频繁，提升自身状态。");
            // Only this band fills the third advice line; the other two hide it.
            this.adviceView3.setText("与朋友、家人互动频繁，提升自身状态。");

            textColor = levelColors[2];

        } else if (value > 5) {
            //value > 5
            expandLevelView.setText("【重度老龄化】");
            referenceView.setText("参考值：大于实际年龄5岁以上");

            this.adviceView1.setText("您的大脑衰老已经较严重 请您多注意休息尽快恢复大脑的状态。");
            this.adviceView2.setText("建议您可以尝试增加香薰、更换床垫等外部设备，提升睡眠环境，尝试每天至少睡7小时，每周至少5天坚持体育锻炼，每天至少吃5种果蔬，不吸烟，保持良好的人际关系，与朋友、家人互动频繁。");
            adviceView3.setVisibility(View.GONE);

            textColor = levelColors[0];

        } else {
            //value <= 5 && value > 0
            expandLevelView.setText("【轻度老龄化】");
            referenceView.setText("参考值：大于实际年龄5岁以内（含5岁）");

            this.adviceView1.setText("请您多注意大脑的养护，科学用脑，减少熬夜，最好立刻积极改变生活方式。");
            this.adviceView2.setText("建议您可以尝试增加香薰、更换床垫等外部设备，提升睡眠环境，尝试每天至少睡7小时，每周至少5天坚持体育锻炼，每天至少吃5种果蔬，不吸烟，保持良好的人际关系，与朋友、家人互动频繁。");
            adviceView3.setVisibility(View.GONE);

            textColor = levelColors[1];

        }

        this.expandValueView.setTextColor(textColor);
        this.expandLevelView.setTextColor(textColor);

        // All four tips are filled whatever the band, so none is hidden for this indicator.
        tipsView1.setText("脑龄评估指数与大脑的特定脑电波形相关。");
        tipsView2.setText("此波形与您的年龄，大脑皮质灰质分布，睡眠质量，以及生活习惯（例如：是否饮酒，是否使用药物及睡眠习惯相关）。");
        tipsView3.setText("遭受睡眠问题困扰的患者的该特定波形的数量较正常人明显减少。");
        tipsView4.setText("研究表明阿兹海默症患者记忆力下降也能反映在此脑电活动中。");
    }

    /**
     * 指标3拓展项
     */
    public final void showSleepNeedExpand(int value) {
        expandIconView.setImageResource(R.mipmap.ic_report_data_3);
        expandTitleView.setText("您的睡眠需求满足指数为");
        expandValueView.setText(value + "分");

        int textColor;
        // Unlike the other score indicators the low band is strictly below 30, so a score of
        // exactly 30 falls into 【一般】.
        if (value < 30) {
            expandLevelView.setText("【较低】");
            referenceView.setText("参考值：<30分");
            adviceView1.setText("您的睡眠需求较高，近期请注意加强休息！");
            adviceView2.setText("建议您可以尝试增加香薰、更换床垫等外部设备，提升睡眠环境、睡前不喝浓茶、咖啡，不做兴奋性的活动，必要时可咨询医生进行适当的药物干预。");
            adviceView3.setVisibility(View.GONE);

            textColor = levelColors[0];

        } else if (value > 60) {
            expandLevelView.setText("【较高】");
            referenceView.setText("参考值：＞60分");
            adviceView1.setText("您的睡眠需求较少，继续保持！");
            adviceView2.setText("大多数成年人每天晚上需要七到八个小时的睡眠，才能每天感到休息和精力充沛，建议您可以尝试增加香薰、更换床垫等外部设备，提升睡眠环境。");
            adviceView3.setVisibility(View.GONE);

            textColor = levelColors[2];

        } else {
            //30 <= x <= 60
            expandLevelView.setText("【一般】");
            referenceView.setText("参考值：30≤x≤60分");
            adviceView1.setText("您的睡眠需求改善有限，请适当加强对睡眠质量的关注。");
            adviceView2.setText("建议您可以尝试增加香薰、更换床垫等外部设备，提升睡眠环境、睡前不喝浓茶、咖啡，不做兴奋性的活动。");
            adviceView3.setVisibility(View.GONE);

            textColor = levelColors[1];

        }

        this.expandValueView.setTextColor(textColor);
        this.expandLevelView.setTextColor(textColor);

        tipsView1.setText("该参数与您的生理性睡眠需求相关。睡眠需求在清醒状态下积累，在睡眠时消散；及时补充睡眠可以满足睡眠需求。");
        tipsView2.setText("在深度睡眠期间，睡眠需求能够得到较好的消散。");
        tipsView3.setText("因此监测该指数能够及时监测您的生理性睡眠需求是否得到满足。");
        // Three tips are used here, so only the fourth is hidden.
        tipsView4.setVisibility(View.GONE);
    }

    /**
     * 指标4拓展项
     */
    public final void showMemoryExpand(int value) {
        expandIconView.setImageResource(R.mipmap.ic_report_data_4);
        expandTitleView.setText("您的睡中记忆巩固指数为");
        expandValueView.setText(value + "分");

        int textColor;
        if (value <= 30) {
            expandLevelView.setText("【较低】");
            referenceView.setText("参考值：≤30分");
            adviceView1.setText("您的睡眠记忆巩固水平较差，请注意加强休息。 ");
            adviceView2.setText("建议您可以尝试增加香薰、更换床垫等外部设备，提升睡眠环境。");
            // This is the only score band that fills the third advice line instead of hiding it.
            adviceView3.setText("增加睡眠时间，加强身体锻炼，改善血液循环，加强营养，多食鸡蛋、牛奶、玉米等食物对大脑记忆巩固有好处。");

            textColor = levelColors[0];

        } else if (value > 60) {
            expandLevelView.setText("【较高】");
            referenceView.setText("参考值：＞60分");
            adviceView1.setText("您的大脑是记忆巩固小能手哦！请继续保持！ ");
            adviceView2.setText("想继续提升记忆巩固指数，建议您可以尝试增加香薰、更换床垫等外部设备，提升睡眠环境，加强身体锻炼，改善血液循环，加强营养，多食鸡蛋、牛奶、玉米等食物。");
            adviceView3.setVisibility(View.GONE);

            textColor = levelColors[2];

        } else {
            //30 < x <= 60
            expandLevelView.setText("【一般】");
            referenceView.setText("参考值：30＜x≤60分");
            adviceView1.setText("您的睡眠记忆巩固水平一般，睡眠质量有待提高。");
            adviceView2.setText("建议您增加睡眠时间，改善睡眠环境加强身体锻炼，改善血液循环，加强营养，多食鸡蛋、牛奶、玉米等食物对大脑记忆轰动有好处。");
            adviceView3.setVisibility(View.GONE);

            textColor = levelColors[1];

        }

        this.expandValueView.setTextColor(textColor);
        this.expandLevelView.setTextColor(textColor);

        tipsView1.setText("通过分析睡眠时脑电特定波形的活动而得出，用于指示您大脑在睡眠期，巩固记忆和知识情况。");
        tipsView2.setText("该波形长期以来被认为对睡眠具有保护作用，并与大脑形成突触，巩固记忆强相关，在睡眠后期明显增强，而在睡眠被剥夺后该波形明显减少。");
        tipsView3.setVisibility(View.GONE);
        tipsView4.setVisibility(View.GONE);
    }

    /**
     * 指标5拓展项
     */
    public final void showSafetyExpand(int value) {
        expandIconView.setImageResource(R.mipmap.ic_report_data_5);
        expandTitleView.setText("您的安睡指数为");
        expandValueView.setText(value + "分");

        int textColor;
        // Same bands as efficiency: up to 30 low, above 60 high, otherwise middle.
        if (value <= 30) {
            expandLevelView.setText("【较低】");
            referenceView.setText("参考值：≤30分");
            adviceView1.setText("您的睡眠较不安稳，建议您睡前进行一小段冥想放松精神。");
            adviceView2.setText("建议您可以尝试增加香薰、更换床垫等外部设备，提升睡眠环境，睡前放松身心，睡前不喝浓茶、咖啡，不做兴奋性的活动。");
            adviceView3.setVisibility(View.GONE);

            textColor = levelColors[0];

        } else if (value > 60) {
            expandLevelView.setText("【较高】");
            referenceView.setText("参考值：＞60分");
            adviceView1.setText("您的睡眠很安稳，请继续保持！");
            adviceView2.setText("想继续提高分数，建议您可以尝试增加香薰、更换床垫等外部设备，提升睡眠环境。");
            adviceView3.setVisibility(View.GONE);

            textColor = levelColors[2];

        } else {
            //30 < x <= 60
            expandLevelView.setText("【一般】");
            referenceView.setText("参考值：30＜x≤60分");
            adviceView1.setText("您的睡眠安稳度一般，可以平时适度加强锻炼。");
            adviceView2.setText("建议您可以尝试增加香薰、更换床垫等外部设备，提升睡眠环境，睡前放松身心，睡前不喝浓茶、咖啡，不做兴奋性的活动。");
            adviceView3.setVisibility(View.GONE);

            textColor = levelColors[1];
        }

        this.expandValueView.setTextColor(textColor);
        this.expandLevelView.setTextColor(textColor);

        tipsView1.setText("安睡指数与您在睡眠中体位改变，清醒次数和下地次数相关。");
        tipsView2.setText("是您的睡眠是否收到外界干扰的直接体现。");
        tipsView3.setVisibility(View.GONE);
        tipsView4.setVisibility(View.GONE);
    }

    /**
     * 指标6拓展项
     */
    public final void showRepairExpand(int value) {
        expandIconView.setImageResource(R.mipmap.ic_report_data_6);
        expandTitleView.setText("您的脑力修复指数为");
        expandValueView.setText(value + "分");

        int textColor;
        // Every band here hides the third advice line, and only the first tip is used.
        if (value <= 30) {
            expandLevelView.setText("【较低】");
            referenceView.setText("参考值：≤30分");
            adviceView1.setText("您的大脑修复效果较差，急需加强睡眠的质量。");
            adviceView2.setText("建议您可以尝试增加香薰、更换床垫等外部设备，提升睡眠环境，睡前放松身心，睡前不喝浓茶、咖啡，不做兴奋性的活动。");
            adviceView3.setVisibility(View.GONE);

            textColor = levelColors[0];

        } else if (value > 60) {
            expandLevelView.setText("【较高】");
            referenceView.setText("参考值：＞60分");
            adviceView1.setText("您的大脑修复效果非常好！");
            adviceView2.setText("建议您可以尝试增加香薰、更换床垫等外部设备，提升睡眠环境，睡前放松身心，睡前不喝浓茶、咖啡，不做兴奋性的活动。");
            adviceView3.setVisibility(View.GONE);

            textColor = levelColors[2];

        } else {
            //30 < x <= 60
            expandLevelView.setText("【一般】");
            referenceView.setText("参考值：30＜x≤60分");
            adviceView1.setText("您的大脑修复效果一般，需要进一步提高睡眠质量。");
            adviceView2.setText("建议您可以尝试增加香薰、更换床垫等外部设备，提升睡眠环境，睡前放松身心，睡前不喝浓茶、咖啡，不做兴奋性的活动。");
            adviceView3.setVisibility(View.GONE);

            textColor = levelColors[1];
        }

        this.expandValueView.setTextColor(textColor);
        this.expandLevelView.setTextColor(textColor);

        tipsView1.setText("脑力修复指数是基于小柔的所有参数对您的睡眠质量做出的综合分析。");
        tipsView2.setVisibility(View.GONE);
        tipsView3.setVisibility(View.GONE);
        tipsView4.setVisibility(View.GONE);
    }

    /**
     * Places the pointer's left edge at (progressMax − indexWidth) × ratio, so at ratio 1 its
     * right edge meets the end of the bar; with a 600 px bar, a 40 px pointer and ratio 0.83 the x
     * is 464.8. A ratio outside 0 to 1, which showAge can produce, puts it past either end.
     */
    public final void updateIndexPosition() {
        indexView.setX((float) (progressMax - indexWidth) * ratio);
    }

    /**
     * value 分布颜色
     */
    public static final int[] levelColors = new int[]{
            // 较低、一般、较高
            0xffb23f5b, 0xff006ba7, 0xff0198ab};
}
