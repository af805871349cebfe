// Stand-in for com.fsn.cauly.R (the resource class of the Cauly ad SDK, not served here).
// A library's R holds the ids of the app's merged resource table, so each field is the app's id of
// the same name. Only the ids the code reads are here.
package com.fsn.cauly;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static final int container = com.lordenor.die.R.id.container;
        public static final int content = com.lordenor.die.R.id.content;
        public static final int image = com.lordenor.die.R.id.image;
        public static final int message = com.lordenor.die.R.id.message;
        public static final int selected = com.lordenor.die.R.id.selected;
        public static final int text = com.lordenor.die.R.id.text;
        public static final int time = com.lordenor.die.R.id.time;
    }
}
