/*
 * Four no-argument callbacks for start, stop, pause and resume notifications.
 */
package com.obsadex.appwall.util;

public interface OnAppWallListener {

    public void onStart();

    public void onStop();

    public void onPause();

    public void onResume();

}
