package sidesheet;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.sidesheet.SideSheetBehavior;

import commands.ViewCommand;

import views.ViewSupport;

public final class SideSheetStateSetter implements ViewCommand {
  public final SideSheetBehavior sideSheet;
  public final int state;

  public SideSheetStateSetter(SideSheetBehavior sideSheet, int state) {
    this.sideSheet = sideSheet;
    this.state = state;
  }

  @Override
  public final boolean perform(View child) {
    SideSheetBehavior sheet = sideSheet;
    int targetState = state;
    // 1 is the dragging state, 2 the settling state.
    if (targetState == 1
        || targetState == 2) {
      // Transient states are refused with an exception rather than silently ignored.
      throw new IllegalArgumentException(
          "STATE_"
              + (targetState == 1 ? "DRAGGING" : "SETTLING")
              + " should not be set externally.");
    }
    // Without a reachable view the state goes straight to s(), since there is nothing to post to.
    if (sheet.o != null && (View) sheet.o.get() != null) {
      // Post the update while a layout pass is pending on a laid-out sheet; otherwise apply it now.
      View sheetView = (View) sheet.o.get();
      StateUpdate updateTask = new StateUpdate(sheet, targetState);
      ViewParent parent = sheetView.getParent();
      if (parent != null && parent.isLayoutRequested() && ViewSupport.LayoutChecks.isLaidOut(sheetView)) {
        sheetView.post(updateTask);
      } else {
        updateTask.run();
      }
    } else {
      sheet.s(targetState);
    }
    // Always true; an invalid state throws instead of returning false.
    return true;
  }
}
