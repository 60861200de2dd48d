// Stand-in for the billing client's owned-items cache: the store owns nothing, so items stays empty
// (only test code may put a product id here to make the billing answer paid).
package app.core;

import java.util.HashMap;

public final class ItemCache {
    public final HashMap<String, Object> items = new HashMap<>();

    public void refresh() {}
}
