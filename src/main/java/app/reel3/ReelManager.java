package app.reel3;

import app.playback.Direction;

import app.bitmap.cache.SelectableList;

import java.util.ArrayList;

import app.model2.ReelInfo;

// Contains shared functions for selecting reels.
public final class ReelManager {
    public static ArrayList<ReelInfo> reels;
    public static SelectableList<ReelInfo> reelPicker;

    // --- Methods ------------------------------------------------------------

    public static ReelInfo findReelById(int valueId) {
        // Returns the first reel whose id equals the ID, or null when nothing matches or reels
        // is null.
        if (reels != null) {
            for (ReelInfo result : reels) {
                // Match by ID.
                if (result.id == valueId) {
                    return result;
                }
            }
        }

        return null;
    }

    /**
     * Forward steps with getNextItem, any other direction with getPreviousItem. With no current
     * reel, the saved reel is tried first, then a picker item or the first reel.
     * When there is no reel to return, as with an empty reel list, the result is null.
     */
    public static ReelInfo nextReel(ReelInfo reel, int stage, Direction direction) {
        ReelInfo returnValue;
        // Shared by the stepping loop. Counting from 0, with 3 reels up to 4 candidates are
        // checked, and the last one is returned even if it fails the test.
        int index = 0;

        if (direction == Direction.Forward) {
            boolean randomized = app.settings2.VisualSettings.isRandomizeReels();

            if (reel == null) {
                // Load the saved reel ID once.
                if (!app.settings2.RecorderSettings.reelLoaded) {
                    // Read from preferences only until reelLoaded is set. After that the stored
                    // reelId is reused, defaulting to 0.
                    app.settings2.RecorderSettings.reelId = app.settings2.RecorderSettings.preferences.getInt("ReelId", 0);
                    app.settings2.RecorderSettings.reelLoaded = true;
                }

                // Attempt to retrieve the reel.
                returnValue = findReelById(app.settings2.RecorderSettings.reelId);

                if (returnValue == null) {
                    if (randomized) {
                        returnValue = reelPicker.getNextItem();
                    }
                    else {
                        if (reels.size() > 0) {
                            returnValue = reels.get(0);
                        }
                    }
                }

                if (returnValue != null) {
                    // Select the reel in the picker.
                    reelPicker.selectItem(returnValue.id);
                }
            }
            else {
                if (randomized) {
                    returnValue = reelPicker.getNextItem();
                }
                else {
                    returnValue = reel;
                }
            }

            // With no reel at all, such as an empty reel list, there is nothing to test.
            if (returnValue == null) {
                return null;
            }

            // Randomized mode needs an exact stage match. Otherwise any reel whose zoom factor
            // does not exceed the stage's is accepted. The setting is re-read on every pass.
            while (true) {
                if (app.settings2.VisualSettings.isRandomizeReels()) {
                    if (returnValue.stage == stage) {
                        break;
                    }
                }
                else {
                    // Compare the reel's zoom factor with the stage's.
                    float reelScaleFactor = app.meter.ZoomFactors.scaleFor(returnValue.stage);
                    // The 0.000001 margin absorbs float rounding. With a stage factor of 1.5, a
                    // reel at 1.5000005 still passes.
                    float checkFactor = app.meter.ZoomFactors.scaleFor(stage) + 0.000001f;

                    if (reelScaleFactor <= checkFactor) {
                        break;
                    }
                }

                // Stop once every reel has been tried.
                if (index++ >= reels.size()) {
                    break;
                }

                returnValue = reelPicker.getNextItem();
            }
        }
        else {
            boolean randomized = app.settings2.VisualSettings.isRandomizeReels();

            if (reel == null) {
                // Load the saved reel ID once.
                if (!app.settings2.RecorderSettings.reelLoaded) {
                    app.settings2.RecorderSettings.reelId = app.settings2.RecorderSettings.preferences.getInt("ReelId", 0);
                    app.settings2.RecorderSettings.reelLoaded = true;
                }

                // Attempt to retrieve the reel.
                returnValue = findReelById(app.settings2.RecorderSettings.reelId);

                if (returnValue == null) {
                    if (randomized) {
                        returnValue = reelPicker.getPreviousItem();
                    }
                    else {
                        if (reels.size() > 0) {
                            returnValue = reels.get(0);
                        }
                    }
                }

                if (returnValue != null) {
                    // Select the reel in the picker.
                    reelPicker.selectItem(returnValue.id);
                }
            }
            else {
                if (randomized) {
                    returnValue = reelPicker.getPreviousItem();
                }
                else {
                    returnValue = reel;
                }
            }

            if (returnValue == null) {
                return null;
            }

            // Same acceptance test and limit as the forward loop, stepping with getPreviousItem
            // instead.
            while (true) {
                if (app.settings2.VisualSettings.isRandomizeReels()) {
                    if (returnValue.stage == stage) {
                        break;
                    }
                }
                else {
                    // Compare the reel's zoom factor with the stage's.
                    float reelScaleFactor = app.meter.ZoomFactors.scaleFor(returnValue.stage);
                    float checkFactor = app.meter.ZoomFactors.scaleFor(stage) + 0.000001f;

                    if (reelScaleFactor <= checkFactor) {
                        break;
                    }
                }

                // Stop once every reel has been tried.
                if (index++ >= reels.size()) {
                    break;
                }

                returnValue = reelPicker.getPreviousItem();
            }
        }

        return returnValue;
    }
}
