/*
 * Rate-us dialog that only inflates its layout and wires the standard BaseDialog buttons through
 * setupButtons; it adds no behaviour of its own.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import reelistic.mod.R;

public class RateUsDialog extends BaseDialog {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_rate_us, null);

        setupButtons();

        return rootView;
    }
}
