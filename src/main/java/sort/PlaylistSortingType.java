package sort;

/**
 * How the play queue can be sorted, in the order of R.array.pref_sorting_type_entries (the
 * ordinal is stored as "PlaylistSortingType").
 */
public enum PlaylistSortingType {
    Title, Artist, Album, Duration, FileName
}
