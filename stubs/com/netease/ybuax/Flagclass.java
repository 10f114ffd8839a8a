package com.netease.ybuax;

import android.os.Build;

import java.util.concurrent.Semaphore;

/**
 * Stand-in for the emulator check (native, not rebuilt): Startybuax reads the device's build
 * fields on its own thread, sets WnyklrieResult (1 emulator, 0 device; -1 before a check) and
 * releases Detectfinish.
 */
public class Flagclass {
    private static final String[] EMULATOR_MARKS = {"generic", "goldfish", "ranchu", "emulator", "sdk_gphone", "vbox", "nox", "ttvm"};

    public static int EB;
    public static String VER;

    public boolean uploadapk;
    public String jfGameId;
    public String Uid;
    public volatile int WnyklrieResult = -1;
    public final Semaphore Detectfinish = new Semaphore(0);

    public void Startybuax() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String fields = (Build.FINGERPRINT + "|" + Build.HARDWARE + "|" + Build.MODEL + "|"
                        + Build.PRODUCT + "|" + Build.MANUFACTURER).toLowerCase();
                int result = 0;
                for (String mark : EMULATOR_MARKS) {
                    if (fields.contains(mark)) {
                        result = 1;
                    }
                }
                WnyklrieResult = result;
                Detectfinish.release();
            }
        }).start();
    }

    public int GetWnyklrieResult() {
        return WnyklrieResult;
    }
}
