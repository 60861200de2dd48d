/*
 * Popup window that lists quick actions in a grid (orientation 0) or a vertical list (otherwise),
 * with an arrow pointing at the anchor view. Construction inflates one of two layouts. show builds
 * the adapter once, sizes the window from the item count and dimension resources, locates the
 * anchor, picks arrow side and position through the overridable hooks, reserves margin for the
 * arrow and places both arrow views before showing the window. Subclasses override setupViews,
 * computeArrowSide or computePosition to change layout or placement.
 */
package quickaction;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;


import reelistic.mod.R;

import logging.ErrorLogger;

import popup.ArrowSide;
import popup.PopupMenuHost;

public class QuickPopup extends PopupMenuHost {
    /**
     * Always -1, so show derives the column count from the item count.
     */
    public final int maxColumns=-1;
    public View rootView;
    public ViewGroup contentContainer;
    /**
     * Found by id in the inflated layout; show gives it an adapter on the first call and reuses
     * that adapter afterwards.
     */
    public AbsListView trackList;

    public View arrowBackground;
    public View arrowForeground;
    /**
     * Set by each show and kept until the next one.
     */
    public ArrowSide arrowSide;
    public Point position;

    public QuickPopup(Context context, int  orientation) {
        super(context,orientation);
        setupViews(context);
    }

    public void setupViews(Context  context) {
        try {
            if (orientation==0)
            {
                inflateLayout(context, R.layout.qa_popup_horizontal);
            }
            else
            {
                inflateLayout(context, R.layout.qa_popup_vertical);
            }
        }
        catch (Exception e) {ErrorLogger.log(e);}
    }

    /**
     * Inflates with no parent, so the root gets explicit wrap-content params; the content, tracks
     * and arrow views found here are what show relies on, and the root becomes the window's
     * content.
     */
    public final void inflateLayout(Context ctx, int layoutId)
    {
        rootView= ( (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutId, null);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentContainer= rootView.findViewById(R.id.content);
        trackList= rootView.findViewById(R.id.tracks);

        arrowBackground=rootView.findViewById(R.id.arrow_background);
        arrowForeground=rootView.findViewById(R.id.arrow_foreground);

        this.contentView = rootView;

        window.setContentView(contentView);
    }

    /**
     * Places one arrow view in its frame: margins reset, then gravity, a margin of the given size
     * from the edge the arrow sits on, and a rotation of 270 for top, 90 for bottom, 180 for left
     * and 0 for right sides. The case numbers follow ArrowSide's declaration order.
     */
    public final void applyArrowLayout(ArrowSide side, Point windowSize, View arrow, int multiple)
    {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) arrow.getLayoutParams();
        params.topMargin=0;
        params.bottomMargin=0;
        params.leftMargin=0;
        params.rightMargin=0;
        // Half the given point's height; show passes the arrow size here, so a 24 px arrow gives a
        // 12 px offset along the edge for corner sides.
        int offset=(int) (windowSize.y*0.5);
        // ordinals 0-2: arrow on top, 3-5: bottom, 6-8: left, 9-11: right
        switch (side.ordinal())
        {
            case 0:
            {
                params.gravity= Gravity.LEFT | Gravity.TOP;
                params.topMargin=multiple;
                params.leftMargin=offset;
                arrow.setRotation(270.0F);
                break;
            }
            case 1:
            {
                params.gravity= Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                params.topMargin=multiple;
                arrow.setRotation(270.0F);
                break;
            }
            case 2:
            {
                params.gravity= Gravity.RIGHT | Gravity.TOP;
                params.topMargin=multiple;
                params.rightMargin=offset;
                arrow.setRotation(270.0F);
                break;
            }
            case 3:
            {
                params.gravity= Gravity.LEFT | Gravity.BOTTOM;
                params.bottomMargin=multiple;
                params.leftMargin=offset;
                arrow.setRotation(90.0F);
                break;
            }
            case 4:
            {
                params.gravity= Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                params.bottomMargin=multiple;
                arrow.setRotation(90.0F);
                break;
            }
            case 5:
            {
                params.gravity= Gravity.RIGHT | Gravity.BOTTOM;
                params.bottomMargin=multiple;
                params.rightMargin=offset;
                arrow.setRotation(90.0F);
                break;
            }
            case 6:
            {
                params.gravity= Gravity.LEFT | Gravity.TOP;
                params.topMargin=offset;
                params.leftMargin=multiple;
                arrow.setRotation(180.0F);
                break;
            }
            case 7:
            {
                params.gravity= Gravity.CENTER_VERTICAL | Gravity.LEFT;
                params.leftMargin=multiple;
                arrow.setRotation(180.0F);
                break;
            }
            case 8:
            {
                params.gravity= Gravity.LEFT | Gravity.BOTTOM;
                params.bottomMargin=offset;
                params.leftMargin=multiple;
                arrow.setRotation(180.0F);
                break;
            }
            case 9:
            {
                params.gravity= Gravity.RIGHT | Gravity.TOP;
                params.topMargin=offset;
                params.rightMargin=multiple;
                arrow.setRotation(0.0F);
                break;
            }
            case 10:
            {
                params.gravity= Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                params.rightMargin=multiple;
                arrow.setRotation(0.0F);
                break;
            }
            case 11:
            {
                params.gravity= Gravity.RIGHT | Gravity.BOTTOM;
                params.bottomMargin=offset;
                params.rightMargin=multiple;
                arrow.setRotation(0.0F);
                break;
            }
            default:
                break;
        }
        arrow.setLayoutParams(params);
    }

