/*
 * Plays single tones through one reused device Sound object; it can also stop the tone and report
 * its state.
 */
package game.bonbonn.util;

import com.nokia.mid.sound.Sound;

public class TonePlayer
{

    private final Sound sound = new Sound(0, 1L);

    public void play(int freq, int dur)
    {
        sound.init(freq, dur);
        sound.play(1);
    }

    public void stop()
    {
        sound.stop();
    }

    public int getState()
    {
        return sound.getState();
    }

}
