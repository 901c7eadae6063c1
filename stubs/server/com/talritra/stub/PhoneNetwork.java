/*
 * Stand-in for the app's backend, for tests and the start; not the real server.
 * This part stands in for the phone network between the backend and the phones: it carries the
 * verify codes the backend sends by SMS (printed, and readable by a test) and delivers to the
 * backend the SMS a phone sends to the backend's number (the one-click login).
 */
package com.talritra.stub;

import java.util.ArrayList;
import java.util.List;

public final class PhoneNetwork {

    /** One short message. */
    public static final class Sms {
        public final String from;
        public final String to;
        public final String body;

        Sms(String from, String to, String body) {
            this.from = from;
            this.to = to;
            this.body = body;
        }

        @Override
        public String toString() {
            return from + " -> " + to + ": " + body;
        }
    }

    private final List<Sms> toPhones = new ArrayList<>();
    Store backend;

    /** The backend sends a message to a phone. */
    synchronized void sendToPhone(String from, String to, String body) {
        Sms sms = new Sms(from, to, body);
        toPhones.add(sms);
        System.out.println("[phone network] SMS " + sms);
    }

    /** Every message the backend sent to this phone, oldest first. */
    public synchronized List<Sms> inbox(String phone) {
        List<Sms> list = new ArrayList<>();
        for (Sms sms : toPhones) {
            if (sms.to.equals(phone)) {
                list.add(sms);
            }
        }
        return list;
    }

    /** The code in the newest message sent to this phone (the text between "】" and "["), or null. */
    public synchronized String lastCode(String phone) {
        List<Sms> list = inbox(phone);
        if (list.isEmpty()) {
            return null;
        }
        String body = list.get(list.size() - 1).body;
        return body.substring(body.indexOf('】') + 1, body.indexOf('[')).trim();
    }

    /**
     * A phone (fromPhone) sends a message to a number; the network delivers it to the backend when
     * that number is the backend's SMS number. Returns whether the backend took it.
     */
    public boolean deliver(String fromPhone, String to, String body) {
        System.out.println("[phone network] SMS " + fromPhone + " -> " + to + ": " + body);
        synchronized (backend) {
            return backend.receiveSms(fromPhone, to, body);
        }
    }
}
