// Stand-in for the Mitek MiSnap check-capture SDK's analysis of one camera frame (vendor SDK that no registry serves).
package com.miteksystems.misnap.analyzer;

import java.util.EnumSet;
import java.util.Set;

public class MiSnapAnalyzerResult {
  /** The checks made on a frame. */
  public enum FrameChecks {
    FOUR_CORNER_CONFIDENCE,
    HORIZONTAL_MINFILL,
    MIN_PADDING,
    GLARE
  }

  private final Set<FrameChecks> passed;

  public MiSnapAnalyzerResult(Set<FrameChecks> passed) {
    this.passed = EnumSet.copyOf(passed);
  }

  public boolean getCheckPassed(FrameChecks check) {
    return passed.contains(check);
  }
}
