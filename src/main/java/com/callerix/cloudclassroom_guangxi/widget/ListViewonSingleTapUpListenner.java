/*
 * Declares one callback method that takes no arguments and returns nothing.
 */
package com.callerix.cloudclassroom_guangxi.widget;

public interface ListViewonSingleTapUpListenner {
    public void onSingleTapUp();
}
