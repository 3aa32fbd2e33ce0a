package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivio.drivingtest.R;
import com.bravivio.drivingtest.util.AnimatedExpandableListView.AnimatedExpandableListAdapter;
import com.squareup.picasso.Picasso;

import links.LinkGroup;
import links.LinkItem;

import java.util.ArrayList;

/**
 * Shows LinkGroup objects as an animated expandable list. Each group row shows the group's name.
 * Each child row shows a LinkItem's title and an icon that Picasso loads from its image URL.
 * Tapping a child row opens the item's URL with an ACTION_VIEW intent. Row counts come from the
 * groups list, while getGroup, getChild and the id methods return null or 0, so rows are always
 * looked up by position in groups.
 */
public class LinksExpandableAdapter extends AnimatedExpandableListAdapter {
    private Activity activity;
    private ArrayList<LinkGroup> groups;
    private LayoutInflater inflater;

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    public LinksExpandableAdapter(Activity act, ArrayList<LinkGroup> groups) {
        activity = act;
        this.groups = groups;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = act;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View createChildView(final int groupPosition, final int childPosition,
                                final boolean isLastChild, View convertView, ViewGroup parent) {

        // A recycled row is reused when the list passes one in; otherwise list_row is inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_row, null);
        }

        ImageView imageView = convertView.findViewById(R.id.image_icon);
        TextView textView = convertView.findViewById(R.id.text_link_title);
        LinearLayout linearLayout = convertView.findViewById(R.id.linear_link_container);

        // getItems() is cast per element to LinkItem, so every group's items must be LinkItem
        // objects.
        textView.setText(((LinkItem) groups.get(groupPosition).getItems().get(childPosition)).getTitle());
        // Picasso loads the icon asynchronously into the reused ImageView; the null callback means
        // no success or failure handling.
        Picasso.get().load(((LinkItem) groups.get(groupPosition).getItems().get(childPosition)).getImageUrl()).into(imageView, null);

        // The click listener is set again on every bind, so a recycled row always opens the link
        // it currently shows.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The URL is read when the row is tapped, using the positions captured at bind
                // time.
                Uri uri = Uri.parse(((LinkItem) groups.get(groupPosition).getItems().get(childPosition)).getUrl());
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        });

        return convertView;
    }

    @Override
    public int getChildCount(int groupPosition) {
        return groups.get(groupPosition).getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false leaves child taps to the row container's listener instead of the list's
        // child-click handling.
        return false;
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_header, null);
        }

        ((TextView) convertView.findViewById(R.id.text_question)).setText(groups.get(groupPosition).getName());

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // No stable ids are claimed, which matches getGroupId and getChildId both returning 0.
        return false;
    }


    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }


    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }
}
