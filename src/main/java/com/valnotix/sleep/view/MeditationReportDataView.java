/*
 * Shows one meditation metric as a card and, on tap, a detail dialog for it. setData stores the
 * metric type, score and maximum, and refreshData switches on the type to a show method that fills
 * the icon, title, hint and score text and places a marker along a track. The marker position is
 * the score divided by the maximum. It is kept in ratio so onMeasure can move the marker again
 * once the track and marker widths are known, since a call made before layout sees a track width
 * of zero. Tapping the card builds a dialog, binds its views to the expand fields and fills them
 * through the matching detail method, which grades the score into three bands, each with a color
 * and advice text.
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

import unnamed.DataDetailDialog;
import unnamed.GaugeProgress;

/**
 * Acts as its own click listener, so a tap anywhere on the inflated card opens the detail dialog.
 */
public class MeditationReportDataView extends RelativeLayout implements View.OnClickListener {
    /**
     * Color ints passed to setTextColor by the detail methods. Index 0 marks the less favourable
     * band, 2 the more favourable band and 1 the middle one. Pressure, where a low score is good,
     * uses them in the reverse order from the other metrics.
     */
    public static final int[] textColors = new int[]{-5095589, -16749657, -16672597};
    public Context context;
    /**
     * Selects the metric, 1 to 6 for pressure, relax, depth, focus, harmony and stability as the
     * show methods name them. refreshData and onClick both switch on it, and any other value makes
     * them skip the fill step.
     */
    public int dataType;
    /**
     * Receives the rounded ratio from the depth, focus, harmony and stability show methods;
     * pressure and relax never pass it anything.
     */
    public GaugeProgress indicator = new GaugeProgress();

    public ImageView iconView;
    public TextView titleView;
    public TextView tipsView;
    public TextView dataView;
    public TextView dataTypeView;
    public TextView startView;
    public TextView endView;
    /**
     * Score and maximum from the last setData call. The detail dialog grades the score alone
     * against fixed bands, without using maxScore.
     */
    public int score;
    public int maxScore;
    public View indexView;
    public View trackView;
    /**
     * Largest track width seen by onMeasure. It stays 0 until the first measure pass, so a marker
     * placed before layout lands at x 0.
     */
    public int trackWidth = 0;
    public int indexWidth = 0;
    /**
     * Last value from computeRatio, reused by updateIndexPosition on every measure pass.
     */
    public float ratio;

    /**
     * Bound to views of the dialog built in onClick. They are null until the first tap, so every
     * detail method must run only after onClick has looked them up.
     */
    public ImageView expandIconView;
    public TextView expandTitleView;
    public TextView expandScoreView;
    public TextView expandLevelView;
    public TextView referenceView;
    public SpecialTextView expandAdvice1View;
    public SpecialTextView expandAdvice2View;
    public SpecialTextView expandAdvice3View;
    public SpecialTextView expandTips1View;
    public SpecialTextView expandTips2View;
    public SpecialTextView expandTips3View;
    public SpecialTextView expandTips4View;

    public MeditationReportDataView(Context context) {
        super(context);
        // The context must be stored before initViews, which inflates the layout with it; the
        // other two constructors keep the same order.
        this.setContext(context);
        this.initViews();
    }

