/*
 * Hands out the indices 0 to n-1 in shuffled order and reshuffles when a round ends. reset must
 * run before next or previous, and dispose leaves the bag unusable.
 */
package app.permissions;

import common.Disposable;

import java.util.ArrayList;
import java.util.Collections;

public final class ShuffleBag implements Disposable {
    public int position;
    public ArrayList<Integer> values = new ArrayList<>();

    /**
     * Advances and returns the value at the new position; prev is the value just left, compared
     * after a wrap-around reshuffle.
     */
    public final int next() {
        int prev = this.values.get(this.position).intValue();
        int i = this.position + 1;
        this.position = i;
        if (i >= this.values.size()) {
            this.position = 0;
            Collections.shuffle(this.values);
            // Reshuffle a few times so the new round does not start with the value just played
            int retries = 3;
            // There are at most three extra shuffles; after the third, a value that still matches
            // is returned anyway. With one element a repeat is unavoidable, so the check is
            // skipped.
            while (this.values.size() > 1 && prev == this.values.get(this.position).intValue()) {
                int nextRetries = retries - 1;
                if (retries > 0) {
                    Collections.shuffle(this.values);
                    retries = nextRetries;
                } else {
                    return this.values.get(this.position).intValue();
                }
            }
        }
        return this.values.get(this.position).intValue();
    }

    /**
     * Steps back one slot within the current shuffled order, wrapping from 0 to the last index.
     */
    public final int previous() {
        int i = this.position - 1;
        this.position = i;
        if (i < 0) {
            this.position = this.values.size() - 1;
        }
        return this.values.get(this.position).intValue();
    }

    public final void reset(int n) {
        this.values.clear();
        for (int i = 0; i < n; i++) {
            this.values.add(Integer.valueOf(i));
        }
        Collections.shuffle(this.values);
        this.position = 0;
    }

    @Override
    public final void dispose() {
        ArrayList<Integer> list = this.values;
        if (list != null) {
            list.clear();
            this.values = null;
        }
    }
}
