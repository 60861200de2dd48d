/*
 * Caches the app's visual preferences in static fields backed by SharedPreferences: theme, VU
 * meter style, animation and texture quality, rewind and its sound effect, zoom, reel and adapter
 * randomizing, and reel scroll speed. Each getter reads its preference once, guarded by a matching
 * loaded flag, and falls back to a default when a stored integer lies outside its enum's range.
 * Setters update the field, set the flag, persist with apply and notify a listener list. The
 * preferences field must be assigned before first use.
 */
package app.settings2;

import android.content.SharedPreferences;

import app.meter.ScrollSpeed;
import app.meter.UpdateRate;
import app.meter.ZoomMode;
import app.settings.Settings;
import app.listeners.ListenerList;
import prefs.PrefsWriter;
import reelistic.mod.R;
import texture.TextureQuality;
import theme.EnumValues;

import java.util.ArrayList;

public final class VisualSettings
{
    /**
     * Each loaded flag means its paired field already holds the current value, so the preference
     * is read at most once; setters and resetDefaults set the flag together with the value.
     */
    public static boolean themeLoaded = false;
    public static SharedPreferences preferences;
    /**
     * Holds an element of EnumValues.values(5), not the stored index.
     */
    public static int cachedTheme;
    public static boolean vuMeterLoaded = false;
    public static app.meter.MeterType vuMeterStyle;
    public static boolean animationQualityLoaded = false;
    public static UpdateRate animationQuality;
    public static final AnimationListeners animationListeners = new AnimationListeners();
    public static boolean textureQualityLoaded = false;
    public static TextureQuality textureQuality;
    public static final TextureListeners textureListeners = new TextureListeners();
    public static boolean rewindLoaded = false;
    public static boolean rewind;
    public static boolean rewindSoundFxLoaded = false;
    public static boolean rewindSoundFx;
    public static boolean zoomLoaded = false;
    public static ZoomMode zoomLevel;
    public static boolean randomizeReelsLoaded = false;
    public static boolean randomizeReels;
    public static boolean randomizeNabLoaded = false;
    public static boolean randomizeNabAdapters;
    public static boolean reelSpeedLoaded = false;
    public static ScrollSpeed reelSpeed;
    public static final ReelSpeedListeners reelSpeedListeners = new ReelSpeedListeners();

    /**
     * Called after the new quality has been stored, and only when it differs from the old one.
     */
    public interface AnimationListener
    {
        void onAnimationQualityChanged(UpdateRate quality);
    }

    public static final class AnimationListeners extends ListenerList<AnimationListener>
    {
    }

    /**
     * Carries no value, so a listener has to fetch the current speed itself.
     */
    public interface ReelSpeedListener
    {
        void onReelSpeedChanged();
    }

    public static final class ReelSpeedListeners extends ListenerList<ReelSpeedListener>
    {
    }

    /**
     * Fires only when the stored texture quality actually changes.
     */
    public interface TextureListener
    {
        void onTextureChanged();
    }

    public static final class TextureListeners extends ListenerList<TextureListener>
    {
    }

    /**
     * Restores defaults for meter style, animation and texture quality, rewind, rewind sound
     * effect, zoom, both randomize flags and reel speed, but not the theme. Only the three values
     * set through setters notify listeners.
     */
    public static void resetDefaults()
    {
        vuMeterStyle = app.meter.MeterType.LedBoombox;
        vuMeterLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        // The meter is persisted as the integer 2, written together with the LedBoombox field
        // value.
        editor.putInt("ActiveVUMeter", 2);
        editor.apply();
        setAnimationQuality(UpdateRate.Mid);
        rewind = true;
        rewindLoaded = true;
        PrefsWriter.putBoolean(preferences, "Rewind", true);
        rewindSoundFxLoaded = true;
        rewindSoundFx = true;
        PrefsWriter.putBoolean(preferences, "RewindSoundFX", true);
        setTextureQuality(TextureQuality.Mid);
        zoomLevel = ZoomMode.Normal;
        zoomLoaded = true;
        // A new editor is taken because the earlier one has already been applied.
        editor = preferences.edit();
        // 0 is the same default that getZoomLevel reads when nothing is stored.
        editor.putInt("ZoomLevel", 0);
        editor.apply();
        randomizeReels = true;
        randomizeReelsLoaded = true;
        PrefsWriter.putBoolean(preferences, "RandomizeReels", true);
        randomizeNabAdapters = true;
        randomizeNabLoaded = true;
        PrefsWriter.putBoolean(preferences, "RandomizeNabAdapters", true);
        setReelSpeed(ScrollSpeed.Auto);
    }

