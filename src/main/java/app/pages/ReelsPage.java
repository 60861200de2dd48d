/*
 * Shows a page of reel choices in two grids, one per reel type (type 3 and type 2), and a third
 * grid of nab adapters, and hands the tapped item to the player screen. onCreateView inflates the
 * layout and calls bindViews, which finds the views, wires the click handlers and adds the page to
 * the recorder and reel listener lists in RecorderSettings. onViewCreated then calls
 * setActive(false) to fill any empty grid and set what is visible. A grid is hidden and replaced
 * by a "does not fit" hint when the current recorder's size limit or the current reel's stage
 * rules it out. Later recorder and reel changes arrive through the listener callbacks, and
 * onDestroy removes the page from both lists.
 */
package app.pages;

import android.content.Context;
import android.content.SharedPreferences;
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

import app.core.ScreenRegistry;
import app.messages.Toasts;
import app.library.ui.GridColumns;

import app.tracking.ActivityTracker;
import com.syterel.reelistic.Activities.ShowcaseActivity;
import app.callback.Activatable;
import app.settings.Settings;
import logging.ErrorLogger;
import app.library.fragments.BaseLibraryFragment;
import gridinfo.NabInfoAdapter;
import gridinfo.ReelInfoAdapter;
import settings.SettingsFragment;
import app.meter.ZoomFactors;
import app.model2.ReelInfo;
import app.model2.NabAdapterItem;
import app.model2.RecorderInfo;
import app.player.PlayerScreen;
import reelistic.mod.R;
import app.reel3.ReelManager;
import reel.render.ReelFactory;
import app.settings2.RecorderSettings;
import app.settings2.VisualSettings;
import app.bitmap.cache.ThemeColors;
import ui.ViewUtils;

public class ReelsPage extends BaseLibraryFragment implements Activatable, AdapterView.OnItemClickListener, View.OnClickListener, RecorderSettings.RecorderListener, RecorderSettings.ReelListener {
   /**
    * Filled with type 3 reels by populateReelGrids. updateGridVisibility sets it to GONE when that
    * size exceeds the recorder's limit, and reels10NotFitView is always given the opposite
    * visibility.
    */
   public GridView reels10Grid;
   public View reels10NotFitView;
   public GridView reels7Grid;
   public View reels7NotFitView;
   /**
    * Visible only while the selected reel has stage 3. nabAdaptersNotFitView takes the opposite
    * state.
    */
   public GridView nabAdaptersGrid;
   public View nabAdaptersNotFitView;
   public ToggleButton randomizeReelsToggle;
   public View randomizeReelsLayout;
   public ToggleButton randomizeNabToggle;
   public View randomizeNabLayout;
   public View rootView;
   public ScrollView scrollView;
   /**
    * One field is shared by all three grids, so highlighting a cell in any grid clears the
    * highlight left in another.
    */
   public View selectedItemView;

   /**
    * Posts event 1 to the current activity's pageEvents. Nothing happens when no activity is
    * tracked.
    */
   public static void refreshReelState() {
      if (ActivityTracker.getCurrentActivity() != null) {
         ActivityTracker.<ShowcaseActivity>getCurrentActivity().pageEvents.post(1);
      }

   }

   @Override
   public final void onSaveInstanceState(Bundle state) {
      // A failure while saving the scroll offset is swallowed, so it cannot interrupt state
      // saving.
      try {
         if (this.scrollView != null) {
            state.putInt("ScrollViewY", this.scrollView.getScrollY());
         }
      } catch (Exception ignored) {
      }

   }

   @Override
   public final void onViewCreated(View view, Bundle state) {
      // The views already exist because onCreateView ran bindViews first. Passing false builds
      // adapters only for grids that have none yet.
      this.setActive(false);
      if (state != null) {
         try {
            if (this.scrollView != null) {
               int scrollY = state.getInt("ScrollViewY");
               // The restore is posted to the scroll view's queue rather than applied at once, so
               // it runs after the current creation pass returns.
               this.scrollView.post(new FragmentScrollTask(this, scrollY));
            }
         } catch (Exception ignored) {
         }
      }

   }

