/*
 * Backs a statistics screen: row 0 is a line chart of past exam scores, and row p shows a detail
 * card for exams[p-1]. The chart plots at most the first 11 exams in the list, as whole-number
 * percentages of correct answers. Each card shows name, topics, question count, subject, date, and
 * correct, wrong and skipped counts with percentage bars. The card's colour comes from the correct
 * percentage. Tapping a card hands its ExamProgress to the activity's openSection.
 */
package app.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.bravivio.drivingtest.R;
import com.bravivio.drivingtest.activity.StActivity;

import model.ExamProgress;
import util.DateFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class StatisticsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private StActivity activity;
    private List<ExamProgress> exams;

    public StatisticsAdapter(StActivity context, List<ExamProgress> data) {
        this.activity = context;
        this.exams = data;
    }

    public int getItemCount() {
        // The extra row is the chart, so an empty exam list still yields one row.
        return this.exams.size() + 1;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        switch (viewHolder.getItemViewType()) {
            case 0:
                StatisticsAdapter.ChartViewHolder chartViewHolder = (StatisticsAdapter.ChartViewHolder) viewHolder;
                LineChart lineChart = chartViewHolder.chart;

                // With no exams, no data is built and the chart keeps the visibility its layout
                // gives it.
                if (this.exams.size() > 0) {
                    lineChart.setVisibility(View.VISIBLE);
                    ArrayList<Entry> valueSet = new ArrayList();
                    // At most 11 points are plotted, taken from the front of the list.
                    int recentExams = Math.min(exams.size(), 11);
                    int current = 1;
                    // The loop walks backwards, so x = 1 is exams[recentExams - 1] and the last x
                    // is exams[0]. With three exams scoring 80, 50 and 100 at indices 0, 1 and 2,
                    // the entries are (1,100), (2,50), (3,80).
                    for (int i = recentExams - 1; i >= 0; i--) {
                        ExamProgress exam = exams.get(i);
                        // Multiplying before dividing keeps the integer truncation to the final
                        // step: 7 correct out of 9 gives 700 / 9 = 77.
                        int totalScore = exam.getCorrect() * 100 / exam.getQuestionList().size();
                        valueSet.add(new Entry(current, totalScore));
                        current++;
                    }

                    LineDataSet dataset = new LineDataSet(valueSet, "Exams Statistics");
                    dataset.l0(2.0F);
                    dataset.m0(ContextCompat.getColor(activity, R.color.red));
                    dataset.n0(6.0F);
                    dataset.i0(12.0F);
                    dataset.g0("Score (%)");
                    dataset.f0(ContextCompat.getColor(activity, R.color.topmenu_list_bg_pressed_color));
                    dataset.h0(ContextCompat.getColor(activity, R.color.white));
                    // The single dataset is wrapped in a LineData before it is handed to the
                    // chart.
                    LineData lineDataset = new LineData(dataset);
                    chartViewHolder.chart.p(lineDataset);
                    lineChart.j().g(ContextCompat.getColor(activity, R.color.white));
                    lineChart.r().g(ContextCompat.getColor(activity, R.color.white));
                    lineChart.g().g(ContextCompat.getColor(activity, R.color.white));
                    lineChart.g().z(3);
                    lineChart.g().A(1);
                    lineChart.R(10.0F);
                    lineChart.P(false);
                    lineChart.s().f(false);
                    lineChart.d().k("Exams");
                    lineChart.j().F(2);
                    lineChart.Q(2.0F, recentExams);
                    lineChart.j().h(9.0F);
                    lineChart.r().h(9.0F);
                    lineChart.N(false);
                    lineChart.O(false);
                    lineChart.r().B(false);
                    lineChart.j().B(false);
                    lineChart.s().B(false);
                    lineChart.j().D(exams.size());
                    lineChart.j().C(1.0F);
                    lineChart.j().A(1.0F);
                    lineChart.r().A(0.0F);
                    lineChart.r().z(100.0F);
                    lineChart.M(false);
                }

                // The return ends the chart case so binding does not fall through into the exam
                // card code.
                return;
            case 1:
                // Card rows are shifted by one because position 0 is the chart.
                int pos = position - 1;
                StatisticsAdapter.ExamViewHolder holder = (StatisticsAdapter.ExamViewHolder) viewHolder;

                int ques = exams.get(pos).getQuestionList().size();
                holder.examName.setText(Html.fromHtml(activity.getString(R.string.screen_exam_name_txt) + ques));
                String topics = exams.get(pos).getTopics();
                // Topics are split on single spaces and each word gets an upper-case first letter,
                // with the rest unchanged. "road  signs" splits into "road", "", "signs", the
                // empty piece is dropped, and the result is "Road Signs " with a trailing space.
                String[] words = topics.trim().split(" ");
                StringBuilder stringbuilder = new StringBuilder();
                String[] wordList = words;
                int wordCount = words.length;

                for (int index = 0; index < wordCount; ++index) {
                    String word = wordList[index];

                    try {
                        word = word.substring(0, 1).toUpperCase() + word.substring(1);
                        stringbuilder.append(word + " ");
                    } catch (Exception e) {
                        // empty words (repeated spaces) are skipped
                    }
                }

                holder.topicsText.setText(Html.fromHtml(activity.getString(R.string.exam_details_topics_txt) + stringbuilder.toString()));
                holder.questionsText.setText(Html.fromHtml(activity.getString(R.string.exam_details_total_questions_txt) + exams.get(pos).getQuestionCount()));
                holder.subjectText.setText(Html.fromHtml(activity.getString(R.string.exam_details_subject_txt) + exams.get(pos).getSubject()));
                // Dates are shown as month/day/year with a 12-hour clock and an AM/PM marker, in
                // the default locale and time zone.
                holder.dateText.setText(Html.fromHtml(activity.getString(R.string.screen_exam_date_txt) + (new SimpleDateFormat("MM/dd/yyyy hh:mm a")).format(exams.get(pos).getDate())));
                // A maximum of 100 lets each bar's progress be the percentage directly.
                holder.correctBar.setMax(100);
                holder.wrongBar.setMax(100);
                holder.skippedBar.setMax(100);
                int s_correct = this.exams.get(pos).getCorrect();
                holder.correctCountText.setText(String.valueOf(s_correct));
                // Each percentage is truncated on its own, so the three bars can add up to less
                // than 100. For example, 3 correct, 3 wrong and 3 skipped out of 9 give 33 each,
                // which is 99.
                int correct = 100 * s_correct / ques;
                holder.correctBar.setProgress(correct);
                int s_wrong = this.exams.get(pos).getWrong();
                holder.wrongCountText.setText(String.valueOf(s_wrong));
                int wrong = 100 * s_wrong / ques;
                holder.wrongBar.setProgress(wrong);
                int s_skipped = this.exams.get(pos).getSkipped();
                holder.skippedCountText.setText(String.valueOf(s_skipped));
                int skipped = 100 * s_skipped / ques;
                holder.skippedBar.setProgress(skipped);
                holder.percentText.setText(correct + "%");
                // Below 35% is dark red, above 75% is green1, and 35 to 75 inclusive is orange1,
                // so 75 is orange and 76 is green.
                if (correct < 35) {
                    holder.statusLayout.setBackgroundColor(DateFormatter.getColor(activity, R.color.dark_red));
                    holder.statusLabel.setBackgroundColor(DateFormatter.getColor(activity, R.color.dark_red));
                } else if (correct > 75) {
                    holder.statusLayout.setBackgroundColor(DateFormatter.getColor(activity, R.color.green1));
                    holder.statusLabel.setBackgroundColor(DateFormatter.getColor(activity, R.color.green1));
                } else {
                    holder.statusLayout.setBackgroundColor(DateFormatter.getColor(activity, R.color.orange1));
                    holder.statusLabel.setBackgroundColor(DateFormatter.getColor(activity, R.color.orange1));
                }

                // The listener captures pos from this bind, so a tap opens the exam the card
                // showed when it was bound.
                holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        activity.openSection(exams.get(pos));
                    }
                });
        }
    }

    /**
     * viewType comes from getItemViewType: 0 inflates the chart layout, and anything else inflates
     * an exam card.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        if (viewType == 0) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_chart, parent, false);
            return new ChartViewHolder(itemView);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_statistics, parent, false);
            return new ExamViewHolder(itemView);
        }
    }

    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    public static class ExamViewHolder extends RecyclerView.ViewHolder {
        public TextView topicsText, questionsText, examName, subjectText, dateText, correctCountText, wrongCountText, skippedCountText, percentText, statusLabel;
        public RelativeLayout detailsLayout;
        public LinearLayout statusLayout;
        public ProgressBar correctBar, wrongBar, skippedBar;

        public ExamViewHolder(View itemView) {
            super(itemView);

            examName = itemView.findViewById(R.id.text_exam_name);
            topicsText = itemView.findViewById(R.id.text_topics);
            questionsText = itemView.findViewById(R.id.text_questions);
            subjectText = itemView.findViewById(R.id.text_subject);
            dateText = itemView.findViewById(R.id.text_date);
            correctCountText = itemView.findViewById(R.id.text_correct);
            wrongCountText = itemView.findViewById(R.id.text_wrong);
            skippedCountText = itemView.findViewById(R.id.text_skipped);
            percentText = itemView.findViewById(R.id.text_percent);

            detailsLayout = itemView.findViewById(R.id.relative_details);
            correctBar = itemView.findViewById(R.id.progress_correct);
            wrongBar = itemView.findViewById(R.id.progress_wrong);
            skippedBar = itemView.findViewById(R.id.progress_skipped);
            statusLayout = itemView.findViewById(R.id.linear_status);
            statusLabel = itemView.findViewById(R.id.label_status);
        }
    }

    public static class ChartViewHolder extends RecyclerView.ViewHolder {
        public LineChart chart;

        public ChartViewHolder(View itemView) {
            super(itemView);

            chart = itemView.findViewById(R.id.chart);
        }
    }
}
