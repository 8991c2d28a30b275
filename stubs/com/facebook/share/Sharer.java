// Stand-in for the Facebook share API's result holder.
package com.facebook.share;

public interface Sharer {

    class Result {
    }
}
