/*
 * Adds an overflow menu to the player screen. findViews wires the menu button and registers the
 * fragment as a billing-state listener on the current activity. A click builds a MenuPopup if none
 * is cached, updates the selected flag on one of its items and shows it anchored to the button.
 * MenuPopup's item listener then dispatches on the action id: sleep-timer dialog, service exit,
 * help, pager margin cycling, share, purchase, settings, or a fallback toast. A billing-state
 * change drops the cached popup, so the next click rebuilds it.
 */
package app.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.syterel.reelistic.Activities.ShowcaseActivity;

import app.ui.activities.BillingManager;
import app.dialog.SleepTimerDialog;
import app.core.ComponentRegistry;
import app.core.ThemeProvider;
import app.tracking.ActivityTracker;
import app.sleeptimer.SleepTimers;
import app.analytics.PlaybackDispatcher;
import callbacks.DialogCallback;
import quickaction.PopupController;
import quickaction.PopupHost;
import quickaction.QuickAction;
import quickaction.QuickPopup;
import popup.PopupMenuHost;
import logging.ErrorLogger;
import app.settings.Settings;
import ui.ViewUtils;
import reel.render.ReelFactory;
import reelistic.mod.R;

/**
 * Player fragment layer that adds the overflow menu button and registers itself as a billing-state
 * listener while its views exist; onDestroy removes that registration.
 */
public abstract class PlaybackMenuFragment extends BasePlayerFragment implements BillingManager.BillingStateListener {
	public Button menuButton;
	public MenuPopup menuPopup;

	/**
	 * The adFree flag is ignored; clearing the cache is what makes the next click construct a new
	 * MenuPopup, which re-reads orientation and help-button visibility.
	 */
	@Override
	public final void onPreferenceStateChanged(boolean adFree) {
		try {
			menuPopup = null;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void findViews() {
		super.findViews();
		try {
			menuButton = rootView.findViewById(R.id.btn_menu);

			if (menuButton != null) {
				menuButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							try {
								// The popup is built on the first click and reused until onPreferenceStateChanged
								// discards it.
								if (menuPopup == null)
									menuPopup = new MenuPopup(
											getContext());

								// The item returned by getItem(1) is marked selected unless
								// Settings.getSleepTimer() equals 1.
								QuickAction sleepAction = menuPopup.getItem(1);
								if (sleepAction != null) {
									sleepAction.selected = (Settings.getSleepTimer()==1 ? false : true);
								}
							}
							catch (Exception e) {
								ErrorLogger.log(e);
							}

							// This call sits outside the inner try, so if construction failed and
							// menuPopup is still null, the exception lands in the outer catch and
							// nothing is shown.
							menuPopup.show(
									menuButton,
									Settings.isStatusBarShown());
						} catch (Exception e) {
							ErrorLogger.log(e);
						}
					}
				});
			}

			// Undone in onDestroy; otherwise the activity's listener list would keep this fragment after
			// teardown.
			BillingManager billingManager = ActivityTracker.getCurrentActivity();
			if (billingManager != null) {
				billingManager.listeners.add(this);
			}

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void onDestroy() {
		try {
			// Removal goes to whichever activity ActivityTracker reports at this point, and it
			// happens before super.onDestroy runs.
			BillingManager billingManager = ActivityTracker.getCurrentActivity();
			if (billingManager != null) {
				billingManager.listeners.remove(this);
			}

		} catch (Exception e) {
			ErrorLogger.log(e);
		}

		super.onDestroy();
	}


	/**
	 * Builds its QuickPopup in the constructor and hands it to the inherited popup field; the
	 * fragment reads orientation, resources and the help button at construction time.
	 */
	public final class MenuPopup extends PopupController {

