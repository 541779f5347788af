/*
 * Callback that reports the position of a clicked list item.
 */
package com.fenvoza.healthcmmunication.app.interf;

public interface ListOnItemClickListener {
    void onItemClickListener(int position);
}
