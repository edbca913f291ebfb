/*
 * Callback contract with an index-based action, a per-position boolean check, and a no-argument
 * notification.
 */
package com.callerix.cloudclassroom_guangxi.widget;

public interface OnDeleteListioner {
    public void onDelete(int index);

    public boolean isCandelete(int position);

    public void onBack();
}
