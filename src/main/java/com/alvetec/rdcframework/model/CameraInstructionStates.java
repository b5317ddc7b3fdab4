/*
 * Lists the camera instruction states, each with a fixed integer id, and builds an id-to-state map
 * once when the enum loads, so fromId can turn a stored id back into its state.
 */
package com.alvetec.rdcframework.model;

import java.util.HashMap;
import java.util.Map;

public enum CameraInstructionStates
{
    INSTRUCTION_STATE_NORMAL(0),
    INSTRUCTION_STATE_STEP1(1),
    INSTRUCTION_STATE_STEP2(2),
    INSTRUCTION_STATE_STEP3(3),
    INSTRUCTION_STATE_STEP4(4),
    INSTRUCTION_STATE_BW_NORMAL(5),
    INSTRUCTION_STATE_BW_PREVIEW_1(6),
    INSTRUCTION_STATE_BW_PREVIEW_2(7);

    private final int id;
    public static final Map<Integer, CameraInstructionStates> BY_ID = new HashMap<>();

    static {
        for (CameraInstructionStates e: values()) {
            BY_ID.put(e.id, e);
        }
    }

    CameraInstructionStates(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns null for an id no state has, such as 8.
     */
    public static CameraInstructionStates fromId(int id) {
        return BY_ID.get(id);
    }
}
