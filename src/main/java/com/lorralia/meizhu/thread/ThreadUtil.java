/*
 * Static helpers that wrap Object monitor calls and Thread.sleep. They take the monitor lock that
 * wait and notify require, and they silently ignore any exception, including InterruptedException.
 * Callers therefore cannot tell an interrupt from a normal wake-up or a finished sleep.
 */
package com.lorralia.meizhu.thread;

import android.os.Looper;

public class ThreadUtil {
    public static void wait(Object o) {
        synchronized (o) {
            try {
                o.wait();
            } catch(Exception e) {

            }
        }
    }

    public static void notify(Object o) {
        synchronized (o) {
            o.notify();
        }
    }

    public static void notifyAll(Object o) {
        synchronized (o) {
            o.notifyAll();
        }
    }

    public static void wait(Object o, long timeOutMills) {
        synchronized (o) {
            try {
                o.wait(timeOutMills);
            } catch(Exception e) {

            }
        }
    }

    public static void wait(Object o, long timeOutMills, int timeOutNanos) {
        synchronized (o) {
            try {
                o.wait(timeOutMills, timeOutNanos);
            } catch(Exception e) {

            }
        }
    }

    public static void sleep(long mills) {
        try {
            Thread.sleep(mills);
        } catch(Exception e) {

        }
    }

    public static void sleep(long mills, int nanos) {
        try {
            Thread.sleep(mills, nanos);
        } catch(Exception e) {

        }
    }

    /**
     * True only on the main thread. A thread without a Looper gets null from myLooper, so it
     * returns false.
     */
    public static boolean isMain() {
        return  Looper.getMainLooper() == Looper.myLooper();
    }
}
