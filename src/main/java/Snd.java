/*
 * Plays MIDI sounds and vibration, each gated by its sound or vibra flag in Data. Constructing an
 * Snd starts a thread that checks iQuerySoundId every 100 ms, plays the queued sound through
 * playSound and resets the id to -1. sndPlay only sets the id, so the caller never waits on the
 * player. load_sounds must run first so the player exists.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class Snd implements Runnable {
  // sound queued for the playback thread, -1 when none
  public static int iQuerySoundId = -1;
  public Snd() {
    new Thread(this).start();
  }
  private static final int AMR = 0;
  private static final int MIDI = 1;
  private static final int EMPTY = 2;
  private static final short[] soundTypes = {
    MIDI, MIDI, EMPTY
  };
  /**
   * There is one slot, so loadMidi reads only soundTypes[0] and loads only the resource "0.mid".
   */
  private static Player[] players = new Player[1];
  // загрузка звука
  public final static void load_sounds() {
    loadMidi();
  }
  //всё что связанно с мидом
  private final static void loadMidi() {
    for (int i = 0; i < players.length; i++) {
      if (soundTypes[i] == MIDI) {
        sndLoadMidi(i);
      }
    }
  }
  private final static void sndLoadMidi(int iIndex) {
    try {
      if (players[iIndex] != null) {
        // An already-loaded player is kept. A missing resource leaves the slot null, and playSound
        // then does nothing.
        return;
      }
      InputStream is = Mid.ins.getClass().getResourceAsStream(iIndex +
          ".mid");
      if (is == null) {
        return;
      }
      players[iIndex] = Manager.createPlayer(is, "audio/midi");
      players[iIndex].realize();
    } catch (Exception e) {
    }
  }
  public static final void sndPlay(int iSound) {
    // A newer request made before the thread's next check replaces an older one.
    iQuerySoundId = iSound;
  }
  public final static void playSound(int iSound) {
    try {
      if (iSound != 0) {
        return;
      }
      if (isEnabled()) {
        if (players[iSound] != null) {
          Thread.yield();
          try {
            // Rewinding lets a repeated request restart the sound from its beginning.
            players[iSound].setMediaTime(0);
          } catch (Exception e) {
          }
          try {
            players[iSound].start();
          } catch (Exception e) {
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  public static void playVibra() {
    if (isEnabledVibra()) {
      Display.getDisplay(Mid.ins).vibrate(200);
    }
  }
  public static final void stopAllSounds() {
    try {
      players[0].stop();
    } catch (Exception e) {
    }
  }
  
  public synchronized static boolean isEnabled() {
    return Data.isSoundOn;
  }
  
  public final static void setEnabled(boolean a_bEnabled) {
    // Stopping first means that turning sound off silences anything already playing.
    stopAllSounds();
    Data.isSoundOn = a_bEnabled;
  }
  
  public final static boolean isEnabledVibra() {
    return Data.isVibraOn;
  }
  
  public final static void setEnabledVibra(boolean a_bNewValue) {
    Data.isVibraOn = a_bNewValue;
  }

  public void run() {
    while (true) {
      if (Snd.iQuerySoundId != -1) {
        Snd.playSound(Snd.iQuerySoundId);
        Snd.iQuerySoundId = -1;
      }
      try {
        Thread.sleep(100);
      } catch (Exception e) {
      }
    }
  }
}
