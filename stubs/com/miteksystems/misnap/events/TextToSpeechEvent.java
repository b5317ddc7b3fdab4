// Stand-in for the Mitek MiSnap check-capture SDK's TextToSpeechEvent (vendor SDK that no registry serves): a hint to be spoken, given as a
// string resource or as text.
package com.miteksystems.misnap.events;

public class TextToSpeechEvent {
  public final int spokenTextId;
  public final String spokenTextString;
  public final int delayMs;

  public TextToSpeechEvent(int spokenTextId) {
    this.spokenTextId = spokenTextId;
    this.spokenTextString = null;
    this.delayMs = 0;
  }

  public TextToSpeechEvent(String spokenTextString) {
    this.spokenTextId = -1;
    this.spokenTextString = spokenTextString;
    this.delayMs = 0;
  }
}
