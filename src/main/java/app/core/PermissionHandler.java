package app.core;

import android.content.Context;

/**
 * Registrable, so an implementation can be fetched through ComponentRegistry.getInstance using
 * this interface.
 */
public interface PermissionHandler extends Registrable {

    boolean checkPermission(Context context, String permission);

    String getName();

    String getTag();

    boolean isSupported(Context context);

    void release();

    boolean requestPermission(Context context, String permission);

}
