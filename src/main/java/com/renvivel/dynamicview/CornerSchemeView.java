/*
 * Extends AdDisplayView with autoplay start and stop and access to the backing View.
 */
package com.renvivel.dynamicview;

import android.view.View;

public interface CornerSchemeView<T> extends AdDisplayView<T> {
	enum SchemeStyle {
		Left, Right,Center, Harscreen
	}
	void stopAutoplay();
	void startAutoplay();
	<V extends View> V getView();
}
