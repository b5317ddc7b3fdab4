/*
 * Broadcasts user actions in the deposit flow as Android intents with one fixed action string,
 * carrying the enum constant as the "eventType" extra. The enum pairs each action with a dotted
 * event id and, when the class initializes, builds a public lookup map from id back to constant.
 * Sending goes through the context held by the DepositModel singleton, and any exception from
 * reaching that context or sending is printed and swallowed, so callers never see a failure.
 */
package com.alvetec.rdcframework.utility;

import android.content.Intent;

import com.alvetec.rdcframework.model.DepositModel;

import java.util.HashMap;
import java.util.Map;

public class EventManager {

    /**
     * Broadcast an event corresponding to a user event within the mobile deposit app
     *
     * @param event user event to broadcast.
     */
    public static void broadcastUserEvent(RDCUserEvents event) {

        try {
            Intent intent = new Intent("com.alvetec.deposit.UserEventNotification");
            // Enum constants are Serializable, so this uses the Serializable putExtra overload and
            // receivers read the value back with getSerializableExtra.
            intent.putExtra("eventType", event);
            DepositModel.getInstance().getContext().sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * User events
     */
    public enum RDCUserEvents {
        selectAccount("rdc.selectAccount"),
        takePhotos("rdc.takePhotos"),
        takePhotosFront("rdc.takePhotos.front"),
        takePhotosBack("rdc.takePhotos.back"),
        takePhotosCancel("rdc.takePhotos.cancel"),
        takePhotosAccept("rdc.takePhotos.accept"),
        takePhotosDelete("rdc.takePhotos.delete"),
        setCameraModeAutomatic("rdc.setCameraMode.automatic"),
        setCameraModeManual("rdc.setCameraMode.manual"),
        setCameraFlashOn("rdc.setCameraFlash.on"),
        setCameraFlashOff("rdc.setCameraFlash.off"),
        setCameraFlashAuto("rdc.setCameraFlash.auto"),
        viewCameraInstructionFront("rdc.viewFrontInstruction"),
        viewCameraInstructionBack("rdc.viewBackInstruction"),
        viewCameraPreview("rdc.viewCameraPreview"),
        setFrontInstructionDoNotShowOn("rdc.setFrontInstructionDoNotShow.on"),
        setFrontInstructionDoNotShowOff("rdc.setFrontInstructionDoNotShow.off"),
        setBackInstructionDoNotShowOn("rdc.setBackInstructionDoNotShow.on"),
        setBackInstructionDoNotShowOff("rdc.setBackInstructionDoNotShow.off"),
        deleteItem("rdc.deleteItem"),
        viewItemErrors("rdc.viewItemErrors"),
        addItem("rdc.addItem"),
        submitDeposit("rdc.submitDeposit"),
        submitDepositCancel("rdc.submitDeposit.cancel"),
        viewTerms("rdc.viewTerms"),
        viewTermsAccept("rdc.viewTerms.accept"),
        viewTermsDecline("rdc.viewTerms.decline"),
        viewHistory("rdc.viewHistory"),
        viewHistoryItem("rdc.viewHistoryItem"),
        deleteHistoryItem("rdc.deleteHistoryItem"),
        deleteUndoHistoryItem("rdc.deleteUndoHistoryItem");

        /**
         * Reverse lookup from event id to constant, e.g. "rdc.takePhotos.front" gives
         * takePhotosFront; every id listed above is distinct, so no entry overwrites another.
         */
        public static final Map<String, RDCUserEvents> eventsById = new HashMap<String, RDCUserEvents>();

        static {
            // An enum's static block runs after all constants are constructed, so values() is
            // complete here, whereas the constructor could not touch this static map.
            for (RDCUserEvents e : RDCUserEvents.values()) {
                eventsById.put(e.getEventId(), e);
            }
        }

        private final String eventId;

        RDCUserEvents(String eventId) {
            this.eventId = eventId;
        }

        public String getEventId() {
            return eventId;
        }
    }
}
