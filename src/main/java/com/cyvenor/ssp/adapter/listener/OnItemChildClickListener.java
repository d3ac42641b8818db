package com.cyvenor.ssp.adapter.listener;

/**
 * Clicks inside list items: by position (feed cards), by the bound item (detail rows), and the
 * retry of a failed list.
 */
public interface OnItemChildClickListener {
    void onItemChildClick(int position);

    void onItemChildClick(Object item);

    void onRetryItemChildClick();
}
