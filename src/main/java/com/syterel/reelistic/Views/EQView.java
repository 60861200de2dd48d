/*
 * Shows an audio equalizer panel: it inflates its layout, builds one vertical bar per band of the
 * shared Equalizer effect, plus a bass boost bar, and writes every bar change both to the live
 * effect and to Settings. Presets are user presets read from the user_eq_presets table (type 2),
 * followed by the device's own presets (type 1); picking one from the chooser routes to
 * applyPreset or applyCustomPreset, which update the effect, Settings and the bars. setupEqualizer
 * builds the bars once, guarded by the initialized flag, and refresh clears that flag to rebuild.
 * The preset dialogs only open after setFragmentManager has been called.
 */
package com.syterel.reelistic.Views;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.core.ComponentRegistry;
import app.core.ThemeProvider;

import reel.render.ReelFactory;

import com.syterel.reelistic.Activities.ShowcaseActivity;
import com.syterel.reelistic.App;
import com.syterel.views.Views.SeekBars.VerticalSeekBar;

import database.PlaylistDatabase;

import eq.EqPreset;

import common.Disposable;

import java.util.ArrayList;

import app.settings.Settings;

import app.ui.playlist.PlaylistScreen;

import logging.ErrorLogger;

import reelistic.mod.R;

import app.dialog.BaseListDialog;
import app.dialog.EditBoxDialog;
import app.dialog.EqPresetListFragment;

import com.syterel.views.Views.SeekBars.LabeledSeekBar;
import com.syterel.views.Views.SeekBars.SwitchType;

import audio.AudioEngine;
import audio.BassBoostState;

public class EQView extends LinearLayout
		implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, Disposable
{
	/**
	 * Called only from applyCustomPreset, after a user preset has switched bass boost on or off.
	 */
	public interface BassBoostEnabledListener
	{
		void onBassBoostEnabledChanged(boolean enabled);
	}
	
	/**
	 * User presets in _id order come first, then native presets by index; the chooser receives
	 * this same list, so a dialog item index is an index into it.
	 */
	public final ArrayList<EqPreset> presets = new ArrayList<>();
	
	public LinearLayout bandLayout;

	public TextView presetText;

	public VerticalSeekBar bassBoostBar;
	public Button resetButton;
	public AppCompatImageButton saveButton;

	/**
	 * Cached by setupEqualizer from the effect; a band bar's progress is the level minus
	 * bandLevelMin, so with a range of -1500..1500 a progress of 1800 means a level of 300.
	 */
	public short bandCount;
	public short bandLevelMin;
	public short bandLevelMax;
	public short bandLevelCenter;
	/**
	 * Count of native presets; applyPreset rejects any id outside 0..presetCount-1.
	 */
	public short presetCount;

	public FragmentManager fragmentManager;

	public BassBoostEnabledListener bassBoostListener;

	/**
	 * Becomes true only after an equalizer was found and the bars were built; refresh sets it back
	 * to false so the bars can be built again.
	 */
	public boolean initialized = false;

