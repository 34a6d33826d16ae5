/*
 * An ArrayList of WaveNetVoiceLanguage. Its typed methods call straight into ArrayList, while the
 * final Object overrides check the argument's type first, so an argument of any other type gives
 * false or -1 without touching the list. size() is routed through getSize(), and removeAtIndex
 * goes through removeAt to ArrayList.remove(int).
 */
package com.fenvolia.retrofit.wavenet;

import java.util.ArrayList;

public final class WaveNetVoiceList extends ArrayList<WaveNetVoiceLanguage> {
    public boolean contains(WaveNetVoiceLanguage obj) {
        return super.contains(obj);
    }

    public int getSize() {
        return super.size();
    }

    public int indexOf(WaveNetVoiceLanguage obj) {
        return super.indexOf(obj);
    }

    public int lastIndexOf(WaveNetVoiceLanguage obj) {
        return super.lastIndexOf(obj);
    }

    public final WaveNetVoiceLanguage removeAtIndex(int index) {
        return removeAt(index);
    }

    /**
     * Maps to ArrayList.remove(int), so an index outside 0..size()-1 throws
     * IndexOutOfBoundsException; on success the removed element is returned.
     */
    public WaveNetVoiceLanguage removeAt(int index) {
        return super.remove(index);
    }

    @Override
    public final int size() {
        return getSize();
    }

    // The Object overloads only accept WaveNetVoiceLanguage items and delegate to the typed ones.
    @Override
    public final boolean contains(Object o) {
        if (!(o instanceof WaveNetVoiceLanguage)) {
            return false;
        }
        return contains((WaveNetVoiceLanguage) o);
    }

    @Override
    public final int indexOf(Object o) {
        if (!(o instanceof WaveNetVoiceLanguage)) {
            return -1;
        }
        return indexOf((WaveNetVoiceLanguage) o);
    }

    @Override
    public final int lastIndexOf(Object o) {
        if (!(o instanceof WaveNetVoiceLanguage)) {
            return -1;
        }
        return lastIndexOf((WaveNetVoiceLanguage) o);
    }

    /**
     * Removes only the first equal element; if the list holds the same item twice, one copy
     * remains.
     */
    public boolean remove(WaveNetVoiceLanguage obj) {
        return super.remove(obj);
    }

    @Override
    public final boolean remove(Object o) {
        if (!(o instanceof WaveNetVoiceLanguage)) {
            return false;
        }
        return remove((WaveNetVoiceLanguage) o);
    }
}
