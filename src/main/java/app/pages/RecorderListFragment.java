/*
 * Shows the enabled recorders in a grid and a row of tape-speed chips. onCreateView inflates the
 * layout, and setupViews registers with RecorderSettings and VisualSettings, then labels and
 * enables the chips through the binder classes. Clicking a chip saves the speed and rechecks the
 * chips. Clicking a recorder highlights it and hands a clone to the PlayerScreen. Both clicks post
 * page event 1 to the current ShowcaseActivity. Recorder and speed change callbacks re-run
 * ChipEnableBinder. onDestroy undoes the registrations made in setupViews, and every step logs its
 * own exceptions.
 */
package app.pages;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.bitmap.cache.ThemeColors;
import app.callback.Activatable;
import androidx.core.util.Pair;
import app.library.fragments.BaseLibraryFragment;
import logging.ErrorLogger;
import app.meter.ScrollSpeed;
import app.model2.RecorderInfo;
import app.player.PlayerScreen;
import app.settings2.RecorderSettings;
import app.settings2.VisualSettings;
import app.tracking.ActivityTracker;
import com.syterel.reelistic.Activities.ShowcaseActivity;
import ui.ViewUtils;

import gridinfo.RecorderInfoAdapter;

import reel.render.ReelFactory;

import reelistic.mod.R;