	/**
	 * Failures are logged and not thrown, so the view still inflates, possibly with some fields
	 * left unbound.
	 */
	public EQView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		try
		{
			View.inflate(getContext(), R.layout.view_eq, this);

			bindViews();

			setupEqualizer();
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	public final void bindViews()
	{
		try
		{
			bandLayout = findViewById(R.id.band_placeholder);
			
			presetText = findViewById(R.id.txt_preset);
			presetText.setOnClickListener(EQView.this);
			
			bassBoostBar = findViewById(R.id.seekbar_bass_boost);
			bassBoostBar.setOnSeekBarChangeListener(this);
			
			resetButton = findViewById(R.id.btn_reset);
			resetButton.setOnClickListener(EQView.this);
			
			saveButton = findViewById(R.id.btn_save_preset);
			saveButton.setOnClickListener(EQView.this);
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	/**
	 * Calls super.setEnabled directly, which skips this class's own setEnabled override: the band
	 * bars and buttons keep their state, and only the bass bar changes, and only while it is
	 * visible.
	 */
	public void setBassBoostEnabled(boolean value)
	{
		super.setEnabled(value);

		if(bassBoostBar != null && bassBoostBar.getVisibility() == VISIBLE)
			bassBoostBar.setEnabled(value);
	}
	
	/**
	 * Scales the base width down only for landscape displays with density at most 2 and a smallest
	 * side under 600dp. Example: ratio 1.6 gives 0.825, ratio 1.75 gives 0.9, and ratio 1.8 keeps
	 * 1, so a 48px base becomes 39, 43 or 48.
	 */
	private int getSeekBarWidth()
	{
		float width = getResources().getDimension(R.dimen.seek_bar_width);
		float multiplier = 1;
		
		Context context = getContext();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		
		if(ReelFactory.getDisplayOrientation(display) == Configuration.ORIENTATION_LANDSCAPE)
		{
			boolean lowDpi = dm.density <= 2;
			boolean bigScreen = (Math.min(dm.widthPixels, dm.heightPixels) / dm.density) >= 600;
			
			if(lowDpi && !bigScreen)
			{
				double ratio = ReelFactory.getDisplayAspectRatio(display);
				
				if(ratio < 1.67)
					multiplier *= 0.825;
				else if(ratio < 1.788888888888889)
					multiplier *= 0.9;
			}
		}
		
		return (int) (width * multiplier);
	}

	
	/**
	 * When no equalizer is available, no bars are built and initialized stays false, so a later
	 * setEnabled(true) or refresh retries. The visibility and bass boost steps after the block run
	 * on every call that gets past the guard, even without an equalizer.
	 */
	public final void setupEqualizer()
	{
		if(isInitialized())
			return;
		
		Equalizer eqFX = getEqualizerFX();
		
		if(eqFX != null)
		{
			bandCount = eqFX.getNumberOfBands();
			bandLevelMin = eqFX.getBandLevelRange()[0];
			bandLevelMax = eqFX.getBandLevelRange()[1];
			// Midpoint using integer division: -1500..1500 gives 0, and -1200..1500 gives -1200 +
			// 1350 = 150.
			bandLevelCenter = (short)(bandLevelMin + (bandLevelMax - bandLevelMin) / 2);
			
			short n = bandCount;
			int barWidth = getSeekBarWidth();

			LinearLayout.LayoutParams params =
					new LinearLayout.LayoutParams(barWidth, LayoutParams.MATCH_PARENT);

			// The bass boost bar gets the same width as the band bars.
			bassBoostBar.setLayoutParams(params);
			
			for(short i = 0; i < n; i++)
			{
				params =
						new LinearLayout.LayoutParams(barWidth, LayoutParams.MATCH_PARENT);

				LabeledSeekBar bar = new LabeledSeekBar(getContext());

				bar.setPadding(0, ReelFactory.dpToPx(getContext(), 8), 0, ReelFactory.dpToPx(getContext(), 22));
				bar.setLayoutParams(params);
				bar.setMax(bandLevelMax - bandLevelMin);
				// A band with no stored level starts at the center. A stored 300 with min -1500
				// gives progress 1800.
				bar.setProgress(Settings.getBandLevel(i, bandLevelCenter) - bandLevelMin);
				
				// getCenterFreq reports milliHertz, so dividing by 1000 gives Hz: 60000 becomes
				// "60" plus the Hz suffix, 3600000 becomes "3.6" kHz, and 14000000 becomes "14"
				// kHz.
				int f = eqFX.getCenterFreq(i) / 1000;
				String centerFreqStr;

				if(f < 1000)
				{
					centerFreqStr = f + getContext().getResources().getString(R.string.hz);
				}
				else
				{
					// kHz rounded to one decimal, without a trailing ".0"
					double khz = Math.round(f / 1000.0 * 10) / 10.0;

					centerFreqStr = ((khz - Math.floor(khz) == 0.0) ? String.valueOf((int) khz) : String.valueOf(khz))
						+ getContext().getResources().getString(R.string.khz);
				}
				
				bar.setLabel(centerFreqStr);
				// The boxed Short band index is what onProgressChanged and updateBandProgress cast
				// back to pick the band.
				bar.setTag(i);
				bar.setEnabled(Settings.isEqEnabled());
					
				readThemeColors(bar);

				bar.setSwitchType(SwitchType.Circle);
				bar.setOnSeekBarChangeListener(EQView.this);
				bandLayout.addView(bar);
			}

			// load presets
			presetCount = eqFX.getNumberOfPresets();

			loadPresets(eqFX);
			// INVISIBLE rather than GONE, so the label keeps its space in the layout.
			presetText.setVisibility(presets.isEmpty() ? INVISIBLE : VISIBLE);
			
			// Matches the stored current preset by type and id; the first match sets the label,
			// and later items are not checked. With no match, the label keeps its previous text.
			boolean foundIndex = false;
			EqPreset cp = Settings.getCurrentPreset();
			int n2 = presets.size();
			
			// load last preset used
			for(int i = 0; i < n2; i++)
			{
				if(!foundIndex)
				{
					EqPreset p = presets.get(i);

					if(cp.type == p.type && cp.id == p.id)
					{
						presetText.setText(p.name); // load name
						foundIndex = true;
					}
				}
			}
			
			initialized = true;
		}
		
		// hide some views if there's no equalizer to work with
		findViewById(R.id.layout_reset).setVisibility((eqFX != null) ? VISIBLE : GONE);
		// The reset row collapses, but the preset row only hides and keeps its space.
		findViewById(R.id.layout_preset).setVisibility((eqFX != null) ? VISIBLE : INVISIBLE);
		
		// bass boost settings
		boolean bbAvailable = isBassBoostAvailable();
		
		// Bass boost counts as available only when its effect is initialized and supports
		// strength; otherwise the bar is hidden.
		if(bbAvailable)
		{
			bassBoostBar.setEnabled(Settings.isBassBoostEnabled());
			bassBoostBar.setProgress(Settings.getBassBoostLevel());
		}
		
		bassBoostBar.setVisibility(bbAvailable ? VISIBLE : GONE);
	}

	/**
	 * Load presets into presets arraylist
	 * @param eqFX instance of Equalizer to get the native presets from
	 */
	public final void loadPresets(Equalizer eqFX)
	{
		short n;
		EqPreset p;

		// Clearing first lets repeated calls, such as after saving a preset, avoid duplicating
		// entries.
		presets.clear();

		// Load user equalizer presets from database
		SQLiteDatabase dbRef = new PlaylistDatabase(App.getAppContext()).getReadableDatabase();

		ArrayList<EqPreset> userPresets = new ArrayList<>();

		// Ordered by _id, so user presets appear in the order they were inserted.
		Cursor cursor = dbRef.query(
				"user_eq_presets",
				null,
				null,
				null,
				null,
				null,
				"_id"
		);

		if(cursor != null)
		{
			if(cursor.moveToFirst())
			{
				// Column indexes are looked up once per query rather than once per row.
				int ID = cursor.getColumnIndex("_id"),
					NAME = cursor.getColumnIndex("_name"),
					BAND_COUNT = cursor.getColumnIndex("_band_count"),
					BAND_VALUES = cursor.getColumnIndex("_band_values"),
					USE_BASS_BOOST = cursor.getColumnIndex("_use_bb"),
					BASS_BOOST_ENABLE = cursor.getColumnIndex("_bb_enable"),
					BASS_BOOST_VALUE = cursor.getColumnIndex("_bb_value");

				do
				{
					// Type 2 marks a user preset; the chooser sends these to applyCustomPreset.
					p = new EqPreset(2);

					p.id = cursor.getInt(ID);
					p.name = cursor.getString(NAME);
					p.bandCount = cursor.getInt(BAND_COUNT);
					p.bandValues = cursor.getString(BAND_VALUES);
					// Flags are stored as integers; any value other than 0 reads as true.
					p.useBassBoost = cursor.getInt(USE_BASS_BOOST) != 0;
					p.bassBoostEnabled = cursor.getInt(BASS_BOOST_ENABLE) != 0;
					p.bassBoostValue = cursor.getInt(BASS_BOOST_VALUE);

					userPresets.add(p);
				}
				while(cursor.moveToNext());
			}
			cursor.close();
		}

		dbRef.close();
		presets.addAll(userPresets);

		// load native device presets
		n = eqFX.getNumberOfPresets();

		for(short i = 0; i < n; i++)
		{
			// Type 1 marks a native preset; its id is the native index that applyPreset passes to
			// usePreset.
			p = new EqPreset(1);
			p.id = i;
			p.name = eqFX.getPresetName(i);

			presets.add(p);
		}
	}
	
	/**
	 * Return preset index on stored presets list
	 * 
	 * @param key type and id of the preset to look for
	 * @return index of the matching preset, or -1 if there is none
	 */
	public final int indexOfPreset(EqPreset key)
	{
		int n = presets.size();
		
		for(int i = 0; i < n; i++)
		{
			EqPreset p = presets.get(i);
			
			// Both type and id must match, because a user preset and a native preset can share an
			// id.
			if(key.type == p.type && key.id == p.id)
				return i;
		}
		
		return -1; // not found
	}

	/**
	 * Records the preset as current and shows its name, making the label visible even when it was
	 * hidden because the list was empty.
	 */
	private void saveState(EqPreset p)
	{
		Settings.setCurrentPreset(p);
		presetText.setText(p.name);
		presetText.setVisibility(VISIBLE);
	}
	
	/**
	 * Only native presets whose index is within presetCount get through the guard. The preset is
	 * recorded as current before the effect is checked, so it is saved even when no equalizer is
	 * available, in which case nothing else happens.
	 */
	public static void applyPreset(EQView eqView, EqPreset p)
	{
		if(!((short) p.id >= 0 && (short) p.id < eqView.presetCount))
			return;

		eqView.saveState(p);
		
		Equalizer eqFX = eqView.getEqualizerFX();
		
		if(eqFX != null)
			eqFX.usePreset((short) p.id);
		else
			return;

		// apply settings on equalizer bands
		for(short i = 0, n = eqView.bandCount; i < n; i++)
			Settings.setBandLevel(i, eqFX.getBandLevel(i));

		eqView.updateBandProgress(eqFX);
	}

	public static void applyCustomPreset(EQView eqView, EqPreset p)
	{
		Equalizer eqFX;
		// saveNewPreset writes each level followed by ";", as in "300;0;-200;", and split drops
		// the trailing empty item, so this splits into 3 values.
		final String valuesStr = p.bandValues;
		final String[] values = valuesStr.split(";");
		
		// On a band count mismatch nothing is applied and the preset is not recorded as current. A
		// value that is not a number throws from parseShort, and the caller logs it.
		if(values.length == eqView.bandCount)
		{
			eqFX = eqView.getEqualizerFX();
			
			if(eqFX != null)
			{
				for(short i = 0; i < values.length; i++)
				{
					short val = Short.parseShort(values[i].trim());
					
					// A value outside the effect's range is skipped, and that band keeps its
					// current level.
					if(val >= eqView.bandLevelMin && val <= eqView.bandLevelMax)
					{
						eqFX.setBandLevel(i, val);
						Settings.setBandLevel(i, val);
					}
				}
			}

			// Bass boost is handled even when the equalizer itself is unavailable.
			BassBoost bbFX = eqView.getBassBoostFX();

			if(bbFX != null)
			{
				if(p.useBassBoost) // use bass boost?
				{
					boolean enableBB = p.bassBoostEnabled; // enable bass boost?

					bbFX.setEnabled(enableBB);
					eqView.setBassBoostEnabled(enableBB);
					Settings.setBassBoostEnabled(enableBB);

					// A disabled bass boost is stored with strength 0, whatever value the preset
					// holds.
					short bbValue = (short)(enableBB ? p.bassBoostValue : 0);

					if(bbFX.getStrengthSupported())
						bbFX.setStrength(bbValue);

					// Updates the cached level and the "BassBoostLevel" preference the same way
					// the bass bar's onProgressChanged does.
					Settings.bassBoostLevel = bbValue;
					Settings.bassBoostLevelCached = true;

					SharedPreferences.Editor editor = Settings.preferences.edit();
					editor.putInt("BassBoostLevel", bbValue);
					editor.apply();

					eqView.bassBoostBar.setProgress(Settings.getBassBoostLevel());

					if(eqView.bassBoostListener != null)
					{
						try
						{
							eqView.bassBoostListener.onBassBoostEnabledChanged(enableBB);
						}
						catch(Exception e)
						{
							ErrorLogger.log(e);
						}
					}
				}
			}
			
			eqView.saveState(p);
			// When eqFX is null this call does nothing, so the bars keep their old positions.
			eqView.updateBandProgress(eqFX);
		}
	}
	
	private boolean isInitialized()
	{
		return initialized;
	}
	
	private AudioEngine getAudioEngine()
	{
		return App.effects.equalizer;
	}
	
	/**
	 * Returns null unless the engine is initialized and its effect is enabled. If getEnabled
	 * throws IllegalStateException, the engine's own enabled flag decides. Callers treat null as
	 * having no equalizer to work with.
	 */
	private Equalizer getEqualizerFX()
	{
		AudioEngine eg = getAudioEngine();
		
		if(eg.initialized)
		{
			boolean enabled;

			try
			{
				AudioEffect effect = eg.equalizer;
				enabled = effect != null && effect.getEnabled();
			}
			catch(IllegalStateException e)
			{
				ErrorLogger.log(e);
				enabled = eg.enabled;
			}

			if(enabled)
				return eg.equalizer;
		}
		
		return null;
	}
	
	private BassBoostState getBassBoostState()
	{
		return App.effects.bassBoost;
	}
	
	/**
	 * Null until the bass boost state is initialized.
	 */
	private BassBoost getBassBoostFX()
	{
		BassBoostState bbs = getBassBoostState();
		
		return bbs.initialized ? bbs.bassBoost : null;
	}
	
	private static void readThemeColors(LabeledSeekBar bar)
	{
		// The order matters because the reads below use these indexes: 0 is the label, 1 and 2 are
		// the gradient ends, and 3 is the switch. Entries 0 and 3 use the same attribute.
		final int[] attrs =
		{
			android.R.attr.textColorSecondary, 
			R.attr.attrSeekBarColorFrom, 
			R.attr.attrSeekBarColorTo, 
			android.R.attr.textColorSecondary, 
		};

		TypedArray styledAttrs = bar.getContext().getTheme().obtainStyledAttributes(attrs);
		
		try
		{
			bar.labelColor = styledAttrs.getColor(0, Color.BLACK);
			bar.colorFrom = styledAttrs.getColor(1, Color.BLACK);
			bar.colorTo = styledAttrs.getColor(2, Color.BLACK);
			bar.switchColor = styledAttrs.getColor(3, Color.BLACK);
		}
		finally
		{
			// Recycled in finally, so the TypedArray is returned even when a color read throws.
			styledAttrs.recycle();
		}
	}

	/**
	 * Does nothing until a FragmentManager has been set. The suggested name is "Preset" plus the
	 * next free number, so existing Preset1 and Preset4 give Preset5.
	 */
	public final void showSavePresetDialog()
	{
		if(fragmentManager == null)
			return;

		EditBoxDialog dlg;

		dlg = EditBoxDialog.newInstance(
			R.string.msgbox_save_eq_preset,
			R.string.msgbox_save_eq_preset_desc,
			"Preset" + findNextPresetIndex(),
			R.attr.attrIconEQ
		);
		dlg.valueListener = EQView.this::saveNewPreset;
		// When the dialog closes, the showcase is continued.
		dlg.dismissListener = new EQView.DismissListener();

		dlg.show(fragmentManager, "askEQPresetName");
	}

	/**
	 * Blank names are ignored. Band levels come from Settings, where 0 is used for a band with no
	 * stored level, and useBassBoost is set to true, so applying this preset later also sets bass
	 * boost. The list is reloaded only when an equalizer is available; otherwise the new preset
	 * shows up on the next load.
	 */
	public final void saveNewPreset(String name)
	{
		try {
			if(name == null || name.trim().isEmpty())
				return;

			short i;
			String valuesStr, divider = ";";
			EqPreset p;

			p = new EqPreset(2);
			p.name = name;
			p.bandCount = bandCount;

			StringBuilder sbValues = new StringBuilder();

			for(i = 0; i < bandCount; i++)
			{
				sbValues.append(Settings.getBandLevel(i, (short)0));
				sbValues.append(divider);
			}

			valuesStr = sbValues.toString();
			p.bandValues = valuesStr;
			p.useBassBoost = true;
			p.bassBoostEnabled = Settings.isBassBoostEnabled();
			p.bassBoostValue = Settings.getBassBoostLevel();
			p = new PlaylistDatabase(App.getAppContext()).insertPreset(p);

			// force a reload of the presets
			Equalizer eqFX = getEqualizerFX();

			if(eqFX != null)
				loadPresets(eqFX);

			saveState(p);
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	/**
	 * SQLite LIKE ignores ASCII case, so "preset3" is also counted. The suffix after the first six
	 * characters is parsed, and a suffix that is not a number, including an empty one, counts as
	 * 0. With no matches the result is 1.
	 */
	private int findNextPresetIndex()
	{
		final String NAME = "Preset";
		Cursor cursor;
		SQLiteDatabase dbRef = new PlaylistDatabase(getContext()).getReadableDatabase();

		// get the highest number used in the default preset names

		cursor = dbRef.query(
				"user_eq_presets",
				null,
				"_name LIKE ?",
				new String[] { NAME + '%' },
				null,
				null,
				null
		);

		int maxValue = 0;

		if(cursor != null)
		{
			if(cursor.moveToFirst())
			{
				int NAME_INDEX = cursor.getColumnIndex("_name"),
					nameCounter;
				String currentName,
					   nameCounterStr;

				do
				{
					currentName = cursor.getString(NAME_INDEX);
					nameCounterStr = currentName.substring(NAME.length(), currentName.length());
					nameCounter = 0;

					try
					{
						nameCounter = Integer.parseInt(nameCounterStr);
					}
					catch(NumberFormatException ignored) { }

					maxValue = Math.max(maxValue, nameCounter);
				}
				while(cursor.moveToNext());
			}

			cursor.close();
		}

		dbRef.close();

		return ++maxValue;
	}

	public static final class DismissListener implements EditBoxDialog.DismissListener
	{
		/**
		 * Continues the showcase only when a PlaylistScreen is registered as the singleton.
		 */
		public static final class ShowcaseRunnable implements Runnable
		{
			@Override
			public final void run()
			{
				PlaylistScreen activity = ComponentRegistry.getSingleton();

				if(activity != null)
					((ShowcaseActivity) activity).continueShowcase();
			}
		}

		@Override
		public final void onDismiss()
		{
			// run the showcase step shortly after the dialog is dismissed
			try
			{
				// The Handler is bound to the looper of the thread that dismissed the dialog, and
				// the step runs 250 ms later.
				new Handler().postDelayed(new ShowcaseRunnable(), 250);
			}
			catch(Exception e)
			{
				ErrorLogger.log(e);
			}
		}
	}

	public final void showPresetChooser()
	{
		// The chooser opens when there is a preset, native or saved by the user.
		if(fragmentManager == null || presets.isEmpty())
			return;

		final ArrayList<EqPreset> source = presets;

		// -1 when the current preset is not in the list.
		int selectedIndex = indexOfPreset(Settings.getCurrentPreset());

		EqPresetListFragment dlg = new EqPresetListFragment();
		FragmentManager dm = fragmentManager;

		ThemeProvider tp = ComponentRegistry.getInstance(ThemeProvider.class);

		// The dialog uses the registered theme when a ThemeProvider exists, and its default style
		// otherwise.
		if(tp != null)
			dlg.setStyle(DialogFragment.STYLE_NORMAL, tp.getThemeResId());

		Bundle args = new Bundle();

		args.putInt("title", R.string.presets);
		args.putInt("value", selectedIndex);
		args.putParcelableArrayList("source", source);
		args.putInt("header_icon", R.attr.attrIconEQ);

		dlg.setArguments(args);

		dlg.itemListener = new BaseListDialog.ItemSelectedListener() {
			@Override
			public final void onItemSelected(int selectedItem) {
				try
				{
					// Indexes out of range are ignored. Type 1 goes to the native path, and any
					// other type to the custom path.
					if(!(selectedItem >= 0 && selectedItem < source.size()))
						return;

					EqPreset p = source.get(selectedItem);

					if(p.type == 1)
						applyPreset(EQView.this, p);
					else
						applyCustomPreset(EQView.this, p);
				}
				catch(Exception e)
				{
					ErrorLogger.log(e);
				}
			}
		};

		dlg.show(dm, "choosePreset");
	}

	@Override
	public final void onClick(View v)
	{
		try
		{
			switch(v.getId())
			{
				case R.id.txt_preset:

				{
					showPresetChooser();
					break;
				}

				case R.id.btn_save_preset:

				{
					showSavePresetDialog();
					break;
				}

				// Repeats getEqualizerFX's enabled check on the engine before resetting; the bars
				// are then redrawn from Settings by updateBandProgress.
				case R.id.btn_reset:

				{
					// reset all settings
		
					Equalizer eqFX = getEqualizerFX();
					
					if(eqFX != null)
					{
						AudioEngine eg = getAudioEngine();
						
						if(eg.initialized)
						{
							boolean enabled;

							try
							{
								AudioEffect effect = eg.equalizer;
								enabled = effect != null && effect.getEnabled();
							}
							catch(IllegalStateException e)
							{
								ErrorLogger.log(e);
								enabled = eg.enabled;
							}

							if(enabled)
							{
								eg.resetBands();
								eg.applySettings();
								updateBandProgress(eqFX);
							}
						}
					}
					
					break;
				}
				
				default:
			}
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	/**
	 * fromUser is not checked, so progress changes made from code are handled like drags. Band
	 * bars write progress plus bandLevelMin: 1800 with min -1500 gives 300. The bass bar's
	 * progress is used directly as the strength.
	 */
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		try
		{
			if(seekBar instanceof LabeledSeekBar)
			{
				Equalizer eqFX = getEqualizerFX();
				
				if(eqFX != null)
				{
					short band = (short) seekBar.getTag();
					short level = (short)(progress + bandLevelMin);
					
					eqFX.setBandLevel(band, level);
					Settings.setBandLevel(band, level);
				}
			}
			else if(seekBar instanceof VerticalSeekBar)
			{
				BassBoost bbFX = getBassBoostFX();
				
				if(bbFX != null)
				{
					short strength = (short) progress;
					
					if(bbFX.getStrengthSupported())
						bbFX.setStrength(strength);
					
					Settings.bassBoostLevel = strength;
					Settings.bassBoostLevelCached = true;

					SharedPreferences.Editor editor = Settings.preferences.edit();
					editor.putInt("BassBoostLevel", strength);
					editor.apply();
				}
			}
		}
		catch(Exception e)
		{
			ErrorLogger.logWithMessage(e, "Exception was thrown on onProgressChanged");
		}
	}

	@Override
	@SuppressWarnings("unused")
	public void onStartTrackingTouch(SeekBar seekBar) { }

	@Override
	@SuppressWarnings("unused")
	public void onStopTrackingTouch(SeekBar seekBar) { }
	
	/**
	 * Positions each tagged band bar from Settings, so Settings must already hold the new levels;
	 * eqFX is only checked for null.
	 */
	public final void updateBandProgress(Equalizer eqFX)
	{
		ViewGroup bl = bandLayout;
		
		if(eqFX != null)
		{
			for(int i = 0, n = bl.getChildCount(); i < n; i++)
			{
				View v = bl.getChildAt(i);
				
				if(v instanceof LabeledSeekBar)
				{
					LabeledSeekBar bar = (LabeledSeekBar)v;
					
					if(bar.getTag() != null)
					{
						bar.setProgress(Settings.getBandLevel(
								(Short)bar.getTag(), bandLevelCenter) - bandLevelMin
						);
					}
				}
			}
		}
	}
	
	/**
	 * Rebuilds the bars, presets and bass boost bar for the effects of a new audio session.
	 */
	public final void refresh()
	{
		bandLayout.removeAllViews();
		initialized = false;
		setupEqualizer();
		// If the equalizer is enabled this calls setupEqualizer again, but the initialized guard
		// makes that a no-op when the bars were just built.
		setEnabled(Settings.isEqEnabled());
	}

	public void setOnBassBoostEnabledListener(BassBoostEnabledListener listener)
	{
		bassBoostListener = listener;
	}

	/**
	 * Propagates to the band bars, preset text and buttons, but not to the bass boost bar, which
	 * setBassBoostEnabled handles. Enabling builds the bars when they were not built yet (the
	 * equalizer was off).
	 */
	@Override
	public void setEnabled(boolean value)
	{
		super.setEnabled(value);

		if(value)
			setupEqualizer();

		short i;

		// These fields can still be null if binding failed during construction.
		if(bandLayout != null)
		{
			for(i = 0; i < bandLayout.getChildCount(); i++)
			{
				View vw = bandLayout.getChildAt(i);

				if(vw instanceof LabeledSeekBar)
					vw.setEnabled(value);
			}
		}

		if(presetText != null)
			presetText.setEnabled(value);

		if(resetButton != null)
			resetButton.setEnabled(value);

		if(saveButton != null)
			saveButton.setEnabled(value);
	}
	
	/**
	 * Requires both an initialized bass boost effect and strength support; setupEqualizer uses
	 * this to show or hide the bass bar.
	 */
	public final boolean isBassBoostAvailable()
	{
		BassBoost bf = getBassBoostFX();

		return bf != null && bf.getStrengthSupported();
	}
	
	@Override
	public final void dispose()
	{
		// Only the bars are removed; initialized stays true, so setupEqualizer will not rebuild
		// them until refresh resets the flag.
		try
		{
			if(bandLayout != null)
				bandLayout.removeAllViews();
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	public FragmentManager getFragmentManager()
	{
		return fragmentManager;
	}

	public void setFragmentManager(FragmentManager fm)
	{
		fragmentManager = fm;
	}

}