		public MenuPopup(Context context) {
			// The second argument is 0 in landscape and 1 in any other orientation.
			QuickPopup menu = new QuickPopup(
					context,
					ReelFactory.getActivityOrientation(getActivity()) == Configuration.ORIENTATION_LANDSCAPE ? 0 : 1);

			menu.addAction(new QuickAction(1, getResources().getString(R.string.action_sleep),
					ViewUtils.getThemedDrawable(R.attr.attrIconSleepTimer,
							requireActivity().getTheme())));

			// Help is offered here only when the help button is missing or not visible, so it is
			// not shown in both places at once.
			if (helpButton ==null || helpButton.getVisibility() != View.VISIBLE) {
				menu.addAction(new QuickAction(5, getResources().getString(R.string.action_help),
						ViewUtils.getThemedDrawable(R.attr.attrIconHelp,
								requireActivity().getTheme())));
			}

			menu.addAction(new QuickAction(2, getResources().getString(R.string.action_exit),
					ViewUtils.getThemedDrawable(R.attr.attrIconDel,
							requireActivity().getTheme())));

			// This constructor adds only ids 1, 2 and, conditionally, 5; the remaining branches
			// run only for actions added elsewhere.
			menu.itemClickListener = new PopupMenuHost.ItemClickListener() {
				@Override
				public void onItemClick(PopupHost source, int pos,
											 int actionId) {
					QuickAction quickAction;

					// If the item lookup fails, the click is logged and dropped without running
					// any action.
					try {
						quickAction = source
								.getItemAt(pos);
					} catch (Exception e) {
						ErrorLogger.log(e);
						return;
					}

					try {
						if (actionId == 1) {
							// The dialog's positive callback receives a new SleepTimers, the
							// fragment context and its child fragment manager; the dialog is shown
							// under its class's simple name as the tag.
							final SleepTimers sleepTimers = new SleepTimers();

							final Context context=getOuter().getContext();
							final FragmentManager fragmentManager= getOuter().getChildFragmentManager();
							SleepTimerDialog dialogFragment = new SleepTimerDialog();
							ThemeProvider themeProvider = ComponentRegistry.getInstance(ThemeProvider.class);
							if (themeProvider != null) {
								// Without a registered ThemeProvider, the dialog keeps its default
								// style.
								dialogFragment.setStyle(DialogFragment.STYLE_NORMAL, themeProvider.getDialogTheme());
							}
							dialogFragment.positiveListener = new DialogCallback(sleepTimers, context, fragmentManager);
							dialogFragment.show(fragmentManager, SleepTimerDialog.class.getSimpleName());
						} else if (actionId == 2) {
							PlaybackDispatcher.sendServiceAction("EXIT");
						} else if (actionId == 4) {
							try {
								ActivityTracker.getCurrentActivity();
							} catch (Exception e) {
								ErrorLogger.log(e);
							}
						}
						else if (actionId == 5) {
							getOuter().showHelp();
						}
						else if (actionId == 900) {
							// A null activity or missing pager is caught below, so the margin is
							// left unchanged.
							ShowcaseActivity
							activity= ActivityTracker.getCurrentActivity();

							// cycle the pager's top margin through 0, 32, 50 and 90 dp
							try {
								View pager = activity.findViewById(R.id.pager);
								if (pager != null) {
									int margin = activity.topMarginDp;
									// A stored value outside the four steps, for example 20, is
									// left as is and simply reapplied.
									if (margin == 0) {
										margin = 32;
									} else if (margin == 32) {
										margin = 50;
									} else if (margin == 50) {
										margin = 90;
									} else if (margin == 90) {
										margin = 0;
									}
									activity.topMarginDp = margin;
									if (pager.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
										// Example: 50 becomes 90 dp, which is 180 px on a display
										// with density 2.0; the top margin is then set and a
										// layout is requested.
										int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin,
												activity.getResources().getDisplayMetrics());
										((ViewGroup.MarginLayoutParams) pager.getLayoutParams()).setMargins(0, px, 0, 0);
										pager.requestLayout();
									}
								}
							} catch (Exception e) {
								ErrorLogger.log(e);
							}
						}
						else if (actionId == 3) {
							getOuter().shareSong();
						} else if (actionId == 6) {
							try {
								BillingManager billingManager = ActivityTracker.getCurrentActivity();
								// The purchase flow starts only once the billing manager reports
								// it is ready.
								if (billingManager != null && billingManager.billingReady) {
									billingManager.launchPurchaseFlow();
								}
							} catch (Exception e) {
								ErrorLogger.log(e);
							}
						} else if (actionId == 7) {
							getOuter().showSettingsDialog();
						} else {
							// Any unhandled id shows a short toast of the action's title followed
							// by " selected".
							Toast.makeText(getOuter().getContext(),
									quickAction.title + " selected",
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						ErrorLogger.log(e);
					}
				}
			};
			EmptyDismissListener dismissListener = new EmptyDismissListener();
			// The menu itself handles the window's dismiss event, and the no-op listener is its
			// dismiss callback.
			menu.window.setOnDismissListener(menu);
			menu.dismissCallback = dismissListener;

			popup = menu;
		}

		/**
		 * Gives the anonymous item listener access to the enclosing fragment's methods.
		 */
		final PlaybackMenuFragment getOuter() {
			return  PlaybackMenuFragment.this;
		}
	}


}
