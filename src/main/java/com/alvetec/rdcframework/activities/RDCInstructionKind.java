package com.alvetec.rdcframework.activities;

/**
 * Which instruction page the camera instruction screen shows: the check's front, its back, or the
 * captured-image preview.
 */
public enum RDCInstructionKind {
    FRONT,
    BACK,
    PREVIEW
}
