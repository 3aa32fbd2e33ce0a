/*
 * Lists the answer choices of one Question as checkbox rows and keeps the question's selected
 * index in step with taps. In read mode, or once the question is answered, rows only display the
 * result: the correct choice is green and a wrong selected choice is light red. Otherwise tapping
 * a row selects it, or clears it if it was already selected. The exam mode is read from
 * preferences, as JSON, on every bind. After each tap the activity's next button text is updated,
 * and the previously selected row is rebound.
 */
package app.adapter;

import android.content.res.ColorStateList;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bravivio.drivingtest.R;
import com.bravivio.drivingtest.activity.EActivity;

import enums.ExamMode;
import model.Question;
import app.prefs.AppPreferences;
import util.GsonProvider;

import java.util.ArrayList;

public class OptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private EActivity activity;
    private ArrayList<String> choices;
    private Question question;

    public OptionsAdapter(EActivity context, Question question) {
        this.activity = context;
        // The choices list must actually be an ArrayList, or this cast fails when the adapter is
        // built.
        this.choices = (ArrayList<String>) question.getChoices();
        this.question = question;
    }

    public int getItemCount() {
        return this.choices.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        OptionsAdapter.OptionViewHolder holder = (OptionsAdapter.OptionViewHolder) viewHolder;
        // Choice text is rendered as HTML, so markup in a choice is shown styled.
        holder.text.setText(Html.fromHtml(choices.get(position)));

        // The old check-change listener is removed before the checkbox state is set below, so
        // setting the state here cannot fire a listener left over from a recycled row.
        holder.checkBox.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) null);
        // The mode is stored as a JSON string in preferences and parsed through Gson on each bind,
        // so a mode change shows up on the next rebind.
        ExamMode examMode = GsonProvider.getGson().fromJson(AppPreferences.getInstance(activity).getLoadingMode(), ExamMode.class);
        // With the checkbox and text not clickable, taps fall through to the row layout's
        // listener.
        holder.checkBox.setClickable(false);
        holder.text.setClickable(false);
        if (examMode == ExamMode.READ_MODE || question.isAnswered()) {
            if (question.getCorrectIndex() == position) {
                holder.text.setTextColor(activity.getResources().getColor(R.color.green));
                CompoundButtonCompat.setButtonTintList(holder.checkBox, ColorStateList.valueOf(activity.getResources().getColor(R.color.green)));
            }
            if (question.getSelectedIndex() == position && !question.getSelectedIndex().equals(question.getCorrectIndex())) {
                holder.text.setTextColor(activity.getResources().getColor(R.color.light_red));
                CompoundButtonCompat.setButtonTintList(holder.checkBox, ColorStateList.valueOf(activity.getResources().getColor(R.color.light_red)));
            }
            holder.layout.setClickable(false);

            // updateExplanation runs once for each row bound in display mode, not once per
            // question.
            activity.updateExplanation();
        } else {
            holder.layout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Integer prevSelected = question.getSelectedIndex();
                    // 99 marks "no option selected"
                    if (position == prevSelected) {
                        question.setSelectedIndex(99);
                        holder.checkBox.setChecked(false);
                    } else {
                        question.setSelectedIndex(position);
                        holder.checkBox.setChecked(true);
                    }
                    activity.setNextButtonText(question.getSelectedIndex() != 99);
                    notifyItemChanged(prevSelected);
                }
            });
        }
        // The checked state always comes from the model, so recycled rows never keep a stale tick.
        holder.checkBox.setChecked(position == question.getSelectedIndex());
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_option_item, parent, false);
        return new OptionsAdapter.OptionViewHolder(itemView);
    }

    public static class OptionViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout;
        public CheckBox checkBox;
        public TextView text;

        public OptionViewHolder(View itemView) {
            super(itemView);

            text = itemView.findViewById(R.id.text_option);
            checkBox = itemView.findViewById(R.id.radio_box);
            layout = itemView.findViewById(R.id.linear_container);
        }
    }
}
