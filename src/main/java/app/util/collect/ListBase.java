package app.util.collect;

import app.hit.HitTest;

/**
 * Adds nothing to HitTest beyond a public no-argument constructor.
 */
public class ListBase extends HitTest {


    public ListBase() {
    }

}
