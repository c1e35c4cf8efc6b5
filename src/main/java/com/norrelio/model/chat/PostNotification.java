/*
 * Builds an outgoing push in three parts that Gson writes out: the recipient, a Notification block
 * with the visible text and the chat identifiers, and a Data block that repeats those identifiers
 * for the receiving side, plus a payload map. The classes have setters only, so they serve for
 * writing JSON, not for reading it. PayLoadData fills that map. Passing getPayloadHashMap() to
 * Data.setPayload shares the map by reference, so setter calls made afterwards still change what
 * gets serialized.
 */
package com.norrelio.model.chat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * Body of a push sent to a chat partner's topic: {"to", "notification":{…}, "data":{…, "payload":{…}}}.
 */
public class PostNotification {
    /**
     * Recipient of the push. A default Gson leaves this key out of the JSON when setTo is never
     * called.
     */
    @SerializedName("to")
    @Expose
    private String to;
    @SerializedName("notification")
    @Expose
    private Notification notification;
    @SerializedName("data")
    @Expose
    private Data data;

    public void setTo(String to) {
        this.to = to;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * The visible part of the push.
     */
    public static class Notification {
        @SerializedName("title")
        @Expose
        private String title;
        @SerializedName("body")
        @Expose
        private String body;
        @SerializedName("message")
        @Expose
        private String message;
        @SerializedName("message_id")
        @Expose
        private String message_id;
        @SerializedName("notification_id")
        @Expose
        private String notification_id;
        @SerializedName("owner_id")
        @Expose
        private String owner_id;
        @SerializedName("conversation_id")
        @Expose
        private String conversation_id;
        /**
         * A primitive int, so it is always written, as 0 when setIs_request is never called. The
         * same holds for the copy in Data.
         */
        @SerializedName("is_request")
        @Expose
        private int is_request;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setMessage_id(String message_id) {
            this.message_id = message_id;
        }

        public void setNotification_id(String notification_id) {
            this.notification_id = notification_id;
        }

        public void setOwner_id(String owner_id) {
            this.owner_id = owner_id;
        }

        public void setConversation_id(String conversation_id) {
            this.conversation_id = conversation_id;
        }

        public void setIs_request(int is_request) {
            this.is_request = is_request;
        }
    }

    /**
     * The data part of the push, read by the receiving app; payload repeats the fields as a map.
     */
    public static class Data {
        @SerializedName("title")
        @Expose
        private String title;
        @SerializedName("message")
        @Expose
        private String message;
        /**
         * Here the JSON keys differ from the field and setter names: message_id is written as
         * "message_key" and owner_id as "sender_id". Notification writes the same values under
         * "message_id" and "owner_id".
         */
        @SerializedName("message_key") // the names MyFcmListenerService reads
        @Expose
        private String message_id;
        @SerializedName("notification_id")
        @Expose
        private String notification_id;
        @SerializedName("sender_id")
        @Expose
        private String owner_id;
        @SerializedName("conversation_id")
        @Expose
        private String conversation_id;
        @SerializedName("is_request")
        @Expose
        private int is_request;
        /**
         * Declared with Object values, so Gson writes each entry by its runtime type: Strings as
         * JSON strings and the boxed is_request as a number.
         */
        @SerializedName("payload")
        @Expose
        private Map<String, Object> payload;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setMessage_id(String message_id) {
            this.message_id = message_id;
        }

        public void setNotification_id(String notification_id) {
            this.notification_id = notification_id;
        }

        public void setOwner_id(String owner_id) {
            this.owner_id = owner_id;
        }

        public void setConversation_id(String conversation_id) {
            this.conversation_id = conversation_id;
        }

        public void setIs_request(int is_request) {
            this.is_request = is_request;
        }

        public void setPayload(Map<String, Object> payload) {
            this.payload = payload;
        }

        /**
         * Builds the payload map: each setter stores its value under the same key as in Data.
         */
        public static class PayLoadData {
            /**
             * Created once and final, so all setters write into one map. Calling a setter a second
             * time replaces the value under its key, and the keys of setters never called are
             * simply absent. The keys follow the Java names, so the payload says message_id and
             * owner_id where the Data block says message_key and sender_id.
             */
            private final HashMap<String, Object> payloadHashMap = new HashMap<>();

            public HashMap<String, Object> getPayloadHashMap() {
                return payloadHashMap;
            }

            public void setTitle(String title) {
                payloadHashMap.put("title", title);
            }

            public void setMessage(String message) {
                payloadHashMap.put("message", message);
            }

            public void setMessage_id(String message_id) {
                payloadHashMap.put("message_id", message_id);
            }

            public void setNotification_id(String notification_id) {
                payloadHashMap.put("notification_id", notification_id);
            }

            public void setOwner_id(String owner_id) {
                payloadHashMap.put("owner_id", owner_id);
            }

            public void setConversation_id(String conversation_id) {
                payloadHashMap.put("conversation_id", conversation_id);
            }

            /**
             * Autoboxed to an Integer before storing, so 1 is kept as the number 1 rather than the
             * text "1".
             */
            public void setIs_request(int is_request) {
                payloadHashMap.put("is_request", is_request);
            }
        }
    }
}
