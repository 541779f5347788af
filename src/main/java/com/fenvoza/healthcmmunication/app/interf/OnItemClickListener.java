/*
 * Callback with separate pay and delete actions, each given an item position.
 */
package com.fenvoza.healthcmmunication.app.interf;

public interface OnItemClickListener {
    void payClickListener(int position);
    void delClickListener(int position);
}
