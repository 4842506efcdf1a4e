/*
 * Integer codes for placing an overlay: -1 for custom and 0 to 6 for the top and bottom centers,
 * the four corners and the center. getDesc turns a code into a readable label.
 */
package com.tornerel.ads.core.api.ad;

/**
 * Where a game engine places an overlay ad: the codes LayoutUtil.toGravity reads.
 */
public class UnityAdPosition {
    /**
     * The only negative code, outside the 0 to 6 preset range.
     */
    public static final int POSITION_CUSTOM = -1;
    public static final int POSITION_TOP_CENTER = 0;
    public static final int POSITION_BOTTOM_CENTER = 1;
    public static final int POSITION_TOP_LEFT = 2;
    public static final int POSITION_TOP_RIGHT = 3;
    public static final int POSITION_BOTTOM_LEFT = 4;
    public static final int POSITION_BOTTOM_RIGHT = 5;
    public static final int POSITION_CENTER = 6;

    public static String getDesc(int position) {
        switch (position) {
            case POSITION_CUSTOM:
                return "Custom";
            case POSITION_TOP_CENTER:
                return "TopCenter";
            case POSITION_BOTTOM_CENTER:
                return "BottomCenter";
            case POSITION_TOP_LEFT:
                return "TopLeft";
            case POSITION_TOP_RIGHT:
                return "TopRight";
            case POSITION_BOTTOM_LEFT:
                return "BottomLeft";
            case POSITION_BOTTOM_RIGHT:
                return "BottomRight";
            case POSITION_CENTER:
                return "Center";
            default:
                // Codes without a mapping do not throw; 9 gives "Unknown(9)".
                return "Unknown(" + position + ")";
        }
    }
}
