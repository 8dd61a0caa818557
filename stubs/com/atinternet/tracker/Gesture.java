// Stand-in for the AT Internet tracker SDK: a gesture, its name and chapters recorded on add.
package com.atinternet.tracker;

public class Gesture extends Part {
    Gesture(Tracker tracker) {
        super(tracker, "gesture");
    }

    @Override
    public Gesture add(Object... values) {
        super.add(values);
        return this;
    }
}
