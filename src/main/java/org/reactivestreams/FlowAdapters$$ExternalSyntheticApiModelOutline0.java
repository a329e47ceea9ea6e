/*
 * Static one-line forwarders to StringJoiner and StampedLock. Callers can build a joiner from a
 * delimiter, prefix and suffix, merge another joiner into it, and render it as a String. They can
 * also create a StampedLock and get its read or write view as a plain Lock. No state is kept
 * between calls.
 */
package org.reactivestreams;

import java.util.StringJoiner;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.StampedLock;

public final /* synthetic */ class FlowAdapters$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ String m(StringJoiner stringJoiner) {
        return stringJoiner.toString();
    }

    public static /* synthetic */ StringJoiner m(CharSequence charSequence, CharSequence charSequence2, CharSequence charSequence3) {
        return new StringJoiner(charSequence, charSequence2, charSequence3);
    }

    /**
     * Returns the first joiner itself after adding the second's content, so calls can be chained.
     */
    public static /* synthetic */ StringJoiner m(StringJoiner stringJoiner, StringJoiner stringJoiner2) {
        return stringJoiner.merge(stringJoiner2);
    }

    public static /* synthetic */ Lock m(StampedLock stampedLock) {
        return stampedLock.asReadLock();
    }

    public static /* synthetic */ StampedLock m() {
        return new StampedLock();
    }

    /**
     * Uses a separate name because it takes the same StampedLock parameter as the read-lock
     * method, and two such overloads would clash.
     */
    public static /* synthetic */ Lock m$1(StampedLock stampedLock) {
        return stampedLock.asWriteLock();
    }
}
