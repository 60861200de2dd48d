package sidesheet;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetInset extends SideSheetDelegate {

  public final SideSheetBehavior<? extends View> sideSheet;

  public SideSheetInset(SideSheetBehavior<? extends View> sideSheet) {
    this.sideSheet = sideSheet;
  }

  /**
   * Clamped at zero: with m=100, l=30 and n=80 the result is 0, not -10.
   */
  public final int getAvailableSpace() {
    return Math.max(0, sideSheet.m - sideSheet.l - sideSheet.n);
  }
}
