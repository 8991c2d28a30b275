/*
 * Base class for ads that holds a status, starting at INIT, and the listener that subclasses
 * notify. It answers status checks and declares the load, show, showing-check and close steps that
 * each subclass provides.
 */
package com.caldaza.ads;

abstract class AbstractAd {
    /**
     * This class assigns only INIT; subclasses must move adStatus between the other values.
     */
    public enum Status {
        INIT,
        LOADING,
        PARTIAL_LOADED,
        LOADED,
        ERROR,
    }

    // Listener for callback
    protected AdListener adListener;
    // Current ad status
    protected Status adStatus = Status.INIT;
    // Errors codes need to be know
    public static int ERROR_CONNECTION = 100;
    public static int ERROR_CORRUPTED = 101;
    public static int ERROR_EMPTY = 102;
    public static int ERROR_SERVER = 103;
    // Setting listener
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoading() {
        return adStatus == Status.LOADING;
    }

    public boolean isPartialLoaded() {
        return adStatus == Status.PARTIAL_LOADED;
    }

    public boolean isLoaded() {
        return adStatus == Status.LOADED;
    }
    /**
     * Unlike the other checks, this one is visible only to subclasses and the package.
     */
    protected boolean isInInitState () {
        return adStatus == Status.INIT;
    }

    public abstract void loadAd();

    public abstract void show();

    public abstract boolean isShowing();

    public abstract void close();
}
