package com.fenvotra.ui;

import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implements;

/**
 * Host configuration for Robolectric: lets the real ZoomButtonsController constructor run, which
 * osmdroid's MapView needs (the built-in shadow empties it).
 */
@Implements(ZoomButtonsController.class)
public class ShadowZoomButtonsController {
}
