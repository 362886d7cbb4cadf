/** Stand-in for the FlycoBanner library (not served here): an animation played on a view. */
package com.flyco.banner.anim;

import android.view.View;

public abstract class BaseAnimator {
    public abstract void playOn(View view);
}
