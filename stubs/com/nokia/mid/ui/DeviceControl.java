/*
 * Stand-in for the phone's Nokia UI API (com.nokia.mid.ui.DeviceControl), which no registry
 * serves: the vibration is the device's, so each one is written as a line on standard output.
 */
package com.nokia.mid.ui;

public class DeviceControl {

    /**
     * Prints a line instead of vibrating the phone.
     */
    public static void startVibra(int freq, long duration) {
        System.out.println("vibra " + freq + " " + duration + " ms");
    }
}
