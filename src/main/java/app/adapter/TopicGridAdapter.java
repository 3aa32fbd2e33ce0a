/*
 * Shows a grid of topics taken from SelectionState.topicNames. Each cell shows the topic title and
 * a drawable looked up by a name built from that title. A tap stores the topic in preferences as
 * both the clicked and the last clicked state, then starts ECActivity when
 * SelectionState.selectedType is 1. For any other type it starts EHActivity, first storing a
 * vehicle type code: "C" for 2, "M" for 7, "P" for anything else.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravivio.drivingtest.R;
import com.bravivio.drivingtest.activity.ECActivity;
import com.bravivio.drivingtest.activity.EHActivity;

import common.SelectionState;
import app.prefs.AppPreferences;

import java.util.Locale;

public class TopicGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    /**
     * The array reference is copied when the adapter is created, so later changes to its elements
     * are seen but a new array assigned to SelectionState.topicNames is not.
     */
    private String[] names = SelectionState.topicNames;

    public TopicGridAdapter(Activity context) {
        this.activity = context;
    }

    public int getItemCount() {
        return this.names.length;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        TopicGridAdapter.TopicViewHolder holder = (TopicGridAdapter.TopicViewHolder) viewHolder;
        final String title = names[position];
        holder.title.setText(title);
        // icon drawable is named after the topic, e.g. "Road Signs" -> road_signs
        String name = title.replace(' ', '_').toLowerCase(Locale.ROOT);
        // getIdentifier returns 0 when no drawable has the derived name, so each topic needs a
        // matching drawable resource.
        int id = activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
        holder.image.setImageResource(id);

        holder.layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The topic is written twice, as the current clicked state and as the last clicked
                // state.
                AppPreferences.getInstance(activity).setClickedState(names[position]);
                AppPreferences.getInstance(activity).setLastClickedState(names[position]);

                Intent todayIntent;
                // selectedType is read at tap time, not at bind time, so a type change after the
                // grid was bound still picks the right screen.
                int selectedType = SelectionState.selectedType;

                if (1 == selectedType) {
                    todayIntent = new Intent(activity, ECActivity.class);
                } else {
                    todayIntent = new Intent(activity, EHActivity.class);

                    // The vehicle code is only stored on the EHActivity path; type 1 leaves the
                    // stored code unchanged.
                    if (2 == selectedType) {
                        AppPreferences.getInstance(activity).setClickedVehicleType("C");
                    } else if (7 == selectedType) {
                        AppPreferences.getInstance(activity).setClickedVehicleType("M");
                    } else {
                        AppPreferences.getInstance(activity).setClickedVehicleType("P");
                    }
                }
                activity.startActivity(todayIntent);
            }
        });
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_topic_grid, parent, false);
        return new TopicGridAdapter.TopicViewHolder(itemView);
    }

    public static class TopicViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public LinearLayout layout;
        public ImageView image;

        public TopicViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.text_topic);
            image = itemView.findViewById(R.id.image_topic);
            layout = itemView.findViewById(R.id.linear_topic_container);
        }
    }
}
