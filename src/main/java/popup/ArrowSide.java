package popup;

/**
 * Where a popup's arrow sits: 0-2 on the top edge, 3-5 on the bottom edge, 6-8 on the left edge
 * and 9-11 on the right edge. The popup code switches on the ordinals, so keep this order.
 */
public enum ArrowSide {
    VERTICAL_TOP_LEFT, VERTICAL_TOP_CENTER, VERTICAL_TOP_RIGHT,
    VERTICAL_BOTTOM_LEFT, VERTICAL_BOTTOM_CENTER, VERTICAL_BOTTOM_RIGHT,
    HORIZONTAL_LEFT_TOP, HORIZONTAL_LEFT_CENTER, HORIZONTAL_LEFT_BOTTOM,
    HORIZONTAL_RIGHT_TOP, HORIZONTAL_RIGHT_CENTER, HORIZONTAL_RIGHT_BOTTOM
}