    public MeditationReportDataView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.setContext(context);
        this.initViews();
    }

    public MeditationReportDataView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setContext(context);
        this.initViews();
    }

    /**
     * Measures the view with unconstrained specs on both axes. This runs onMeasure and so
     * refreshes trackWidth, indexWidth and the marker position without waiting for a layout pass.
     */
    private void getProgressWidth() {
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        this.measure(width, height);
    }

    // Score as a fraction of the maximum, rounded to two decimals and kept for later layout passes
    public final float computeRatio(int score, int maxScore) {
        // The format uses a dot decimal separator whatever the default locale, so Float.parseFloat
        // can read it back. For example, 37/100 gives 0.37, and 2/3 gives 0.666..., which is
        // stored as 0.67. A maxScore of zero makes the division non-finite.
        DecimalFormat f = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
        // Because of the rounding, the marker moves in steps of one hundredth of the usable track.
        this.ratio = Float.parseFloat(f.format((float)score / (float)maxScore));
        return this.ratio;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    public final void initViews() {
        // Passing this as the root attaches the layout as children of the card and returns the
        // card itself, so the listener set next covers the whole card.
        View rootView = inflate(this.context, R.layout.layout_sleep_report_data, this);
        rootView.setOnClickListener(this);
        this.indexView = rootView.findViewById(R.id.iv_index);
        this.iconView = rootView.findViewById(R.id.iv_data_icon);
        this.titleView = rootView.findViewById(R.id.tv_efficiency_title);
        this.tipsView = rootView.findViewById(R.id.tv_tips);
        this.dataView = rootView.findViewById(R.id.tv_data);
        this.dataTypeView = rootView.findViewById(R.id.tv_data_type);
        this.startView = rootView.findViewById(R.id.tv_start);
        this.endView = rootView.findViewById(R.id.tv_end);
        this.trackView = rootView.findViewById(R.id.v_progress);
    }

    /**
     * Re-renders from the stored fields. A type outside 1 to 6 falls through the switch and leaves
     * the views as they were.
     */
    public final void refreshData() {
        switch(this.dataType) {
            case 1:
                this.showPressureData(this.score, this.maxScore);
                break;
            case 2:
                this.showRelaxData(this.score, this.maxScore);
                break;
            case 3:
                this.showDepthData(this.score, this.maxScore);
                break;
            case 4:
                this.showFocusData(this.score, this.maxScore);
                break;
            case 5:
                this.showHarmonyData(this.score, this.maxScore);
                break;
            case 6:
                this.showStabilityData(this.score, this.maxScore);
        }

    }

    /**
     * Stores the values and renders at once. Before the first measure, the marker is placed
     * against a zero track width here and is corrected on the next measure pass.
     */
    public void setData(int dataType, int score, int maxScore) {
        this.dataType = dataType;
        this.score = score;
        this.maxScore = maxScore;
        this.refreshData();
    }

    public final void showPressureData(int score, int maxScore) {
        this.iconView.setBackgroundResource(R.mipmap.ic_meditation_data_1);
        this.titleView.setText("压力指数");
        // Pressure is the one metric whose hint says lower is better; the other five say higher is
        // better.
        this.tipsView.setText("越低越好");
        this.dataView.setText(score + "");
        this.dataTypeView.setText("分");
        float ratio = this.computeRatio(score, maxScore);
        // Placement without the marker's own width: a track 300 wide and a score of 50 out of 100
        // put the marker at 150. onMeasure later moves it to 140 if the marker is 20 wide.
        this.indexView.setX((float)this.trackWidth * ratio);
    }

    public final void showRelaxData(int score, int maxScore) {
        this.iconView.setBackgroundResource(R.mipmap.ic_meditation_data_2);
        this.titleView.setText("放松指数");
        this.tipsView.setText("越高越好");
        this.dataView.setText(score + "");
        this.dataTypeView.setText("分");
        float ratio = this.computeRatio(score, maxScore);
        this.indexView.setX((float)this.trackWidth * ratio);
    }

    public final void showDepthData(int score, int maxScore) {
        this.iconView.setBackgroundResource(R.mipmap.ic_meditation_data_3);
        this.titleView.setText("冥想深度指数");
        this.tipsView.setText("越高越好");
        this.dataView.setText(score + "");
        this.dataTypeView.setText("分");
        float ratio = this.computeRatio(score, maxScore);
        // Only depth, focus, harmony and stability pass the ratio on to the indicator.
        this.indicator.setProgress(ratio);
        this.indexView.setX((float)this.trackWidth * ratio);
    }

    public final void showFocusData(int score, int maxScore) {
        this.iconView.setBackgroundResource(R.mipmap.ic_meditation_data_4);
        this.titleView.setText("专注力提升指数");
        this.tipsView.setText("越高越好");
        this.dataView.setText(score + "");
        this.dataTypeView.setText("分");
        float ratio = this.computeRatio(score, maxScore);
        this.indicator.setProgress(ratio);
        this.indexView.setX((float)this.trackWidth * ratio);
    }

    public final void showHarmonyData(int score, int maxScore) {
        this.iconView.setBackgroundResource(R.mipmap.ic_meditation_data_5);
        this.titleView.setText("身心协调指数");
        this.tipsView.setText("越高越好");
        this.dataView.setText(score + "");
        this.dataTypeView.setText("分");
        float ratio = this.computeRatio(score, maxScore);
        this.indicator.setProgress(ratio);
        String PROGRESS_MAX = "showData5: PROGRESS_MAX: " + this.trackWidth;
        this.indexView.setX((float)this.trackWidth * ratio);
    }

    public final void showStabilityData(int score, int maxScore) {
        this.iconView.setBackgroundResource(R.mipmap.ic_meditation_data_6);
        this.titleView.setText("身体稳定性指数");
        this.tipsView.setText("越高越好");
        this.dataView.setText(score + "");
        this.dataTypeView.setText("分");
        float ratio = this.computeRatio(score, maxScore);
        this.indicator.setProgress(ratio);
        this.indexView.setX((float)this.trackWidth * ratio);
    }

    /**
     * Grades the score by fixed limits. Any score up to 30, negatives included, is low, 31 to 70
     * is middle and above 70 is high, so 30 is low, 31 and 70 are middle, and 71 is high. The tips
     * text is identical in all three branches.
     */
    public final void showPressureDetail(int score) {
        this.expandIconView.setImageResource(R.mipmap.ic_meditation_data_1);
        this.expandTitleView.setText("您的压力指数为");
        this.expandScoreView.setText(score + "分");
        int color;
        // The color order is reversed compared with the other metrics: a low pressure score gets
        // textColors[2], the favourable color, and a high one textColors[0].
        if (score <= 30) {
            this.expandLevelView.setText("【较低】");
            this.referenceView.setText("参考值：0-30分");
            this.expandAdvice1View.setText("您的压力水平较低，这对于冥想是非常有利的。您能很好地管理压力并保持内心的平静。请继续保持，试着在日常生活中运用你的冥想技巧来处理压力。");
            this.expandTips1View.setText("在现代快节奏的生活中，压力似乎已经成为了我们生活的一部分。然而，冥想是一个帮助我们应对压力的强大工具。我们的压力指数反映了您在冥想中应对压力的能力。更高的压力指数可能意味着您已经学会在冥想中放松和释放压力。");
            color = textColors[2];
        } else if (score > 70) {
            this.expandLevelView.setText("【较高】");
            this.referenceView.setText("参考值：71-100分");
            this.expandAdvice1View.setText("您的压力水平较高，需要通过冥想来帮助你减少压力。每天安排一段冥想时间，专注于呼吸或者身体的感觉，尽量让思绪安静下来。");
            this.expandTips1View.setText("在现代快节奏的生活中，压力似乎已经成为了我们生活的一部分。然而，冥想是一个帮助我们应对压力的强大工具。我们的压力指数反映了您在冥想中应对压力的能力。更高的压力指数可能意味着您已经学会在冥想中放松和释放压力。");
            color = textColors[0];
        } else {
            this.expandLevelView.setText("【适中】");
            this.referenceView.setText("参考值：31-70分");
            this.expandAdvice1View.setText("您的压力水平适中，冥想可以帮助您更好地管理压力。试着在压力较大的时候采用深度呼吸或者冥想技巧来缓解压力。");
            this.expandTips1View.setText("在现代快节奏的生活中，压力似乎已经成为了我们生活的一部分。然而，冥想是一个帮助我们应对压力的强大工具。我们的压力指数反映了您在冥想中应对压力的能力。更高的压力指数可能意味着您已经学会在冥想中放松和释放压力。");
            color = textColors[1];
        }

        // Both the score and the band label take the band's color.
        this.expandScoreView.setTextColor(color);
        this.expandLevelView.setTextColor(color);
    }

    /**
     * Same bands as pressure, with the colors in the usual order: low gets textColors[0] and high
     * gets textColors[2]. The tips text is the same for every band, so it is set once after the
     * branch.
     */
    public final void showRelaxDetail(int score) {
        this.expandIconView.setImageResource(R.mipmap.ic_meditation_data_2);
        this.expandTitleView.setText("您的放松指数为");
        this.expandScoreView.setText(score + "分");
        int color;
        if (score <= 30) {
            this.expandLevelView.setText("【较低】");
            this.referenceView.setText("参考值：0-30分");
            this.expandAdvice1View.setText("您可能很难进入到放松状态。尝试在一个安静，舒适的环境中练习冥想，专注于身体感觉或者呼吸，尽量让自己放松下来。");
            color = textColors[0];
        } else if (score > 70) {
            this.expandLevelView.setText("【较高】");
            this.referenceView.setText("参考值：71-100分");
            this.expandAdvice1View.setText("您很容易就能进入到放松的状态，这对冥想非常有利。请继续保持，您可以尝试引导别人冥想，帮助他们也能达到放松的状态。");
            color = textColors[2];
        } else {
            this.expandLevelView.setText("【适中】");
            this.referenceView.setText("参考值：31-70分");
            this.expandAdvice1View.setText("您能够适度地进入放松状态，但仍有提升的空间。在冥想的时候，尝试更深度的放松，注意到身体的每一部分，给予它们放松的许可。");
            color = textColors[1];
        }

        this.expandScoreView.setTextColor(color);
        this.expandLevelView.setTextColor(color);
        this.expandTips1View.setText("冥想不仅仅是一种静心的行为，它也是一种身心的整合过程。虽然我们无法直接测量您的心率和呼吸，但是通过您的冥想实践和脑电波模式的分析，我们可以了解到您在冥想中的身心状态。\n如果您的身心协调指数提高，这可能意味着您在冥想中达到了一种心灵与身体的和谐状态。这也预示着您的冥想实践正在取得进步。");
    }

    /**
     * Same three bands and color order as relax. Only the icon, title, advice and tips text
     * differ.
     */
    public final void showDepthDetail(int score) {
        this.expandIconView.setImageResource(R.mipmap.ic_meditation_data_3);
        this.expandTitleView.setText("您的冥想深度指数为");
        this.expandScoreView.setText(score + "分");
        int color;
        if (score <= 30) {
            this.expandLevelView.setText("【较低】");
            this.referenceView.setText("参考值：0-30分");
            this.expandAdvice1View.setText("您可能在冥想深度上遇到一些挑战。不要强迫自己进入深度冥想，试着放松对结果的期待，慢慢地增加冥想的时间，让自己有更多的机会进入深度冥想。");
            color = textColors[0];
        } else if (score > 70) {
            this.expandLevelView.setText("【较高】");
            this.referenceView.setText("参考值：71-100分");
            this.expandAdvice1View.setText("您的冥想深度非常好，这说明您的冥想技巧已经非常熟练。请继续保持，尝试无所住心或者禅定等高级冥想技巧。");
            color = textColors[2];
        } else {
            this.expandLevelView.setText("【适中】");
            this.referenceView.setText("参考值：31-70分");
            this.expandAdvice1View.setText("您已经能够达到一定的冥想深度，但仍有提升的空间。尝试使用一些引导冥想或者冥想音乐来帮助您进入更深的冥想状态。");
            color = textColors[1];
        }

        this.expandScoreView.setTextColor(color);
        this.expandLevelView.setTextColor(color);
        this.expandTips1View.setText("我们通过分析您的脑电波数据，尤其是θ波和δ波的变化，来衡量冥想的深度。如果您的冥想深度指数较高，那么说明您已经成功地进入了深度冥想状态，为自己的内心世界创造了一个安静的空间。\n");
    }

    /**
     * Same banding as the other detail methods: for example, a score of 45 falls in the middle
     * band and takes textColors[1].
     */
    public final void showFocusDetail(int score) {
        this.expandIconView.setImageResource(R.mipmap.ic_meditation_data_4);
        this.expandTitleView.setText("您的专注力提升指数为");
        this.expandScoreView.setText(score + "分");
        int color;
        if (score <= 30) {
            this.expandLevelView.setText("【较低】");
            this.referenceView.setText("参考值：0-30分");
            this.expandAdvice1View.setText("您可能在保持专注上遇到一些挑战。不要刻意去排除干扰的思绪，而是尝试把注意力带回你的冥想对象，如呼吸或者身体感觉。");
            color = textColors[0];
        } else if (score > 70) {
            this.expandLevelView.setText("【较高】");
            this.referenceView.setText("参考值：71-100分");
            this.expandAdvice1View.setText("您的专注力非常好，这对冥想非常有利。请继续保持，您可以尝试更复杂的冥想对象，例如观察思绪或者情绪。");
            color = textColors[2];
        } else {
            this.expandLevelView.setText("【适中】");
            this.referenceView.setText("参考值：31-70分");
            this.expandAdvice1View.setText("您的专注力有一定的提升，但仍有提升的空间。尝试一些专注力训练的冥想技巧，例如观察呼吸或者数数。");
            color = textColors[1];
        }

        this.expandScoreView.setTextColor(color);
        this.expandLevelView.setTextColor(color);
        this.expandTips1View.setText("通过β波和γ波的活动情况，我们能够了解到您的专注度。这个指数的提升意味着您在冥想过程中的注意力更为集中，这是冥想成功的关键，也是您在冥想旅程中重要的一步。");
    }

    /**
     * Builds a new dialog on each tap and rebinds every expand field to its views, so earlier
     * dialogs are no longer reachable through these fields. The binding must come before the
     * detail call, which writes into them.
     */
    @Override
    public void onClick(View v) {
        String message = "onClick: " + this.dataType;
        DataDetailDialog dialog = (new DataDetailDialog.Builder(this.context)).create(1);
        this.expandIconView = dialog.findViewById(R.id.iv_expand_icon);
        this.expandTitleView = dialog.findViewById(R.id.tv_expand_data_0);
        this.expandScoreView = dialog.findViewById(R.id.tv_expand_data_1);
        this.expandLevelView = dialog.findViewById(R.id.tv_expand_data_2);
        this.referenceView = dialog.findViewById(R.id.tv_reference);
        this.expandAdvice1View = dialog.findViewById(R.id.tv_expand_advice_1);
        this.expandAdvice2View = dialog.findViewById(R.id.tv_expand_advice_2);
        this.expandAdvice3View = dialog.findViewById(R.id.tv_expand_advice_3);
        this.expandTips1View = dialog.findViewById(R.id.tv_expand_tips_1);
        this.expandTips2View = dialog.findViewById(R.id.tv_expand_tips_2);
        this.expandTips3View = dialog.findViewById(R.id.tv_expand_tips_3);
        this.expandTips4View = dialog.findViewById(R.id.tv_expand_tips_4);
        // A type outside 1 to 6 skips the fill step, and the dialog still shows with its views as
        // the layout defines them.
        switch(this.dataType) {
            case 1:
                this.showPressureDetail(this.score);
                break;
            case 2:
                this.showRelaxDetail(this.score);
                break;
            case 3:
                this.showDepthDetail(this.score);
                break;
            case 4:
                this.showFocusDetail(this.score);
                break;
            case 5:
                this.showHarmonyDetail(this.score);
                break;
            case 6:
                this.showStabilityDetail(this.score);
        }

        // Shown only after the fields are filled, whatever the type.
        dialog.show();
    }

    /**
     * super.onMeasure has measured the children, so their measured widths are valid from here on.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.indexWidth = this.indexView.getMeasuredWidth();
        // trackWidth only grows, so it keeps the widest track seen across measure passes.
        if (this.trackWidth < this.trackView.getMeasuredWidth()) {
            this.trackWidth = this.trackView.getMeasuredWidth();
        }

        if (this.indexWidth < this.indexView.getMeasuredWidth()) {
            this.indexWidth = this.indexView.getMeasuredWidth();
        }

        // Repositions the marker with the stored ratio, which corrects any placement made by
        // setData before the first measure.
        this.updateIndexPosition();
    }

    /**
     * Same bands and color order as relax. The tips text is written after the color is applied and
     * is the same for every band.
     */
    public final void showHarmonyDetail(int score) {
        this.expandIconView.setImageResource(R.mipmap.ic_meditation_data_5);
        this.expandTitleView.setText("您的身心协调指数为");
        this.expandScoreView.setText(score + "分");
        int color;
        if (score <= 30) {
            this.expandLevelView.setText("【较低】");
            this.referenceView.setText("参考值：0-30分");
            this.expandAdvice1View.setText("您可能在身心协调上遇到一些挑战。在冥想的时候，试着注意到身体的感觉和思绪之间的联系，例如你的心情对你的身体感觉有什么影响。");
            color = textColors[0];
        } else if (score > 70) {
            this.expandLevelView.setText("【较高】");
            this.referenceView.setText("参考值：71-100分");
            this.expandAdvice1View.setText("您的身心协调非常好，这对冥想非常有利。请继续保持，试着在日常生活中也保持身心的协调，例如在走路或者吃饭的时候进行正念练习。");
            color = textColors[2];
        } else {
            this.expandLevelView.setText("【适中】");
            this.referenceView.setText("参考值：31-70分");
            this.expandAdvice1View.setText("您的身心协调有一定的提升，但仍有提升的空间。在冥想的时候，试着将注意力在身体感觉和思绪之间流动，找到它们之间的平衡。");
            color = textColors[1];
        }

        this.expandScoreView.setTextColor(color);
        this.expandLevelView.setTextColor(color);
        this.expandTips1View.setText("冥想不仅仅是一种静心的行为，它也是一种身心的整合过程。通过您的冥想实践和脑电波模式的分析，我们可以了解到您在冥想中的身心状态。如果您的身心协调指数提高，这可能意味着您在冥想中达到了一种心灵与身体的和谐状态。这也预示着您的冥想实践正在取得进步。");
    }

    /**
     * Same bands and color order as relax. Like the other detail methods, it writes into views
     * that only exist once onClick has bound them.
     */
    public final void showStabilityDetail(int score) {
        this.expandIconView.setImageResource(R.mipmap.ic_meditation_data_6);
        this.expandTitleView.setText("您的身体稳定性指数为");
        this.expandScoreView.setText(score + "分");
        int color;
        if (score <= 30) {
            this.expandLevelView.setText("【较低】");
            this.referenceView.setText("参考值：0-30分");
            this.expandAdvice1View.setText("您可能在保持身体稳定上遇到一些挑战。在冥想的时候，试着找到一个舒适的姿势，让自己的身体可以放松而不需要移动。");
            color = textColors[0];
        } else if (score > 70) {
            this.expandLevelView.setText("【较高】");
            this.referenceView.setText("参考值：71-100分");
            this.expandAdvice1View.setText("您的身体稳定性非常好，这对冥想非常有利。请继续保持，您可以尝试更长时间的静坐冥想。");
            color = textColors[2];
        } else {
            this.expandLevelView.setText("【适中】");
            this.referenceView.setText("参考值：31-70分");
            this.expandAdvice1View.setText("您的身体稳定性有一定的提升，但仍有提升的空间。在冥想的时候，注意到任何想要移动的冲动，然后选择是否响应这个冲动。");
            color = textColors[1];
        }

        this.expandScoreView.setTextColor(color);
        this.expandLevelView.setTextColor(color);
        this.expandTips1View.setText("我们的设备可以通过惯性测量单元（IMU）监测您在冥想中的身体稳定性。身体的稳定性通常是内心平静的一个象征。这个指数的提升意味着您在冥想过程中身体更为稳定，这通常表示您的冥想实践正在取得进展。");
    }

    // Keeps the marker inside the track once both widths are known
    public final void updateIndexPosition() {
        // Example: a track of 300, a marker of 20 and a ratio of 0.5 give x = 140. A ratio of 1.0
        // gives 280, so the marker's right edge meets the end of the track instead of overshooting
        // by its own width.
        this.indexView.setX((float)(this.trackWidth - this.indexWidth) * this.ratio);
    }
}
