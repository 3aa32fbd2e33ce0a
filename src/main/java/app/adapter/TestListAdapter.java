package app.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bravivio.drivingtest.R;
import com.bravivio.drivingtest.activity.EHActivity;
import com.bravivio.drivingtest.activity.ESActivity;
import com.bravivio.drivingtest.activity.PdfActivity;

import java.util.Collections;
import java.util.List;

import app.prefs.AppPreferences;
import model.ExamProgress;

/**
 * The tests screen's list, sorted by category: a test opens the exam start screen, the personal
 * rows open their exams, the manual row the driver's manual.
 */
public class TestListAdapter extends RecyclerView.Adapter<TopicGridAdapter.TopicViewHolder> {
    private final EHActivity activity;
    private final List<ExamProgress> tests;

    public TestListAdapter(EHActivity activity, final List<ExamProgress> tests) {
        this.activity = activity;
        this.tests = tests;
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                Collections.sort(tests, new ExamComparator(TestListAdapter.this));
            }
        });
    }

    public int getItemCount() {
        return tests.size();
    }

    public TopicGridAdapter.TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_topic_grid, parent, false);
        return new TopicGridAdapter.TopicViewHolder(itemView);
    }

    public void onBindViewHolder(TopicGridAdapter.TopicViewHolder holder, int position) {
        final ExamProgress test = tests.get(position);
        holder.title.setText(test.getTestName());
        holder.image.setVisibility(View.GONE);
        holder.layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if ("FAVORITE".equals(test.getId())) {
                    activity.startFavoritesExam();
                } else if ("CHALLENGE_BANK".equals(test.getId())) {
                    activity.startChallengeBank();
                } else if ("MANUAL".equals(test.getId())) {
                    activity.startActivity(new Intent(activity, PdfActivity.class));
                } else {
                    AppPreferences.getInstance(activity).setClickedTestId(test.getId());
                    AppPreferences.getInstance(activity).setClickedTestName(test.getTestName());
                    Intent intent = new Intent(activity, ESActivity.class);
                    if (test.getAnswers() != null) {
                        intent.putExtra("EXAM_PROGRESS", test);
                    }
                    activity.startActivity(intent);
                }
            }
        });
    }
}