import app.core.ScreenRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecorderListFragment extends BaseLibraryFragment implements Activatable, AdapterView.OnItemClickListener, View.OnClickListener, RecorderSettings.RecorderListener, VisualSettings.ReelSpeedListener {

    public GridView gridView;
    public ScrollView scrollView;
    /**
     * selectedView is the grid item currently drawn as selected. highlightSelected resets it when
     * another item is picked.
     */
    public View rootView, selectedView;

    /**
     * Each pair links a speed to its chip. All three binders and onDestroy walk this list.
     */
    public List<Pair<ScrollSpeed, ToggleButton>> chipButtons;

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // The offset is saved only once the views exist. Any failure just skips saving.
        try {
            if (scrollView != null) {
                outState.putInt("ScrollViewY", scrollView.getScrollY());
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Passing false builds an adapter only when the grid has none yet.
        setActive(false);

        if (savedInstanceState != null) {
            try {
                if (scrollView != null) {
                    // A missing key reads as 0, which scrolls to the top.
                    final int scrollY = savedInstanceState.getInt("ScrollViewY");
                    // The scroll is posted so it runs after the view is laid out. Scrolling before
                    // layout would have no effect.
                    scrollView.post(new ScrollTask(this, scrollY));
                }
            } catch (Exception ignored) {
            }
        }
    }


    @Override
    public final void setActive(final boolean activeState) {
        RecorderInfoAdapter adapter = null;
        try {

            // If setupViews failed before setting gridView, this throws and the error is logged.
            adapter = (RecorderInfoAdapter) gridView.getAdapter();

            // The list is rebuilt on first use or on activation. Only recorders with endValue 1
            // are kept, each as a clone.
            if (adapter == null || activeState) {

                ArrayList<RecorderInfo> recorders
                        = new ArrayList<>();

                for (RecorderInfo item : app.permissions.RecorderSettings.recorders) {
                    if (item.endValue == 1) {
                        recorders.add(item.clone());
                    }
                }

                adapter = new RecorderInfoAdapter(rootView.getContext(), recorders);
                gridView.setAdapter(adapter);
            }

        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    /**
     * Registers for recorder and speed changes and binds the views. onDestroy() removes both
     * registrations.
     */
    public final void setupViews() {

        try {

            RecorderSettings.recorderListeners.add(this);
            VisualSettings.reelSpeedListeners.add(this);

            int orientation = ReelFactory.getDisplayOrientation(getActivity()
                    .getWindowManager()
                    .getDefaultDisplay());

            // Landscape shows 3 columns and any other orientation shows 2.
            int columnCount = (orientation == Configuration.ORIENTATION_LANDSCAPE ? 3 : 2);

            scrollView = rootView.findViewById(R.id.scroll_view);

            gridView = rootView.findViewById(R.id.grid_classic);
            gridView.setOnItemClickListener(this);
            gridView.setNumColumns(columnCount);

            chipButtons = new ArrayList<>(Arrays.asList(
                    new Pair<ScrollSpeed, ToggleButton>(
                            ScrollSpeed.Auto, rootView.findViewById(R.id.chip_auto)
                    ),
                    new Pair<ScrollSpeed, ToggleButton>(
                            ScrollSpeed.Speed_15_ins, rootView.findViewById(R.id.chip_15ins)
                    ),
                    new Pair<ScrollSpeed, ToggleButton>(
                            ScrollSpeed.Speed_7_5_ins, rootView.findViewById(R.id.chip_7ins)
                    ),
                    new Pair<ScrollSpeed, ToggleButton>(
                            ScrollSpeed.Speed_3_75_ins, rootView.findViewById(R.id.chip_3ins)
                    ),
                    new Pair<ScrollSpeed, ToggleButton>(
                            ScrollSpeed.Speed_1_875_ins, rootView.findViewById(R.id.chip_1ins)
                    )
            ));

            // Labels are set first. ChipEnableBinder then also sets each chip's checked state from
            // the saved speed.
            chipButtons.forEach(new ChipLabelBinder(this));

            // The id comes from app.settings2.RecorderSettings, but the lookup uses the list in
            // app.permissions.RecorderSettings. A null result leaves every chip enabled.
            RecorderInfo recorderInfo = app.permissions.RecorderSettings.findRecorderById(RecorderSettings.getRecorderId());

            chipButtons.forEach(new ChipEnableBinder(this, recorderInfo));

        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    public final void selectSpeed(final ScrollSpeed speed) {
        try {
            VisualSettings.setReelSpeed(speed);

            // The chips are rechecked against the new speed so that only the clicked speed shows
            // as selected.
            chipButtons.forEach(new ChipCheckedBinder(speed));


            // The cast assumes the tracked activity is a ShowcaseActivity. Any other activity
            // throws, and the error is logged.
            if (ActivityTracker.getCurrentActivity() != null) {
                ActivityTracker.<ShowcaseActivity>getCurrentActivity().pageEvents.post(1);
            }

        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    public final void highlightSelected(final View itemView) {
        // The previous item goes back to the theme's colours only when a different item is picked.
        // Clicking the same item again leaves it highlighted.
        if (selectedView != null && selectedView != itemView) {
            selectedView.setBackgroundColor(Color.TRANSPARENT);
            ((TextView) selectedView.findViewById(R.id.labelName)).setTextColor(ThemeColors.textColorPrimary);
            ((TextView) selectedView.findViewById(R.id.labelDescription)).setTextColor(ThemeColors.textColorSecondary);
            ((TextView) selectedView.findViewById(R.id.labelReelSlotSize)).setTextColor(ThemeColors.textColorSecondary);
        }

        selectedView = itemView;

        itemView

                .setBackground(
                        ViewUtils
                                .getThemedDrawable(
                                        R.attr.attrSelectedItemBackground,
                                        requireContext()
                                                .getTheme()
                                )
                );

        ((TextView) itemView.findViewById(R.id.labelName)).setTextColor(Color.WHITE);
        ((TextView) itemView.findViewById(R.id.labelDescription)).setTextColor(Color.WHITE);
        ((TextView) itemView.findViewById(R.id.labelReelSlotSize)).setTextColor(Color.WHITE);
    }

    @Override
    public final void onReelSpeedChanged() {
        try {

            // A speed change can change which chips are checked, so every chip is rebound with the
            // current recorder.
            RecorderInfo recorderInfo = app.permissions.RecorderSettings.findRecorderById(RecorderSettings.getRecorderId());

            chipButtons.forEach(new ChipEnableBinder(this, recorderInfo));

        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    @Override
    public final void onClick(View view) {

        ErrorLogger.logMessage("AAA onClick");

        try {

            ScrollSpeed speed;

            switch (view.getId()) {
                case R.id.chip_auto:
                    speed = ScrollSpeed.Auto;
                    break;
                case R.id.chip_15ins:
                    speed = ScrollSpeed.Speed_15_ins;
                    break;
                case R.id.chip_7ins:
                    speed = ScrollSpeed.Speed_7_5_ins;
                    break;
                case R.id.chip_3ins:
                    speed = ScrollSpeed.Speed_3_75_ins;
                    break;
                case R.id.chip_1ins:
                    speed = ScrollSpeed.Speed_1_875_ins;
                    break;
                // Ids that are not speed chips return without changing anything.
                default:
                    return;
            }

            selectSpeed(speed);

        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    @Override
    public final void onItemClick(
            AdapterView<?> adapterView,
            final View itemView,
            final int position, final long id
    ) {

        try {

            // The grid item is cast to RecorderInfo. The player screen gets a clone, so it does
            // not share the adapter's object.
            final RecorderInfo recInfo = (RecorderInfo) adapterView.getItemAtPosition(position);


            if (recInfo != null) {
                highlightSelected(itemView);

                PlayerScreen playerScreen = ScreenRegistry.findScreen(PlayerScreen.class);

                if (playerScreen != null) {
                    playerScreen.setRecorderInfo(recInfo.clone());
                }

                if (ActivityTracker.getCurrentActivity() != null) {
                    ActivityTracker.<ShowcaseActivity>getCurrentActivity().pageEvents.post(1);
                }
            }


        } catch (final Exception e) {
            ErrorLogger.logError(e);
        }
    }

    @Override
    public final void onRecorderChanged(final RecorderInfo recInfo) {

        try {

            // The recorder passed in is used directly, not read back from settings.
            chipButtons.forEach(new ChipEnableBinder(this, recInfo));

        } catch (final Exception e) {
            ErrorLogger.logError(e);
        }

    }

    @Override
    public final View onCreateView(
            final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle
    ) {
        rootView =
                layoutInflater.inflate(
                        R.layout.page_recorders, viewGroup, false
                );

        try {
            getActivity();
            setupViews();

        } catch (final Exception e) {
            ErrorLogger.logError(e);
        }

        return rootView;
    }

    @Override
    public final void onDestroy() {
        try {


            // The listeners are removed first, so they go away even if a later step throws, such
            // as clear() when setupViews never created chipButtons.
            RecorderSettings.recorderListeners.remove(this);
            VisualSettings.reelSpeedListeners.remove(this);

            chipButtons.clear();

            ActivityTracker.untrack(gridView);

            ViewUtils.release(gridView);


        } catch (final Exception e) {
            ErrorLogger.logError(e);
        }

        // super.onDestroy runs outside the try, so it is called even when cleanup fails.
        super.onDestroy();
    }
}
