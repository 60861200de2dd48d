package app.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

import api.ApiSpec;
import client.AccountAccessor;
import client.BaseClient;
import client.ThreadChecks;
import connection.ConnectionStatus;

public final class SignInHelper implements BaseClient.ProgressCallbacks, SignInCallback {
    public final ClientKey<?> api;
    public final ApiSpec.Client apiClient;
    public final ClientManager manager;

    public AccountAccessor client = null;
    public Set<Scope> scopes = null;
    public boolean resolving = false;

    public SignInHelper(ClientManager manager, ApiSpec.Client apiClient, ClientKey api) {
        this.manager = manager;
        this.apiClient = apiClient;
        this.api = api;
    }

    /**
     * Posts the result to the manager's handler.
     */
    @Override
    public final void onConnectionFailed(ConnectionStatus result) {
        // The handler thread runs the failure. The runnable receives this helper and the status.
        manager.handler.post(new ConnectionFailedRunnable(this, result));
    }

    /**
     * This must run on the manager's handler thread. It does nothing when no client state is
     * registered under this key. It disconnects the client before passing the failure on, with a
     * null second argument.
     */
    public final void onSignInFailed(ConnectionStatus result) {
        ClientState clientState = (ClientState) manager.clients.get(api);
        if(clientState != null) {
            ThreadChecks.checkThread(clientState.manager.handler);
            ApiSpec.Client client = clientState.client;
            String className = client.getClass().getName();
            String str = String.valueOf(result);
            // The capacity 25 is the fixed text: "onSignInFailed for " (19) plus " with " (6).
            // Sized this way, the builder never has to grow.
            StringBuilder logMessage = new StringBuilder( 25 + className.length() + str.length());
            logMessage.append("onSignInFailed for ").append(className).append(" with ").append(str);
            client.disconnect(logMessage.toString());
            clientState.handleFailure(result, null);
        }
    }
}