    public static int getTheme()
    {
        // A stored value outside the range of EnumValues.values(5) is ignored, and index 3 is
        // used instead.
        if (!themeLoaded)
        {
            int index = 3;
            // Example: if the array had five entries, a stored 7 or -1 would select element 3,
            // while a stored 2 would select element 2.
            int value = preferences.getInt("Theme", index);
            if (value >= 0 && value < EnumValues.values(5).length)
            {
                index = value;
            }
            cachedTheme = EnumValues.values(5)[index];
            themeLoaded = true;
        }
        // Reading the theme also seeds the impression theme: when Settings has none stored (-1),
        // it is set to the style for the current theme, so a first getTheme call may write to
        // Settings.
        if (!Settings.impressionThemeLoaded)
        {
            Settings.impressionTheme = Settings.preferences.getInt("ImpressionTheme", -1);
            Settings.impressionThemeLoaded = true;
        }
        if (Settings.impressionTheme == -1)
        {
            Settings.setImpressionTheme(getThemeStyle(cachedTheme));
        }
        return cachedTheme;
    }

    /**
     * Maps theme ids 1 to 5 to a style resource, taking the translucent set when the window is
     * transparent and the solid-color set otherwise. Any other id, including 0, gets that set's
     * BeigeTeal style.
     */
    public static int getThemeStyle(int themeId)
    {
        int style;
        if (Settings.isTransparentWindow())
        {
            switch (themeId)
            {
                default:
                case 1:
                    style = R.style.BeigeTealTheme;
                    break;
                case 2:
                    style = R.style.GrayAmberTheme;
                    break;
                case 3:
                    style = R.style.GrayAzureTheme;
                    break;
                case 4:
                    style = R.style.JeansBrassTheme;
                    break;
                case 5:
                    style = R.style.CorduroyCopperTheme;
                    break;
            }
        }
        else
        {
            switch (themeId)
            {
                default:
                case 1:
                    style = R.style.BeigeTealSolidColorTheme;
                    break;
                case 2:
                    style = R.style.GrayAmberSolidColorTheme;
                    break;
                case 3:
                    style = R.style.GrayAzureSolidColorTheme;
                    break;
                case 4:
                    style = R.style.JeansBrassSolidColorTheme;
                    break;
                case 5:
                    style = R.style.CorduroyCopperSolidColorTheme;
                    break;
            }
        }
        return style;
    }

    /**
     * Uses the same 1 to 5 mapping as getThemeStyle but with wide-dialog styles that do not depend
     * on window transparency; unknown ids fall back to BeigeTeal.
     */
    public static int getWideDialogTheme()
    {
        // getTheme may load the theme and seed the impression theme as a side effect.
        int currentTheme = getTheme();
        int wideDialogStyle = R.style.BeigeTealWideDialogTheme;
        switch (currentTheme)
        {
            case 1:
            default:
                wideDialogStyle = R.style.BeigeTealWideDialogTheme;
                break;

            case 2:
                wideDialogStyle = R.style.GrayAmberWideDialogTheme;
                break;

            case 3:
                wideDialogStyle = R.style.GrayAzureWideDialogTheme;
                break;

            case 4:
                wideDialogStyle = R.style.JeansBrassWideDialogTheme;
                break;

            case 5:
                wideDialogStyle = R.style.CorduroyCopperWideDialogTheme;
                break;
        }
        return wideDialogStyle;
    }

    public static ZoomMode getZoomLevel()
    {
        if (!zoomLoaded)
        {
            // The stored value is a ZoomMode ordinal; a missing or out-of-range value leaves
            // Normal.
            int v = preferences.getInt("ZoomLevel", 0);
            ZoomMode mode = ZoomMode.Normal;
            if (v >= 0 && v < ZoomMode.values().length)
            {
                mode = ZoomMode.values()[v];
            }
            zoomLevel = mode;
            zoomLoaded = true;
        }
        return zoomLevel;
    }

    public static UpdateRate getAnimationQuality()
    {
        if (!animationQualityLoaded)
        {
            // Index 2 is used both when nothing is stored and when the stored ordinal is out of
            // range, for example -1 or one past the last UpdateRate.
            int defaultIndex = 2;
            int quality = preferences.getInt("AnimationQuality", defaultIndex);
            if (quality < 0 || quality >= UpdateRate.values().length)
            {
                quality = defaultIndex;
            }
            animationQuality = UpdateRate.values()[quality];
            animationQualityLoaded = true;
        }
        return animationQuality;
    }

