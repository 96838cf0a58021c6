/*
 * Fills a two-column list with a left label and a right label per row, taken from two parallel
 * string lists at the same index. Rows 1 and 6 use a layout that also has a right icon, and every
 * other row uses a plainer layout. getItemViewType and getViewTypeCount tell ListView which layout
 * each row needs, so a recycled view always carries the matching holder in its tag. On tablets
 * both labels are resized on every bind.
 */
package com.zalderen.cim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalderen.cim.R;
import com.zalderen.cim.util.CalculatePadTextSizeUtils;
import com.zalderen.cim.util.DeviceUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class ModifyHostAdapter extends BaseAdapter {
    /** view type. */
    final int TYPE_ONE = 0;
    /** view type. */
    final int TYPE_TWO = 1;
    /** is pad device. */
    boolean isTabletDevice;

    private LayoutInflater inflater;
    private Context context;
    /**
     * Left labels. Their size sets the row count, and getView reads list2 at the same position, so
     * list2 needs at least as many entries.
     */
    private List<String> list1;
    private List<String> list2;

    public ModifyHostAdapter(Context context, List<String> listLeftLabel, List<String> listRightLabel) {
        // Read once here, so every bind uses the same tablet decision for the adapter's lifetime.
        this.isTabletDevice = DeviceUtils.isTabletDevice(context);
        this.context = context;
        this.list1 = listLeftLabel;
        this.list2 = listRightLabel;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return list1.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Rows 1 and 6 of each block of getCount() rows get TYPE_ONE. For example, with 8 rows,
        // position 6 gives TYPE_ONE and position 3 gives TYPE_TWO. ListView only asks for
        // positions below getCount(), and for those the modulo leaves the value unchanged.
        position = position % getCount();
        if (1 == position || 6 == position){
            return TYPE_ONE;
        }else{
            return TYPE_TWO;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values returned above. ListView then recycles each layout only into
        // rows of the same type, which keeps the tag casts below valid.
        return 2;
    }

    @Override
    public Object getItem(int position) {
        return list1.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder_one viewHold_one = null;
        viewHolder_two viewHold_two = null;
        int TYPE = getItemViewType(position);
        if (null == convertView) {
            // Cases 0 and 1 are TYPE_ONE and TYPE_TWO, and only the first layout has the right
            // icon.
            switch (TYPE) {
                case 0:
                    viewHold_one = new viewHolder_one();
                    convertView = inflater.inflate(R.layout.item_listview_modifyhost, parent, false);
                    viewHold_one.leftLabel = (TextView) convertView.findViewById(R.id.LeftLabel_Modifyhost);
                    viewHold_one.rightLabel = (TextView) convertView.findViewById(R.id.RightLabel_Modifyhost);
                    viewHold_one.rightIcon = (ImageView) convertView.findViewById(R.id.RightIcon_Modifyhost);

                    System.out.println("ModifyHostAdapter TYPE: 0");
                    convertView.setTag(viewHold_one);
                    break;
                case 1:
                    viewHold_two = new viewHolder_two();
                    convertView = inflater.inflate(R.layout.item2_listview_modifyhost, parent, false);
                    viewHold_two.leftLabel = (TextView) convertView.findViewById(R.id.LeftLabel_Modifyhost);
                    viewHold_two.rightLabel = (TextView) convertView.findViewById(R.id.RightLabel_Modifyhost);
                    convertView.setTag(viewHold_two);
                    break;

            }
            // Scales a freshly inflated row once. Recycled rows were already scaled when they were
            // first created.
            AutoUtils.autoSize(convertView);
        } else {
            switch (TYPE) {
                case 0:
                    viewHold_one = (viewHolder_one) convertView.getTag();
                    break;
                case 1:
                    viewHold_two = (viewHolder_two) convertView.getTag();
                    break;
            }
        }

        // On tablets, the text size is recomputed on every bind from a base of 12. On phones, the
        // size from the layout stays.
        switch (TYPE) {
            case 0:
                viewHold_one.leftLabel.setText(list1.get(position));
                viewHold_one.rightLabel.setText(list2.get(position));
                if (isTabletDevice){
                    viewHold_one.leftLabel.setTextSize(CalculatePadTextSizeUtils.getPadTextSize(context, 12));
                    viewHold_one.rightLabel.setTextSize(CalculatePadTextSizeUtils.getPadTextSize(context, 12));
                }
                break;
            case 1:
                viewHold_two.leftLabel.setText(list1.get(position));
                viewHold_two.rightLabel.setText(list2.get(position));
                if (isTabletDevice){
                    viewHold_two.leftLabel.setTextSize(CalculatePadTextSizeUtils.getPadTextSize(context, 12));
                    viewHold_two.rightLabel.setTextSize(CalculatePadTextSizeUtils.getPadTextSize(context, 12));
                }
                break;
        }

        return convertView;
    }

    final class viewHolder_one {
        private TextView leftLabel;
        private ImageView rightIcon;
        private TextView rightLabel;
    }

    final class viewHolder_two {
        private TextView leftLabel;
        private TextView rightLabel;
    }
}
