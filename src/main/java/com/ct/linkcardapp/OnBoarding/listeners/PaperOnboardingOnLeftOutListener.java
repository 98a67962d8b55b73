/*
 * Callback interface with one no-argument method, onLeftOut, for implementers to handle.
 */
package com.ct.linkcardapp.OnBoarding.listeners;

public interface PaperOnboardingOnLeftOutListener {
    public void onLeftOut();
}
