/*
 * Callback interface taking the old and new element indexes after a page change.
 */
package com.ct.linkcardapp.OnBoarding.listeners;

public interface PaperOnboardingOnChangeListener {
    public void onPageChanged(int oldElementIndex, int newElementIndex);
}
