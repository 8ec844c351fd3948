package com.eviware.soapui.support.walkthrough;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.onboarding.OnBoarding;

/**
 * When walkthrough hints may be shown.
 */
public class WalkthroughUtils {

    /**
     * True while the main frame is showing and no tutorial runs.
     */
    public static boolean canShowFeatureSlide() {
        // The null check must come first, because isShowing is called only on an existing frame.
        return UISupport.getMainFrame() != null && UISupport.getMainFrame().isShowing() && !OnBoarding.isTutorialRunning();
    }
}
