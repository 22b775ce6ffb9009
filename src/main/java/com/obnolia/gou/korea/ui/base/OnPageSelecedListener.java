/*
 * Callback run when a page is shown; BaseRequestFragment leaves it empty.
 */
package com.obnolia.gou.korea.ui.base;

public interface OnPageSelecedListener {
    void onShow();
}
