package app.util.collect;

import app.collections.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class IterableUtils extends ListBase {

    /**
     * Zero elements return the shared Lists.EMPTY and one returns an immutable singleton. Only two
     * or more give the fresh ArrayList.
     */
    public static final List toList(ElementSequence sequence) {
        ArrayList arrayList = new ArrayList();
        for (Iterator iter = sequence.iterator(); iter.hasNext(); arrayList.add(iter.next())) ;
        int size = arrayList.size();
        return size == 0
                ? Lists.EMPTY
                : size == 1
                ? Collections.singletonList(arrayList.get(0))
                : arrayList;
    }
}
