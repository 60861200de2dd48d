package artwork;

/**
 * The image the playback notification and lock screen show. Stored by ordinal
 * ("NotificationImageType"), in the order of R.array.pref_notifications_images_entries.
 */
public enum AlbumCoverStyle {
    AppArtwork, AlbumCovers
}
