package utility;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * The expandable list nested inside a row of another list. Its adapter extends InnerListAdapter,
 * which gives the child rows and their count through getInnerChildView and
 * getInnerChildrenCount.
 */
public class InnerExpandableListView extends ExpandableListView {

    public InnerExpandableListView(Context context) {
        super(context);
    }

    public static abstract class InnerListAdapter extends BaseExpandableListAdapter {

        public abstract View getInnerChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getInnerChildrenCount(int groupPosition);

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            return getInnerChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getInnerChildrenCount(groupPosition);
        }
    }
}
