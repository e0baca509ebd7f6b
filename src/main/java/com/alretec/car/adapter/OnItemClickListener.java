/*
 * Callback the adapters here invoke with the clicked row's view and its position.
 */
package com.alretec.car.adapter;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