    public ArrowSide computeArrowSide(Rect anchorBounds, Point windowSize, int anchorEdge, int itemCount)
    {
        // Passes the inherited anchor field, not the anchorEdge argument; show passes that same
        // field, so the two agree there.
        return PopupGeometry.arrowSide(anchorBounds, windowSize, anchor, itemCount);
    }

    @Override
    public final AbsListView getListView()
    {
        return trackList;
    }

    @Override
    public void show(View parent, boolean  offsetStatusBar)
    {
        Resources res = parent.getResources();

        int count = items.size();
        int columnCount;
        // Vertical lists use one column; otherwise 1 item gives 1 column, 2 or 4 give 2, and any
        // other count 3, so 5 items form a 3+2 grid.
        if (orientation== 1)
        {
            columnCount = 1;
        }
        else
        {
            columnCount = maxColumns;
            if (columnCount==-1)
            {

                if (count==1)
                {
                    columnCount=1;
                }
                else if (count==2||count==4)
                {
                    columnCount=2;
                }
                else
                {
                    columnCount=3;
                }
            }
        }
        int columns;
        // Columns given to the grid and the adapter are at most the item count and at least 1; 0
        // items, which choose 3 above, end up with 1.
        if (count>=columnCount)
        {
            columns=columnCount;
        }
        else
        {
            columns=Math.max(count, 1);
        }

        ActionAdapter adapter = (ActionAdapter) trackList.getAdapter();
        // The adapter is built only on the first show; later shows keep its column count and the
        // same items list.
        if (adapter==null)
        {
            adapter= new ActionAdapter(context, items,orientation, columns);
            // Row clicks come back to this popup as the view binder.
            adapter.listener = this;
            trackList.setAdapter(adapter);
        }
        prepare();
        
        Point windowSize = new Point();
        Point windowWorkingSize = new Point();
        Point arrowSize = new Point();
        needsLayout=false;

        int arrowSizePx = res.getDimensionPixelSize(R.dimen.quick_action_arrow_size);
        arrowSize.set(arrowSizePx, arrowSizePx);

        int itemCount = trackList.getAdapter().getCount();
        int windowWorkingHeight;

        // Vertical height is item height times count, plus a separator between each pair and a
        // margin top and bottom: 3 items of 48 px with 1 px separators and 8 px margins give
        // 144+2+16=162.
        if (orientation== 1)
        {
            windowWorkingSize.x=res.getDimensionPixelSize(R.dimen.quick_action_width);

            windowWorkingHeight=res.getDimensionPixelSize(R.dimen.quick_action_height);
            windowWorkingHeight=windowWorkingHeight*count;
            windowWorkingHeight=windowWorkingHeight+res.getDimensionPixelSize(R.dimen.quick_action_separator_height)*(count-1);

            windowWorkingHeight=windowWorkingHeight+(res.getDimensionPixelSize(R.dimen.quick_action_margin)*2);

        }
        else
        {
            // Grid width is one item size per clamped column, and the grid view gets that column
            // count and width.
            windowWorkingSize.x=res.getDimensionPixelSize(R.dimen.quick_action_horizontal_item_size)*columns;
            View view = getListView();
            if (view !=null)
                if (view instanceof GridView)
                {
                    GridView gv = (GridView) view;
                    gv.setNumColumns(columns);

                    view.getLayoutParams().width=windowWorkingSize.x;
                }

            // the row count uses the unclamped column count
            double col = columnCount;
            // 5 items over 3 columns make ceil(5/3)=2 rows, so the height is twice the item size.
            double t = (count);
            double rows = Math.ceil(t / col);
            int rowCount = (int)  rows;
            int height = res.getDimensionPixelSize(R.dimen.quick_action_horizontal_item_size);
            windowWorkingHeight=height * rowCount;
        }
        windowWorkingSize.y=windowWorkingHeight;

        
        // The full display size is used only to pick the arrow side; the position uses the popup's
        // working size.
        windowManager.getDefaultDisplay().getSize(windowSize);

        int[] pos = new int[2];
        parent.getLocationInWindow(pos);
        // Anchor bounds in window coordinates.
        Rect anchorRect = new Rect(pos[0], pos[1], pos[0] + parent.getWidth(), pos[1] + parent.getHeight());
        // Moves the anchor up by the content area's top, so it is measured from the content area
        // rather than the window.
        if (offsetStatusBar)
        {
            View root=parent.getRootView();
            View contentArea = root.findViewById(android.R.id.content);
            contentArea.getLocationInWindow(pos);
            anchorRect.offset(0, -pos[1]);
        }

        // itemCount is read again from the adapter, or set to 0 when there is none.
        AdapterView view = getListView();
        if(view != null && view.getAdapter() != null)
        {
            itemCount = view.getAdapter().getCount();
        }
        else itemCount=0;
        arrowSide = computeArrowSide(anchorRect, windowSize, anchor, itemCount);
        position = computePosition(arrowSide,anchorRect, windowWorkingSize, arrowSize);

        // Every margin is reset first so a side chosen on an earlier show leaves no margin behind.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentContainer.getLayoutParams();
        params.rightMargin = 0;
        params.leftMargin = 0;
        params.bottomMargin = 0;
        params.topMargin = 0;
        int arrowMargin = context.getResources().getDimensionPixelSize(R.dimen.quick_action_arrow_size);
        // leave room for the arrow on the side it is drawn on
        switch (arrowSide.ordinal())
        {
            case 0:
            case 1:
            case 2:
            {
                params.topMargin = arrowMargin;
                break;
            }
            case 3:
            case 4:
            case 5:
            {
                params.bottomMargin = arrowMargin;
                break;
            }
            case 6:
            case 7:
            case 8:
            {
                params.leftMargin = arrowMargin;
                break;
            }
            case 9:
            case 10:
            case 11:
            {
                params.rightMargin = arrowMargin;
                break;
            }
            default:
                break;
        }
        // Both arrow layers get the arrow size for the corner offset; the background sits about
        // 0.5 dp and the foreground about 1 dp from the edge, rounded to pixels, so at density 3
        // these are 2 and 3 px.
        applyArrowLayout(arrowSide, arrowSize, arrowBackground, (int) ((0.5 * context.getResources().getDisplayMetrics().density) + 0.5));
        applyArrowLayout(arrowSide, arrowSize, arrowForeground, (int) ((1.0 * context.getResources().getDisplayMetrics().density) + 0.5));

        // The animation follows the arrow side, and clipping keeps the window inside the screen
        // bounds.
        window.setAnimationStyle(PopupAnimations.styleFor(arrowSide));
        window.setClippingEnabled(true);
        // Shown at the computed position with no gravity, so x and y place the window directly.
        window.showAtLocation(parent, Gravity.NO_GRAVITY, position.x, position.y);
    }

    /**
     * Default placement from the shared geometry; subclasses adjust the returned point.
     */
    public Point computePosition(ArrowSide side, Rect anchorBounds, Point windowSize, Point arrowSize)
    {
        return PopupGeometry.windowPosition(side, anchorBounds, windowSize, arrowSize);
    }
}
