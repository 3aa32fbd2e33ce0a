/*
 * Feeds a RecyclerView with a summary row at position 0 and one row per question after it. Row p
 * shows items[p-1] and is numbered p. Each question's status code picks the divider colour in its
 * row and the bucket it is counted in on the summary row: 1 skipped, 2 correct, 3 wrong, anything
 * else not attempted. getItemViewType, onCreateViewHolder and the holder constructor all split on
 * position 0, so each holder only has the views for its own row type. Tapping a question row asks
 * the activity to show that question and closes the drawer.
 */
package app.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bravivio.drivingtest.R;
import com.bravivio.drivingtest.activity.EActivity;

import enums.ExamMode;
import model.Question;

import java.io.InputStream;
import java.util.List;

public class ExamQuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private EActivity activity;
    private List<Question> items;

    public ExamQuestionAdapter(EActivity context, List<Question> data) {
        this.activity = context;
        this.items = data;
    }

    /**
     * Only the list reference is swapped here; the rows change when a notify call follows.
     */
    public void setItems(List<Question> list) {
        this.items = list;
    }

    public int getItemCount() {
        // The extra row is the summary row, so an empty list still shows one row.
        return this.items.size() + 1;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ExamQuestionAdapter.QuestionViewHolder holder = (ExamQuestionAdapter.QuestionViewHolder) viewHolder;
        // Position 0 is the summary row; every other position is shifted by one into items.
        if (position != 0) {
            if (TextUtils.isEmpty(items.get(position - 1).getImageName())) {
                holder.image.setVisibility(View.GONE);
            } else {
                holder.image.setVisibility(View.VISIBLE);
                // The image comes from the app's assets under images/. A failure to open or decode
                // it is reported to Crashlytics, and the rest of the row still binds.
                try {
                    String path = "images/" + items.get(position - 1).getImageName();
                    InputStream inputStream = activity.getAssets().open(path);
                    Drawable image = Drawable.createFromStream(inputStream, null);
                    holder.image.setImageDrawable(image);
                    inputStream.close();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            // The numbering is 1-based: position 3 shows "3. " followed by the text of items[2].
            holder.title.setText(position + ". " + items.get(position - 1).getText());

            // Status 1 is light yellow, 2 green, 3 light red; any other value, such as an
            // untouched question, is white.
            if (items.get(position - 1).getStatus() == 1) {
                holder.divider.setBackgroundColor(activity.getResources().getColor(R.color.light_yellow));
            } else if (items.get(position - 1).getStatus() == 2) {
                holder.divider.setBackgroundColor(activity.getResources().getColor(R.color.green));
            } else if (items.get(position - 1).getStatus() == 3) {
                holder.divider.setBackgroundColor(activity.getResources().getColor(R.color.light_red));
            } else {
                holder.divider.setBackgroundColor(activity.getResources().getColor(R.color.white));
            }

            // A new listener is set on every bind so a recycled row opens the question it now
            // shows; the captured position is mapped to items[position - 1] at click time.
            holder.container.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Question question = items.get(position - 1);
                    activity.showQuestion(question.getId());
                    activity.drawerLayout.closeDrawers();
                }
            });
        } else {
            // A question counts as attempted when its status is 1, 2 or 3, so the four counts
            // always add up to items.size().
            int correct = 0, wrong = 0, skipped = 0, notAttempted = 0;
            boolean attempted = false;
            for (int i = 0; i < items.size(); i++) {
                Question question = items.get(i);
                if (question.getStatus() == 2) {
                    correct++;
                    attempted = true;
                } else if (question.getStatus() == 3) {
                    wrong++;
                    attempted = true;
                } else if (question.getStatus() == 1) {
                    skipped++;
                    attempted = true;
                } else {
                    notAttempted++;
                }
            }
            // The full breakdown is shown in exam mode, or in other modes once any question has a
            // status. Otherwise only the total is shown, which equals items.size().
            if (activity.getExamMode() == ExamMode.EXAM_MODE || attempted == true) {
                holder.summaryLayout.setVisibility(View.VISIBLE);
                holder.totalText.setVisibility(View.GONE);

                holder.correctText.setText(String.format("Correct [%d]", correct));
                holder.wrongText.setText(String.format("Wrong [%d]", wrong));
                holder.skippedText.setText(String.format("Skipped [%d]", skipped));
                holder.notAttemptedText.setText(String.format("Not Attempted [%d]", notAttempted));
            } else {
                holder.summaryLayout.setVisibility(View.GONE);
                holder.totalText.setVisibility(View.VISIBLE);

                holder.totalText.setText(String.format("Total Questions [%d]", correct + wrong + skipped + notAttempted));
            }
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        if (viewType == 0) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_question_summary, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_question, parent, false);
        }

        return new QuestionViewHolder(itemView, viewType);
    }

    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Only the views of the holder's own type are looked up; the other type's fields stay null, so
     * a holder must only be bound at positions of the type it was built for.
     */
    public static class QuestionViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container, summaryLayout;
        TextView title;
        ImageView image;
        View divider;
        TextView correctText, wrongText, skippedText, notAttemptedText, totalText;

        QuestionViewHolder(View itemView, int viewType) {
            super(itemView);

            if (viewType != 0) {
                divider = itemView.findViewById(R.id.view_divider);
                title = itemView.findViewById(R.id.text_title);
                image = itemView.findViewById(R.id.image_view);
                container = itemView.findViewById(R.id.linear_container);
            } else {
                summaryLayout = itemView.findViewById(R.id.linear_summary_container);
                totalText = itemView.findViewById(R.id.text_title_total);
                correctText = itemView.findViewById(R.id.text_title_correct);
                wrongText = itemView.findViewById(R.id.text_title_wrong);
                skippedText = itemView.findViewById(R.id.text_title_skipped);
                notAttemptedText = itemView.findViewById(R.id.text_title_not_attempted);
            }
        }
    }
}
