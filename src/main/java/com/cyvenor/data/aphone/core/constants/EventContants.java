/*
 * Gives each kind of stored report a number; DataCollector stores rows under these ids and queries
 * them by id.
 */
package com.cyvenor.data.aphone.core.constants;

/**
 * Event types of the stored reports. The id is written to the INT eventId column and handed to
 * UploadTask as its eventType.
 */
public class EventContants {

    public enum EventType {
        /**
         * uploadPending walks the types in this order, so st rows go out first in each pass.
         */
        EVENT_ST("1"),
        EVENT_APPLS("2"),
        EVENT_PHONEWIFI("3"),
        EVENT_OFLHB("4"),
        EVENT_CLICK("5"),
        EVENT_PV("6"),
        EVENT_CV("7"),
        EVENT_ERROR("8");

        private final String eventId;

        EventType(String eventId) {
            this.eventId = eventId;
        }

        public String getEventId() {
            return eventId;
        }
    }
}
