package com.fennora.SuperSlim;

import java.util.List;

/**
 * Stand-in for the SuperSLiM library (outside code): an adapter that describes its positions as
 * sections.
 */
public interface SectionAdapter<T extends SectionAdapter.Section<T>> {

    List<T> getSections();

    /**
     * A range of adapter positions, start..end inclusive, optionally split into subsections.
     */
    class Section<T extends Section<T>> {

        public int start;
        public int end;
        protected List<T> subsections;

        public Section() {
        }

        public Section(int start) {
            this.start = start;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public List<T> getSubsections() {
            return subsections;
        }
    }
}
