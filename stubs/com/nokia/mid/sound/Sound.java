/*
 * Stand-in for the phone's Nokia UI API (com.nokia.mid.sound.Sound), which no registry serves:
 * the tone is the device's, so each one played is written as a line on standard output.
 */
package com.nokia.mid.sound;

public class Sound {

    private static final int PLAYING = 0;

    private static final int STOPPED = 1;

    private int freq;

    private long duration;

    private int state = STOPPED;

    public Sound(int freq, long duration) {
        init(freq, duration);
    }

    public void init(int freq, long duration) {
        this.freq = freq;
        this.duration = duration;
    }

    /**
     * Prints a line for each tone instead of sounding it.
     */
    public void play(int loop) {
        state = PLAYING;
        System.out.println("tone " + freq + " Hz " + duration + " ms x " + loop);
    }

    public void stop() {
        state = STOPPED;
    }

    public int getState() {
        return state;
    }
}