   @Override
   public final void onReelChanged(ReelInfo reel) {
      try {
         // A reel change only affects the nab grid. The reel grids depend on the recorder, not on
         // the reel.
         this.updateNabVisibility(reel);
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   @Override
   public final void setActive(boolean forceReload) {
      try {
         this.populateReelGrids(forceReload);
         if (this.nabAdaptersGrid.getAdapter() == null || forceReload) {
            Context context = this.rootView.getContext();
            this.getContext();
            NabInfoAdapter adapter = new NabInfoAdapter(context, PartsCatalog.nabAdapters());
            this.nabAdaptersGrid.setAdapter(adapter);
         }

         // updateGridVisibility reads recorder.maxReelSize. A null recorder therefore throws, and
         // the exception is logged by the outer catch before nab visibility and the toggles are
         // refreshed.
         RecorderInfo recorder = app.permissions.RecorderSettings.findRecorderById(RecorderSettings.getRecorderId());
         this.updateGridVisibility(recorder);
         // The reel id is read from preferences ("ReelId", default 0) only once. After that the
         // reelLoaded flag makes later calls use the cached RecorderSettings.reelId.
         if (!RecorderSettings.reelLoaded) {
            RecorderSettings.reelId = RecorderSettings.preferences.getInt("ReelId", 0);
            RecorderSettings.reelLoaded = true;
         }

         // updateNabVisibility reads reel.stage, so an id with no matching reel ends the method
         // here through the catch.
         ReelInfo reel = ReelManager.findReelById(RecorderSettings.reelId);
         this.updateNabVisibility(reel);
         this.randomizeReelsToggle.setChecked(VisualSettings.isRandomizeReels());
         this.randomizeNabToggle.setChecked(VisualSettings.isRandomizeNabAdapters());
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   /**
    * Registers this page in the static listener lists. onDestroy must remove it again, or those lists
    * keep the fragment reachable after its view is gone.
    */
   public final void bindViews() {
      try {
         RecorderSettings.recorderListeners.add(this);
         RecorderSettings.reelListeners.add(this);
         this.scrollView = this.rootView.findViewById(R.id.scroll_view);
         // The computed column count is applied to both reel grids only. The nab adapter grid
         // keeps the column setting from its layout.
         int columns = GridColumns.count(this.getActivity(), 5);
         this.reels10Grid = this.rootView.findViewById(R.id.grid_reels_10);
         this.reels10Grid.setOnItemClickListener(this);
         this.reels10Grid.setNumColumns(columns);
         this.reels7Grid = this.rootView.findViewById(R.id.grid_reels_7);
         this.reels7Grid.setOnItemClickListener(this);
         this.reels7Grid.setNumColumns(columns);
         this.nabAdaptersGrid = this.rootView.findViewById(R.id.grid_nab_adapters);
         this.nabAdaptersGrid.setOnItemClickListener(this);
         this.nabAdaptersGrid.setOnItemClickListener(this);
         this.randomizeReelsLayout = this.rootView.findViewById(R.id.lay_randomize_reels);
         this.randomizeReelsLayout.setOnClickListener(this);
         this.randomizeReelsToggle = this.rootView.findViewById(R.id.tgl_randomize_reels);
         this.randomizeReelsToggle.setOnClickListener(this);
         this.randomizeNabLayout = this.rootView.findViewById(R.id.lay_randomize_nab_adapters);
         this.randomizeNabLayout.setOnClickListener(this);
         this.randomizeNabToggle = this.rootView.findViewById(R.id.tgl_randomize_nab_adapters);
         this.randomizeNabToggle.setOnClickListener(this);
         this.reels10NotFitView = this.rootView.findViewById(R.id.reels_10_do_not_fit);
         this.reels10NotFitView.setOnClickListener(this);
         this.reels7NotFitView = this.rootView.findViewById(R.id.reels_7_do_not_fit);
         this.reels7NotFitView.setOnClickListener(this);
         this.nabAdaptersNotFitView = this.rootView.findViewById(R.id.nab_adapters_do_not_fit);
         this.nabAdaptersNotFitView.setOnClickListener(this);
         TextView label = this.rootView.findViewById(R.id.label_reels_10);
         // Each reel grid label fills the same format string with the size label of its own type
         // (3 here, 2 below). The nab hint uses the type 3 label.
         label.setText(String.format(this.requireContext().getString(R.string.parts_reels_label), PartsCatalog.reelSizeLabel(this.getContext(), 3)));
         label = this.rootView.findViewById(R.id.label_reels_7);
         label.setText(String.format(this.requireContext().getString(R.string.parts_reels_label), PartsCatalog.reelSizeLabel(this.getContext(), 2)));
         label = this.rootView.findViewById(R.id.nab_adapters_do_not_fit_message);
         label.setText(String.format(this.requireContext().getString(R.string.parts_nab_adapters_do_not_fit), PartsCatalog.reelSizeLabel(this.getContext(), 3)));
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   /**
    * Each reel grid gets its own adapter over a fresh list from createReelList, filtered to type 3
    * or type 2. forceReload replaces an existing adapter.
    */
   public final void populateReelGrids(boolean forceReload) {
      if (this.reels10Grid.getAdapter() == null || forceReload) {
         Context context = this.rootView.getContext();
         this.getContext();
         ReelInfoAdapter adapter = new ReelInfoAdapter(context, ReelFactory.filterReelsByType(ReelFactory.createReelList(), 3));
         this.reels10Grid.setAdapter(adapter);
      }

      if (this.reels7Grid.getAdapter() == null || forceReload) {
         Context context = this.rootView.getContext();
         this.getContext();
         ReelInfoAdapter adapter = new ReelInfoAdapter(context, ReelFactory.filterReelsByType(ReelFactory.createReelList(), 2));
         this.reels7Grid.setAdapter(adapter);
      }

   }

   /**
    * Removes the highlight from the previous cell (transparent background, theme text colors) and
    * highlights the new one with the themed selection background and white text. Tapping the same
    * cell again skips the reset. Both cells need labelName and labelDescription children.
    */
   public final void selectItemView(View itemView) {
      View previous = this.selectedItemView;
      if (previous != null && previous != itemView) {
         previous.setBackgroundColor(Color.TRANSPARENT);
         ((TextView)previous.findViewById(R.id.labelName)).setTextColor(ThemeColors.textColorPrimary);
         ((TextView)previous.findViewById(R.id.labelDescription)).setTextColor(ThemeColors.textColorSecondary);
      }

      this.selectedItemView = itemView;
      itemView.setBackground(ViewUtils.getThemedDrawable(R.attr.attrSelectedItemBackground, this.requireContext().getTheme()));
      ((TextView)itemView.findViewById(R.id.labelName)).setTextColor(Color.WHITE);
      ((TextView)itemView.findViewById(R.id.labelDescription)).setTextColor(Color.WHITE);
   }

   // Reel grids larger than the recorder supports are hidden and replaced by a hint.
   public final void updateGridVisibility(RecorderInfo recorder) {
      int maxReelSize = recorder.maxReelSize;
      GridView grid = this.reels10Grid;
      float recorderSize = ZoomFactors.scaleFor(maxReelSize);
      byte shownVisibility = View.VISIBLE;
      // The 1e-6 margin keeps float rounding from hiding a grid whose size scales to exactly the
      // recorder's limit. Example: if scaleFor(3) and scaleFor(maxReelSize) are equal, then
      // scaleFor(3) <= limit, tooLarge is 0, and the type 3 grid stays VISIBLE.
      float limit = recorderSize + 1.0E-6F;
      int tooLarge;
      if (!(ZoomFactors.scaleFor(3) <= limit)) {
         tooLarge = 1;
      } else {
         tooLarge = 0;
      }

      byte visibility;
      if (tooLarge != 0) {
         visibility = View.GONE;
      } else {
         visibility = View.VISIBLE;
      }

      grid.setVisibility(visibility);
      grid = this.reels7Grid;
      // The same test is repeated for type 2 reels against the same recorder limit.
      float recorderSize7 = ZoomFactors.scaleFor(maxReelSize);
      float epsilon = (float)1.0E-6;
      if (!(ZoomFactors.scaleFor(2) <= recorderSize7 + epsilon)) {
         tooLarge = 1;
      } else {
         tooLarge = 0;
      }

      if (tooLarge != 0) {
         visibility = View.GONE;
      } else {
         visibility = View.VISIBLE;
      }

      grid.setVisibility(visibility);
      // Each hint is set from its grid's visibility just assigned above. shownVisibility is
      // VISIBLE, so reels10NotFitView shows only when reels10Grid is not VISIBLE.
      visibility = shownVisibility;
      if (this.reels10Grid.getVisibility() == View.VISIBLE) {
         visibility = View.GONE;
      }

      this.reels10NotFitView.setVisibility(visibility);
      if (this.reels7Grid.getVisibility() == View.VISIBLE) {
         visibility = View.GONE;
      } else {
         visibility = View.VISIBLE;
      }

      this.reels7NotFitView.setVisibility(visibility);
   }

   /**
    * The grid is shown only when reel.stage is 3, and the hint is the inverse. A null reel throws
    * here, and each caller catches and logs it.
    */
   public final void updateNabVisibility(ReelInfo reel) {
      GridView grid = this.nabAdaptersGrid;
      byte visibility;
      if (reel.stage == 3) {
         visibility = View.VISIBLE;
      } else {
         visibility = View.GONE;
      }

      grid.setVisibility(visibility);
      View notFitView = this.nabAdaptersNotFitView;
      boolean gridHidden;
      if (this.nabAdaptersGrid.getVisibility() != View.VISIBLE) {
         gridHidden = true;
      } else {
         gridHidden = false;
      }

      byte notFitVisibility;
      if (gridHidden) {
         notFitVisibility = View.VISIBLE;
      } else {
         notFitVisibility = View.GONE;
      }

      notFitView.setVisibility(notFitVisibility);
   }

   @Override
   public final void onClick(View view) {
      try {
         // Tapping a row layout flips its toggle and then falls into the toggle's case. The toggle
         // case stores the toggle's current state in VisualSettings and in preferences, with the
         // loaded flag set so the stored value is not re-read.
         switch(view.getId()) {
         case R.id.lay_randomize_nab_adapters:
            this.randomizeNabToggle.setChecked(!this.randomizeNabToggle.isChecked());
            // falls through to store the new state
         case R.id.tgl_randomize_nab_adapters: {
            boolean randomize = VisualSettings.randomizeNabAdapters = this.randomizeNabToggle.isChecked();
            VisualSettings.randomizeNabLoaded = true;
            SharedPreferences.Editor editor = VisualSettings.preferences.edit();
            editor.putBoolean("RandomizeNabAdapters", randomize);
            editor.apply();
            return;
         }
         case R.id.lay_randomize_reels:
            this.randomizeReelsToggle.setChecked(!this.randomizeReelsToggle.isChecked());
            // falls through to store the new state
         case R.id.tgl_randomize_reels: {
            boolean randomize = VisualSettings.randomizeReels = this.randomizeReelsToggle.isChecked();
            VisualSettings.randomizeReelsLoaded = true;
            SharedPreferences.Editor editor = VisualSettings.preferences.edit();
            editor.putBoolean("RandomizeReels", randomize);
            editor.apply();
            return;
         }
         case R.id.nab_adapters_do_not_fit: {
            // The hint names the type 3 size label, matching the nab hint text set in bindViews.
            String message = String.format(this.requireContext().getString(R.string.parts_nab_adapters_select_reel), PartsCatalog.reelSizeLabel(this.getContext(), 3));
            Toasts.show(this.getContext(), message, 2);
            return;
         }
         case R.id.reels_10_do_not_fit:
         case R.id.reels_7_do_not_fit: {
            // A hint that does not fit jumps to page 2 in the wide layout and to page 1 otherwise.
            // Nothing happens if no SettingsFragment is found.
            SettingsFragment pages = ScreenRegistry.findScreen(SettingsFragment.class);
            if (pages != null) {
               pages.selectPage(!Settings.isDefaultOrder() ? 1 : 2);
            }
            return;
         }
         default:
            return;
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   @Override
   public final void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
      // The adapter type tells which grid was tapped. Reel grids hold ReelInfo items and the
      // nab grid holds NabAdapterItem items.
      if (parent == null) {
         return;
      }

      try {
         if (parent.getAdapter() instanceof ReelInfoAdapter) {
            // The item is cast to ReelInfo only after the adapter check above, which guarantees
            // the reel grid's element type.
            ReelInfo reel = (ReelInfo)parent.getItemAtPosition(position);
            if (reel == null) {
               return;
            }

            // The cell is highlighted before the player lookup, so it is highlighted even when no
            // PlayerScreen is registered and the player is left unchanged.
            this.selectItemView(itemView);
            PlayerScreen player = ScreenRegistry.findScreen(PlayerScreen.class);
            if (player != null) {
               player.setReelInfo(reel.clone());
               // The reel picker is synced by id only when a player was found.
               ReelManager.reelPicker.selectItem(reel.id);
            }
         } else {
            if (!(parent.getAdapter() instanceof NabInfoAdapter)) {
               return;
            }

            NabAdapterItem item = (NabAdapterItem)parent.getItemAtPosition(position);
            if (item != null) {
               PlayerScreen player = ScreenRegistry.findScreen(PlayerScreen.class);
               if (player != null) {
                  // A copy is passed, for the same reason as the reel clone above.
                  player.showReel(item.clone());
                  ScreenRegistry.nabAdapterPicker.selectItem(item.id);
               }
            }
         }

         // Runs after every tap on either grid that reaches this point. Taps on other adapters, or
         // on a null item in a reel grid, return earlier and skip it.
         refreshReelState();
      } catch (Exception e) {
         ErrorLogger.log(e);
      }
   }

   @Override
   public final void onRecorderChanged(RecorderInfo recorder) {
      try {
         this.updateGridVisibility(recorder);
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
      // rootView must be set before bindViews, which finds every view through it. attachToRoot is
      // false because the fragment framework attaches the returned view.
      this.rootView = inflater.inflate(R.layout.page_reels, container, false);

      try {
         this.bindViews();
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

      return this.rootView;
   }

   @Override
   public final void onDestroy() {
      try {
         // These calls undo the two registrations made in bindViews. The two reel grids are then
         // untracked and released. Any failure is logged, so super.onDestroy always runs.
         RecorderSettings.recorderListeners.remove(this);
         RecorderSettings.reelListeners.remove(this);
         ActivityTracker.untrack(this.reels10Grid);
         ActivityTracker.untrack(this.reels7Grid);
         ViewUtils.release(this.reels10Grid);
         ViewUtils.release(this.reels7Grid);
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

      super.onDestroy();
   }
}
