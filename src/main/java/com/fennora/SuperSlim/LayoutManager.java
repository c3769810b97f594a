package com.fennora.SuperSlim;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the SuperSLiM library (outside code). Headers and items are laid out as the rows
 * of one vertical list, in adapter order.
 */
public class LayoutManager extends LinearLayoutManager {

    public LayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    public static class Builder {

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Headers take their own adapter positions, so a single column needs nothing from the
         * section graph: the rows come straight from the RecyclerView's adapter.
         */
        public Builder addAdapter(SectionAdapter<?> adapter) {
            return this;
        }

        public LayoutManager build() {
            return new LayoutManager(context);
        }
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {

        public static final int HEADER_INLINE = 0x01;
        public static final int HEADER_OVERLAY = 0x04;
        public static final int HEADER_STICKY = 0x08;

        /** Mode in the low bits, plus HEADER_OVERLAY and HEADER_STICKY. */
        public int headerDisplay;
        /** Section layout manager of the section's first row: 1 linear, 2 grid. */
        private int slm;

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) source;
                setMargins(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
            }
        }

        public boolean isHeaderInline() {
            return (headerDisplay & HEADER_INLINE) != 0;
        }

        public boolean isHeaderOverlay() {
            return (headerDisplay & HEADER_OVERLAY) != 0;
        }

        public void setSlm(int slm) {
            this.slm = slm;
        }
    }
}
