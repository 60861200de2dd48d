/*
 * Vertical quick popup with two fixed panels, up and down, whose clicks are reported to the item
 * click listener as fixed codes. Before each show the panels are dimmed and made unclickable
 * according to the up and down flags. The arrow side is picked from the anchor's vertical place in
 * the window, and the window is moved by fixed pixel offsets for the two vertical right-side
 * arrows.
 */
package quickaction;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;


import reelistic.mod.R;

import logging.ErrorLogger;

import popup.ArrowSide;

public final class PlaylistPopup extends QuickPopup
implements View.OnClickListener
{
    public ViewGroup panelUp;
    public ViewGroup panelDown;
    /**
     * Read by updateArrows, which show calls, so changes take effect on the next show.
     */
    public boolean upEnabled =true;
    public boolean downEnabled =true;

    public PlaylistPopup(Context  context)
    {
        super(context, 1);
        setupViews(context);
    }

    @Override
    public final void setupViews(Context context)
    {
        try
        {
            inflateLayout(context, R.layout.qa_popup_playlist);
            panelUp = rootView.findViewById(R.id.panelUp);
            panelUp.setOnClickListener(this);
            panelDown = rootView.findViewById(R.id.panelDown);
            panelDown.setOnClickListener(this);
        }
        catch (Exception e) {ErrorLogger.log(e);}
    }

    public final void updateArrows()
        {
            try
            {
                panelUp.setAlpha(upEnabled ?1f:0.33f);
                panelUp.setClickable(upEnabled);
                panelUp.setFocusable(upEnabled);
                panelDown.setAlpha(downEnabled ?1f:0.33f);
                panelDown.setClickable(downEnabled);
                panelDown.setFocusable(downEnabled);
            }
            catch (Exception e) {ErrorLogger.log(e);}
        }

    @Override
    public final ArrowSide computeArrowSide(Rect anchorBounds, Point windowSize, int anchorEdge, int itemCount)
    {
        ArrowSide  side;
        // For anchor edge 1 the arrow is top right while the anchor's centre is within the upper
        // 80% of the window, else bottom right; with a 1000 px window, centre 800 gives top and
        // 801 bottom. Other edges use the right-centre arrow.
        if (anchorEdge==1)
        {
            if (anchorBounds.centerY()<=windowSize.y*0.8)
                side=ArrowSide.VERTICAL_TOP_RIGHT;
            else
                side= ArrowSide.VERTICAL_BOTTOM_RIGHT;
        }
        else
            side=ArrowSide.HORIZONTAL_RIGHT_CENTER;

        return side;
    }

    @Override
    public final void show(View parent, boolean  offsetStatusBar)
    {
        updateArrows();
        super.show(parent, offsetStatusBar);
    }

    @Override
    public final Point computePosition(ArrowSide side, Rect anchorBounds, Point windowSize, Point arrowSize)
    {
        Point p= PopupGeometry.windowPosition(side, anchorBounds, windowSize, arrowSize);
        int x;
        int y;
        // Starts from the shared geometry result and shifts it by fixed pixels only for the two
        // vertical right-side arrows; other sides keep it as is.
        if (side==ArrowSide.VERTICAL_TOP_RIGHT)
        {
            x=p.x-182;
            y=p.y+25;
            p.set(x,y);
        }
        else if (side==ArrowSide.VERTICAL_BOTTOM_RIGHT)
        {
            x=p.x-182;
            y=p.y-60;
            p.set(x,y);
        }
        return p;
    }

    @Override
    public final void onClick(View element)
    {
        try
        {
            // Each panel passes one fixed code twice to the listener, which must compare against
            // these values.
            if (element.getId()==R.id.panelUp)
            {
                if (itemClickListener!=null)
                {
                    itemClickListener.onItemClick(this, 768093, 768093);
                }
            }
            else if (element.getId()==R.id.panelDown)
            {
                if (itemClickListener!=null)
                {
                    itemClickListener.onItemClick(this, 445801, 445801);
                }
            }
        }
        catch (Exception e) {ErrorLogger.log(e);}
    }
}
