package texture;

/**
 * Stored by ordinal, in the order of R.array.pref_texture_quality_entries; Mid (2) is the default.
 */
public enum TextureQuality {
    Lowest, Low, Mid, High, Highest
}
