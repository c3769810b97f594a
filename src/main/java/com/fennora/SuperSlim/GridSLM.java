package com.fennora.SuperSlim;

import android.view.ViewGroup;

/**
 * Stand-in for the SuperSLiM library (outside code). Grid sections are laid out as list rows by
 * LayoutManager, so only the layout params remain.
 */
public class GridSLM {

    public static class LayoutParams extends LayoutManager.LayoutParams {

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
