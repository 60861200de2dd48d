package app.preferences;

import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The "AuthorizationSettings" file: the user agreement and the install id. preferences must be
 * assigned first.
 */
public final class AuthPrefs {
    public static SharedPreferences preferences;

    /**
     * agreementAnswered doubles as the Loaded flag of agreementAccepted.
     */
    public static boolean agreementAnswered;
    public static boolean agreementAccepted;

    /**
     * False until the user has accepted the agreement; the player service is not used before.
     */
    public static boolean isAgreementAccepted() {
        if (!agreementAnswered) {
            agreementAccepted = preferences.getBoolean("UserAgreementAccepted", false);
            agreementAnswered = preferences.contains("UserAgreementAccepted");
        }
        return agreementAccepted;
    }

    /**
     * A random id made on first use and kept for the life of the installation.
     */
    public static String getInstallId() {
        String installId = preferences.getString("InstallId", null);
        if (installId == null) {
            installId = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("InstallId", installId);
            editor.apply();
        }
        return installId;
    }
}
