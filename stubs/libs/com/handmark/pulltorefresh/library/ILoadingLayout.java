// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh): Maven Central does not
// serve it. Only the members this app calls; written from the callers.
package com.handmark.pulltorefresh.library;

/** The texts a pull header or footer shows. */
public interface ILoadingLayout {
    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);

    void setLastUpdatedLabel(CharSequence label);
}
