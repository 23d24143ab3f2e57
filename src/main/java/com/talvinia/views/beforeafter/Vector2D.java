/*
 * Adds no members, so it behaves exactly as a PointF.
 */
package com.talvinia.views.beforeafter;

import android.graphics.PointF;

public class Vector2D extends PointF {
}
