package app.lifecycle;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.core.LinkOpener;

import logging.ErrorLogger;

import java.util.Locale;

/**
 * Opens web links and Google Play Store pages, and provides localized document URLs.
 */
public final class UrlAndMarketOpener implements LinkOpener {

    /**
     * The market URI of packageName is tried first, and if no activity handles it the
     * web store page is opened. Returns false only when setup or the fallback throws, which is
     * logged.
     */
    @Override
    public final boolean openStorePage(final Context context, final String packageName) {
        boolean success = false;
        try {
            Uri marketUri = Uri.parse("market://details?id=" + packageName);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            // NO_HISTORY keeps the store out of the back stack. NEW_DOCUMENT with MULTIPLE_TASK
            // opens it as a separate task.
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                context.startActivity(marketIntent);
            } catch (ActivityNotFoundException ignored) {
                Uri storeUri = Uri.parse("http://play.google.com/store/apps/details?id=" + packageName);
                Intent storeIntent = new Intent(Intent.ACTION_VIEW, storeUri);
                // The fallback intent carries none of the flags above.
                context.startActivity(storeIntent);
            }
            success = true;
        } catch(Exception e) {
            ErrorLogger.log(e);
        }
        return success;
    }

    /**
     * Opens url as any URI with ACTION_VIEW. Returns true if an activity started and false if
     * the start threw.
     */
    @Override
    public final boolean openLink(final Context context, final String url) {
        boolean success = false;
        try {
            Uri webUri = Uri.parse(url);
            Intent linkIntent = new Intent(Intent.ACTION_VIEW, webUri);
            context.startActivity(linkIntent);
            success = true;
        } catch(Exception e) {
            ErrorLogger.log(e);
        }
        return success;
    }

    @Override
    public final boolean openAppPage(final Context context) {
        // Opens this app's own store page as a side effect and reports whether that launch
        // succeeded.
        return openStorePage(context, context.getPackageName());
    }

    @Override
    public final String getLicensesUrl() {
        // Only the language code is matched, so uk and ru get their own document and every other
        // locale gets the default one.
        String language = Locale.getDefault().getLanguage();
        String url;
        switch(language.toLowerCase()) {
            case "uk":
                url = "https://docs.google.com/document/d/e/DOCUMENT_ID_NAME_UK/pub";
                break;
            case "ru":
                url = "https://docs.google.com/document/d/e/DOCUMENT_ID_NAME_RU/pub";
                break;
            default:
                url = "https://docs.google.com/document/d/e/DOCUMENT_ID_NAME_DEFAULT/pub";
        }
        return url;
    }

    @Override
    public final String getTermsUrl() {
        // Uses the same language matching as getLicensesUrl.
        String language = Locale.getDefault().getLanguage();
        String url;
        switch(language.toLowerCase()) {
            case "uk":
                url = "https://docs.google.com/document/d/e/DOCUMENT_ID_TAG_UK/pub";
                break;
            case "ru":
                url = "https://docs.google.com/document/d/e/DOCUMENT_ID_TAG_RU/pub";
                break;
            default:
                url = "https://docs.google.com/document/d/e/DOCUMENT_ID_TAG_DEFAULT/pub";
        }
        return url;
    }

    @Override
    public final void release() {}

    @Override
    public final void dispose() {}
}
