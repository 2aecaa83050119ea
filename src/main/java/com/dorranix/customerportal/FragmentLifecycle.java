/*
 * Every page put in MainActivity's pager must implement this, or the listener's cast fails.
 */
package com.dorranix.customerportal;

/**
 * Called by MainActivity's pager when a page is left or shown.
 */
public interface FragmentLifecycle {

    void onPauseFragment();

    void onResumeFragment();
}
