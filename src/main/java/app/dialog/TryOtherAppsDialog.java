/*
 * Dialog that pages through promotional cards for a fixed set of three apps, filtered by the
 * source argument. onCreateView inflates the layout chosen by getLayoutId, then runs setupButtons.
 * setupButtons builds the filtered list and binds it to the pager, the dot indicator and the
 * message text. getLayoutId and onDialogShown are hooks that subclasses override.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syterel.views.Views.Containers.ManagedViewPager;
import com.syterel.views.Views.DotIndicator.DotIndicator;

import app.util.NamedCount;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import adapters.PromoPagerAdapter;
import logging.ErrorLogger;
import reelistic.mod.R;

public class TryOtherAppsDialog extends BaseDialog {
    public static final int DEFAULT_INDEX = 0;

    /**
     * Set once in the constructor. Arrays.asList gives a fixed-size list, and each entry pairs a
     * package name with an artwork drawable.
     */
    public final List<NamedCount> otherApps;
    public ManagedViewPager viewPager;

    public TryOtherAppsDialog() {
        otherApps = Arrays.asList(
                new NamedCount("com.syterel.reelistic", R.drawable.art_reelistic),
                new NamedCount("com.syterel.vinylage", R.drawable.art_vinylage),
                new NamedCount("com.syterel.compactcassetteplayer", R.drawable.art_casseoplayer)
        );
    }

    public int getLayoutId() {
        return R.layout.dialog_try_other_apps;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Get the root view
        rootView = inflater.inflate(getLayoutId(), null);
        // setupButtons looks up views in rootView, so rootView must be assigned first.
        setupButtons();

        return rootView;
    }

    /**
     * Does nothing here; TryOtherAppsNotificationDialog overrides it.
     */
    public void onDialogShown() {
    }

    @Override
    public final void setupButtons() {
        super.setupButtons();
        try {
            // A missing source key gives an empty string. If there are no arguments at all, the
            // exception is caught below and no view is bound.
            String sourceId = getArguments().getString("source", "");

            // Leave out the app the dialog was opened from
            final List<NamedCount> otherAppsWithoutSource =
                    otherApps.stream()
                            .filter(new ContainsFilterPredicate(sourceId))
                            .collect(Collectors.toList());

            viewPager = rootView.findViewById(R.id.pager);
            PromoPagerAdapter promoPagerAdapter = new PromoPagerAdapter(requireContext(),
                    otherAppsWithoutSource);
            // The adapter's callback is bound to this dialog instance.
            promoPagerAdapter.callback = new OwnerBoundCallback(this);
            viewPager.setAdapter(promoPagerAdapter);

            viewPager.setOffscreenPageLimit(2);

            viewPager.setCurrentItem(DEFAULT_INDEX);

            DotIndicator dotIndicator = rootView.findViewById(R.id.indicator);
            dotIndicator.setViewPager(viewPager);

            TextView txtMessage = rootView.findViewById(R.id.txt_message);

            txtMessage.setText(getOtherAppsMessage());

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

    }

    /**
     * Joins two strings and adds a period to each one only if it lacks one. Example: "A" and "B."
     * give "A. B.".
     */
    public final String getOtherAppsMessage() {
        String message = getResources().getString(R.string.pref_try_other_apps_description);
        message += (!message.endsWith(".")) ? "." : "";
        message += " ";
        message += getResources().getString(R.string.you_may_like_it);
        message += (!message.endsWith(".")) ? "." : "";
        return message;
    }
}
