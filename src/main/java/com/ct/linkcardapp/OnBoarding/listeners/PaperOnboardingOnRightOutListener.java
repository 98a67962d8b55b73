/*
 * Callback interface with one no-argument method, onRightOut, for implementers to handle.
 */
package com.ct.linkcardapp.OnBoarding.listeners;

public interface PaperOnboardingOnRightOutListener {
    public void onRightOut();
}
