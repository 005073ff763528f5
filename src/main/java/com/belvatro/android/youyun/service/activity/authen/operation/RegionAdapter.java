/*
 * Feeds a list view with Region rows. Each row shows the region name and code, an icon when the
 * code equals the selected code, and a group header above the first row of each category. getView
 * reuses recycled rows through a ViewHolder kept in the view tag. It picks the header by comparing
 * each row's category with the row before it. Layouts, ids and strings are looked up by resource
 * name through YouYunResourceHelper.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatro.android.youyun.api.util.StringUtils;
import com.belvatro.android.youyun.service.util.YouYunResourceHelper;

import java.util.ArrayList;

/**
 * Adapter for displaying selectable regions.
 */
public class RegionAdapter extends BaseAdapter
{

    /**
     * Constructor.
     * 
     * @param selectedRegion code of the region shown as selected
     */
    public RegionAdapter(Context context, ArrayList regions, String selectedRegion)
    {
        this.context = context;
        // The list is kept by reference, so changes to it appear on the next refresh.
        this.regions = regions;
        this.selectedRegionCode = selectedRegion;

    }

    /**
     * Override method
     * @see android.widget.Adapter#getCount()
     */
    
    @Override
    public int getCount()
    {
        // A null or empty list gives 0 rows.
        return regions != null && regions.size() > 0 ? regions.size() : 0;
    }

    /**
     * Override method
     * @see android.widget.Adapter#getItem(int)
     */
    
    @Override
    public Object getItem(int position)
    {
        // Returns null for a null or empty list, otherwise the item at that position.
        return regions != null && regions.size() > 0 ? regions.get(position) : null;
    }

    /**
     * Override method
     * @see android.widget.Adapter#getItemId(int)
     */
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Override method
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        ViewHolder holder = null;

        // A new row is inflated and its subviews are found once, then cached in the tag; a
        // recycled row reuses the cached holder.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(YouYunResourceHelper.getId(context,
                    "R.layout.youyun_alphalistview_item"),
                    null);
            holder.alphaLabel = (TextView) convertView.findViewById(YouYunResourceHelper.getId(context,
                    "R.id.tai_first_alpha"));
            holder.nameView = (TextView) convertView.findViewById(YouYunResourceHelper.getId(context, "R.id.tai_name"));
            holder.codeView = (TextView) convertView.findViewById(YouYunResourceHelper.getId(context, "R.id.tai_code"));
            holder.selectedIcon = (ImageView) convertView.findViewById(YouYunResourceHelper.getId(context,
                    "R.id.tai_selected"));
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        if (regions != null && regions.size() > 0)
        {
            final Region region = (Region) regions.get(position);
            // Name, code and selected icon are set only for a region with a non-empty name.
            if ((region != null) && (!StringUtils.isEmpty(region.getRegionName())))
            {
                holder.nameView.setText(region.getRegionName());

                holder.codeView.setText(region.getRegionCode());

                // Example: selected "+86" marks only rows whose code is "+86", and a null
                // selection marks none; INVISIBLE keeps the icon's space in the row.
                if (selectedRegionCode != null && selectedRegionCode.equals(region.getRegionCode()))
                {
                    holder.selectedIcon.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.selectedIcon.setVisibility(View.INVISIBLE);
                }

            }
            // Header rule: the first row shows the hot regions title only if its category equals
            // the hot string, a later row shows its own category when it differs from the previous
            // row's, and otherwise the header is hidden. Example: categories hot, hot, A, A, B
            // give headers on rows 0, 2 and 4.
            Region regionForPreviousView = null;
            if (position - 1 >= 0)
            {
                regionForPreviousView = (Region) regions.get(position - 1);
            }

            if (regionForPreviousView == null)
            {
                if (region.getRegionCategory().equals(context.getResources().getString(YouYunResourceHelper.getId(context, "R.string.youyun_hot"))))
                {
                    holder.alphaLabel.setVisibility(View.VISIBLE);
                    holder.alphaLabel.setText(context.getResources().getString(YouYunResourceHelper.getId(context, "R.string.youyun_hot_regions")));
                }
                else
                {
                    holder.alphaLabel.setVisibility(View.GONE);
                }
            }
            else if (regionForPreviousView != null
                    && !regionForPreviousView.getRegionCategory().equals(region.getRegionCategory()))
            {
                holder.alphaLabel.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmpty(region.getRegionCategory()))
                {
                    holder.alphaLabel.setText(region.getRegionCategory());
                }
            }
            else
            {
                holder.alphaLabel.setVisibility(View.GONE);
            }

        }
        return convertView;
    }

    private Context       context;

    private ArrayList     regions;

    /**
     * Compared with each region's code to place the selected icon.
     */
    private String        selectedRegionCode;

    /**
     * Holds one row's subviews so recycled rows skip the findViewById calls.
     */
    class ViewHolder
    {

        TextView  alphaLabel;

        TextView  nameView;

        TextView  codeView;

        ImageView selectedIcon;

    }
}
