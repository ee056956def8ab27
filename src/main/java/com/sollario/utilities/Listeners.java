/*
 * Holds a two-outcome callback: complete() on success, failed() otherwise.
 */
package com.sollario.utilities;

public class Listeners {

    public interface CompleteFailedListener {
        void complete();

        void failed();
    }
}
