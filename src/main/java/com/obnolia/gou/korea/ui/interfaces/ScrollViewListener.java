/*
 * Receives the new and old scroll offsets each time an ObservableScrollView scrolls.
 */
package com.obnolia.gou.korea.ui.interfaces;

import com.obnolia.gou.korea.widget.ObservableScrollView;

public interface ScrollViewListener {

	void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);

}
