package app.ui.activities;

import app.pager.PagerController;

/**
 * Holds the navigator of the main pager, which the activities below it drive.
 */
public abstract class HostActivity extends BillingManager
{
    public PagerController pageNavigator;
}
