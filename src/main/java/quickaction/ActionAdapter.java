/*
 * Renders each quick action as a grid cell or list row, inflating the horizontal item layout for
 * orientation 0 and the vertical one otherwise. Views are recycled through a ViewHolder kept as
 * the view's tag. Each bind sets click handling, title, icon, dimming for disabled actions and
 * theme colours, then chooses which separators to show from the position, the item count and the
 * column count. Clicks go to the listener, if one is set, with the row position.
 */
package quickaction;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import app.callback.ViewBinder;

import ui.ViewUtils;

import common.Disposable;

import logging.ErrorLogger;

import reelistic.mod.R;

public final class ActionAdapter extends ArrayAdapter<QuickAction> {
    public final Context context;
    /**
     * 1 selects one separator per row; any other value uses the grid separator rules below.
     */
    public final int orientation;
    /**
     * Columns per grid row, used only by the grid separator rules; a zero value makes the modulo
     * throw, which the catch below logs.
     */
    public final int columnCount;
    /**
     * Read when a click happens rather than at bind time, so it may be set after rows are bound.
     */
    public ViewBinder listener;

    public ActionAdapter(Context context, ArrayList<QuickAction> rowItems, int orientation, int  columns)
    {
        super(context, 0, rowItems);
        this.context =context;
        this.orientation=orientation;
        columnCount=columns;

    }

    @Override
    public final View getView(final int  position, View convertView, ViewGroup  parent)
    {
        ViewHolder holder;
        View view = convertView;
        // A new row is inflated and its holder stored as the tag only when nothing is recycled; a
        // recycled view reuses the holder from its tag.
        if (view == null)
        {
            int resId;
            if(orientation== 0)
            {
                resId=R.layout.qa_action_item_horizontal;
            }
            else
            {
                resId=R.layout.qa_action_item_vertical;
            }
            final View row = LayoutInflater.from(getContext()).inflate(resId, parent, false);
            holder = new ViewHolder(row);
            view = row;
            view.setTag(holder);
        }
        else
            holder= (ViewHolder) view.getTag();

        try
        {
            final QuickAction action = getItem(position);
            // A missing item leaves the view as inflated or as last bound.
            if (action == null)
            {
                return view;
            }
            // Disabled actions get their listener cleared, since a recycled view may still carry
            // one from an enabled action.
            if (action.enabled)
                holder.panel.setOnClickListener(new View.OnClickListener()
                {
                    public final void onClick(View v)
                    {
                        ViewBinder binder = listener;
                        if (binder != null)
                        {
                            binder.onItemBound(v, position);
                        }
                    }
                });
            else
                holder.panel.setOnClickListener(null);

            holder.title.setText(action.title);
            holder.title.setEnabled(action.enabled);
            // Disabled actions are drawn at one-third opacity, both title and icon.
            holder.title.setAlpha(action.enabled ?1f:0.33f);
            holder.icon.setImageDrawable(action.icon);
            holder.icon.setAlpha(action.enabled ?1f:0.33f);
            // Runs after the alpha changes and sets the colour from the enabled and selected
            // flags.
            holder.bind(action, context);

            if(orientation== 1)
            {
                int visibility;
                View separator = holder.separator;
                // Every row but the last shows its separator.
                if (position < getCount()-1)
                {
                    visibility=View.VISIBLE;
                }
                else
                {
                    visibility=View.GONE;
                }
                separator.setVisibility(visibility);
            }
            else
            {
                int  i;
                View separator = holder.separator;
                // Index of the first cell in the last grid row: 7 items in 3 columns make
                // ceil(7/3)=3 rows, so cells from 2*3=6 on hide the bottom separator.
                int itemCount = getCount();
                double r = itemCount;
                double col = columnCount;
                double rows = Math.ceil(r / col);
                int rowCount = (int) rows;
                int lastRow = (rowCount - 1);
                i=lastRow*columnCount;
                // hide the horizontal separator on the last row
                if (position < i)
                {
                    i=View.VISIBLE;
                }
                else
                {
                    i=View.GONE;
                }
                separator.setVisibility(i);

                // hide the vertical separator on the last column
                int visibility = ((position+1)%columnCount != 0 ?View.VISIBLE :View.GONE);
                // (position+1)%columnCount is 0 for each row's last cell, e.g. positions 2 and 5
                // with 3 columns.
                holder.separatorVertical.setVisibility(visibility);
            }
        }
        catch (Exception e) {ErrorLogger.log(e);}


        return view;
    }

    /**
     * Caches the row's child views, looked up by id once per inflated row, so rebinding a recycled
     * view needs no lookups; dispose drops the references.
     */
    public static final class ViewHolder
            implements Disposable
    {
        public ImageView icon;
        public TextView title;
        public ViewGroup panel;
        public View separator;
        public View separatorVertical;

        public ViewHolder(View view)
        {
            panel= view.findViewById(R.id.panel);
            icon= view.findViewById(R.id.iv_icon);
            title = view.findViewById(R.id.tv_title);
            separator=view.findViewById(R.id.separator);
            separatorVertical=view.findViewById(R.id.separator_v);
        }

        /**
         * Uses the theme's selected colour only when the action is both enabled and selected,
         * otherwise the foreground colour; SRC_ATOP recolours the icon while keeping its shape.
         */
        public final void bind(QuickAction item, Context context)
        {
            Resources.Theme theme = context.getTheme();

            int  attr;
            if (item.enabled&&item.selected)
            {
                attr=R.attr.attrQuickActionSelected;
            }
            else
            {
                attr=R.attr.attrQuickActionForeground;
            }
            int color = ViewUtils.getThemeColor(attr, theme);
            title.setTextColor(color);
            
            icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        }

        @Override
        public final void dispose()
        {
            panel=null;
            icon=null;
            title=null;
            separator=null;
            separatorVertical=null;
        }
    }
}
