// Stand-in for the phone's camera (a device, not rebuilt here): what it sees. The run's input puts the
// pictures in front of it (each the bytes of a plain image, e.g. the front and then the back of a check
// drawn by a test); the capture stand-ins (the MiSnap camera fragment, the Alvetec camera preview) take
// them in that order, one a picture taken.
package camera;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class DeviceCamera {
  private static final Queue<byte[]> IN_VIEW = new ConcurrentLinkedQueue<>();

  private DeviceCamera() {
  }

  /** Holds a picture (image file bytes) in front of the camera, after those already there. */
  public static void hold(byte[] picture) {
    IN_VIEW.add(picture);
  }

  /** Whether the camera sees something it can focus on. */
  public static boolean seesSomething() {
    return !IN_VIEW.isEmpty();
  }

  /** Takes the picture of what is in view; null when nothing is. */
  public static byte[] takePicture() {
    return IN_VIEW.poll();
  }
}