    public static void setAnimationQuality(UpdateRate animationQuality)
    {
        // The old value is taken before overwriting so listeners fire only on a real change. If no
        // get ran before, oldValue can be null, equals then returns false, and listeners are
        // notified.
        UpdateRate oldValue = VisualSettings.animationQuality;
        VisualSettings.animationQuality = animationQuality;
        animationQualityLoaded = true;

        SharedPreferences.Editor editor = preferences.edit();
        // Saved as an ordinal, so reordering UpdateRate constants would change the meaning of
        // saved values. A null argument fails here, after the field has already been set.
        editor.putInt("AnimationQuality", animationQuality.ordinal());
        editor.apply();

        if (!VisualSettings.animationQuality.equals(oldValue))
        {
            ArrayList<AnimationListener> listeners = animationListeners.listeners;
            if (listeners != null)
            {
                for (AnimationListener listener : listeners)
                {
                    listener.onAnimationQualityChanged(VisualSettings.animationQuality);
                }
            }
        }
    }

    public static TextureQuality getTextureQuality()
    {
        if (!textureQualityLoaded)
        {
            // Same fallback as animation quality: a missing or out-of-range value gives index 2.
            int defaultIndex = 2;
            int quality = preferences.getInt("TextureQuality", defaultIndex);
            if (quality < 0 || quality >= TextureQuality.values().length)
            {
                quality = defaultIndex;
            }
            textureQuality = TextureQuality.values()[quality];
            textureQualityLoaded = true;
        }
        return textureQuality;
    }

    public static void setTextureQuality(TextureQuality textureQuality)
    {
        // As with animation quality, a null old value counts as a change and notifies listeners.
        TextureQuality oldValue = VisualSettings.textureQuality;
        VisualSettings.textureQuality = textureQuality;
        textureQualityLoaded = true;

        SharedPreferences.Editor editor = preferences.edit();
        // Stored as an ordinal, so the order of TextureQuality constants must stay stable.
        editor.putInt("TextureQuality", textureQuality.ordinal());
        editor.apply();

        if (!VisualSettings.textureQuality.equals(oldValue))
        {
            ArrayList<TextureListener> listeners = textureListeners.listeners;
            if (listeners != null)
            {
                for (TextureListener listener : listeners)
                {
                    listener.onTextureChanged();
                }
            }
        }
    }

    public static boolean isRewind()
    {
        if (!rewindLoaded)
        {
            // Rewind defaults to true when nothing is stored.
            rewind = preferences.getBoolean("Rewind", true);
            rewindLoaded = true;
        }
        return rewind;
    }

    public static boolean isRandomizeReels()
    {
        if (!randomizeReelsLoaded)
        {
            // Both randomize flags default to true, matching resetDefaults.
            randomizeReels = preferences.getBoolean("RandomizeReels", true);
            randomizeReelsLoaded = true;
        }
        return randomizeReels;
    }

    public static boolean isRandomizeNabAdapters()
    {
        if (!randomizeNabLoaded)
        {
            randomizeNabAdapters = preferences.getBoolean("RandomizeNabAdapters", true);
            randomizeNabLoaded = true;
        }
        return randomizeNabAdapters;
    }

    public static ScrollSpeed getReelSpeed()
    {
        if (!reelSpeedLoaded)
        {
            // An in-range ordinal picks its constant; a stored value outside the range leaves
            // Auto.
            int v = preferences.getInt("ReelSpeed", 0);
            ScrollSpeed speed = ScrollSpeed.Auto;
            if (v >= 0 && v < ScrollSpeed.values().length)
            {
                speed = ScrollSpeed.values()[v];
            }
            reelSpeed = speed;
            reelSpeedLoaded = true;
        }
        return reelSpeed;
    }

    /**
     * Unlike the quality setters, this one notifies listeners on every call, even when the speed
     * is unchanged.
     */
    public static void setReelSpeed(ScrollSpeed reelSpeed)
    {
        VisualSettings.reelSpeed = reelSpeed;
        reelSpeedLoaded = true;

        SharedPreferences.Editor editor = preferences.edit();
        // Stored as an ordinal, which getReelSpeed turns back into a constant.
        editor.putInt("ReelSpeed", reelSpeed.ordinal());
        editor.apply();

        ArrayList<ReelSpeedListener> listeners = reelSpeedListeners.listeners;
        if (listeners != null)
        {
            for (ReelSpeedListener listener : listeners)
            {
                listener.onReelSpeedChanged();
            }
        }
    }
}
