/*
 * Callback reporting a clicked view and its list position.
 */
package com.priviren.merotv.listeners;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);
}
