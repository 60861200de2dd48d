package app.core;

import android.content.Context;

/**
 * Opens links and store pages and gives the legal documents' addresses.
 * Registrable, so an implementation can be fetched through ComponentRegistry.getInstance using
 * this interface.
 */
public interface LinkOpener extends Registrable {

    boolean openLink(Context context, String url);

    String getLicensesUrl();

    String getTermsUrl();

    boolean openAppPage(Context context);

    void release();

    boolean openStorePage(Context context, String packageName);

}
