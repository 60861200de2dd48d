package app.vumeter;

/**
 * AudioStreamLevel shows the captured level as it is; PlayerVolumeLevel multiplies it by the
 * player volume (used on Bluetooth, whose capture does not follow the player volume).
 */
public enum ScalingMode {
    AudioStreamLevel, PlayerVolumeLevel
}
